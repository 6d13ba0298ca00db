// Stand-in for the Tencent IM SDK (com.tencent.imsdk): the served 5.1.62 has native code that does not load
// on the JVM. No IM server is reachable; see TIMManager for how messages get in.
// A conversation with one peer; its messages are kept in time order.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    private final String peer;
    private final List<TIMMessage> messages = new ArrayList<>();

    TIMConversation(String peer) {
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }

    synchronized void add(TIMMessage message) {
        int i = messages.size();
        while (i > 0 && messages.get(i - 1).timestamp() > message.timestamp()) i--;
        messages.add(i, message);
    }

    /** Up to count messages older than last (all when last is null), newest first. */
    public void getMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> callBack) {
        List<TIMMessage> page = new ArrayList<>();
        synchronized (this) {
            int i = last == null ? messages.size() : messages.indexOf(last);
            while (--i >= 0 && page.size() < count) page.add(messages.get(i));
        }
        // Answered at once on the calling thread; the IM SDK answers asynchronously.
        callBack.onSuccess(page);
    }
}
