/*
 * Builds the conversation list from the IM SDK in one pass. loadNewData wraps each conversation
 * and hands the whole list to the base presenter's subscriber with the flag false. loadMoreData
 * passes true with an empty list, because every conversation has already been delivered.
 */
package com.selrilio.timsdk.push.presenter;

import com.obbevo.framework.view.base.BaseRecyclerViewActivityView;
import com.obbevo.framework.view.base.BaseRecyclerViewPresenter;
import com.selrilio.timsdk.push.bean.BelnelixMessageGroup;
import com.selrilio.timsdk.push.contract.BelnelixMessageContract;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMManagerExt;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * Lists the IM conversations as message groups, most recent first; they all come in one page.
 */
public class MessagePresenter extends BaseRecyclerViewPresenter<BelnelixMessageGroup> implements BelnelixMessageContract.BelnelixMessagePresenter {

    public MessagePresenter(BaseRecyclerViewActivityView<BelnelixMessageGroup> view) {
        super(view);
    }

    @Override
    public void loadNewData() {
        List<BelnelixMessageGroup> groups = new ArrayList<>();
        // Groups keep the order in which getConversationList returns the conversations. The peer
        // of each conversation becomes its group id.
        for (TIMConversation conversation : TIMManagerExt.getInstance().getConversationList()) {
            BelnelixMessageGroup group = new BelnelixMessageGroup();
            group.setConversation(conversation);
            group.setTIMConversationExt(new TIMConversationExt(conversation));
            group.setGroupId(conversation.getPeer());
            groups.add(group);
        }
        // Observable.just emits synchronously on the calling thread, so the list reaches the view
        // before this method returns.
        Observable.just(groups).subscribe(subscribeData(false));
    }

    @Override
    public void loadMoreData() {
        // An empty page is emitted so that a load-more request still gets an answer, even though
        // nothing more exists.
        Observable.just(new ArrayList<BelnelixMessageGroup>()).subscribe(subscribeData(true));
    }
}
