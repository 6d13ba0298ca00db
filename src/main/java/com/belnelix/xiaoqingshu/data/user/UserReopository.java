package com.belnelix.xiaoqingshu.data.user;

import android.text.TextUtils;

import com.belnelix.xiaoqingshu.db.sp.SPClient;
import com.belnelix.xiaoqingshu.http.BooleanFunction;
import com.belnelix.xiaoqingshu.http.HttpResultFunction;
import com.belnelix.xiaoqingshu.http.JsonConvert;
import com.belnelix.xiaoqingshu.http.OkGoClient;
import com.belnelix.xiaoqingshu.http.bean.HttpResult;
import com.belnelix.xiaoqingshu.message.bean.BelnelixUser;
import com.belnelix.xiaoqingshu.message.bean.BelnelixUserInfo;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okrx2.adapter.ObservableBody;
import com.selrilio.timsdk.push.BelnelixPushMessagePresenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * The signed-in user: fetched from the server, kept in memory and in SP "user" so that it is at
 * hand offline (getLocalUser), updated on the server, and dropped at log out. Answers come on the
 * main thread.
 */
public class UserReopository {
    /**
     * The same URL serves GET for fetching and PUT for updating.
     */
    private static final String USER_URL = "http://agent.service.example/user/v3/user";
    private static final String SP_USER = "user";
    private static UserReopository instance;

    private BelnelixUserInfo mUser;

    private UserReopository() {
    }

    public static synchronized UserReopository getInstance() {
        if (instance == null) {
            instance = new UserReopository();
        }
        return instance;
    }

    /**
     * The kept user, or the server's when none is kept.
     */
    public Observable<BelnelixUserInfo> getUser() {
        // A kept user is answered without any network call; updateUser forces a fresh fetch.
        BelnelixUserInfo user = getLocalUser();
        if (user != null) {
            return Observable.just(user);
        }
        return updateUser();
    }

    /**
     * Fetches the user from the server and keeps it.
     */
    public Observable<BelnelixUserInfo> updateUser() {
        return OkGoClient.<HttpResult<BelnelixUserInfo>>getRequest(USER_URL)
                .converter(new JsonConvert<HttpResult<BelnelixUserInfo>>() {})
                .adapt(new ObservableBody<HttpResult<BelnelixUserInfo>>())
                .map(new HttpResultFunction<BelnelixUserInfo>())
                .doOnNext(new Consumer<BelnelixUserInfo>() {
                    @Override
                    public void accept(BelnelixUserInfo info) throws Exception {
                        saveUser(info);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Saves the nickname and avatar on the server; fails with ErrorRequestException 1004 (nickname
     * taken) or 1005 (changed too often). On success the kept user takes the new values.
     */
    public Observable<Boolean> uploadUserInfo(final BelnelixUser user) {
        return OkGoClient.<HttpResult<Boolean>>putRequest(USER_URL, new Gson().toJson(user))
                .converter(new JsonConvert<HttpResult<Boolean>>() {})
                .adapt(new ObservableBody<HttpResult<Boolean>>())
                .map(new BooleanFunction<Boolean>())
                .doOnNext(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean ok) throws Exception {
                        BelnelixUserInfo info = getLocalUser();
                        // Without a kept user nothing local changes; the next updateUser brings
                        // the new values.
                        if (info != null && info.getUser() != null) {
                            info.getUser().setBelnelix(user);
                            saveUser(info);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The kept user, or null before the first fetch and after log out.
     */
    public synchronized BelnelixUserInfo getLocalUser() {
        // SP is read only while nothing is in memory; an empty string means no user is kept.
        if (mUser == null) {
            String json = SPClient.getString(SP_USER, "");
            if (!TextUtils.isEmpty(json)) {
                mUser = new Gson().fromJson(json, BelnelixUserInfo.class);
            }
        }
        return mUser;
    }

    /**
     * Log out: forgets the user, the session cookie (and so the SP token) and the message login.
     */
    public void removeUser() {
        // Memory and SP are cleared under one lock, so getLocalUser cannot reload the old user
        // from SP between the two steps.
        synchronized (this) {
            mUser = null;
            SPClient.remove(SP_USER);
        }
        OkGo.getInstance().getCookieJar().getCookieStore().removeAllCookie();
        // The message logout runs only when the presenter has a context set.
        if (BelnelixPushMessagePresenter.getInstance().getConext() != null) {
            BelnelixPushMessagePresenter.getInstance().logoout();
        }
    }

    /**
     * Synchronized with getLocalUser so the memory copy and SP change together.
     */
    private synchronized void saveUser(BelnelixUserInfo info) {
        mUser = info;
        SPClient.putString(SP_USER, new Gson().toJson(info));
    }
}
