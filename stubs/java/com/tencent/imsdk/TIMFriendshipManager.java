// Stand-in for the Tencent IM SDK (com.tencent.imsdk): the served 5.1.62 has native code that does not load
// on the JVM. No IM server is reachable; see TIMManager for how messages get in.
// Profiles are those of the senders of the messages added to TIMManager.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();
    private final Map<String, TIMUserProfile> profiles = new HashMap<>();

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    synchronized void remember(TIMUserProfile profile) {
        profiles.put(profile.getIdentifier(), profile);
    }

    /** The known profiles among identifiers. */
    public void getUsersProfile(List<String> identifiers, boolean forceUpdate, TIMValueCallBack<List<TIMUserProfile>> callBack) {
        List<TIMUserProfile> found = new ArrayList<>();
        synchronized (this) {
            for (String id : identifiers) {
                if (profiles.containsKey(id)) found.add(profiles.get(id));
            }
        }
        // No server lookup: unknown identifiers are left out; forceUpdate is ignored.
        callBack.onSuccess(found);
    }
}
