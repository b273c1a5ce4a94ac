package com.bratavia.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import com.bratavia.entity.User;

import java.util.HashMap;
import java.util.Map;

/**
 * Local copy of the users who logged in on this device. Call open() before and close() after
 * the other methods.
 */
public class DatabaseUtil {
    private static final String DB_NAME = "bratavia.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "user";

    // Bundle keys, which are also the column names.
    private static final String USERID = "userid";
    private static final String NICK = "nick";
    private static final String HEAD = "head";
    private static final String MOBILE = "mobile";
    private static final String SEX = "sex";

    // Keys that updateUser accepts, mapped to their columns.
    private static final Map<String, String> UPDATE_COLUMNS = new HashMap<>();

    static {
        UPDATE_COLUMNS.put("userNickname", NICK);
        UPDATE_COLUMNS.put("sex", SEX);
    }

    private static Helper helper;
    private SQLiteDatabase db;

    public static void init(Context context) {
        helper = new Helper(context.getApplicationContext());
    }

    public void open() {
        db = helper.getWritableDatabase();
    }

    public void close() {
        db.close();
    }

    /**
     * Inserts the user, or replaces the row with the same user id.
     */
    public void createUser(User user) {
        ContentValues values = new ContentValues();
        values.put(USERID, user.getId());
        values.put(NICK, user.getNick());
        values.put(HEAD, user.getIcon());
        values.put(MOBILE, user.getMobile());
        values.put(SEX, user.getSex());
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The user's "userid", "nick", "head", "mobile" and "sex"; an empty Bundle for an unknown id.
     */
    public Bundle getUser(String id) {
        Bundle bundle = new Bundle();
        Cursor cursor = db.query(TABLE, null, USERID + " = ?", new String[]{id}, null, null, null);
        if (cursor.moveToFirst()) {
            for (String column : new String[]{USERID, NICK, HEAD, MOBILE, SEX}) {
                bundle.putString(column, cursor.getString(cursor.getColumnIndexOrThrow(column)));
            }
        }
        cursor.close();
        return bundle;
    }

    /**
     * Updates the logged-in user (SPUtil "student") with the map's "userNickname" and "sex";
     * other keys are not stored here.
     */
    public void updateUser(Map<String, String> map) {
        ContentValues values = new ContentValues();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String column = UPDATE_COLUMNS.get(entry.getKey());
            if (column != null) {
                values.put(column, entry.getValue());
            }
        }
        if (values.size() == 0) {
            return;
        }
        String id = (String) SPUtil.getInstance().get("student", "");
        db.update(TABLE, values, USERID + " = ?", new String[]{id});
    }

    private static class Helper extends SQLiteOpenHelper {

        Helper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (" + USERID + " TEXT PRIMARY KEY, " + NICK + " TEXT, "
                    + HEAD + " TEXT, " + MOBILE + " TEXT, " + SEX + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
