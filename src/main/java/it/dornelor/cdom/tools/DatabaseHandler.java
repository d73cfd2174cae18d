/*
 * Stores CPad records in one SQLite table and rebuilds CPad objects from its rows. Rows are keyed
 * by TableKey, which is the serial number followed by the user, so one serial can appear once per
 * user. Reads filter by user, while setDefaultCpad, deleteCpad and cleanNewCpadFlag act on rows of
 * all users. getCPad and the private getCdoms map every stored column back onto a CPad, whereas
 * getDefaultCpad reads fixed column positions. Most methods open a handle, do their work and close
 * it before returning.
 */
package it.dornelor.cdom.tools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import it.dornelor.cdom.general_device.CPad;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that hold an older
     * database.
     */
    private static final int DATABASE_VERSION = 7;
    private static final String DATABASE_NAME = "CPadDB";
    private static final String CPAD_TABLE = "CPad";
    /**
     * The onUpgrade copy statement spells several of these column names out literally, including
     * the SerialNUmber spelling, so renaming a constant here also requires editing that SQL.
     */
    private final String SERIAL_NUMBER = "SerialNUmber";
    private final String PIN_CODE = "PinCode";
    private final String REMOTE_PORT = "RemotePort";
    private final String IP_ADDRESS = "IpAddress";
    private final String MAC_ADDRESS = "MacAddress";
    private final String IS_DEFAULT = "IsDefault";
    private final String NAME = "Name";
    private final String IS_NEW = "IsNew";
    private final String SSID = "SSID";
    private final String REMOVED = "Removed";
    private final String ASSOCIATION_DATE = "AssociationDate";
    private final String NAME_EDIT_DATE = "NameEditDate";
    private final String PIN_EDIT_DATE = "PinEditDate";
    private final String REMOVED_DATE = "RemovedDate";
    private final String USER = "User";
    private final String IS_SERVER_CONNECTED = "IsServerConnected";
    private final String TABLE_KEY = "TableKey";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order here fixes the positions that getDefaultCpad reads by index. Flag
        // columns hold 0 or 1, and readers treat only 1 as true. TableKey is the primary key, so a
        // second insert with the same key fails.
        String CREATE_CPADS_TABLE = "CREATE TABLE " + CPAD_TABLE + "("
                + SERIAL_NUMBER + " NUMERIC, "
                + PIN_CODE + " NUMERIC NOT NULL, "
                + REMOTE_PORT + " NUMERIC NOT NULL, "
                + IP_ADDRESS + " STRING, "
                + MAC_ADDRESS + " STRING, "
                + IS_DEFAULT + " NUMERIC DEFAULT 0, "
                + NAME + " STRING  DEFAULT '', "
                + IS_NEW + " BOOLEAN DEFAULT 0,"
                + SSID + " STRING  DEFAULT '',"
                + REMOVED + " BOOLEAN DEFAULT 0, "
                + NAME_EDIT_DATE + " STRING DEFAULT '', "
                + PIN_EDIT_DATE + " STRING DEFAULT '',"
                + REMOVED_DATE + " STRING DEFAULT '',"
                + USER + " STRING DEFAULT '',"
                + IS_SERVER_CONNECTED + " BOOLEAN DEFAULT 0, "
                + TABLE_KEY + " STRING PRIMARY KEY, "
                + ASSOCIATION_DATE + " STRING DEFAULT '')";

        db.execSQL(CREATE_CPADS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs for every version increase, whatever oldVersion is: the old table is renamed, a
        // fresh one is built with the current schema, and the rows are copied across.
        db.execSQL("ALTER TABLE " + CPAD_TABLE + " RENAME TO " + "cpad_temp_table");
        this.onCreate(db);

        // Only these nine columns are copied; every other column of the new table takes the
        // default declared in onCreate, for example Removed 0 and User ''.
        String INSERT_DATA = "INSERT INTO CPad (SerialNUmber, PinCode, RemotePort, IpAddress, MacAddress, IsDefault, Name, IsNew,SSID)" +
                "SELECT SerialNUmber, PinCode, RemotePort, IpAddress, MacAddress, IsDefault,Name,IsNew,SSID FROM cpad_temp_table";
        db.execSQL(INSERT_DATA);
        // The renamed table is dropped last, so its data is still there while the copy runs.
        db.execSQL("DROP TABLE cpad_temp_table");
    }

    public boolean addCpad(CPad cPad) {
        boolean result;
        // The count is taken per user before the insert, so it excludes the row being added; zero
        // means this is the user's first device, and that device becomes default.
        int numberOfCpads = this.getCpadsCount(cPad.getUser());

        SQLiteDatabase db = this.getWritableDatabase();
        db.isOpen();
        ContentValues values = new ContentValues();

        // The key joins serial and user as text, for example serial 1234 and user "u1" give
        // "1234u1"; updateCpad rebuilds the key the same way to find the row.
        values.put(TABLE_KEY, cPad.getSerialNumber() + cPad.getUser());
        values.put(SERIAL_NUMBER, cPad.getSerialNumber());
        values.put(PIN_CODE, cPad.getPinCode());
        values.put(REMOTE_PORT, cPad.getRemotePort());
        values.put(IP_ADDRESS, cPad.getIPaddress());
        values.put(MAC_ADDRESS, cPad.getMacAddressAsBytes());
        values.put(NAME, cPad.getName());
        // Every inserted row is flagged as new; cleanNewCpadFlag clears the flag.
        values.put(IS_NEW, 1);
        values.put(SSID, cPad.getSSID());
        values.put(USER, cPad.getUser());
        values.put(NAME_EDIT_DATE, cPad.getNameEditDate());
        values.put(PIN_EDIT_DATE, cPad.getPinEditDate());
        values.put(ASSOCIATION_DATE, cPad.getAssociationDate());

        if (numberOfCpads == 0) { // first cpad must be default
            values.put(IS_DEFAULT, 1);
        }

        long insert;
        insert = db.insert(CPAD_TABLE, null, values);
        db.close();
        // insert returns the new row id, or -1 when the insert fails, for example on a duplicate
        // TableKey, so a failed insert yields false.
        result = insert >= 1;

        return result;
    }

    /**
     * Returns null when no row matches. The user is bound as a parameter, and String.valueOf turns
     * a null user into the text "null", which matches only rows storing that text. The int serial
     * is written straight into the SQL.
     */
    public CPad getCPad(int serialNumber, String user) {
        CPad cpad = null;
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT  * FROM " + CPAD_TABLE + " WHERE " + USER + " = ? AND " + SERIAL_NUMBER + " = " + serialNumber;
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(user)});

        if (cursor != null)
            cursor.moveToFirst();

        // Only the first matching row is mapped; every stored field, flags included, is copied
        // onto the CPad.
        if (cursor.getCount() > 0) {
            int serial = cursor.getInt(cursor.getColumnIndex(SERIAL_NUMBER));
            int pin = cursor.getInt(cursor.getColumnIndex(PIN_CODE));
            int remotePort = cursor.getInt(cursor.getColumnIndex(REMOTE_PORT));
            String ipAddress = cursor.getString(cursor.getColumnIndex(IP_ADDRESS));
            String name = cursor.getString(cursor.getColumnIndex(NAME));
            byte[] macAddress = (cursor.getBlob(cursor.getColumnIndex(MAC_ADDRESS)));
            cpad = new CPad(serial, pin, remotePort, ipAddress, macAddress, name);
            cpad.setAsNewCpad(cursor.getInt(cursor.getColumnIndex(IS_NEW)) == 1);
            cpad.setSSID(cursor.getString(cursor.getColumnIndex(SSID)));
            cpad.setRemoved(cursor.getInt(cursor.getColumnIndex(REMOVED)) == 1);
            cpad.setNameEditDate(cursor.getString(cursor.getColumnIndex(NAME_EDIT_DATE)));
            cpad.setPinEditDate(cursor.getString(cursor.getColumnIndex(PIN_EDIT_DATE)));
            cpad.setRemovedDate(cursor.getString(cursor.getColumnIndex(REMOVED_DATE)));
            cpad.setUser(cursor.getString(cursor.getColumnIndex(USER)));
            cpad.setServerConnected(cursor.getInt(cursor.getColumnIndex(IS_SERVER_CONNECTED)) == 1);
            cpad.setAssociationDate(cursor.getString(cursor.getColumnIndex(ASSOCIATION_DATE)));
        }
        cursor.close();
        db.close();
        return cpad;
    }

    public List<CPad> getAllCpads(String user) {

        String selectQuery;
        String[] selectionArgs;

        // A null, empty or "null" user selects every row of every user; any other value limits the
        // result to that user's rows.
        if (user == null || user.equals("") || user.equals("null")) {
            selectQuery = "SELECT  * FROM " + CPAD_TABLE;
            selectionArgs = null;
        } else {
            selectQuery = "SELECT  * FROM " + CPAD_TABLE + " WHERE " + USER + " = ?";
            selectionArgs = new String[]{user};
        }

        return this.getCdoms(selectQuery, selectionArgs);
    }

    public List<CPad> getAllActiveCdoms(String user) {
        // Rows whose Removed flag is 1 are left out; the user is bound the same way as in getCPad.
        String selectQuery = "SELECT  * FROM " + CPAD_TABLE + " WHERE " + USER + " = ? AND " + REMOVED + " = 0";

        return this.getCdoms(selectQuery, new String[]{String.valueOf(user)});
    }

    /**
     * Shared mapper for the list queries: each cursor row becomes a fully populated CPad, in query
     * order. On an empty result moveToFirst returns false, so an empty list is returned rather
     * than null.
     */
    private List<CPad> getCdoms(String query, String[] selectionArgs) {
        List<CPad> listCpad = new ArrayList<>();
        CPad cpad;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, selectionArgs);

        if (cursor.moveToFirst()) {
            do {
                int serial = cursor.getInt(cursor.getColumnIndex(SERIAL_NUMBER));
                int pin = cursor.getInt(cursor.getColumnIndex(PIN_CODE));
                int remotePort = cursor.getInt(cursor.getColumnIndex(REMOTE_PORT));
                String ipAddress = cursor.getString(cursor.getColumnIndex(IP_ADDRESS));
                String name = cursor.getString(cursor.getColumnIndex(NAME));
                byte[] macAddress = cursor.getBlob(cursor.getColumnIndex(MAC_ADDRESS));
                cpad = new CPad(serial, pin, remotePort, ipAddress, macAddress, name);
                cpad.setAsNewCpad(cursor.getInt(cursor.getColumnIndex(IS_NEW)) == 1);
                cpad.setSSID(cursor.getString(cursor.getColumnIndex(SSID)));
                cpad.setRemoved(cursor.getInt(cursor.getColumnIndex(REMOVED)) == 1);
                cpad.setNameEditDate(cursor.getString(cursor.getColumnIndex(NAME_EDIT_DATE)));
                cpad.setPinEditDate(cursor.getString(cursor.getColumnIndex(PIN_EDIT_DATE)));
                cpad.setRemovedDate(cursor.getString(cursor.getColumnIndex(REMOVED_DATE)));
                cpad.setUser(cursor.getString(cursor.getColumnIndex(USER)));
                cpad.setServerConnected(cursor.getInt(cursor.getColumnIndex(IS_SERVER_CONNECTED)) == 1);
                cpad.setAssociationDate(cursor.getString(cursor.getColumnIndex(ASSOCIATION_DATE)));
                listCpad.add(cpad);

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return listCpad;
    }

    public int getCpadsCount(String user) {
        String countQuery = "SELECT * FROM " + CPAD_TABLE + " WHERE " + USER + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(user)});
        // Counts by fetching all of the user's rows and reading the cursor's row count.
        int count = cursor.getCount();
        cursor.close();
        db.close();

        return count;
    }

    /**
     * Finds the row by the same serial-plus-user key that addCpad built. SerialNUmber, IsDefault
     * and IsNew are not in the values, so they stay unchanged. Returns true when at least one row
     * was updated.
     */
    public boolean updateCpad(CPad cPad) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(PIN_CODE, cPad.getPinCode());
        values.put(REMOTE_PORT, cPad.getRemotePort());
        values.put(IP_ADDRESS, cPad.getIPaddress());
        values.put(MAC_ADDRESS, cPad.getMacAddressAsBytes());
        values.put(NAME, cPad.getName());
        values.put(SSID, cPad.getSSID());
        values.put(REMOVED, cPad.isRemoved() ? 1 : 0);
        values.put(NAME_EDIT_DATE, cPad.getNameEditDate());
        values.put(PIN_EDIT_DATE, cPad.getPinEditDate());
        values.put(REMOVED_DATE,cPad.getRemovedDate());
        values.put(USER,cPad.getUser());
        values.put(IS_SERVER_CONNECTED,cPad.isServerConnected()?1:0);
        values.put(ASSOCIATION_DATE,cPad.getAssociationDate());

        return db.update(CPAD_TABLE, values, TABLE_KEY + " = ?", new String[]{String.valueOf(cPad.getSerialNumber() + cPad.getUser())}) > 0;
    }

    /**
     * With no where clause, this clears IsNew on every row of every user.
     */
    public void cleanNewCpadFlag() {
        ContentValues values = new ContentValues();
        values.put(IS_NEW, 0);
        SQLiteDatabase db = this.getReadableDatabase();

        db.update(CPAD_TABLE, values, null, null);
        db.close();
    }

    /**
     * The two updates must run in this order: first every row loses the default flag, then rows
     * with the given serial gain it; swapping them would leave no default. The serial match
     * ignores the user, so every user's row with that serial becomes default.
     */
    public void setDefaultCpad(CPad cpad) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(IS_DEFAULT, 0);
        db.update(CPAD_TABLE, values, null, null);
        values.clear();
        values.put(IS_DEFAULT, 1);
        db.update(CPAD_TABLE, values, SERIAL_NUMBER + " = ?", new String[]{String.valueOf(cpad.getSerialNumber())});
        db.close();
    }

    public CPad getDefaultCpad() {
        CPad cpad = null;
        // If several rows have IsDefault set to 1, only the first one returned is used.
        String selectQuery = "SELECT * FROM " + CPAD_TABLE + " WHERE " + IS_DEFAULT + " = 1";
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // Positions follow the onCreate column order: 0 serial, 1 pin, 2 port, 3 IP, 4 MAC, 6
            // name and 7 IsNew, with 5 being IsDefault. Columns after IsNew, such as user and
            // removed state, are not read here.
            byte[] mac = cursor.getBlob(4);
            cpad = new CPad(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getString(3), mac, cursor.getString(6));
            cpad.setAsNewCpad(cursor.getInt(7) == 1);
        }

        cursor.close();
        db.close();

        return cpad;
    }

    public void deleteCpad(CPad cpad) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes by serial number only, so matching rows of every user are removed.
        db.delete(CPAD_TABLE, SERIAL_NUMBER + " = ?", new String[]{String.valueOf(cpad.getSerialNumber())});
        db.close();
    }

    public void deleteAllCpads() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(CPAD_TABLE, null, null);
        db.close();
    }

    public void closeDB() {
        // Gets a handle, opening the database if needed, and then closes it if it is open.
        SQLiteDatabase db = this.getReadableDatabase();

        if (db != null && db.isOpen())
            db.close();

    }

}
