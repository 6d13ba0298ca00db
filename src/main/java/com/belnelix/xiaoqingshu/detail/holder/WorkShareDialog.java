/*
 * Shows a bottom sheet for sharing a work or web content to chat and social targets or to the
 * system chooser. A ShareInfo is held in data, set by setShareInfo or built by setWebShareBean,
 * and it must be present before any tap because every share path reads it. setCoverLayout renders
 * a cover into the framed preview, and checkShare snapshots that frame as the cover bitmap before
 * handing data to ShareClient. setWebShareBean may load an image on a worker thread, then either
 * share straight to a named target or show the sheet.
 */
package com.belnelix.xiaoqingshu.detail.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.base.DialogFactory;
import com.belnelix.xiaoqingshu.edit.bean.layout.Layout;
import com.belnelix.xiaoqingshu.edit.bean.layout.Payload;
import com.belnelix.xiaoqingshu.edit.presenter.RenderingEngine;
import com.belnelix.xiaoqingshu.glide.ImageLoader;
import com.belnelix.xiaoqingshu.newedit.bean.WebShareBean;
import com.belnelix.xiaoqingshu.newedit.utils.Base64Utils;
import com.belnelix.xiaoqingshu.share.ShareClient;
import com.belnelix.xiaoqingshu.share.bean.ShareInfo;
import com.belnelix.xiaoqingshu.utils.FileUtils;
import com.belnelix.xiaoqingshu.utils.ResourceUtils;
import com.belnelix.xiaoqingshu.utils.UIUtils;
import com.telbeno.queue.threadpool.Threadpool;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;

public class WorkShareDialog extends BottomSheetDialog {


   /**
    * Target view that RenderingEngine draws the cover into.
    */
   FrameLayout mFlContent;
   /**
    * Frame whose drawing cache becomes the cover bitmap in checkShare.
    */
   FrameLayout mFlBoder;
    /**
     * 分享数据
     */
    private ShareInfo data;
    private Context mContext;
   /**
    * workshare and webShareTitle are alternate header views; a web share shows only webShareTitle.
    */
   View workshare;
   View webShareTitle;
    /**
     * Picks the path for the "more" button: image share when true, URL text share otherwise; only
     * setWebShareBean assigns it.
     */
    private boolean isImg;

    public WorkShareDialog(Context context) {
        super(context);
        mContext = context;
        View view = View.inflate(context, R.layout.dialog_work_share, null);
        setContentView(view);
        ButterKnife.bind(this, view);
        // Sets the sheet's collapsed height from a dimension resource; the behavior comes from the
        // content view's parent, which exists only after setContentView.
        BottomSheetBehavior.from((View) view.getParent()).setPeekHeight(ResourceUtils
                .getDimen(R.dimen.page_share_dialog_height));
    }

    public void setShareInfo(ShareInfo shareInfo){
        this.data = shareInfo;
        if(data.isWebShare()){
            webShareTitle.setVisibility(View.VISIBLE);
            workshare.setVisibility(View.GONE);
        }
    }

    public void setCoverLayout(Layout coverLayout) {
        Payload payload = coverLayout.getPayload();
        ViewGroup.LayoutParams lp = mFlBoder.getLayoutParams();
        // Example with lp.width 1000 px and scale 0.75: boderWidth = (int)(1000/0.9833497) = 1016,
        // boderHeight = ceil(1016/0.75) = 1355, and lp.height below becomes (int)(1355*2838/2906)
        // = 1323.
        int boderWidth = (int) (lp.width / 0.9833497f);
        int boderHeight = (int) Math.ceil(boderWidth / payload.getScale());
        
        // Only the frame's height changes; its width stays as laid out, while the content is drawn
        // at boderWidth by boderHeight.
        lp.height = (int) (boderHeight * 2838F/2906);

        // Needed because the LayoutParams object was changed in place, which by itself does not
        // start a new layout pass.
        mFlBoder.requestLayout();

        new RenderingEngine().draw(mFlContent, new int[]{boderWidth, boderHeight}, payload, null);
    }

    public void onViewClicked(View view) {
        // Every tap closes the sheet first, cancel included; cancel then does nothing more.
        dismiss();
        switch (view.getId()) {
            case R.id.iv_wechat:
                checkShare(ShareClient.WX_CHATING);
                break;
            case R.id.iv_wechat_friend:
                checkShare(ShareClient.WX_FRIENTS);
                break;
            case R.id.iv_qq:
                checkShare(ShareClient.QQ_CHATING);
                break;
            case R.id.iv_qq_zone:
                checkShare(ShareClient.QQ_ZONE);
                break;
            case R.id.iv_weibo:
                checkShare(ShareClient.WEIBO);
                break;
            case R.id.tv_cancle:
                break;
            case R.id.more:
                if (isImg){
                    doMoreShareImg();
                }
                else {
                    doMoreShare();
                }


                break;
            default:
        }
    }

