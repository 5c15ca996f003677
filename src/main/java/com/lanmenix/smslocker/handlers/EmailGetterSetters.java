/*
 * Holds an id and an email address with plain accessors. The no-argument constructor leaves the id
 * at 0 and the address null.
 */
package com.lanmenix.smslocker.handlers;

/**
 * A row of the Email table.
 */
public class EmailGetterSetters {

    int mId;
    String mEmail;

    public EmailGetterSetters() {

    }

    public EmailGetterSetters(int id, String email) {
        this.mId = id;
        this.mEmail = email;
    }

    public int getEMID() {
        return mId;
    }

    public void setEMID(int id) {
        mId = id;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }
}
