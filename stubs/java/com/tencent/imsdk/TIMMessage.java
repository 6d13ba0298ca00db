// Stand-in for the Tencent IM SDK (com.tencent.imsdk): the served 5.1.62 has native code that does not load
// on the JVM. No IM server is reachable; see TIMManager for how messages get in.
// A message: its sender, its time in seconds and its elements.
package com.tencent.imsdk;

import java.util.Arrays;
import java.util.List;

public class TIMMessage {
    private final TIMUserProfile sender;
    private final long timestamp;
    private final List<TIMElem> elements;

    /**
     * Elements are fixed when the message is built in this stub, unlike the SDK's TIMMessage,
     * which starts empty and is filled with addElement.
     */
    public TIMMessage(TIMUserProfile sender, long timestampSeconds, TIMElem... elements) {
        this.sender = sender;
        this.timestamp = timestampSeconds;
        this.elements = Arrays.asList(elements);
    }

    public int getElementCount() {
        return elements.size();
    }

    public TIMElem getElement(int index) {
        return elements.get(index);
    }

    public TIMUserProfile getSenderProfile() {
        return sender;
    }

    public String getSender() {
        return sender.getIdentifier();
    }

    /** Seconds since 1970. */
    public long timestamp() {
        return timestamp;
    }

    /** Sent by the logged-in user. */
    public boolean isSelf() {
        return getSender().equals(TIMManager.getInstance().getLoginUser());
    }
}
