package com.belnelix.xiaoqingshu.db;

import com.belnelix.xiaoqingshu.greendao.PhotoModuleDao;

import org.greenrobot.greendao.Property;

/**
 * Looks up a photo's record by any of its three paths, and records new copies.
 */
public class PhotoModuleClient {

    private static PhotoModuleClient instance;

    private final PhotoModuleDao mDao;

    private PhotoModuleClient() {
        // GreenDaoManager.init must have run before the first getInstance.
        mDao = GreenDaoManager.getPhotoModuleDao();
    }

    public static PhotoModuleClient getInstance() {
        if (instance == null) {
            synchronized (PhotoModuleClient.class) {
                if (instance == null) {
                    instance = new PhotoModuleClient();
                }
            }
        }
        return instance;
    }

    public PhotoModule queryByOrigin(String origin) {
        return query(PhotoModuleDao.Properties.Origin, origin);
    }

    public PhotoModule queryByCompress(String compress) {
        return query(PhotoModuleDao.Properties.Compress, compress);
    }

    public PhotoModule queryByRemote(String remote) {
        return query(PhotoModuleDao.Properties.Remote, remote);
    }

    /**
     * The newest record whose column equals the value; null for a null value or no record.
     */
    private PhotoModule query(Property property, String value) {
        // A null value returns null without querying.
        if (value == null) return null;
        // Several records can hold the same path; the highest id wins. limit(1) keeps unique()
        // from throwing when more than one matches.
        return mDao.queryBuilder().where(property.eq(value))
                .orderDesc(PhotoModuleDao.Properties.Id).limit(1).unique();
    }

    public void save(PhotoModule photoModule) {
        // A record with a null id is inserted as a new row with the next id; one with an id
        // replaces that row.
        mDao.insertOrReplace(photoModule);
    }

    /**
     * Records the uploaded url of a local file (its original or compressed copy); a file with no
     * record yet gets one with that file as its original.
     */
    public void save(String path, String remote) {
        // The path is tried as an original first, then as a compressed copy.
        PhotoModule module = queryByOrigin(path);
        if (module == null) {
            module = queryByCompress(path);
        }
        if (module == null) {
            // A null id makes this a new row; compress stays null.
            module = new PhotoModule(null, path, null, remote);
        } else {
            // Only the url changes; the original and compressed paths are kept.
            module.setRemote(remote);
        }
        mDao.insertOrReplace(module);
    }
}
