/*
 * Holds one conversation row for the message list: the conversation, a TIMConversationExt wrapper
 * used to fetch its messages, a display-name string and a list of converted messages.
 * MessageFragment reads the wrapper in initItem, then sets groupId and the list from the fetch
 * callback.
 */
package com.selrilio.timsdk.push.bean;

import com.selrilio.timsdk.push.BelneLixPushMsg;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import java.util.List;

public class BelnelixMessageGroup {
    private TIMConversation mConversation;
    private String groupId;
    private TIMConversationExt mTIMConversationExt;
    /**
     * Package-private, and null until a fetch returns at least one message that has a sender
     * profile.
     */
    List<BelneLixPushMsg> mMsgs;

    public TIMConversation getConversation() {
        return mConversation;
    }

    public void setConversation(TIMConversation conversation) {
        mConversation = conversation;
    }

    public TIMConversationExt getTIMConversationExt() {
        return mTIMConversationExt;
    }

    public void setTIMConversationExt(TIMConversationExt TIMConversationExt) {
        mTIMConversationExt = TIMConversationExt;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public List<BelneLixPushMsg> getMsgs() {
        return mMsgs;
    }

    public void setMsgs(List<BelneLixPushMsg> msgs) {
        mMsgs = msgs;
    }
}
