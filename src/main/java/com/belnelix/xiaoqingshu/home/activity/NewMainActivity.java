/*
 * Runs the app's main screen. It shows three pages in a ViewPager kept in step with a TabLayout,
 * plus a drawer on the end side with the user's header and menu entries. initView builds the tabs,
 * the pages and the drawer width, registers on the Otto bus and consumes any pending push message.
 * initData creates the presenter, loads user info, then handles a boot alert or a crashed work, a
 * pending static OPENURL and any launch Uri. The NewMainContract.View methods let the presenter
 * fill the drawer header, open the drawer and drive the progress dialog held in mDialog, which
 * recoveryCrashedWork also reassigns.
 */
package com.belnelix.xiaoqingshu.home.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.base.BaseActivity;
import com.belnelix.xiaoqingshu.base.DialogFactory;
import com.belnelix.xiaoqingshu.data.work.WorkRepository;
import com.belnelix.xiaoqingshu.db.sp.SPClient;
import com.belnelix.xiaoqingshu.detail.activity.DetailActivity;
import com.belnelix.xiaoqingshu.edit.bean.event.UserInfoRefreshEvent;
import com.belnelix.xiaoqingshu.edit.holder.PageShareDialog;
import com.belnelix.xiaoqingshu.glide.ImageLoader;
import com.belnelix.xiaoqingshu.home.adapter.V3HomeAdapter;
import com.belnelix.xiaoqingshu.home.bean.v2.CouponBean;
import com.belnelix.xiaoqingshu.home.bean.v2.Work;
import com.belnelix.xiaoqingshu.home.callback.OnMainInteractionListener;
import com.belnelix.xiaoqingshu.home.contract.NewMainContract;
import com.belnelix.xiaoqingshu.home.fragment.FindFragment;
import com.belnelix.xiaoqingshu.home.fragment.HomeFragment;
import com.belnelix.xiaoqingshu.home.fragment.QingFragment;
import com.belnelix.xiaoqingshu.home.fragment.ShuFragment;
import com.belnelix.xiaoqingshu.home.presenter.NewMainPresenter;
import com.belnelix.xiaoqingshu.http.JsonConvert;
import com.belnelix.xiaoqingshu.http.OkGoClient;
import com.belnelix.xiaoqingshu.http.bean.HttpResult;
import com.belnelix.xiaoqingshu.http.upload.OttoBus;
import com.belnelix.xiaoqingshu.http.upload.bean.NotificationEvent;
import com.belnelix.xiaoqingshu.message.ZhichiCustomerClient;
import com.belnelix.xiaoqingshu.message.activity.MessageActivity;
import com.belnelix.xiaoqingshu.message.bean.BelnelixUser;
import com.belnelix.xiaoqingshu.message.bean.BelnelixUserInfo;
import com.belnelix.xiaoqingshu.setting.activity.UserInfoActivity;
import com.belnelix.xiaoqingshu.share.bean.ShareInfo;
import com.belnelix.xiaoqingshu.splash.bean.AlertConfig;
import com.belnelix.xiaoqingshu.splash.bean.PrintConfig;
import com.belnelix.xiaoqingshu.splash.presenter.BootAlertManager;
import com.belnelix.xiaoqingshu.utils.BootInfoManager;
import com.belnelix.xiaoqingshu.utils.Format;
import com.belnelix.xiaoqingshu.utils.UIUtils;
import com.belnelix.xiaoqingshu.utils.UriResolveUtisl;
import com.belnelix.xiaoqingshu.view.V3HomeTabViewItem;
import com.belnelix.xiaoqingshu.webview.activity.WebViewActivity;
import com.selrilio.timsdk.push.BelneLixPushMsg;
import com.selrilio.timsdk.push.PushUtil;
import com.obbevo.baseview.popwindow.BaseDialog;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okrx2.adapter.ObservableBody;
import com.orhanobut.logger.Logger;
import com.squareup.otto.Subscribe;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NewMainActivity extends BaseActivity implements NewMainContract.View, OnMainInteractionListener {
    /**
     * Set by the first back press and cleared by a timer 2000 ms later, so only a second press
     * inside that window finishes the activity.
     */
    private boolean isExitable;
    /**
     * Starts true and is cleared on the first selection of tab 1, so the coupon request runs at
     * most once per activity instance.
     */
    private boolean isFirstClickBook = true;

    /**
     * With no extras, initData reads carsh_workId as -1 and a null alert, so neither the boot
     * dialog nor crash recovery runs.
     */
    public static void open(Context context){
        Intent intent = new Intent(context,NewMainActivity.class);
        context.startActivity(intent);
    }

    /**
     * The index is a decimal string parsed with Integer.parseInt; within this class it is read
     * only in onNewIntent, and it must name an existing tab (0 to 2) for scrollToPage to find one.
     */
    public static void open(Context context, String index) {
        Intent intent = new Intent(context, NewMainActivity.class);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }

    /**
     * The "carsh_workId" key is spelled exactly as initData reads it; an alert with at least one
     * button takes precedence, and the id is then not recovered.
     */
    public static void open(Context context, AlertConfig alert,int id){
        Intent intent=new Intent(context, NewMainActivity.class);
        intent.putExtra("alert_dialog",alert);
        intent.putExtra("carsh_workId",id);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A Uri on a new intent is resolved before any index is applied, so both can act on the
        // same intent.
        Uri uri = intent.getData();
        if (uri != null) {
            UriResolveUtisl.INSTANCE.resolve(this, uri);
        }
        if (intent.getStringExtra("index") != null) {
            scrollToPage(Integer.parseInt(intent.getStringExtra("index")));
        }
    }

    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.ll_drawer)
    LinearLayout mLlDrawer;
    @BindView(R.id.vp_main)
    ViewPager mVpMain;
    @BindView(R.id.tl_main_tabs)
    TabLayout mTlMainTabs;
    @BindView(R.id.iv_header)
    ImageView mIvHeader;
    @BindView(R.id.tv_nickname)
    TextView mTvNickname;
    @BindView(R.id.tv_id)
    TextView mTvId;

    private NewMainContract.Presenter mPresenter;
    /**
     * Static, so once set it stays on for the rest of the process; this class only ever sets it to
     * true.
     */
    public static boolean isOpenDebug;//debug mode, switched on by long-pressing the settings entry

    /**
     * Kept as a field because it is the third page of the pager; mShuFragment is built alongside
     * it but is not added to the pager.
     */
    private QingFragment mQingFragment;
    private ShuFragment mShuFragment;

    /**
     * Shared by showProgressDialog, dismissProgressDialog and recoveryCrashedWork; each assignment
     * replaces the earlier dialog reference.
     */
    private MaterialDialog mDialog;

    @Override
    protected int bindLayout() {
        return R.layout.activity_new_main;
    }

    @Override
    protected void initView() {
        hideToolbar();
        setDarkStatusbar();
        setDrawerWidth();
        initTabs();
        initPagers();
        // Paired with the unregister in onDestroy; while registered, onUserInfoRefresh receives
        // UserInfoRefreshEvent posts.
        OttoBus.getInstance().register(this);
        findViewById(R.id.tv_setting).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                isOpenDebug = true;
                UIUtils.showToast("开启debug模式");
                return true;
            }
        });
        // A persisted "eventmsg" string is wrapped as the content of a new push message and
        // replaces whatever PushUtil held, so it is handled by the block below.
        String str = SPClient.getString("eventmsg", null);
        if (str != null) {
            BelneLixPushMsg belneLixPushMsg = new BelneLixPushMsg();
            belneLixPushMsg.setContent(str);
            PushUtil.getInstance().setEventMsg(belneLixPushMsg);
        }
        BelneLixPushMsg msg = PushUtil.getInstance().getEventMsg();
        // A message is handled at most once: it is cleared right after, whether or not it had a
        // page to open.
        if (msg != null) {
            // A plain-text message has no page to open.
            if (msg.getChildData() != null) {
                WebViewActivity.open(NewMainActivity.this, msg.getChildData().getJumpUrl());
            }
            PushUtil.getInstance().setEventMsg(null);
        }
    }

    @Override
    protected void initData(Intent intent) {
        // Created here, so presenter calls are valid only after initData has run.
        mPresenter = new NewMainPresenter(this);
        mPresenter.loadUserInfo();
        mPresenter.connectToRongCloud();
        // -1 is the "no crashed work" default; any id of 0 or more counts as a work to recover.
        int crashedId = intent.getIntExtra("carsh_workId", -1);
        AlertConfig config = (AlertConfig) intent.getSerializableExtra("alert_dialog");
        // Example: a config whose buttons list is empty falls through to the else branch, so a
        // crashed id of 5 is still recovered.
        if (config != null && !Format.isEmpty(config.getButtons())) {
            BootAlertManager manager = new BootAlertManager(this);
            manager.showBootDialog(config);
        } else {
            if (crashedId >= 0) {
                recoveryCrashedWork(crashedId);
            }
        }
        // The static URL is consumed once and nulled, so a later instance does not open it again.
        if (OPENURL != null) {
            WebViewActivity.open(this, OPENURL);
            OPENURL = null;
        }
        // The launch intent's Uri is resolved here; Uris on later intents go through onNewIntent
        // instead.
        if (getIntent() != null && getIntent().getData() != null) {
            UriResolveUtisl.INSTANCE.resolve(this, getIntent().getData());
        }
    }

    private void initTabs() {
        // The listener is added before the tabs, so the automatic selection of the first added tab
        // runs it and marks tab 0 as selected.
        mTlMainTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only the first selection of position 1 triggers the coupon request; later
                // selections just switch pages.
                if (isFirstClickBook && tab.getPosition() == 1) {
                    GetRequest<HttpResult<CouponBean>> req = OkGoClient.getRequest("http://agent.example/mall/v4.3/screen-discount").converter(new JsonConvert<HttpResult<CouponBean>>() {
                    });
                    Observable<HttpResult<CouponBean>> observable = req.adapt(new ObservableBody<HttpResult<CouponBean>>());
                    observable.subscribe(new Consumer<HttpResult<CouponBean>>() {
                        @Override
                        public void accept(final HttpResult<CouponBean> result) throws Exception {
                            final CouponBean data = result.data;
                            // A result with no data or no thumbnail shows nothing; otherwise the
                            // dialog appears only after the image has loaded.
                            if (data != null && data.getThumbnail() != null) {
                                final BaseDialog.BaseDialogData dialogData = new BaseDialog.BaseDialogData();
                                View view = LayoutInflater.from(NewMainActivity.this).inflate(R.layout.dialog_coupon, null);
                                dialogData.setShowLocation(BaseDialog.ShowLocation.CENTER);
                                // A one-element array lets the click listeners reach the dialog
                                // that is assigned later in the Glide callback; until then it is
                                // null, so each listener checks for null.
                                final BaseDialog[] baseDialog = new BaseDialog[1];

                                ImageView content = (ImageView) view.findViewById(R.id.content);
                                content.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (baseDialog[0] != null) {
                                            baseDialog[0].dismiss();
                                        }
                                        WebViewActivity.open(NewMainActivity.this, data.getForward());
                                    }
                                });
                                view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (baseDialog[0] != null) {
                                            baseDialog[0].dismiss();
                                        }
                                    }
                                });
                                final ImageView imageView = content;
                                dialogData.setContentView(view);
                                Glide.with(NewMainActivity.this).load(data.getThumbnail()).asBitmap().into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        imageView.setImageBitmap(resource);
                                        baseDialog[0] = BaseDialog.showAsData(NewMainActivity.this, dialogData);
                                    }
                                });
                            }
                        }
                    }, new Consumer<Throwable>() {
                        // Failures are ignored, and because the flag below is already cleared, the
                        // request is not retried.
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    });
                    // Cleared right after subscribing, before any result arrives.
                    isFirstClickBook = false;
                }
                // false switches pages without a smooth scroll; the custom view then shows its
                // selected look.
                mVpMain.setCurrentItem(tab.getPosition(), false);
                ((V3HomeTabViewItem) tab.getCustomView()).setSelected();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ((V3HomeTabViewItem) tab.getCustomView()).setUnselected();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The three tabs take indexes 0, 1 and 2 in order, matching the three fragments added in
        // initPagers.
        mTlMainTabs.addTab(mTlMainTabs.newTab().setCustomView(new V3HomeTabViewItem(NewMainActivity.this, 0)));
        mTlMainTabs.addTab(mTlMainTabs.newTab().setCustomView(new V3HomeTabViewItem(NewMainActivity.this, 1)));
        mTlMainTabs.addTab(mTlMainTabs.newTab().setCustomView(new V3HomeTabViewItem(NewMainActivity.this, 2)));
    }

    private void initPagers() {
        mQingFragment = QingFragment.newInstance();
        mShuFragment = ShuFragment.newInstance();

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new HomeFragment());
        fragments.add(new FindFragment());
        fragments.add(mQingFragment);
        V3HomeAdapter adapter = new V3HomeAdapter(getSupportFragmentManager(), fragments);
        mVpMain.setAdapter(adapter);
        // A limit of 4 exceeds the three pages, so every page stays alive once created.
        mVpMain.setOffscreenPageLimit(4);
        // When "not_null_work" is stored as true, the screen opens on the third page.
        if (SPClient.getBoolean("not_null_work", false)) {
            scrollToPage(2);
        }
    }

    /**
     * Selecting the tab also runs the tab listener, which sets the same page again without
     * animation.
     */
    private void scrollToPage(int index) {
        mVpMain.setCurrentItem(index);
        mTlMainTabs.getTabAt(index).select();
    }

    private void setDrawerWidth() {
        ViewGroup.LayoutParams params = mLlDrawer.getLayoutParams();
        // Example: a screen 1080 px wide gives a drawer 720 px wide.
        params.width = (int) ((float) UIUtils.getScreenWidth() * 2 / 3);
        mLlDrawer.requestLayout();
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first; only with the drawer closed does a back press count
        // toward exiting.
        if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
            mDrawerLayout.closeDrawer(Gravity.END);
        } else {
            if (!isExitable) {
                isExitable = true;
                UIUtils.showToast(getString(R.string.exit_app));
                // TimerTask runs on the Timer's own thread, which resets the flag after 2000 ms.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        isExitable = false;
                    }
                }, 2000);
            } else {
                // NotificationEvent is posted on the bus before the toast is hidden and the
                // activity finishes.
                OttoBus.getInstance().post(new NotificationEvent());
                UIUtils.hideToast();
                finish();
            }
        }
    }

    @OnClick({R.id.ll_user, R.id.tv_message, R.id.tv_order, R.id.tv_coupon, R.id.tv_service, R.id.tv_star, R.id.tv_share, R.id.tv_setting})
    public void onViewClicked(View view) {
        // The drawer closes for every entry before the click is routed.
        mDrawerLayout.closeDrawer(Gravity.END);
        switch (view.getId()) {
            case R.id.ll_user:
            case R.id.tv_setting:
                UserInfoActivity.open(this);
                break;
            case R.id.tv_order:
                // The progress dialog is dismissed in both the success and the error callback, and
                // the order page's URL comes from the print config.
                showProgressDialog();
                BootInfoManager.INSTANCE.getPrintConfig().subscribe(new Consumer<PrintConfig>() {
                    @Override
                    public void accept(PrintConfig printConfig) throws Exception {
                        dismissProgressDialog();
                        WebViewActivity.open(NewMainActivity.this, printConfig.getOrderHtml());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissProgressDialog();
                        UIUtils.showToast("数据获取错误");
                    }
                });
                break;
            case R.id.tv_message:
                MessageActivity.open(this);
                break;
            case R.id.tv_coupon:
                // Same flow as the order entry, but opens the discount page's URL.
                showProgressDialog();
                BootInfoManager.INSTANCE.getPrintConfig().subscribe(new Consumer<PrintConfig>() {
                    @Override
                    public void accept(PrintConfig printConfig) throws Exception {
                        dismissProgressDialog();
                        WebViewActivity.open(NewMainActivity.this, printConfig.getDiscountHtml());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissProgressDialog();
                        UIUtils.showToast("数据获取错误");
                    }
                });
                break;
            case R.id.tv_service:
                ZhichiCustomerClient.getInstance().startCustomerService(this);
                break;
            case R.id.tv_star:
                mPresenter.toScoreApp(NewMainActivity.this);
                break;
            case R.id.tv_share:
                PageShareDialog shareDialog = new PageShareDialog(NewMainActivity.this);
                // The share dialog receives a freshly constructed ShareInfo with none of its
                // values set here.
                shareDialog.setShareInfo(new ShareInfo());
                shareDialog.show();
                break;
        }
    }

    @Override
    public void openDrawer() {
        mDrawerLayout.openDrawer(Gravity.END);
    }

    @Override
    public void fullNavigationHeader(BelnelixUserInfo userInfo) {
        // The chain expects userInfo, its user and the nested belnelix object to be non-null; the
        // id is shown as decimal text.
        BelnelixUser user = userInfo.getUser().getBelnelix();
        mTvNickname.setText(user.getNickname());
        mTvId.setText(String.valueOf(user.getId()));
        ImageLoader.loadCircleImage(this, user.getHeadPhoto(), mIvHeader);
    }

    @Override
    public void showProgressDialog() {
        // Each call builds and shows a new indeterminate dialog and stores it for
        // dismissProgressDialog.
        mDialog = DialogFactory.createSaveBuilder(this).progress(true, 0).show();
    }

    @Override
    public void dismissProgressDialog() {
        mDialog.dismiss();
    }

    /**
     * The fetched work opens in DetailActivity, which receives a freshly built process dialog. A
     * failed fetch is only logged.
     */
    private void recoveryCrashedWork(int id) {
        WorkRepository.getInstance().getWork(id).subscribe(new Consumer<Work>() {
            @Override
            public void accept(Work work) throws Exception {
                // The process dialog is built but not shown here; DetailActivity receives it along
                // with the fetched work.
                mDialog = DialogFactory.createProcessBuilder(NewMainActivity.this).build();
                DetailActivity.open(NewMainActivity.this, work, null, mDialog);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.e(throwable, "recoveryCrashedWork");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in initView so the bus stops delivering events to this activity.
        OttoBus.getInstance().unregister(this);
    }

    @Subscribe
    public void onUserInfoRefresh(UserInfoRefreshEvent event) {
        Logger.d("NewMainActivity $ onUserInfoRefresh: ");
        // Reloading user info lets the presenter refresh the drawer header through
        // fullNavigationHeader.
        mPresenter.loadUserInfo();
    }

    /**
     * Set from outside this class and read once by initData, which then resets it to null.
     */
    public static String OPENURL = null;
}
