package com.lanmenix.smslocker.handlers;

/**
 * One chat row: the message with its day and time text. Visible marks the first message of a
 * day, which shows the date header.
 */
public class ChatGetterSetters {

    SMSGetterSetters mSMS;
    String mDate;
    String mTime;
    private boolean mVisible;

    public ChatGetterSetters(SMSGetterSetters sms, String date, String time) {
        this.mSMS = sms;
        this.mDate = date;
        this.mTime = time;
    }

    public SMSGetterSetters getSMS() {
        return mSMS;
    }

    public String getDate() {
        return mDate;
    }

    public String getTime() {
        return mTime;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        this.mVisible = visible;
    }
}
