/*
 * Holds one message's fields, all kept as strings, plus a contact id, display extras (a bitmap and
 * styled text), a checked flag and a count. The three constructors differ only in whether the
 * message id and the message fields are set; everything else is filled through setters.
 */
package com.lanmenix.smslocker.handlers;

import android.graphics.Bitmap;
import android.text.Spannable;

public class SMSGetterSetters {

    /**
     * Static and not final, so one value is shared by every instance and an assignment anywhere
     * changes it for all.
     */
    public static int MY_CONTACT_ID = -1;
    public Bitmap mBitmap;

    /**
     * Package-private fields, so other classes in this package can read or change them without the
     * accessors.
     */
    int mId;
    String mAddress;
    String mPerson;
    String mDate;
    String mRead;
    String mStatus;
    String mType;
    String mSeen;
    String mBody;
    private Spannable mSpannable;
    private boolean mChecked;
    int mContactId;

    /**
     * Set only by setSMSCount and 0 until then.
     */
    private int mSMSCount;


    /**
     * Leaves mId at 0 until setSMSID is called.
     */
    public SMSGetterSetters(int contact_id, String address, String name, String date,
                            String read, String status, String type, String seen, String body) {
        this.mAddress = address;
        this.mPerson = name;
        this.mDate = date;
        this.mRead = read;
        this.mStatus = status;
        this.mType = type;
        this.mSeen = seen;
        this.mBody = body;
        this.mContactId = contact_id;

    }

    /**
     * Takes the message id first and the contact id second, before the string fields.
     */
    public SMSGetterSetters(int id, int contact_id, String address, String name, String date,
                            String read, String status, String type, String seen, String body) {
        this.mId = id;
        this.mAddress = address;
        this.mPerson = name;
        this.mDate = date;
        this.mRead = read;
        this.mStatus = status;
        this.mType = type;
        this.mSeen = seen;
        this.mBody = body;
        this.mContactId = contact_id;

    }

    /**
     * Leaves the strings, bitmap and spannable null, the numbers 0 and mChecked false.
     */
    public SMSGetterSetters() {

    }

    public int getSMSID() {
        return mId;
    }

    public void setSMSID(int id) {
        mId = id;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String addressNum) {
        mAddress = addressNum;
    }

    public String getPerson() {
        return mPerson;
    }

    public void setPerson(String name) {
        mPerson = name;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String dateNum) {
        mDate = dateNum;
    }

    public String getRead() {
        return mRead;
    }

    public void setRead(String readNum) {
        mRead = readNum;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String statusNum) {
        mStatus = statusNum;
    }

    public String getType() {
        return mType;
    }

    public void setType(String typeNum) {
        mType = typeNum;
    }

    public String getSeen() {
        return mSeen;
    }

    public void setSeen(String seenNum) {
        mSeen = seenNum;
    }

    public String getBody() {
        return mBody;
    }

    public void setBody(String body) {
        mBody = body;
    }

    public void setContactId(int contactIdNum) {
        this.mContactId = contactIdNum;
    }

    public int getContactId() {
        return mContactId;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setSpannable(Spannable spannable) {
        mSpannable = spannable;
    }

    public Spannable getSpannable() {
        return mSpannable;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean mChecked) {
        this.mChecked = mChecked;
    }

    public void setSMSCount(int smsCount) {
        this.mSMSCount = smsCount;

    }

    public int getSMSCount() {
        return mSMSCount;

    }
}
