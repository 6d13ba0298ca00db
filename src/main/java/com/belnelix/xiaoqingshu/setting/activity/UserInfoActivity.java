/*
 * Shows and edits the signed-in user's profile and settings: nickname, head photo, phone number,
 * cache size, legal pages and logout. Data flows through a UserInfoContract presenter created in
 * initData. The presenter is asked to load the user on each resume and calls back into fullUser,
 * setCashDetail, startLogin and the progress-dialog methods. Edits open other screens (gallery,
 * crop, text sheet, phone validation), and onActivityResult hands the values they return to the
 * presenter. Two long presses add hidden paths: one opens a history screen, the other re-creates a
 * work fetched from a typed URL.
 */
package com.belnelix.xiaoqingshu.setting.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.application.crash.AppManager;
import com.belnelix.xiaoqingshu.base.BaseActivity;
import com.belnelix.xiaoqingshu.base.DialogFactory;
import com.belnelix.xiaoqingshu.db.PhotoModuleClient;
import com.belnelix.xiaoqingshu.edit.activity.SheetActivity;
import com.belnelix.xiaoqingshu.edit.builder.SheetBuilder;
import com.belnelix.xiaoqingshu.edit.repository.CoverEditRepository;
import com.belnelix.xiaoqingshu.glide.ImageLoader;
import com.belnelix.xiaoqingshu.home.bean.v2.Page;
import com.belnelix.xiaoqingshu.home.bean.v2.Photo;
import com.belnelix.xiaoqingshu.home.bean.v2.Work;
import com.belnelix.xiaoqingshu.home.bean.v2.WorkInfo;
import com.belnelix.xiaoqingshu.http.JsonConvert;
import com.belnelix.xiaoqingshu.http.OkGoClient;
import com.belnelix.xiaoqingshu.http.upload.UpCloudUpload;
import com.belnelix.xiaoqingshu.http.upload.bean.UploadDataEnum;
import com.belnelix.xiaoqingshu.http.upload.bean.UploadResult;
import com.belnelix.xiaoqingshu.login.activity.LoginActivity;
import com.belnelix.xiaoqingshu.message.bean.BelnelixUser;
import com.belnelix.xiaoqingshu.message.bean.BelnelixUserInfo;
import com.belnelix.xiaoqingshu.newedit.activity.HistoryActivity;
import com.belnelix.xiaoqingshu.photo.bean.GalleryBuilder;
import com.belnelix.xiaoqingshu.photo.bean.PhotoEntry;
import com.belnelix.xiaoqingshu.setting.contract.UserInfoContract;
import com.belnelix.xiaoqingshu.setting.presenter.UserInfoPresenter;
import com.belnelix.xiaoqingshu.utils.FilePathUtils;
import com.belnelix.xiaoqingshu.utils.Format;
import com.belnelix.xiaoqingshu.utils.ResourceUtils;
import com.belnelix.xiaoqingshu.webview.activity.SimpleWebViewActivity;
import com.telbeno.queue.threadpool.Threadpool;
import com.google.gson.Gson;
import com.obbevo.baseview.popwindow.BaseDialog;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okrx2.adapter.ObservableBody;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import okhttp3.Response;

public class UserInfoActivity extends BaseActivity implements UserInfoContract.View {
    /**
     * Bound by UserInfoActivity_ViewBinding; null before binding and after unbind.
     */
    ImageView mIvHeader;
    TextView mTvNickname;
    TextView mTvPhoneNumber;
    TextView mTvCash;

    /**
     * Holds the dialog from the latest showProgressDialog call, and each call replaces it.
     */
    private MaterialDialog mDialog;

    /**
     * Assigned in initData, then dereferenced by onResume, onActivityResult and every click path.
     */
    private UserInfoContract.Presenter mPresenter;

    /**
     * Starts the screen with a fresh Intent that carries no extras, so it needs no arguments.
     */
    public static void open(Context context) {
        context.startActivity(new Intent(context,UserInfoActivity.class));
    }

