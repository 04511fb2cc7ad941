/*
 * Opens and creates the SDK's local SQLite file holding one account table of username, password
 * and creation time, whose column names UserDao reuses through these package-level constants. The
 * framework calls onCreate on first open and onUpgrade when VERSION rises, and an upgrade drops
 * the table and rebuilds it empty, so stored accounts are lost.
 */
package com.garmevex.sdklib.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库设计步骤：
 * 1、创建一个java类SQLiteOpenHeper的一个子类
 * 2、SQLiteOpenHelper的子类至少实现三个方法
 * 构造(四个参数的构造)--数据库名称 和 版本号
 * 第一个创建表的过程{create table tablename(...)}
 * 第二个数据库升级 {把数据库的版本改变一下}
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    // 用户账户表
    static final String TABLE_USER = "zsdk_db_user";
    /**
     * Auto-incremented row key; UserDao sorts by it in descending order to list the newest
     * accounts first.
     */
    static final String TABLE_USER_ID = "_id";
    static final String TABLE_USER_NAME = "user";
    static final String TABLE_USER_PWD = "pwd";
    static final String TABLE_USER_CREATE_TIME = "create_time";

    /**
     * Raising this value makes the framework call onUpgrade on the next open.
     */
    private static final int VERSION = 1;
    private static final String DB_NAME = "zsdk_db.db";//数据库的名称

    public DatabaseHelper(Context context) {
        this(context, DB_NAME, VERSION);
    }

    public DatabaseHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    /**
     * 创建表的过程{create table tablename(...)}
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // 账户表
        StringBuffer userTable = new StringBuffer("CREATE TABLE IF NOT EXISTS ")
                .append(TABLE_USER)
                .append(" (")
                .append(TABLE_USER_ID)
                .append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append(TABLE_USER_NAME)
                .append(" VARCHAR(16), ")
                .append(TABLE_USER_PWD)
                .append(" VARCHAR(32), ")
                .append(TABLE_USER_CREATE_TIME)
                .append(" INTEGER)");
        // The assembled statement is CREATE TABLE IF NOT EXISTS zsdk_db_user (_id INTEGER PRIMARY
        // KEY AUTOINCREMENT, user VARCHAR(16), pwd VARCHAR(32), create_time INTEGER); SQLite does
        // not enforce the VARCHAR lengths.
        sqLiteDatabase.execSQL(userTable.toString());
    }

    /**
     * 数据库升级：删除旧表后重新创建
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        //版本号必须是一直增加--自增
        if (newVersion > oldVersion) {
            sqLiteDatabase.execSQL(new StringBuffer()
                    .append("DROP TABLE IF EXISTS ").append(TABLE_USER).toString());
            onCreate(sqLiteDatabase);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Defers to the SQLiteOpenHelper default, which throws when the stored version is higher
        // than the requested one.
        super.onDowngrade(db, oldVersion, newVersion);
    }

}
