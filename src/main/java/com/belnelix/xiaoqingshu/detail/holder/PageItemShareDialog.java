/*
 * Bottom sheet that previews a page image and shares it. setShareInfo swaps the ShareInfo's image
 * for a watermarked copy and sizes the preview to that copy's aspect ratio. A tap on a platform
 * icon closes the sheet, fills an empty title and description with default strings, sets the share
 * type and calls ShareClient. setShareInfo must run before any share tap, because checkShare uses
 * the stored data.
 */
package com.belnelix.xiaoqingshu.detail.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.share.ShareClient;
import com.belnelix.xiaoqingshu.share.bean.ShareInfo;
import com.belnelix.xiaoqingshu.utils.ResourceUtils;
import com.belnelix.xiaoqingshu.utils.UIUtils;

/**
 * Page页分享
 */

public class PageItemShareDialog extends BottomSheetDialog {

    private Context mContext;
    ImageView mIvShare;
    private ShareInfo data;

    public PageItemShareDialog(Context context) {
        super(context);
        mContext = context;
        View view = View.inflate(context, R.layout.dialog_page_item_share, null);
        setContentView(view);
        ButterKnife.bind(this, view);
        // The content view's parent is the bottom sheet container, so its behavior gets the peek
        // height from resources; this has to follow setContentView.
        BottomSheetBehavior.from((View) view.getParent()).setPeekHeight(ResourceUtils.getDimen(R.dimen.page_share_dialog_height));
    }

    /**
     * Replaces the image inside the passed ShareInfo, so the caller's object now holds the
     * watermarked copy. The preview height keeps the aspect ratio: width 600 and a 1000x1500
     * bitmap give 600 * 1500 / 1000 = 900.
     */
    public void setShareInfo(ShareInfo data) {
        this.data = data;
        Bitmap bitmap = data.getImage();
        data.setImage(createWaterMaskBitmap(bitmap));

        bitmap = data.getImage() ;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mIvShare.getLayoutParams();
        int height = params.width * bitmap.getHeight() / bitmap.getWidth() ;
        params.height = height ;
        mIvShare.requestLayout();


        mIvShare.setImageBitmap(bitmap);
    }

    /**
     * Copies the source into a new ARGB_8888 bitmap of the same size, then scales the launcher
     * icon into a 16 dp square whose right and bottom edges sit 15 dp inside the bitmap's edges.
     */
    private Bitmap createWaterMaskBitmap(Bitmap bitmap){
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        //创建一个bitmap
        Bitmap newb = Bitmap.createBitmap( width, height, Bitmap.Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图
        Bitmap waterBmp = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher, null);
        Canvas cv = new Canvas(newb);
        //draw src into
        cv.drawBitmap(bitmap, 0, 0, null);//在 0，0坐标开始画入src
        //draw watermark into
        cv.drawBitmap(waterBmp, null, new Rect(width - UIUtils.dip2px(31), height - UIUtils.dip2px(31), width - UIUtils.dip2px(15), height - UIUtils.dip2px(15)), null);//在src的右下角画入水印
        //save all clip
        cv.save(Canvas.ALL_SAVE_FLAG);//保存
        // Pairs with the save above, so the canvas state is unchanged when the bitmap is returned.
        cv.restore();
        return newb;
    }


    public void onViewClicked(View view) {
        // The sheet closes on every tap. Only the four platform ids go on to share; "more" and
        // "cancel" just dismiss it.
        dismiss();
        switch (view.getId()) {
            case R.id.iv_wechat: {
                checkShare(ShareClient.WX_CHATING);
                break;
            }
            case R.id.iv_wechat_friend: {
                checkShare(ShareClient.WX_FRIENTS);
                break;
            }
            case R.id.iv_qq: {
                checkShare(ShareClient.QQ_CHATING);
                break;
            }
            case R.id.iv_weibo: {
                checkShare(ShareClient.WEIBO);
                break;
            }
            case R.id.iv_more: {

                break;
            }
            case R.id.tv_cancle: {
                break;
            }
        }
    }

    /**
     * Fills in a default title and description only where they are empty, so values set by the
     * caller are kept.
     */
    private void checkShare(int type) {
        data.setShareType(type);
        if (TextUtils.isEmpty(data.getTitle())) {
            data.setTitle(ResourceUtils.getString(R.string.i_love_u_1));
        }
        if (TextUtils.isEmpty(data.getDescription())) {
            data.setDescription(ResourceUtils.getString(R.string.i_love_u_2));
        }
        ShareClient.share(mContext, data);
    }
}