    private void doMoreShareImg() {
        Bitmap img = data.getImage();
        // With no image nothing happens beyond the sheet having closed.
        if (img == null){
            return;
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        // The bitmap is written out first because ACTION_SEND carries an image as a Uri in
        // EXTRA_STREAM.
        Uri imageUri = FileUtils.saveBitmap(getContext(), img,"share_img");
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        Intent chooser = Intent.createChooser( intent, "分享到" );
        getContext().startActivity(chooser);
    }

    private void checkShare(int shareWechatFriend) {
        // Disabling and destroying the cache before rebuilding forces a fresh snapshot, so the
        // bitmap matches the current cover rather than an earlier cached draw.
        mFlBoder.setDrawingCacheEnabled(false);
        mFlBoder.destroyDrawingCache();
        mFlBoder.setDrawingCacheEnabled(true);
        mFlBoder.buildDrawingCache();
        Bitmap bitmap = mFlBoder.getDrawingCache();
        data.setCoverBitmap(bitmap);
        // A bitmap already on data takes precedence over the snapshot, as with web shares whose
        // bean supplied one.
        if (data.getBitmap() != null){
            data.setCoverBitmap(data.getBitmap());
        }
        data.setShareType(shareWechatFriend);
        // An empty title or description is replaced with a string resource before sharing.
        if (TextUtils.isEmpty(data.getTitle())){
            data.setTitle(ResourceUtils.getString(R.string.i_love_u_1));
        }
        if (TextUtils.isEmpty(data.getDescription())){
            data.setDescription(ResourceUtils.getString(R.string.i_love_u_2));
        }
        // Scheduling on the Android main thread makes ShareClient.share run there, posted after
        // the current call returns; the emitted 0 is only a trigger.
        Observable.just(0).subscribeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        ShareClient.share(mContext, data);
                    }
                });

    }

    private void doMoreShare() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // Only the URL is sent as plain text; title and description are not included.
        intent.putExtra(Intent.EXTRA_TEXT,data.getUrl());
        intent.setType("text/plain");
        mContext.startActivity(Intent.createChooser(intent,"分享到"));
    }

    public boolean setWebShareBean(WebShareBean shareBean) {
        // Each call starts from a new ShareInfo, replacing anything set through setShareInfo.
        data = new ShareInfo();
        if (shareBean.getMedia().equals("image")){
            WebShareBean.Image image = shareBean.getImage();
            if (image.getPath() != null){
                String path = image.getPath();
                // A path not starting with http must name an existing local file; otherwise false
                // is returned and nothing is shown.
                if (!path.startsWith("http") && !new File(path).exists()){
                    return false;
                }
                String url = path;
                if (path.contains("http://localhost/file://")){
                    url = path.replace("http://localhost/file://","file://");
                }
                // A progress dialog covers the load and is dismissed on both outcomes.
                MaterialDialog dialog = DialogFactory.createProcessBuilder(getContext()).show();
                String finalUrl = url;
                isImg = true;
                // The bitmap is fetched on a worker thread and the result is handed back to the
                // main thread, where the dialogs and views are touched.
                Threadpool.getmInstance().onSubThread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = ImageLoader.getBitmap(getContext(), finalUrl);
                        Threadpool.getmInstance().onMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (bitmap != null){
                                    dialog.dismiss();
                                    data.setImage(bitmap);
                                    show(shareBean);
                                }else {
                                    dialog.dismiss();
                                    UIUtils.showToast("图片下载错误");
                                }
                            }
                        });
                    }
                });
                // True here means the load has started, not that sharing succeeded; a failed
                // download ends in a toast.
                return true;
            }
            else if (image.getBase64() != null){
                // Base64 data is decoded synchronously; when both are present, a path wins over
                // Base64.
                Bitmap convert = Base64Utils.INSTANCE.stringToBitmap(image.getBase64());
                data.setImage(convert);
            }
            isImg = true;
        }
        else {
            // Without a webPage, data keeps no title, description or URL, and checkShare later
            // fills only title and description with defaults.
            if (shareBean.getWebPage() != null){
                WebShareBean.WebPage webPage = shareBean.getWebPage();
                data.setTitle(webPage.getTitle());
                data.setDescription(webPage.getDesc());
                data.setUrl(webPage.getLink());
                // A thumbnail is used when given; otherwise the bean's bitmap is stored, which
                // checkShare later prefers over the frame snapshot.
                if (webPage.getThumbnail() != null){
                    data.setThumbnail(webPage.getThumbnail());
                }
                else {
                    Bitmap bitmap = shareBean.getBitmap();
                    data.setBitmap(bitmap);
                }
            }
        }
        show(shareBean);
        return true;
    }

    // Shares straight to the requested target if one is given, otherwise shows the sheet
    private void show(WebShareBean shareBean) {
        // A target that matches none of the cases neither shares nor shows the sheet.
        if (shareBean.getTarget() != null){
            String target = shareBean.getTarget();
            switch (target){
                case "QQFriend":
                    checkShare(ShareClient.QQ_CHATING);
                    break;
                case "QQZone":
                    checkShare(ShareClient.QQ_ZONE);
                    break;
                case "WeixinFriend":
                    checkShare(ShareClient.WX_CHATING);
                    break;
                case "WeixinTimeline":
                    checkShare(ShareClient.WX_FRIENTS);
                    break;
                case "Weibo":
                    checkShare(ShareClient.WEIBO);
                    break;
            }

        }
        else {
            show();
        }
    }
}
