package com.belnelix.xiaoqingshu.edit.bean.event;

/**
 * 重新获取用户信息
 */
public class UserInfoRefreshEvent {
}
