/*
 * Stores any object as a JSON string in the BaseModule table under a string key, and reads it back
 * or deletes it by that key. The Gson and DAO used by save, query and remove are static fields
 * filled only by the constructor, so getInstance must run before any of those calls.
 */
package com.belnelix.xiaoqingshu.db;

import com.belnelix.xiaoqingshu.greendao.BaseModuleDao;
import com.google.gson.Gson;

public class BaseModuleClient {

    private static BaseModuleClient instance;

    private static Gson mGson;

    private static BaseModuleDao mModuleDao;

    private BaseModuleClient() {
        mModuleDao = GreenDaoManager.getModuleDao();
        mGson = new Gson();
    }

    public static BaseModuleClient getInstance() {
        if (instance == null) {
            // The outer check skips locking once the instance exists; the inner check stops a
            // thread that waited on the lock from building a second client.
            synchronized (BaseModuleClient.class) {
                if (instance == null) {
                    instance = new BaseModuleClient();
                }
            }
        }
        return instance;
    }

    public <T> void save(T t, String key) {
        String json = mGson.toJson(t);
        BaseModule mBaseModule = new BaseModule();
        mBaseModule.setKey(key);
        mBaseModule.setJson(json);
        mModuleDao.insertOrReplace(mBaseModule);
    }

    public <T> T query(String key, Class<T> clazz) {
        // greenDAO's unique() returns null when no row matches and throws when more than one does.
        BaseModule mBaseModule = mModuleDao.queryBuilder().where(BaseModuleDao.Properties.Key.eq(key)).unique();
        if (mBaseModule != null) {
            String json = mBaseModule.getJson();
            // Only the raw Class reaches Gson, so type arguments of a generic clazz are not known
            // when decoding.
            return mGson.fromJson(json, clazz);
        } else {
            return null;
        }
    }

    /**
     * A key with no stored row is silently ignored.
     */
    public void remove(String key) {
        BaseModule mBaseModule = mModuleDao.queryBuilder().where(BaseModuleDao.Properties.Key.eq(key)).unique();
        if (mBaseModule != null) {
            mModuleDao.delete(mBaseModule);
        }
    }
}
