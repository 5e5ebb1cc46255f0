/*
 * Defines the SQLite schema for two tables, one for per-account messages and one for system news,
 * and creates both when the database is first created. Any version change makes onUpgrade drop
 * both tables and run onCreate again, so every stored row is discarded. The database name and
 * version come from the caller through the constructor.
 */
package com.cn.syrinix.silverfoxwealth.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库管理类
 */
public class DatabaseHelper extends SQLiteOpenHelper {


    public static final String SYRINIX_MSG = "sfmsg";

    // 消息表
    public static final String MSG_TABLE_NAME = "msg_table";

    // 系统消息表

    public static final String SYSTEM_NEWS_TABLE_NAME = "system_news_table";

    /**
     * 创建表
     */

    public static final String CREATE_MSG_TABLE = "create table " + MSG_TABLE_NAME +
            "(id integer primary key autoincrement NOT NULL," +
            "msgId integer NOT NULL," +
            "scene integer NOT NULL," +
            "message text," +
            "effectTime long,"+
            "createTime long,"+
            "isRead integer NOT NULL," +
            "account text)";

    /**
     * This table has no account column, so news rows are shared by every account that uses the
     * same database file.
     */
    public static final String CREATE_SYSTEM_NEWS_TABLE = "create table " + SYSTEM_NEWS_TABLE_NAME +
            "(id integer primary key autoincrement NOT NULL," +
            "newsId integer NOT NULL," +
            "title text," +
            "source text," +
            "newsDate text,"+
            "createTime long,"+
            "newsContentId integer," +
            "type integer," +
            "link text," +
            "content text,"+
            "isRead integer NOT NULL)";

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both tables are created in the one onCreate call, so a fresh database always has both
        // before any insert or query runs.
        db.execSQL(CREATE_MSG_TABLE);
        db.execSQL(CREATE_SYSTEM_NEWS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Nothing is migrated: "if exists" keeps the drop from failing when a table is absent, and
        // onCreate then rebuilds empty tables.
        db.execSQL("drop table if exists "+MSG_TABLE_NAME);
        db.execSQL("drop table if exists "+SYSTEM_NEWS_TABLE_NAME);
        onCreate(db);
    }
}
