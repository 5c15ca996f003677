/*
 * Keeps the app's own store of a password, email addresses, contacts with image blobs, SMS rows
 * and preset messages in one SQLite database, with create, read, update and delete helpers for
 * each table. Nearly every method gets the database from the helper, runs one statement or query
 * and closes the database before returning. getImageBycontactId is the exception: it leaves the
 * database open because the SMS readers call it while their own cursor is still being walked. The
 * SMS readers turn rows into SMSGetterSetters and attach a bitmap, which is either the contact's
 * stored image (or a default drawable) or the user's own bitmap from Utils. The sms table points
 * to a contact through a cn_id column stored as text, and the contact's number is mirrored in the
 * sms address column.
 */
package com.lanmenix.smslocker.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.lanmenix.smslocker.R;
import com.lanmenix.smslocker.handlers.ContactGetterSetters;
import com.lanmenix.smslocker.handlers.EmailGetterSetters;
import com.lanmenix.smslocker.handlers.PresetGetterSetters;
import com.lanmenix.smslocker.handlers.SMSGetterSetters;
import com.lanmenix.smslocker.handlers.UploadGetterSetters;
import com.lanmenix.smslocker.managers.ImageManager;
import com.lanmenix.smslocker.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns the schema and every query on it. Callers pass and receive the GetterSetters holders and
 * never see cursors or ContentValues.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;
    // Database Name
    private static final String DATABASE_NAME = "contactskhottay";

    // Table names
    private static final String TABLE_PASSWORD = "password";
    /**
     * Table names are joined into SQL text unquoted, so each must stay a plain identifier.
     */
    private static final String TABLE_Contact = "Contact";
    private static final String TABLE_Sms = "sms";
    private static final String TABLE_Email = "Email";

    // Table column names
    private static final String PASS_ID = "id";
    /**
     * This column has the same name as its table. SQLite keeps them apart because one is a table
     * and the other a column.
     */
    private static final String PASSWORD = "password";

    /**
     * EM_ID, PASS_ID, SMS_ID and KEY_ID are all "id". Each one is the INTEGER PRIMARY KEY of its
     * own table, so SQLite assigns it on insert when no value is given.
     */
    private static final String EM_ID = "id";
    public static final String EMAIL = "email";

    /**
     * The same name is used twice: as the INTEGER PRIMARY KEY of Contact and as a TEXT link column
     * in sms. The SMS readers run Integer.parseInt on the sms copy, so every sms row needs a
     * numeric cn_id to be readable.
     */
    private static final String CN_ID = "cn_id";
    private static final String CN_NUMBER = "number";
    private static final String CN_NAME = "name";
    private static final String CN_IMAGE = "image";

    /**
     * Every sms column except id is TEXT, including read, status, type and seen. The readers parse
     * type with Integer.parseInt, so it must hold digits.
     */
    private static final String SMS_ID = "id";
    private static final String SMS_ADDRESS = "address";
    private static final String SMS_PERSON = "person";
    private static final String SMS_DATE = "date";
    private static final String SMS_READ = "read";
    private static final String SMS_STATUS = "status";
    private static final String SMS_TYPE = "type";
    private static final String SMS_SEEN = "seen";
    private static final String SMS_BODY = "body";
    public static final String TABLE_PRESET = "user_preset";
    public static final String KEY_ID = "id";
    public static final String KEY_PRESET_MESSAGE = "preset_message";
    /**
     * Unlike the other CREATE statements, this one is an instance field. onCreate still runs it
     * alongside the others.
     */
    String CREATE_PRESET_TABLE = "CREATE TABLE " + TABLE_PRESET + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_PRESET_MESSAGE + " TEXT)";
    /**
     * Used to load the default contact drawable and to fetch the user's bitmap through
     * Utils.getUserBitmap.
     */
    private Context mContext;

    /**
     * Nothing opens here. The file is created, and onCreate runs, on the first getWritableDatabase
     * or getReadableDatabase call.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_PASSWORD_TABLE = "CREATE TABLE " + TABLE_PASSWORD + "(" + PASS_ID + " INTEGER PRIMARY KEY," + PASSWORD + " TEXT)";
        String CREATE_EMAIL_TABLE = "CREATE TABLE " + TABLE_Email + "(" + EM_ID + " INTEGER PRIMARY KEY," + EMAIL + " TEXT)";
        String CREATE_CONTACT_TABLE = "CREATE TABLE " + TABLE_Contact + "(" + CN_ID + " INTEGER PRIMARY KEY," + CN_NUMBER + " TEXT," + CN_NAME + " TEXT," + CN_IMAGE + " BLOB" + ")";
        // In the sms table, cn_id sits after address. The readers look columns up by name, so
        // column order does not matter to them.
        String CREATE_SMS_TABLE = "CREATE TABLE " + TABLE_Sms + "(" + SMS_ID + " INTEGER PRIMARY KEY," + SMS_ADDRESS + " TEXT " + "," + CN_ID + " TEXT " + "," + SMS_PERSON + " TEXT" + "," + SMS_DATE + " TEXT" + "," + SMS_READ + " TEXT" + "," + SMS_STATUS + " TEXT" + "," + SMS_TYPE + " TEXT" + "," + SMS_SEEN + " TEXT" + "," + SMS_BODY + " TEXT" + ")";
        // onCreate runs only when the database file does not exist yet, and it creates all five
        // tables in one pass.
        db.execSQL(CREATE_PASSWORD_TABLE);
        db.execSQL(CREATE_EMAIL_TABLE);
        db.execSQL(CREATE_CONTACT_TABLE);
        db.execSQL(CREATE_SMS_TABLE);
        db.execSQL(CREATE_PRESET_TABLE);


    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PASSWORD);
        // The same five tables that onCreate makes are dropped, so the onCreate call below
        // rebuilds a complete, empty schema.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_Email);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_Contact);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_Sms);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PRESET);
        // Create tables again
        onCreate(db);
    }


    /**
     * All CRUD(Create, Read, Update, Delete) Operations
     */


    //for Email emal
    public void addEmail(EmailGetterSetters emal) {
        // The id is not put, so SQLite assigns the next primary key. A failed insert returns -1,
        // and that result is ignored here.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(EMAIL, emal.getEmail()); // email
        db.insert(TABLE_Email, null, values);
        db.close(); // Closing database connection
    }


    // for password
    public void addUpload(UploadGetterSetters upload) {
        // Appends one password row. Nothing limits the table to a single row; getUploadCount and
        // getAllUpload show how many there are.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PASSWORD, upload.getPassword()); // Password
        // Inserting Row
        db.insert(TABLE_PASSWORD, null, values);
        db.close(); // Closing database connection
    }


    //for contacts
    public long addContact(ContactGetterSetters contact) {
        // Returns the row id from insert. Because cn_id is INTEGER PRIMARY KEY, that id is the new
        // contact's cn_id, or -1 if the insert failed.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(CN_NUMBER, contact.getNumber()); // number
        values.put(CN_NAME, contact.getName()); // name
        // The byte array goes into the BLOB column unchanged. getContactById and
        // getImageBycontactId hand the same bytes back.
        values.put(CN_IMAGE, contact.getImage()); // image
        long value = db.insert(TABLE_Contact, null, values);
        Log.e("contact added is ", String.valueOf(value) + "contact");
        // Inserting Row
        //2nd argument is String containing nullColumnHack
        db.close(); // Closing database connection
        // Callers can use this value as the contact id for addSMS or updateSMSContactId.
        return value;
    }

    //for sms
    public void addSMS(SMSGetterSetters sms) {
        // Inserts one message. The sms id is left for SQLite to assign.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The int goes into a TEXT column, so SQLite stores it as text: 7 becomes '7'. That is why
        // lookups bind String.valueOf(id) and the readers parse it back.
        values.put(CN_ID, sms.getContactId()); // Contact id
        values.put(SMS_ADDRESS, sms.getAddress()); // address
        values.put(SMS_PERSON, sms.getPerson()); // person
        values.put(SMS_DATE, sms.getDate()); // date
        values.put(SMS_READ, sms.getRead()); // read
        values.put(SMS_STATUS, sms.getStatus()); // status
        values.put(SMS_TYPE, sms.getType()); // type
        values.put(SMS_SEEN, sms.getSeen()); //seen
        values.put(SMS_BODY, sms.getBody()); //body
        // Inserting Row
        db.insert(TABLE_Sms, null, values);
        // Prints the inserted values to standard output.
        System.out.println(values);
        db.close(); // Closing database connection
    }

    /**
     * Rewrites the address of every sms row linked to this contact. The id is compared as text, so
     * 7 matches rows holding '7'.
     */
    public void updateSMSAddress(int contactId, String number) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(SMS_ADDRESS, number);
        String where = CN_ID + "=?";
        String[] whereArgs = new String[]{String.valueOf(contactId)};
        db.update(TABLE_Sms, values, where, whereArgs);
        db.close(); // Closing database connection
    }

    /**
     * The reverse link: every sms row whose address is exactly this string gets the contact id.
     * Matching is exact, so '+15550001' and '15550001' count as different addresses.
     */
    public void updateSMSContactId(int contactId, String number) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(CN_ID, contactId); // Contact id
        String where = SMS_ADDRESS + "=?";
        String[] whereArgs = new String[]{number};
        db.update(TABLE_Sms, values, where, whereArgs);
        db.close(); // Closing database connection
    }


    /**
     * Changes only the Contact row's number. The sms rows keep their old address unless
     * updateSMSAddress is also called with the same id.
     */
    public void updateContactAddress(int contactId, String number) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(CN_NUMBER, number); // number
        String where = CN_ID + "=?";
        String[] whereArgs = new String[]{String.valueOf(contactId)};
        db.update(TABLE_Contact, values, where, whereArgs);
        db.close(); // Closing database connection
    }

    // Getting single password row
    UploadGetterSetters getUpload(int id) {
        // Reads one password row by id. Columns are read by position, 0 for id and 1 for password,
        // matching the order in the projection.
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_PASSWORD, new String[]{PASS_ID,
                        PASSWORD}, PASS_ID + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();

        // The id is read as a string and parsed. Since it comes from an INTEGER PRIMARY KEY, its
        // text is plain digits.
        UploadGetterSetters upload = new UploadGetterSetters(
                Integer.parseInt(cursor.getString(0)), cursor.getString(1));
        // return Upload
        if (cursor != null)
            cursor.close();
        db.close();
        return upload;
    }


    // return single row for Email
    EmailGetterSetters getEmal(int id) {
        // Same pattern as getUpload, applied to the Email table.
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_Email, new String[]{EM_ID,
                        EMAIL}, EM_ID + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();

        EmailGetterSetters emal = new EmailGetterSetters(
                Integer.parseInt(cursor.getString(0)), cursor.getString(1));
        // return Emal
        if (cursor != null)
            cursor.close();
        db.close();
        return emal;
    }


    // get single row for contact
    public ContactGetterSetters getContactById(int id) {
        // Returns null when no contact has this id, so callers must check for null.
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_Contact, new String[]{CN_ID,
                        CN_NUMBER, CN_NAME, CN_IMAGE}, CN_ID + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);

        ContactGetterSetters contact = null;
        // getCount guards the reads below. Without it, moveToFirst on an empty cursor would leave
        // nothing to read.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // A contact stored without an image yields a null array here, and that null is passed
            // into the holder as is.
            byte b[] = cursor.getBlob(cursor.getColumnIndex(CN_IMAGE));

            int cn_id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(CN_ID)));
            String name = cursor.getString(cursor.getColumnIndex(CN_NAME));
            String number = cursor.getString(cursor.getColumnIndex(CN_NUMBER));

            contact = new ContactGetterSetters(
                    cn_id, number, name, b);
            // return Contact
        }
        if (cursor != null)
            cursor.close();
        db.close();
        return contact;
    }

    /**
     * Matches the number exactly. If several contacts share a number, only the first row the
     * cursor returns is used.
     */
    public ContactGetterSetters getContactByMobileNumber(String mobileNumber) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_Contact, new String[]{CN_ID,
                        CN_NUMBER, CN_NAME, CN_IMAGE}, CN_NUMBER + "=?",
                new String[]{mobileNumber}, null, null, null, null);

        ContactGetterSetters contact = null;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            byte b[] = cursor.getBlob(cursor.getColumnIndex(CN_IMAGE));

            int cn_id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(CN_ID)));
            String name = cursor.getString(cursor.getColumnIndex(CN_NAME));
            String number = cursor.getString(cursor.getColumnIndex(CN_NUMBER));

            contact = new ContactGetterSetters(
                    cn_id, number, name, b);
            // return Contact
        }
        if (cursor != null)
            cursor.close();
        db.close();
        return contact;
    }

    /**
     * Returns null either when there is no such contact or when its image column is empty. The SMS
     * readers treat both cases as "use the default drawable".
     */
    public byte[] getImageBycontactId(int id) {
        byte[] iImage = null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_Contact, new String[]{CN_ID,
                        CN_NUMBER, CN_NAME, CN_IMAGE}, CN_ID + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            iImage = cursor.getBlob(cursor.getColumnIndex(CN_IMAGE));
        }
        // The database stays open: callers read their own cursor from it while this runs.
        if (cursor != null)
            cursor.close();
        return iImage;
    }


    // get single row for sms
    public SMSGetterSetters getSms(int id) {
        // Builds one message with its bitmap.
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_Sms, new String[]{SMS_ID, CN_ID,
                        SMS_ADDRESS, SMS_PERSON, SMS_DATE,
                        SMS_READ, SMS_STATUS, SMS_TYPE, SMS_SEEN, SMS_BODY}, SMS_ID + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        // The user's bitmap is fetched before the type is known, so it is loaded even for rows
        // that end up using the contact's image instead.
        Bitmap senderBitmap = Utils.getUserBitmap(mContext);


        if (cursor != null)
            cursor.moveToFirst();
        SMSGetterSetters sms = new SMSGetterSetters();
        // Type is read once here so it can choose the bitmap below.
        String smsType = cursor.getString(cursor.getColumnIndex(SMS_TYPE));
        // contactId is the key passed to getImageBycontactId.
        int contactId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(CN_ID)));


        sms.setSMSID(Integer.parseInt(cursor.getString(cursor.getColumnIndex(SMS_ID))));
        sms.setContactId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(CN_ID))));
        sms.setAddress(cursor.getString(cursor.getColumnIndex(SMS_ADDRESS)));
        sms.setPerson(cursor.getString(cursor.getColumnIndex(SMS_PERSON)));
        sms.setDate(cursor.getString(cursor.getColumnIndex(SMS_DATE)));
        sms.setRead(cursor.getString(cursor.getColumnIndex(SMS_READ)));
        sms.setStatus(cursor.getString(cursor.getColumnIndex(SMS_STATUS)));
        sms.setType(cursor.getString(cursor.getColumnIndex(SMS_TYPE)));
        sms.setSeen(cursor.getString(cursor.getColumnIndex(SMS_SEEN)));
        sms.setBody(cursor.getString(cursor.getColumnIndex(SMS_BODY)));
        Log.e("SMS type is ", smsType + " tpe");

        // A type parsed as 1 gets the contact's picture. Any other number gets the user's own
        // bitmap. For example, type '2' leads to senderBitmap.
        if (Integer.parseInt(smsType) == 1) {
            //Get contact image

            //IF CONTACT ID HAS NO IMAGE, SET DEFAULT User Image
            byte[] iImg = getImageBycontactId(contactId);
            Bitmap bmp;

            if (iImg != null) {
                //Convert to bitmap and set
                bmp = ImageManager.byteArrayToBitmap(iImg);
            } else {
                // Falls back to the bundled ic_user_default drawable when the contact has no
                // stored image.
                bmp = BitmapFactory.decodeResource(mContext.getResources(),
                        R.drawable.ic_user_default);
            }


            sms.setBitmap(bmp);
        } else {

            sms.setBitmap(senderBitmap);

        }

        // return sms
        if (cursor != null)
            cursor.close();
        // Closed only after the nested image lookup has finished.
        db.close();
        return sms;
    }


    // Getting all password rows
    public List<UploadGetterSetters> getAllUpload() {
        // Returns every password row, with an empty list when the table is empty.
        List<UploadGetterSetters> uploadList = new ArrayList<UploadGetterSetters>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_PASSWORD;

        // Only reads are done here, but a writable handle is requested. SQLiteOpenHelper hands
        // back the same instance either way.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                UploadGetterSetters upload = new UploadGetterSetters();
                upload.setPSID(Integer.parseInt(cursor.getString(0)));
                upload.setPassword(cursor.getString(1));
                uploadList.add(upload);
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();

        // return upload list
        db.close();
        return uploadList;
    }


    //return all emails
    public List<EmailGetterSetters> getAllEmal() {
        // Same loop as getAllUpload, mapping column 0 to the id and column 1 to the email address.
        List<EmailGetterSetters> emalList = new ArrayList<EmailGetterSetters>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_Email;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                EmailGetterSetters emal = new EmailGetterSetters();
                emal.setEMID(Integer.parseInt(cursor.getString(0)));
                emal.setEmail(cursor.getString(1));
                emalList.add(emal);
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        // return email list
        db.close();
        return emalList;
    }


    //getting all contacts except the default one
    public List<ContactGetterSetters> getAllContacts() {
        // Returns every contact except those whose number is exactly the literal in the WHERE
        // clause.
        List<ContactGetterSetters> contactList = new ArrayList<ContactGetterSetters>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_Contact + " where " + CN_NUMBER + "!='-3967144856939456939453387483'";
        // Logs the same literal that the query excludes.
        Log.e("Default number is ", "-3967144856939456939453387483 Default number");
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    byte b[] = cursor.getBlob(cursor.getColumnIndex(CN_IMAGE));

                    int cn_id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(CN_ID)));
                    String name = cursor.getString(cursor.getColumnIndex(CN_NAME));
                    String number = cursor.getString(cursor.getColumnIndex(CN_NUMBER));
                    ContactGetterSetters contact = new ContactGetterSetters(
                            cn_id, number, name, b);
                    // Adding contact to list
                    contactList.add(contact);
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null)
            cursor.close();
        // return contact list
        db.close();
        return contactList;
    }

    /**
     * Returns an empty string when no contact has this id. It returns null if the row exists but
     * its name is NULL.
     */
    public String getContactName(int contactId) {
        String contactName = "";
        SQLiteDatabase db = this.getWritableDatabase();
        // The int is joined into the SQL text and compared with the INTEGER primary key, so no
        // binding is needed for it.
        String selectQuery = "SELECT  * FROM " + TABLE_Contact + " where " + CN_ID + "=" + contactId;
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                contactName = cursor.getString(cursor.getColumnIndex(CN_NAME));
            }
        }
        if (cursor != null)
            cursor.close();
        db.close();
        return contactName;
    }

    /**
     * Returns true when at least one contact row holds exactly this number. No other table is
     * consulted.
     */
    public boolean isContactNumberBlocked(String phoneNumber){
        boolean isBlocked = false;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query(TABLE_Contact,new String[]{CN_NUMBER},CN_NUMBER+"=?",new String[]{phoneNumber},null,null,null);
       // The row count alone decides the result; the selected column is never read.
       if(cursor != null && cursor.getCount() > 0){
            isBlocked = true;
        }
        if (cursor != null)
            cursor.close();
        db.close();
        return isBlocked;
    }

    //for all sms
    public List<SMSGetterSetters> getAllSms() {
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_Sms;
        // Every message, in whatever order SQLite returns the rows, with no sorting applied.
        return getAllSmsByQuery(selectQuery);

    }

    /**
     * Runs caller-supplied SQL with no bound arguments. Its result must include the sms columns
     * read below, or getColumnIndex returns -1 and the reads fail.
     */
    public List<SMSGetterSetters> getAllSmsByQuery(String selectQuery) {
        return getAllSmsByQuery(selectQuery, null);
    }

    /**
     * Shared reader for all SMS list queries. It maps each row to a holder, adds a group count for
     * the category query, and attaches a bitmap.
     */
    private List<SMSGetterSetters> getAllSmsByQuery(String selectQuery, String[] selectionArgs) {
        List<SMSGetterSetters> smsList = new ArrayList<SMSGetterSetters>();
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);
        // Fetched once before the loop and shared by every row that uses the user's bitmap.
        Bitmap senderBitmap = Utils.getUserBitmap(mContext);


        // looping through all rows and adding to list
        if (cursor != null && cursor.getCount() > 0) {

            if (cursor.moveToFirst()) {
                do {

                    // Kept in a local because it is both stored on the holder and parsed to choose
                    // the bitmap.
                    String smsType = cursor.getString(cursor.getColumnIndex(SMS_TYPE));
                    SMSGetterSetters sms = new SMSGetterSetters();
                    // Parsed from the TEXT link column. A row whose cn_id is not digits stops the
                    // whole list with a NumberFormatException.
                    int contactId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(CN_ID)));

                    sms.setSMSID(Integer.parseInt(cursor.getString(cursor.getColumnIndex(SMS_ID))));
                    sms.setContactId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(CN_ID))));
                    sms.setAddress(cursor.getString(cursor.getColumnIndex(SMS_ADDRESS)));
                    sms.setPerson(cursor.getString(cursor.getColumnIndex(SMS_PERSON)));
                    sms.setDate(cursor.getString(cursor.getColumnIndex(SMS_DATE)));
                    sms.setRead(cursor.getString(cursor.getColumnIndex(SMS_READ)));
                    sms.setStatus(cursor.getString(cursor.getColumnIndex(SMS_STATUS)));
                    sms.setType(smsType);
                    sms.setSeen(cursor.getString(cursor.getColumnIndex(SMS_SEEN)));
                    sms.setBody(cursor.getString(cursor.getColumnIndex(SMS_BODY)));
                    Log.e("SMS type is ", smsType + " tpe");

                    //check if it is 'SMS CATEGORY Query', so we get the count of group messages

                    boolean isCategoryQuery = selectQuery.equals("SELECT * , COUNT(address) as count FROM (SELECT * FROM sms ORDER BY date) GROUP BY address");
                    if (isCategoryQuery) {
                        // The count column exists only in the grouped query, which is why it is
                        // read only when that query is detected.
                        int smsCounts = cursor.getInt(cursor.getColumnIndex("count"));
                        sms.setSMSCount(smsCounts);
                    }

                    // Category rows always take the contact image whatever their type. Other
                    // queries take it only for type 1.
                    if (Integer.parseInt(smsType) == 1 || isCategoryQuery) {
                        //Get contact image
                        //IF CONTACT ID HAS NO IMAGE, SET DEFAULT User Image
                        byte[] iImg = getImageBycontactId(contactId);
                        //Convert to bitmap and set
                        if (iImg != null) {
                            Bitmap bmp = ImageManager.byteArrayToBitmap(iImg);
                            sms.setBitmap(bmp);
                        } else {
                            Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(),
                                    R.drawable.ic_user_default);
                            sms.setBitmap(bmp);
                        }
                    } else {
                        //Set sender bitmap
                        sms.setBitmap(senderBitmap);
                    }


                    // The holder is added only after its bitmap is set, so every returned item
                    // carries one.
                    smsList.add(sms);
                } while (cursor.moveToNext());
            }
        }
        // Prints the whole list to standard output.
        System.out.println(smsList);
        if (cursor != null)
            cursor.close();
        // return sms list
        db.close();
        return smsList;

    }

    /**
     * One row per address, with count holding that address's number of messages. COUNT(address)
     * skips NULLs, so rows with no address form one group whose count is 0.
     */
    public List<SMSGetterSetters> getAllSmsCategory() {
        // Select All Query
        //SQLITE query to get each contact total messages and order by date
        String selectQuery = "SELECT * , COUNT(" + SMS_ADDRESS + ") as count FROM (SELECT * FROM sms ORDER BY " + SMS_DATE + ") GROUP BY " + SMS_ADDRESS;
        // Goes through the one-argument overload so that the query string reaches the
        // isCategoryQuery check unchanged.
        return getAllSmsByQuery(selectQuery);
    }

    /**
     * String.valueOf turns a null phoneNumber into the text 'null', which then matches only an
     * address stored as that text.
     */
    public List<SMSGetterSetters> getAllSmsByPhoneNumber(String phoneNumber) {
        String selectQuery = "SELECT  * FROM " + TABLE_Sms + " where " + SMS_ADDRESS + "=?";
        return getAllSmsByQuery(selectQuery, new String[]{String.valueOf(phoneNumber)});
    }


    /**
     * The id is compared as text against cn_id, so '7' matches but '07' does not.
     */
    public List<SMSGetterSetters> getAllSmsByContactId(String contactId) {
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_Sms + " where " + CN_ID + "=?";
        return getAllSmsByQuery(selectQuery, new String[]{String.valueOf(contactId)});

    }

    //for category
    public List<SMSGetterSetters> getAllSmsGroupBy(String contactId) {
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_Sms + " where " + CN_ID + "=? Group by " + SMS_ADDRESS;
        // Groups this contact's messages to one row per address. It is not the category query, so
        // no count is set and the bitmap follows the type.
        return getAllSmsByQuery(selectQuery, new String[]{String.valueOf(contactId)});

    }


    // Updating single password row
    public void updateUpload(UploadGetterSetters upload) {
        // Matches by the holder's id. If no row has that id, nothing changes.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PASSWORD, upload.getPassword());

        // updating row
        db.update(TABLE_PASSWORD, values, PASS_ID + " = ?",
                new String[]{String.valueOf(upload.getPSID())});
        db.close();
    }

    //for Email
    public void updateEmal(EmailGetterSetters emal) {
        // Same pattern as updateUpload, applied to an email row.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(EMAIL, emal.getEmail());

        // updating row
        db.update(TABLE_Email, values, EM_ID + " = ?",
                new String[]{String.valueOf(emal.getEMID())});
        db.close();
    }


    //for contact
    public void updateContact(ContactGetterSetters contact) {
        // Only non-null fields are written, so a null keeps that column's current value. If all
        // three are null, the ContentValues is empty and SQLiteDatabase.update throws.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        if (contact.getNumber() != null)
            values.put(CN_NUMBER, contact.getNumber());
        if (contact.getName() != null)
            values.put(CN_NAME, contact.getName());
        if (contact.getImage() != null)
            values.put(CN_IMAGE, contact.getImage());

        // updating row->4th argument is the 'input value' of 'where statement', it will be replaced with '?' IN 3rd ARGUMENT
        int val = db.update(TABLE_Contact, values, CN_ID + " = ?",
                new String[]{String.valueOf(contact.getCNID())});
        // Logs the number of rows changed, at most 1 since cn_id is the key.
        Log.e("contact updated is ", String.valueOf(val) + " contact");
        db.close();
    }

    //for sms
    public void updateSms(SMSGetterSetters sms) {
        // cn_id is not written, so the message stays linked to its contact. Every other column is
        // overwritten, nulls included.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(SMS_ADDRESS, sms.getAddress()); // address
        values.put(SMS_PERSON, sms.getPerson()); // person
        values.put(SMS_DATE, sms.getDate()); // date
        values.put(SMS_READ, sms.getRead()); // read
        values.put(SMS_STATUS, sms.getStatus()); // status
        values.put(SMS_TYPE, sms.getType()); // type
        values.put(SMS_SEEN, sms.getSeen()); //seen
        values.put(SMS_BODY, sms.getBody()); //body

        // updating row
        db.update(TABLE_Sms, values, SMS_ID + " = ?",
                new String[]{String.valueOf(sms.getSMSID())});
        db.close();
    }

    // Deleting all password rows
    public void deleteUpload() {
        // Deletes every password row, because a null where clause matches all rows.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_PASSWORD, null, null);
        db.close();
    }

    // Deleting all emails
    public void deleteEmal() {
        // Deletes every email row.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_Email, null, null);
        db.close();
    }

    // Deleting all contacts
    public void deleteContact() {
        // Deletes every contact. Sms rows that point at them are left in place.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_Contact, null, null);
        db.close();
    }

    // Deleting all sms
    public void deleteSms() {
        // Deletes every message.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_Sms, null, null);
        db.close();
    }

    // Deleting a single row in password table
    public void deleteAllUpload(UploadGetterSetters upload) {
        // Deletes only the password row with the holder's id.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_PASSWORD, PASS_ID + " = ?",
                new String[]{String.valueOf(upload.getPSID())});
        db.close();
    }

    // Deleting a single Email in Email Table
    public void deleteAllEmal(EmailGetterSetters emal) {
        // Deletes only the email row with the holder's id.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_Email, EM_ID + " = ?",
                new String[]{String.valueOf(emal.getEMID())});
        db.close();
    }

    // Deleting a single contact in Contact Table
    public void deleteContact(ContactGetterSetters contact) {
        // Deletes only the contact row. Its messages stay until deleteAllSmsInContacts is called
        // with the same contact id.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_Contact, CN_ID + " = ?",
                new String[]{String.valueOf(contact.getCNID())});
        db.close();
    }

    // Deleting all sms of a contact
    public void deleteAllSmsInContacts(SMSGetterSetters sms) {
        // Deletes every sms row linked to this message's contact id, compared as text.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_Sms, CN_ID + " = ?",
                new String[]{String.valueOf(sms.getContactId())});
        db.close();
    }

    // Deleting all sms of one address (one conversation)
    public void deleteAllSmsByAddress(String address) {
        // Deletes every message whose address exactly equals the given string.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_Sms, SMS_ADDRESS + " = ?",
                new String[]{address});
        db.close();
    }

    /**
     * The id arrives as a string and is bound directly, for example '12'.
     */
    public void deleteSMS(String smsId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_Sms, SMS_ID + " = ?",
                new String[]{smsId});

        db.close();
    }

    // Deleting a single sms in Sms Table
    public void deleteAllSms(SMSGetterSetters sms) {
        // Deletes one message, matched by the holder's SMS id.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_Sms, SMS_ID + " = ?",
                new String[]{String.valueOf(sms.getSMSID())});
        db.close();
    }


    // Getting password row count
    public int getUploadCount() {
        // Counts by loading every row and calling getCount, rather than using SELECT COUNT.
        String countQuery = "SELECT  * FROM " + TABLE_PASSWORD;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        db.close();
        // return count
        return count;
    }

    // Getting Email Count
    public int getEmalCount() {
        // Counts every email row.
        String countQuery = "SELECT  * FROM " + TABLE_Email;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        db.close();
        // return count
        return count;
    }

    // Getting Contacts Count
    public int getContactCount() {
        // Counts every contact, including the number that getAllContacts leaves out, so it can be
        // one more than that list's size.
        String countQuery = "SELECT  * FROM " + TABLE_Contact;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        db.close();
        // return count
        return count;
    }

    // Getting Sms Count
    public int getSmsCount() {
        // Counts every sms row, whatever address or contact it belongs to.
        String countQuery = "SELECT  * FROM " + TABLE_Sms;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        db.close();
        // return count
        return count;
    }

    /**
     * Returns the new preset id as text, or "-1" when the insert fails.
     */
    public String addPreset(PresetGetterSetters preset) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_PRESET_MESSAGE, preset.getMessage());
        long result = db.insert(TABLE_PRESET, null, values);
        Log.e("record number is ", String.valueOf(result));
        db.close();
        return String.valueOf(result);
    }

    public List<PresetGetterSetters> getAllPresets() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Sorted newest first by id. The id is assigned on insert, so larger ids are later
        // inserts.
        Cursor cursor = db.query(TABLE_PRESET, null, null, null, null, null, KEY_ID + " DESC");

        List<PresetGetterSetters> presets = new ArrayList<>();

        // An empty preset table gives an empty list.
        if (cursor.moveToFirst()) {
            do {
                // The id is kept as a string, which is the form updatePreset and
                // deleteRecordByPrimaryKey bind back into their queries.
                String rowId = cursor.getString(cursor.getColumnIndex(KEY_ID));
                String preset_message = cursor.getString(cursor.getColumnIndex(KEY_PRESET_MESSAGE));
                PresetGetterSetters preset = new PresetGetterSetters();
                preset.setId(rowId);
                preset.setMessage(preset_message);
                presets.add(preset);
            } while (cursor.moveToNext());
        }
        if (cursor != null)
        cursor.close();
        db.close();
        return presets;
    }

    /**
     * Rewrites the message of the preset whose id matches. The logged result is 0 when none does.
     */
    public void updatePreset(PresetGetterSetters preset) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_PRESET_MESSAGE, preset.getMessage());
        int result = db.update(TABLE_PRESET, values, KEY_ID + "=?", new String[]{preset.getId()});
        db.close();
        Log.e("updated recored is ", String.valueOf(result));


    }

    /**
     * Works only on the preset table, deleting the row whose id equals the given string.
     */
    public void deleteRecordByPrimaryKey(String primaryKey) {
        SQLiteDatabase db = this.getWritableDatabase();
        int result = db.delete(TABLE_PRESET, KEY_ID + "=?", new String[]{primaryKey});
        Log.e("Deleted Record is ", String.valueOf(result));
        db.close();

    }

}