    @Override
    protected void initView() {
        setTitle(getString(R.string.setting));

        // A long press closes this screen before starting HistoryActivity. Returning false reports
        // the press as not consumed.
        findViewById(R.id.hint_service).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                finish();
                startActivity(new Intent(UserInfoActivity.this, HistoryActivity.class));
                return false;
            }
        });
    }

    @Override
    protected void initData(Intent intent) {
        // The presenter receives this view. onResume dereferences it, which relies on initData
        // having run first.
        mPresenter = new UserInfoPresenter(this);
        mPresenter.calculateCacheSize();

        // Long press: load a work from the entered URL and re-create it as a new work
        findViewById(R.id.ll_about_app).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Builds a dialog holding a single text field, and all further work waits until
                // that dialog is dismissed.
                BaseDialog dialog = new BaseDialog(UserInfoActivity.this);
                EditText editView = new EditText(UserInfoActivity.this);
                dialog.setContentView(editView);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // An empty field ends the flow; any other text is used as is as the
                        // request URL.
                        if(editView.getText().toString() == null || editView.getText().toString().equals("")){
                            return;
                        }
                        // The response body is converted to a raw string. subscribeOn then moves
                        // the request to the io scheduler, and parsing happens in the consumer.
                        GetRequest<String> request = OkGoClient.getRequest(editView.getText().toString()).converter(new JsonConvert<String>() {});

                        Observable<String> observable = request.adapt(new ObservableBody<String>());

                        observable.subscribeOn(Schedulers.io()).subscribe(new Consumer<String>() {
                            @Override
                            public void accept(final String workJson) throws Exception {
                                // fastjson maps the JSON onto Work, and the upload loop below runs
                                // on the thread pool rather than on this io thread.
                                final Work work = JSON.parseObject(workJson,Work.class);

                                Threadpool.getmInstance().onSubThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (Page page : work.getPages()){
                                            // Called on each page before that page's photos are
                                            // checked.
                                            page.setImagesRemotePathNoSuffix();
                                            for (Photo photo : page.getPhotos()){
                                                // Photos whose src Format.isHttp rejects are
                                                // uploaded one at a time, synchronously. A failed
                                                // upload leaves the local src in the page unchanged.
                                                if(!Format.isHttp(photo.getSrc())){
                                                    UploadResult result = UpCloudUpload.uploadSync(photo.getSrc(), UploadDataEnum.IMAGE);
                                                    if(result.isSuccess()){
                                                        photo.setSrc(result.getUrl());
                                                        // Uploaded photos are recorded under the
                                                        // upload path, mapped to the returned URL.
                                                        PhotoModuleClient.getInstance().save(result.getPath(),result.getUrl());
                                                    }
                                                }
                                            }
                                        }


                                        // The new work record carries only cover and prologue;
                                        // pages are posted separately once the server returns the
                                        // work's id.
                                        WorkInfo info = new WorkInfo();
                                        info.setCover(work.getCover());
                                        info.setPrologue(work.getPrologue());

                                        CoverEditRepository coverEditRepository = new CoverEditRepository();
                                        // observeOn io keeps the page posts below, which block on
                                        // the network, off the main thread.
                                        coverEditRepository.newWork(info).observeOn(Schedulers.io()).subscribe(new Consumer<WorkInfo>() {
                                            @Override
                                            public void accept(WorkInfo workInfo) throws Exception {
                                                List<Page> pages =  work.getPages();
                                                workInfo.setPrologue(work.getPrologue());

                                                // Reverses the list from getPages in place, so pages
                                                // are posted last to first.
                                                Collections.reverse(pages);
                                                for(int i = 0;i < pages.size();i++){
                                                    Page p = pages.get(i);

                                                    // The page URL combines the newly created work's id
                                                    // with the page's own id.
                                                    Uri uri = Uri.parse("http://agent.app.example/work/v4.1/work/" + workInfo.getId() + "/page/" + p.getId());
                                                    String perviousPageId = null;


                                                    // Each page after the first one posted names its
                                                    // predecessor in posting order. For pages A, B, C
                                                    // the reversed order is C, B, A: C is sent with no
                                                    // suffixPageId, B with suffixPageId C, and A with
                                                    // suffixPageId B.
                                                    if(i != 0){
                                                        Page previousPage = pages.get(i - 1);

                                                        perviousPageId = previousPage.getId();
                                                    }

                                                    if (!TextUtils.isEmpty(perviousPageId))
                                                        uri = uri.buildUpon().appendQueryParameter("suffixPageId", perviousPageId).build();

                                                    // Each page is posted synchronously as Gson's JSON
                                                    // of the Page. An IOException on one page is
                                                    // printed, and the loop continues with the next
                                                    // page.
                                                    try {
                                                        String data = new Gson().toJson(p);
                                                        Response response = OkGoClient.postRequest(uri.toString(), data).execute();

                                                        String body = response.body().string();
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    }

                                                }
                                            }
                                        }, new Consumer<Throwable>() {
                                            @Override
                                            public void accept(Throwable throwable) throws Exception {
                                                // If creating the work fails, the error is printed
                                                // and no page is posted.
                                                throwable.printStackTrace();
                                            }
                                        });


                                    }
                                });
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Fetch and parse errors are only printed, and nothing is shown to
                                // the user.
                                throwable.printStackTrace();
                            }
                        });
                    }
                });
                // Returning true consumes the long press, so the normal click that opens
                // AboutActivity does not also fire.
                dialog.showInCenter();
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made on screens opened from here show when the user
        // returns.
        mPresenter.loadUser();
    }

    @Override
    public void fullUser(BelnelixUserInfo user) {
        // Nickname and head photo come from the nested user object, while the phone number comes
        // from the separate mobile entry.
        BelnelixUser belnelixUser = user.getUser().getBelnelix();

        mTvNickname.setText(belnelixUser.getNickname());
        ImageLoader.loadCircleImage(this, belnelixUser.getHeadPhoto(), mIvHeader);

        // Without a non-empty mobile value, the phone view keeps its previous text. Otherwise the
        // first four characters are dropped before display, so a twelve-character value shows its
        // last eight.
        if(user.getMobile() != null && !TextUtils.isEmpty(user.getMobile().getMobile())){
            //获得手机号码
            String number = user.getMobile().getMobile().substring(4);

            mTvPhoneNumber.setText(number);
        }
    }

    @Override
    public void setCashDetail(String formatBalance) {
        mTvCash.setText(formatBalance);
    }

    @Override
    public void startLogin() {
        LoginActivity.open(UserInfoActivity.this);
        AppManager.getAppManager().loginoutFinishActivity();
    }

    public void onViewClicked(View view) {
        // Every id bound for clicks in UserInfoActivity_ViewBinding has a case here; any other id
        // falls through and does nothing.
        switch (view.getId()) {
            case R.id.ll_header:
                changeHeaderIcon();
                break;
            case R.id.ll_nickname:
                changeNickname(view);
                break;
            case R.id.ll_phone_number:
                changePhoneNumber();
                break;
            case R.id.hint_service:
                toService();
                break;
            case R.id.hint_privacy:
                toPrivacy();
                break;
            case R.id.ll_clear_cash:
                showClearCacheDialog();
                break;
            case R.id.ll_about_app:
                AboutActivity.open(UserInfoActivity.this);
                break;
            case R.id.tv_logout:
                logoutConfirm();
                break;
        }
    }

    private void showClearCacheDialog() {
        // A confirmation dialog whose message embeds the presenter's current cache-size text; only
        // the positive button clears the cache.
        DialogFactory.createBuilder(this)
        .cancelable(true)
        .title("清除缓存")
        .content("确定要清除" + mPresenter.getCacheSize() + "缓存吗？")
        .positiveText("确定")
        .negativeText("取消")
        .onPositive(new MaterialDialog.SingleButtonCallback() {
        @Override
        public void onClick(MaterialDialog dialog, DialogAction which) {
            mPresenter.clearCache();
        }
        })
        .build()
        .show();
    }

    private void changeHeaderIcon() {
        // Setting both the minimum and the maximum to 1 limits the pick to exactly one photo.
        GalleryBuilder.from(this)
        .type(6)
        .minPickPhoto(1)
        .maxPickPhoto(1)
        .start();
    }

    private void toPrivacy() {
        // Both legal pages are local HTML files from the app's assets, shown in
        // SimpleWebViewActivity with a fixed title.
        SimpleWebViewActivity.open(UserInfoActivity.this, "file:///android_asset/privacy.html", "小情书隐私政策");
    }

    private void toService() {
        SimpleWebViewActivity.open(UserInfoActivity.this, "file:///android_asset/service.html", "小情书服务协议");
    }

    private void changePhoneNumber() {
        ValidateActivity.open(UserInfoActivity.this, ValidateActivity.CHANGE_PHONE_NUMBER);
    }

    private void changeNickname(View view) {
        // The sheet is prefilled with the current nickname and capped by maxWord(20), the same
        // number that is formatted into the hint. The edited text is read back in
        // onActivityResult.
        SheetBuilder.from(this)
        .viewId(view.getId())
        .title(getString(R.string.change_nickname))
        .defaultContent(mTvNickname.getText().toString())
        .hint(String.format(getString(R.string.sheet_max_input), 20))
        .singleLine(true)
        .maxWord(20)
        .emoji(true)
        .start();
    }

    private void logoutConfirm() {
        DialogFactory.createBuilder(this)
                .cancelable(true)
                .title("退出")
                .content("是否退出该账号？")
                .positiveText("退出")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        mPresenter.logout();
                    }
                })
                .build()
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is never checked. Any result that carries an Intent is processed, and a null
        // Intent ends handling for every request code.
        if (data == null) return;

        switch (requestCode) {
            // Expects a "photos" list of PhotoEntry and crops only its first entry. The output is
            // a new cache file named head_portrait_<millis>.jpg, so each crop writes a distinct
            // file.
            case 6:
                //crop
                File headPath = new File(FilePathUtils.getCachePath(), "head_portrait" + "_"
                        + System.currentTimeMillis() + ".jpg");

                List<PhotoEntry> list = (List<PhotoEntry>) data.getSerializableExtra("photos");
                PhotoEntry photoEntry = list.get(0);
                UCrop uCrop = UCrop.of(Uri.fromFile(new File(photoEntry.getPath())), Uri.fromFile(headPath));
                UCrop.Options options = new UCrop.Options();
                options.setHideBottomControls(true);
                options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE,
                        UCropActivity.ALL);
                options.setToolbarTitle(getString(R.string.crop_head));
                options.setStatusBarColor(ResourceUtils.getColor(R.color.crop_dark_bg));
                options.setToolbarColor(ResourceUtils.getColor(R.color.crop_bg));
                options.setToolbarWidgetColor(ResourceUtils.getColor(R.color.black_text_1));
                // Square crop, with output no larger than 500 by 500 pixels; UCrop reports back
                // under UCrop.REQUEST_CROP.
                uCrop.withAspectRatio(1, 1)
                        .withMaxResultSize(500, 500)
                        .withOptions(options)
                        .start(this,UCrop.REQUEST_CROP);
                break;
            case UCrop.REQUEST_CROP:
                // The presenter receives the cropped file's path rather than the Uri itself.
                final Uri resultUri = UCrop.getOutput(data);
                mPresenter.setNewHead(resultUri.getPath());
                break;
            case SheetActivity.REQUEST_CODE:
                // The nickname sheet returns its text in the "content" extra.
                String nickname = data.getStringExtra("content");
                mPresenter.setNewNickName(nickname);
                break;
        }
    }

    @Override
    public void showProgressDialog() {
        // The isFinishing check keeps the dialog from being shown on a window that is closing;
        // dismissProgressDialog uses the same guard.
        if (!isFinishing())
            mDialog = DialogFactory.createProcessBuilder(this).progress(true, 0).show();
    }

    @Override
    public void dismissProgressDialog() {
        if (!isFinishing())
            mDialog.dismiss();
    }

    @Override
    protected int bindLayout() {
        // The layout whose views UserInfoActivity_ViewBinding looks up.
        return R.layout.activity_user_info;
    }
}
