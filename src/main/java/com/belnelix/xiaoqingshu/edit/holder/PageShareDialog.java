/*
 * Offers a bottom sheet of share targets for a ShareInfo that the caller supplies with
 * setShareInfo. A tap on one of the four platform icons fills in default texts and passes the info
 * to ShareClient with a platform constant. A tap on tv_more saves the info's bitmap, registers it
 * in MediaStore and opens the system share chooser for the resulting content Uri. The dialog
 * closes before any of this runs, and the bitmap work runs off the main thread.
 */
package com.belnelix.xiaoqingshu.edit.holder;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.share.ShareClient;
import com.belnelix.xiaoqingshu.share.bean.ShareInfo;
import com.belnelix.xiaoqingshu.utils.FilePathUtils;
import com.belnelix.xiaoqingshu.utils.ResourceUtils;
import com.belnelix.xiaoqingshu.utils.SDCardUtils;
import com.belnelix.xiaoqingshu.utils.UIUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class PageShareDialog extends BottomSheetDialog {

    /**
     * Must be set before a share tap, because checkShare and doMoreShare both dereference it and
     * write into it.
     */
    private ShareInfo data;

    /**
     * Kept for ShareClient, the content resolver and starting the chooser.
     */
    private Context mContext ;

    public void setShareInfo(ShareInfo data) {
        this.data = data;
    }

    public PageShareDialog(Context context) {
        super(context);
        this.mContext = context ;
        View view = View.inflate(context, R.layout.dialog_page_share, null);
        setContentView(view);
        ButterKnife.bind(this, view);
    }

    /**
     * Dismisses first, then dispatches by id; iv_edit, iv_music, iv_sound and tv_cancle are bound
     * too, but they land in default and only close the sheet.
     */
    public void onViewClicked(View view) {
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
            case R.id.iv_weibo:
                checkShare(ShareClient.WEIBO);
                break;
            case R.id.tv_more:
                doMoreShare();
                break;
            default:
                break;
        }
    }

    /**
     * 分享
     * @param shareType
     */
    private void checkShare(int shareType){
        // Writes the defaults into the caller's ShareInfo itself, so they stay on it for later
        // shares; only an empty or null title or description is replaced.
        data.setShareType(shareType);
        if (TextUtils.isEmpty(data.getTitle())){
            data.setTitle(ResourceUtils.getString(R.string.i_love_u_1));
        }
        if (TextUtils.isEmpty(data.getDescription())){
            data.setDescription(ResourceUtils.getString(R.string.i_love_u_2));
        }
        ShareClient.share(mContext,data);
    }


    private void doMoreShare(){
        // Saving and the MediaStore insert run on the io scheduler, and the chooser is started
        // back on the main thread.
        Observable.just(data)
                .map(new Function<ShareInfo, Uri>() {
                    @Override
                    public Uri apply(ShareInfo s) throws Exception {
                        // The millisecond timestamp gives each export its own file name in the
                        // cache directory.
                        String name = System.currentTimeMillis()+".jpg" ;
                        SDCardUtils.saveBitmap(s.getImage(), FilePathUtils.getCachePath(), name);
                        // Stores the saved file's path on the ShareInfo, and the same path goes
                        // into the MediaStore DATA column below.
                        s.setImagePath(FilePathUtils.getCachePath()+"/"+name);
                        ContentValues contentValues = new ContentValues(2);
                        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                        contentValues.put(MediaStore.MediaColumns.DATA, s.getImagePath());
                        // Inserting the row yields the content Uri that the receiving app gets
                        // through EXTRA_STREAM.
                        return mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Uri>() {
                    @Override
                    public void accept(Uri uri) throws Exception {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("image/jpg");
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        mContext.startActivity(Intent.createChooser(intent, "分享到"));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any failure while saving or inserting ends here, so no chooser opens and
                        // a toast reports the failure instead.
                        throwable.printStackTrace();
                        UIUtils.showToast("更多分享失败");
                    }
                });
    }
}
