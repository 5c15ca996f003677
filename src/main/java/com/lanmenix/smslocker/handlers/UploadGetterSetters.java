/*
 * Holds an id and a password. PasswordFrag takes the password of the last row as the PIN and
 * overwrites that row through its id.
 */
package com.lanmenix.smslocker.handlers;

/**
 * A row of the password table.
 */
public class UploadGetterSetters {

    int mId;
    String mPassword;

    public UploadGetterSetters() {

    }

    public UploadGetterSetters(int id, String password) {
        this.mId = id;
        this.mPassword = password;
    }

    public int getPSID() {
        return mId;
    }

    public void setPSID(int id) {
        mId = id;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }
}
