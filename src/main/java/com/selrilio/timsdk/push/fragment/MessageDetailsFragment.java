/*
 * Shows one conversation's messages as a refreshable, paged list. initData picks the conversation
 * whose peer matches the "peer" argument, and the anonymous presenter loads it ten messages at a
 * time through loadData. loadData wraps the SDK callback in an Observable and converts each
 * TIMMessage into a BelneLixPushMsg. A refresh starts from the newest messages, and loading more
 * uses the last shown item's message as the anchor. The fragment also hands itself to
 * BelnelixPushMessagePresenter as a Runnable whose run() starts a fresh load, and it forwards item
 * clicks to the push interface.
 */
package com.selrilio.timsdk.push.fragment;

import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selrilio.timsdk.R;
import com.selrilio.timsdk.push.BelneLixPushMsg;
import com.selrilio.timsdk.push.BelnelixPushMessagePresenter;
import com.selrilio.timsdk.push.viewbuild.BelnelixDetailsAdapter;
import com.obbevo.framework.view.base.BaseRecyclerViewFragment;
import com.obbevo.framework.view.base.BaseRecyclerViewPresenter;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMManagerExt;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class MessageDetailsFragment extends BaseRecyclerViewFragment<BelneLixPushMsg> implements BaseQuickAdapter.OnItemClickListener, Runnable {

    /**
     * Set only in initData; loadData reads it, so initData must run before any load.
     */
    private TIMConversationExt timCon;

    @Override
    protected int getRecyclerViewItemId() {
        // Returns 0, so this screen supplies no item layout id; rows come from BelnelixDetailsAdapter
        // instead.
        return 0;
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_message;
    }

    @Override
    protected void initItem(BaseViewHolder holder, BelneLixPushMsg item) {

    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mRefreshRecyclerview.getRecyclerAdapter().setOnItemClickListener(this);
        // Passes this fragment, a Runnable whose run() reloads the first page, to
        // BelnelixPushMessagePresenter.
        BelnelixPushMessagePresenter.regist(this);
    }


    @Override
    protected BaseRecyclerViewPresenter<BelneLixPushMsg> getPresenter() {
        return new BaseRecyclerViewPresenter<BelneLixPushMsg>(this) {
            @Override
            public void loadNewData() {
                // A null anchor asks the SDK for the newest page rather than one that continues
                // from a given message.
                loadData(null).subscribe(subscribeData(false));
            }

            @Override
            public void loadMoreData() {
                // The last item in the list is the anchor, so the next page continues from that
                // message.
                BelneLixPushMsg data1 = mBaseRecyclerViewBuild.getData(mBaseRecyclerViewBuild.getDatas().size() - 1);
                if(data1!=null){
                    // getTimmsg returns the TIMMessage stored by setTimMsg in loadData, and that
                    // message becomes the anchor for the next page.
                    loadData(data1.getTimmsg()).subscribe(subscribeData(true));
                }
            }
        };
    }

    /**
     * Emits only on success and never completes; on SDK error the error is passed to the
     * subscriber.
     */
    public Observable<List<BelneLixPushMsg>> loadData(TIMMessage lastMsg) {

        return Observable.create(new ObservableOnSubscribe<List<TIMMessage>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<TIMMessage>> emitter) throws Exception {
                // Page size is ten; lastMsg is the anchor, or null for the newest page.
                timCon.getMessage(10, lastMsg, new TIMValueCallBack<List<TIMMessage>>() {
                    @Override
                    public void onError(int i, String s) {
                        if (!emitter.isDisposed()) {
                            emitter.onError(new Exception(i + ": " + s));
                        }
                    }
                    @Override
                    public void onSuccess(List<TIMMessage> timMessages) {
                        emitter.onNext(timMessages);
                    }
                });
            }
        }).map(new Function<List<TIMMessage>, List<BelneLixPushMsg>>() {
            @Override
            public List<BelneLixPushMsg> apply(List<TIMMessage> timMessagesEx) throws Exception {

                    // Each message becomes a row: the sender id is the title, the content is set
                    // only when the message has elements, and the raw message is kept so
                    // loadMoreData can page from it.
                    List<BelneLixPushMsg> list = new ArrayList<>();
                    for (TIMMessage tim : timMessagesEx) {
                        BelneLixPushMsg belneLixPushMsg = new BelneLixPushMsg();
                        String id = tim.getSender();
                        belneLixPushMsg.setTitle(id);
                        if (tim.getElementCount() > 0) {
                            String value = BelneLixPushMsg.getContent(tim);
                            belneLixPushMsg.setContent(value);
                        }
                        long timestamp = tim.timestamp();
                        belneLixPushMsg.setTime(timestamp);
                        belneLixPushMsg.setTimMsg(tim);

                        list.add(belneLixPushMsg);
                    }

                return list;
            }
        });

    }

    @Override
    protected void initData(Bundle arguments) {
        String peer = arguments.getString("peer");
        // Every conversation is scanned, so if several peers match, the last one wins; if none
        // match, timCon keeps its earlier value.
        List<TIMConversation> conversionList = TIMManagerExt.getInstance().getConversationList();
        for (TIMConversation conversation : conversionList) {
            if (conversation.getPeer().equals(peer)) {
                timCon = new TIMConversationExt(conversation);
            }
        }
        super.initData(arguments);
    }

    @Override
    protected BaseQuickAdapter<BelneLixPushMsg, BaseViewHolder> getAdapter() {
        // The adapter starts with no data and is filled through the base list once loads complete.
        return new BelnelixDetailsAdapter(null);
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.rrv_list;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        BelneLixPushMsg data = mBaseRecyclerViewBuild.getData(position);
        // A plain-text message has no child data; the value itself is not used.
        String jumpUrl = data.getChildData() == null ? null : data.getChildData().getJumpUrl();
        // The computed jump URL is not passed on; the whole message is handed to the push
        // interface.
        BelnelixPushMessagePresenter.getInstance().getPushInterface().detailsItemClick(data);
    }

    @Override
    public void run() {
        mPresenter.loadNewData();
    }
}
