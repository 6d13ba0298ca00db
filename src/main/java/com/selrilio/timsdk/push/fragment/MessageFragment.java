/*
 * Shows the conversation list with two header rows: a banner that appears only while notifications
 * are off, and a customer-service entry. MessagePresenter supplies the groups. initItem fetches
 * each row's newest messages asynchronously, fills the preview and the group's message list from
 * the callback, and loads the sender's avatar through a second profile request. The banner is
 * checked again on each resume, so it disappears once the user enables notifications in settings.
 * A row click hides its unread marker and asks the push interface to open details for the
 * conversation's peer.
 */
package com.selrilio.timsdk.push.fragment;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selrilio.timsdk.R;
import com.selrilio.timsdk.push.BelneLixPushMsg;
import com.selrilio.timsdk.push.BelnelixPushMessagePresenter;
import com.selrilio.timsdk.push.DateUtil;
import com.selrilio.timsdk.push.bean.BelnelixMessageGroup;
import com.selrilio.timsdk.push.presenter.MessagePresenter;
import com.obbevo.framework.view.base.BaseRecyclerViewFragment;
import com.obbevo.framework.view.base.BaseRecyclerViewPresenter;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMMessageExt;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 消息界面说数据
 */
public class MessageFragment extends BaseRecyclerViewFragment<BelnelixMessageGroup> implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Cached in initView so that onResume can add or remove the banner header on the same adapter.
     */
    private BaseQuickAdapter mAdapter;
    /**
     * The permission banner header; it is inflated at most once and then reused across resumes.
     */
    private View mInflate;

    @Override
    protected void initView(View view) {
        super.initView(view);
        initCostomerService();
        mAdapter = mRefreshRecyclerview.getRecyclerAdapter();
        refreshNotification(mAdapter);
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshNotification(mAdapter);
    }

    /**
     * If notifications are enabled, an existing banner is removed. Otherwise the banner is
     * inflated on first use, or removed if it already exists, and then added at header index 0 so
     * it sits above the customer-service header.
     */
    private void refreshNotification(BaseQuickAdapter adapter) {
        if (isNotificationEnabled(getContext())) {
            if (mInflate != null)
                adapter.removeHeaderView(mInflate);
        } else {

            if (mInflate == null) {
                mInflate = LayoutInflater.from(getContext()).inflate(R.layout.v4_messagepermission, null);
                mInflate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestPermission();
                    }
                });
            } else {
                // Removing before re-adding keeps repeated onResume calls from adding the same
                // view as a header twice.
                adapter.removeHeaderView(mInflate);
            }
            adapter.addHeaderView(mInflate, 0);

        }

    }

    /**
     * Inflates the same layout as the list rows and adds it as a fixed header. A click opens
     * customer service through the push interface and hides that header's unread marker.
     */
    private void initCostomerService() {
        final View inflate = LayoutInflater.from(getContext()).inflate(getRecyclerViewItemId(), null);

        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BelnelixPushMessagePresenter.getInstance().getPushInterface().openCostomerService();
                inflate.findViewById(R.id.read_tag).setVisibility(View.GONE);


            }
        });
        // Added without an index, after any existing headers; the banner is added later at index
        // 0, so it ends up above this entry.
        mRefreshRecyclerview.getRecyclerAdapter().addHeaderView(inflate);

    }

    @Override
    protected BaseRecyclerViewPresenter<BelnelixMessageGroup> getPresenter() {
        return new MessagePresenter(this);
    }

    /**
     * Each bind fetches the newest ten messages asynchronously and fills the row in the callback,
     * so the holder may be reused by then: the row's views are set only while the holder's
     * R.id.tv_title tag is still this group. The callback always fills the group's message list.
     */
    @Override
    protected void initItem(final BaseViewHolder holder, BelnelixMessageGroup belnelixMessageGroup) {
        TIMConversationExt timTIMConversationExt = belnelixMessageGroup.getTIMConversationExt();
        holder.itemView.setTag(R.id.tv_title, belnelixMessageGroup);
        timTIMConversationExt.getMessage(10, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(List<TIMMessage> timMessages) {
                // The tag was set to this group before the request, so if the holder was rebound
                // meanwhile, views are left alone while the group's own fields are still updated.
                final boolean bound = holder.itemView.getTag(R.id.tv_title) == belnelixMessageGroup;
                if (timMessages.size() > 0) {

                    // The first element supplies the title, preview text, time and read marker
                    // shown in the row.
                    TIMMessage message = timMessages.get(0);
                    TIMUserProfile senderProfile = message.getSenderProfile();
                    if (senderProfile != null) {
                        ArrayList<String> userList = new ArrayList();
                        userList.add(senderProfile.getIdentifier());
                        // A separate request fetches the sender's profile for the avatar URL. The
                        // tag is checked again in this later callback because the holder may have
                        // been rebound after bound was computed.
                        TIMFriendshipManager.getInstance().getUsersProfile(userList, true, new TIMValueCallBack<List<TIMUserProfile>>() {
                            @Override
                            public void onError(int i, String s) {

                            }

                            @Override
                            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                                for (TIMUserProfile profile : timUserProfiles) {
                                    String faceUrl = profile.getFaceUrl();
                                    if (faceUrl != null && holder.itemView.getTag(R.id.tv_title) == belnelixMessageGroup)
                                        loadImage(holder.getView(R.id.iv_face), faceUrl);
                                }
                            }
                        });
                    }

                    // The preview and the message list are both filled only when the newest
                    // message has a sender profile; otherwise the group keeps whatever list it
                    // had.
                    if (senderProfile != null) {


                        String id = senderProfile.getIdentifier();
                        String name = senderProfile.getNickName();
                        // An empty nickname falls back to the identifier: nickname "" with id "u1"
                        // gives the title "u1".
                        if (name == null || name.equals("")) {
                            name = id;
                        }
                        TIMMessageExt timMessageExt = new TIMMessageExt(message);
                        // The unread dot follows only the newest message's read state.
                        if (bound && !timMessageExt.isRead()) {
                            holder.getView(R.id.read_tag).setVisibility(View.VISIBLE);
                        } else if (bound) {
                            holder.getView(R.id.read_tag).setVisibility(View.GONE);
                        }
                        // Set even when the holder is no longer bound, so the group carries its
                        // display name either way.
                        belnelixMessageGroup.setGroupId(name);
                        long timestamp = message.timestamp();

                        if (bound)
                            holder.setText(R.id.tv_title, name);
                        BelneLixPushMsg belneLixPushMsg = new BelneLixPushMsg();
                        belneLixPushMsg.setContent(BelneLixPushMsg.getContent(message));
                        if (bound && message.getElementCount() > 0) {
                            String content = belneLixPushMsg.getContent();
                            holder.setText(R.id.tv_dec, content);
                        }
                        if (bound)
                            holder.setText(R.id.tv_time, DateUtil.toFriendlyTime(new Date(timestamp * 1000)) + "");


                        // Builds the group's list with the same mapping
                        // MessageDetailsFragment.loadData uses: sender as title, content only when
                        // elements exist, time, and the raw message.
                        List<BelneLixPushMsg> list = new ArrayList<>();
                        for (TIMMessage tim : timMessages) {
                            BelneLixPushMsg belneLixPushMsg1 = new BelneLixPushMsg();
                            belneLixPushMsg1.setTitle(tim.getSender());
                            if (tim.getElementCount() > 0) {
                                String value = BelneLixPushMsg.getContent(tim);
                                belneLixPushMsg1.setContent(value);
                            }
                            belneLixPushMsg1.setTime(tim.timestamp());
                            belneLixPushMsg1.setTimMsg(tim);

                            list.add(belneLixPushMsg1);
                        }


                        // name can only be null or empty here if the identifier itself was,
                        // because of the fallback above.
                        if (bound && (name == null || name.equals(""))) {
                            holder.itemView.setVisibility(View.GONE);
                        }

                        belnelixMessageGroup.setMsgs(list);
                    }
                }
            }
        });
    }

    public void loadImage(ImageView iv, String uri) {
        if (uri.contains("http://localhost/file://")) {
            uri = uri.replace("http://localhost/file://", "");
        }
        BelnelixPushMessagePresenter.getInstance().getPushInterface().loadImage(getContext(), iv, uri);
    }

    @Override
    protected int getRecyclerViewItemId() {
        return R.layout.item_chuyemessage;
    }


    @Override
    protected int getRecyclerViewId() {
        return R.id.rrv_list;
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_message;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Hides the clicked row's unread marker at once, without waiting for a rebind.
        view.findViewById(R.id.read_tag).setVisibility(View.GONE);
        BelnelixMessageGroup data = mBaseRecyclerViewBuild.getData(position);
        String id = data.getConversation().getPeer();
        BelnelixPushMessagePresenter.getInstance().getPushInterface().openDetails(id);
    }

    /**
     * 是否打开推送
     */
    public static boolean isNotificationEnabled(Context context) {

        // On Android O and later, a NotificationManager importance of IMPORTANCE_NONE counts as
        // disabled before the app-op check runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                return false;
            }
        }
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        Class appOpsClass = null;

        // Reads AppOpsManager's hidden OP_POST_NOTIFICATION constant and calls checkOpNoThrow
        // through reflection; only MODE_ALLOWED counts as enabled. Any reflection failure is
        // logged and returns false, which makes the banner show.
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE,
                    String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

            // The field is static, so the object passed to get is ignored.
            int value = (int) opPostNotificationValue.get(Integer.class);
            return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 跳去请求权限
     */
    protected void requestPermission() {
        if (Build.VERSION.SDK_INT >= 1) {
            // Opens the general system Settings screen, not a page for this app's notifications.
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            getContext().startActivity(intent);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                getContext().startActivity(intent);
            }

        }
    }
}
