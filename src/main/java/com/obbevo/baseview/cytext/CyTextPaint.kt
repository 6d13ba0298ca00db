package com.obbevo.baseview.cytext

import android.text.TextPaint

/**
 * 文本排版用的画笔：CyLayout 用它测量、断行和绘制文字。
 */
class CyTextPaint : TextPaint(ANTI_ALIAS_FLAG)
