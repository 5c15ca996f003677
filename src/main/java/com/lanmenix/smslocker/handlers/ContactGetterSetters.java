/*
 * Holds a contact's id, number, name and image bytes, plus a checked flag that no constructor
 * sets, so it starts as false.
 */
package com.lanmenix.smslocker.handlers;

public class ContactGetterSetters {

    int mId;
    String mNumber;
    String mName;
    byte[] mImage;
    private boolean mChecked;

    public ContactGetterSetters() {

    }

    /**
     * Leaves the id at 0.
     */
    public ContactGetterSetters(String number, String name, byte[] image) {
        this.mNumber = number;
        this.mName = name;
        this.mImage = image;
    }

    public ContactGetterSetters(int id, String number, String name, byte[] image) {
        this.mId = id;
        this.mNumber = number;
        this.mName = name;
        this.mImage = image;
    }

    /**
     * There is no setter for the id, so only the four-argument constructor gives it a value.
     */
    public int getCNID() {
        return mId;
    }

    public String getNumber() {
        return mNumber;
    }

    public void setNumber(String number) {
        mNumber = number;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public byte[] getImage() {
        return mImage;
    }

    public void setImage(byte[] image) {
        mImage = image;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean mChecked) {
        this.mChecked = mChecked;
    }
}
