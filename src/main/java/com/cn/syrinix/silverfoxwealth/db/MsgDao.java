/*
 * Reads and writes the message and system-news tables through DatabaseHelper, which it opens at
 * version 1. Each method opens a writable database, runs one insert, query or update, and closes
 * it again, so no connection is held between calls. Inserts report whether SQLite returned a row
 * id. Queries return at most the 40 newest rows by local autoincrement id. Updates mark one row as
 * read by that local id.
 */
package com.cn.syrinix.silverfoxwealth.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cn.syrinix.silverfoxwealth.model.Message;
import com.cn.syrinix.silverfoxwealth.model.News;

import java.util.ArrayList;
import java.util.List;

public class MsgDao {
    /**
     * Name of the database file; together with the version 1 passed below, raising that version
     * would make DatabaseHelper.onUpgrade wipe both tables.
     */
    public static final String SYRINIX_DB_NAME = "syrinix_db";

    private DatabaseHelper databaseHelper;

    public MsgDao(Context context){
        databaseHelper = new DatabaseHelper(context,SYRINIX_DB_NAME,null,1);
    }

    /**
     * Maps the Message fields onto the columns created by DatabaseHelper. The message's own id
     * goes into msgId, while the table's id column is assigned by autoincrement. Returns false
     * only when SQLite reports failure, for example a NOT NULL column left empty.
     */
    public boolean insertMsg(Message message){
        int scene = message.getScene();
        Long effectTime = message.getEffectTime();
        Long createTime = message.getCreateTime();
        ContentValues values = new ContentValues();
        values.put("msgId", message.getId());
        values.put("scene",scene);
        values.put("account",message.getAccount());
        values.put("message",message.getMessage());
        values.put("effectTime",effectTime);
        values.put("createTime",createTime);
        values.put("isRead",message.getIsRead());
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        long insert = db.insert(DatabaseHelper.MSG_TABLE_NAME, null, values);
        // The database is closed straight after the single insert, so the next call opens it
        // afresh.
        db.close();
        // SQLiteDatabase.insert returns -1 on error and the new row id otherwise.
        if (insert==-1){
            return false;
        }else {
            return true;
        }
    }

    /**
     * Returns up to 40 messages for one account, newest first by local id. The account is bound as
     * a parameter rather than concatenated. String.valueOf turns a null account into the text
     * "null", so a null argument matches only rows whose account column holds that literal.
     */
    public List<Message> queryMsg(String account){
        String sql = "select * from "+ DatabaseHelper.MSG_TABLE_NAME + " where account = ? order by id DESC limit 40";
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(account)});
        List<Message> messageList = new ArrayList<Message>();
        while (cursor.moveToNext()){
            // Columns are looked up by name for each row, so these names must stay identical to
            // the ones in CREATE_MSG_TABLE.
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            int msgId = cursor.getInt(cursor.getColumnIndex("msgId"));
            int scene = cursor.getInt(cursor.getColumnIndex("scene"));
            String message = cursor.getString(cursor.getColumnIndex("message"));
            long effectTime = cursor.getLong(cursor.getColumnIndex("effectTime"));
            long createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
            int isRead = cursor.getInt(cursor.getColumnIndex("isRead"));
            String accountName = cursor.getString(cursor.getColumnIndex("account"));
            // The constructor takes id, scene, msgId in that order, which differs from the column
            // order, so this argument list must follow the Message constructor rather than the
            // table.
            messageList.add(new Message(id,scene,msgId,accountName,message,effectTime,createTime,isRead));
        }
        // The cursor is closed before its database so the query's resources are released first.
        if (!cursor.isClosed()){
            cursor.close();
        }
        db.close();
        return messageList;
    }

    /**
     * Marks as read by the local id column, not msgId, so callers must pass the id read back by
     * queryMsg. The int is concatenated directly into the SQL.
     */
    public void updateMsg(int id){
        String sql = "update "+ DatabaseHelper.MSG_TABLE_NAME + " set isRead=1 where id="+id;
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        db.execSQL(sql);
        db.close();
    }

    /**
     * Same pattern as insertMsg for the news table: newsId takes the news item's id, and the
     * result is false only when insert returns -1.
     */
    public boolean insertSystemNews(News news){
        long createTime = news.getCreateTime();
        ContentValues values = new ContentValues();
        values.put("newsId", news.getId());
        values.put("title",news.getTitle());
        values.put("source",news.getSource());
        values.put("newsDate",news.getNewsDate());
        values.put("createTime",createTime);
        values.put("newsContentId",news.getNewsContentId());
        values.put("type",news.getType());
        values.put("link",news.getLink());
        values.put("content",news.getContent());
        values.put("isRead",news.getIsRead());

        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        long insert = db.insert(DatabaseHelper.SYSTEM_NEWS_TABLE_NAME, null, values);
        db.close();
        if (insert==-1){
            return false;
        }else {
            return true;
        }
    }

    /**
     * No account filter is applied, so every caller sees the same 40 newest news rows, ordered by
     * local id descending.
     */
    public List<News> querySystemMsg()
    {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        String sql = "select * from "+DatabaseHelper.SYSTEM_NEWS_TABLE_NAME+" order by id DESC limit 40";
        Cursor cursor = db.rawQuery(sql,null);
        List<News> newsList = new ArrayList<News>();
        while (cursor.moveToNext()){
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            int newsId = cursor.getInt(cursor.getColumnIndex("newsId"));
            String title = cursor.getString(cursor.getColumnIndex("title"));
            String source = cursor.getString(cursor.getColumnIndex("source"));
            String newsDate = cursor.getString(cursor.getColumnIndex("newsDate"));
            long createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
            int newsContentId = cursor.getInt(cursor.getColumnIndex("newsContentId"));
            int type = cursor.getInt(cursor.getColumnIndex("type"));
            int isRead = cursor.getInt(cursor.getColumnIndex("isRead"));
            String link = cursor.getString(cursor.getColumnIndex("link"));
            String content = cursor.getString(cursor.getColumnIndex("content"));

            // Argument order here must match the News constructor; for instance, isRead comes last
            // even though it is read before link and content.
            newsList.add(new News(id,newsId,title,source,newsDate,createTime,newsContentId,type,link,content,isRead));
        }
        if (!cursor.isClosed()){
            cursor.close();
        }
        db.close();
        return newsList;
    }

    /**
     * Marks one news row as read by its local id, the value returned as id from querySystemMsg.
     */
    public void updateNews(int id){
        String sql = "update "+ DatabaseHelper.SYSTEM_NEWS_TABLE_NAME + " set isRead=1 where id="+id;
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        db.execSQL(sql);
        db.close();
    }
}
