/*
 * Keeps one process-wide record of whether Wi-Fi and mobile data are up. Its setters write the
 * flags and isConnected reads them, returning true when either is set. Both flags start false, so
 * isConnected is false until a setter reports a connection.
 */
package com.belnelix.xiaoqingshu.http.receiver;

public class NetworkStatus {
    private static NetworkStatus instance;

    private boolean wifi;
    private boolean mobile;

    private NetworkStatus() {
    }

    public static NetworkStatus getInstance() {
        if (instance == null) {
            synchronized (NetworkStatus.class) {
                if (instance == null) {
                    instance = new NetworkStatus();
                }
            }
        }
        return instance;
    }

    public void setWifi(boolean wifi) {
        this.wifi = wifi;
    }

    public void setMobile(boolean mobile) {
        this.mobile = mobile;
    }

    public boolean isConnected() {
        return wifi || mobile;
    }


}
