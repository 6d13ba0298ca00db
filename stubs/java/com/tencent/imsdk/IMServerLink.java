// Stand-in for the Tencent IM SDK (com.tencent.imsdk): its link to the IM server. No IM server can be had here,
// so the project's server stand-in plays it: at login, pull() fetches the user's messages from
//     GET http://im.service.example/im/v4/messages?identifier=<IM id>&sig=<signature from /alive/v4/sig>
// -> {"code":200,"data":[{"id","peer","sender":{"id","nickName","faceUrl"},"time":seconds,"custom":"<data>"}]}
// and adds them to TIMManager's conversations (each message once until logout), off the calling thread.
package com.tencent.imsdk;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Set;

final class IMServerLink {
    private static final String MESSAGES_URL = "http://im.service.example/im/v4/messages";
    private static final Set<String> received = new HashSet<>();
    private static String receivedFor;

    private IMServerLink() {
    }

    /** At logout: the conversations are gone, so the next login receives the messages again. */
    static synchronized void forget() {
        received.clear();
        receivedFor = null;
    }

    static void pull(final String identifier, final String userSig) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray messages = fetch(identifier, userSig);
                    for (int i = 0; i < messages.length(); i++) {
                        JSONObject m = messages.getJSONObject(i);
                        synchronized (IMServerLink.class) {
                            if (!identifier.equals(receivedFor)) {
                                received.clear();
                                receivedFor = identifier;
                            }
                            if (!received.add(m.getString("id"))) continue;
                        }
                        JSONObject s = m.getJSONObject("sender");
                        TIMUserProfile sender = new TIMUserProfile(s.getString("id"), s.optString("nickName"), s.optString("faceUrl", null));
                        TIMElem elem = m.has("custom")
                                ? new TIMCustomElem(m.getString("custom").getBytes(Charset.forName("UTF-8")))
                                : new TIMTextElem(m.optString("text"));
                        TIMManager.getInstance().addMessage(m.getString("peer"), new TIMMessage(sender, m.getLong("time"), elem));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private static JSONArray fetch(String identifier, String userSig) throws Exception {
        URL url = new URL(MESSAGES_URL + "?identifier=" + URLEncoder.encode(identifier, "UTF-8")
                + "&sig=" + URLEncoder.encode(userSig, "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            JSONObject body = new JSONObject(new String(out.toByteArray(), Charset.forName("UTF-8")));
            if (body.getInt("code") != 200) throw new IllegalStateException("IM messages: " + body.optString("message"));
            return body.getJSONArray("data");
        } finally {
            c.disconnect();
        }
    }
}
