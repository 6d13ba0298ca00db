// Stand-in for the Tencent IM SDK (com.tencent.imsdk): the served 5.1.62 has native code that does not load
// on the JVM. No IM server is reachable; see TIMManager for how messages get in.
//
// The conversations live in memory here. At login IMServerLink fetches the user's messages from the project's
// server stand-in (playing the IM server); a test may add more with
//     TIMManager.getInstance().addMessage(String peer, TIMMessage message)
// building messages as new TIMMessage(new TIMUserProfile(id, nickName, faceUrl), timestampSeconds,
// new TIMTextElem(text) | new TIMCustomElem(bytes) | new TIMFaceElem(bytes) ...).
// init, login and logout succeed locally and call their callbacks at once; logout empties the conversations.
package com.tencent.imsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    private final Map<String, TIMConversation> conversations = new LinkedHashMap<>();
    private TIMSdkConfig config;
    private String loginUser;
    private TIMOfflinePushListener offlinePushListener;
    private TIMOfflinePushToken offlinePushToken;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public boolean init(Context context, TIMSdkConfig config) {
        this.config = config;
        return true;
    }

    public void login(String identifier, String userSig, TIMCallBack callBack) {
        if (getLoginUser() != null && !getLoginUser().equals(identifier)) logout(null); // another user: drop the last one's conversations
        synchronized (this) {
            loginUser = identifier;
        }
        IMServerLink.pull(identifier, userSig); // the user's messages, from the IM server (played by the server stand-in)
        if (callBack != null) callBack.onSuccess();
    }

    public void logout(TIMCallBack callBack) {
        synchronized (this) {
            loginUser = null;
            conversations.clear();
        }
        IMServerLink.forget();
        if (callBack != null) callBack.onSuccess();
    }

    /** The identifier of the logged-in user, or null. */
    public synchronized String getLoginUser() {
        return loginUser;
    }

    public void setOfflinePushListener(TIMOfflinePushListener listener) {
        offlinePushListener = listener;
    }

    /**
     * The token is only stored; nothing registers it for push, so offlinePushListener is never
     * called.
     */
    public void setOfflinePushToken(TIMOfflinePushToken token, TIMCallBack callBack) {
        offlinePushToken = token;
        if (callBack != null) callBack.onSuccess();
    }

    /** Adds a message to the conversation with peer (made if new) and returns that conversation. */
    public TIMConversation addMessage(String peer, TIMMessage message) {
        TIMConversation conversation;
        synchronized (this) {
            conversation = conversations.remove(peer);
            if (conversation == null) conversation = new TIMConversation(peer);
            conversations.put(peer, conversation); // last = most recently active
        }
        TIMFriendshipManager.getInstance().remember(message.getSenderProfile());
        conversation.add(message);
        return conversation;
    }

    /** The conversations, most recently active first. */
    public synchronized List<TIMConversation> getConversationList() {
        List<TIMConversation> list = new ArrayList<>(conversations.values());
        Collections.reverse(list);
        return list;
    }
}
