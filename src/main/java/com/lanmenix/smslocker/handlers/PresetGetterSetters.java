/*
 * Mutable pair of a string id and message text; the fields are public, so direct access and the
 * accessors share values.
 */
package com.lanmenix.smslocker.handlers;

public class PresetGetterSetters {
    public String mId;
    public String mMessage;

    public void setId(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
