/*
 * Reads and writes accounts in the table defined by DatabaseHelper, through one shared instance
 * built from the application context. Each method opens the writable database from the same
 * helper, and the lookup, delete and update calls bind the username as a query argument. Usernames
 * are not unique: addUser does not call hasUser, so several rows may share a name, and delete and
 * update act on all of them.
 */
package com.garmevex.sdklib.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.garmevex.sdklib.auth.UserInfo;
import com.garmevex.sdklib.utils.IOUtils;
import com.garmevex.sdklib.utils.ZLog;

import java.util.ArrayList;
import java.util.List;

public class UserDao {

    private final String tag = getClass().getSimpleName();

    private static UserDao instance;
    private DatabaseHelper dbHelper;

    private UserDao(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    /**
     * Double-checked creation; only the first caller's context is used, reduced to its application
     * context so no Activity is kept alive.
     */
    public static UserDao getInstance(Context context) {
        if (instance == null) {
            synchronized (UserDao.class) {
                if (instance == null) {
                    instance = new UserDao(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public long addUser(UserInfo userInfo) {
        if (userInfo == null) {
            // A null user inserts nothing and returns 0 rather than a row id.
            return 0;
        }
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.TABLE_USER_NAME, userInfo.getUsername());
        values.put(DatabaseHelper.TABLE_USER_PWD, userInfo.getPassword());
        // The creation time is stored as epoch milliseconds.
        values.put(DatabaseHelper.TABLE_USER_CREATE_TIME, System.currentTimeMillis());
        // Returns the new row id, or -1 if SQLite rejects the insert.
        return database.insert(DatabaseHelper.TABLE_USER, null, values);
    }

    public List<UserInfo> getAllUsers() {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        StringBuffer selectAll = new StringBuffer()
                .append("SELECT * FROM ")
                .append(DatabaseHelper.TABLE_USER)
                .append(" ORDER BY ")
                .append(DatabaseHelper.TABLE_USER_ID)
                .append(" DESC");
        Cursor cursor = database.rawQuery(selectAll.toString(), null);
        // Stays null when the table is empty, so callers get null rather than an empty list.
        List<UserInfo> userList = null;
        if (cursor != null && cursor.getCount() > 0) {
            userList = new ArrayList<>();
            // Rows arrive newest first by _id; only name and password are read back, and the
            // creation time is dropped.
            while (cursor.moveToNext()) {
                String username = cursor.getString(cursor.getColumnIndex(DatabaseHelper.TABLE_USER_NAME));
                String pwd = cursor.getString(cursor.getColumnIndex(DatabaseHelper.TABLE_USER_PWD));
                UserInfo item = new UserInfo(username, pwd);
                userList.add(item);
            }
        }
        IOUtils.closeCursor(cursor);
        return userList;
    }

    public int deleteUserByName(String user) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        StringBuffer delByName = new StringBuffer()
                .append(DatabaseHelper.TABLE_USER_NAME)
                .append("=?");
        // Removes every row with that name and returns how many were deleted, 0 when none matched.
        return database.delete(DatabaseHelper.TABLE_USER,
                delByName.toString(), new String[]{user});
    }

    public boolean hasUser(String user) {
        if (TextUtils.isEmpty(user)) {
            // Empty or null names report false without opening the database.
            return false;
        }
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        StringBuffer searchByKey = new StringBuffer()
                .append("SELECT * FROM ")
                .append(DatabaseHelper.TABLE_USER)
                .append(" WHERE ")
                .append(DatabaseHelper.TABLE_USER_NAME)
                .append("=?");
        Cursor cursor = database.rawQuery(searchByKey.toString(), new String[]{user});
        // Any matching row, even one of several duplicates, makes this true.
        boolean found = cursor != null && cursor.moveToNext();
        IOUtils.closeCursor(cursor);
        return found;
    }

    public void updatePwdByName(String username, String password) {
        ZLog.e(tag, "updatePwdByName()->username:" + username);
        // The name is logged before this check, so an empty name is still logged and then ignored.
        if (TextUtils.isEmpty(username)) {
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int row;
        String whereClause = new StringBuffer()
                .append(DatabaseHelper.TABLE_USER_NAME)
                .append(" =?")
                .toString();
        String[] whereArgs = {username};

        ContentValues cv = new ContentValues();
        cv.put(DatabaseHelper.TABLE_USER_PWD, password);

        // Every row with this name gets the new password; the row count is only logged, so callers
        // cannot tell whether any row changed.
        row = db.update(DatabaseHelper.TABLE_USER, cv, whereClause, whereArgs);
        ZLog.e(tag, "updatePwdByName()->row:" + row);
    }

}
