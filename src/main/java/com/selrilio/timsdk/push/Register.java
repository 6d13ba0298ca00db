/*
 * A plain mutable bean with getters and setters for three values: two strings, imId and sig, and
 * an int, exp, which defaults to zero.
 */
package com.selrilio.timsdk.push;

public class Register {
    private String imId;
    private String sig;
    private int exp;

    public String getImId() {
        return imId;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    public String getSig() {
        return sig;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }
}
