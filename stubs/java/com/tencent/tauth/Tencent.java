// Stand-in for the QQ open SDK (com.tencent.tauth / com.tencent.open), which no registry serves. The QQ app
// that would take the share is not on this machine: each share call records its Bundle in Tencent.shared and
// answers the listener at once with onComplete({"ret":0}), as QQ does after a finished share.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Tencent {
    /** One share handed to QQ: the call made ("shareToQQ", "shareToQzone", "publishToQzone") and a copy of its Bundle. */
    public static class Shared {
        public final String method;
        public final Bundle params;

        Shared(String method, Bundle params) {
            this.method = method;
            this.params = params;
        }
    }

    /** Every share made in this process, oldest first; a test may read or clear it. */
    public static final List<Shared> shared = Collections.synchronizedList(new ArrayList<Shared>());

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share("shareToQQ", params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share("shareToQzone", params, listener);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        share("publishToQzone", params, listener);
    }

    private void share(String method, Bundle params, IUiListener listener) {
        Bundle copy = new Bundle(params);
        copy.putString("appId", appId);
        shared.add(new Shared(method, copy));
        if (listener == null) return;
        // The listener is called before the share call returns, on the caller's thread. With the
        // real SDK the answer comes later, once the QQ app hands the result back to the activity.
        try {
            listener.onComplete(new JSONObject().put("ret", 0));
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage(), null));
        }
    }
}
