/*
 * Stores friend-request messages in a SQLite table and keeps an unread count in SharedPreferences.
 * Both are named after the chat user logged in when the DAO is built, so each account gets its own
 * database and preference file. saveMessage inserts a row and writes the new row id back into the
 * message. updateStatus changes a row by that id, and getMessagesList rebuilds the messages newest
 * first. Status is stored as the enum ordinal, so reordering InviteMessage.InviteMessageStatus
 * changes the meaning of stored rows.
 */
package com.cyvovik.frame.cache.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyvovik.frame.easechat.bean.InviteMessage;
import com.hyphenate.chat.EMClient;

import java.util.ArrayList;
import java.util.List;

/** 好友申请消息的本地存储（按当前聊天用户分库）及未读数 */
public class InviteMessgeDao {
    public static final String TABLE_NAME = "new_friends_msgs";
    private static final String UNREAD = "unread_msg_count";
    private final SQLiteOpenHelper helper;
    private final SharedPreferences prefs;

    public InviteMessgeDao(Context context) {
        // The name is fixed when the DAO is built. For example, user "u1" gives "u1_invite.db" and
        // preferences "u1_invite". A DAO built before a user switch keeps using the earlier user's
        // files.
        String name = EMClient.getInstance().getCurrentUser() + "_invite";
        helper = new SQLiteOpenHelper(context.getApplicationContext(), name + ".db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, reason TEXT, status INTEGER, time INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public synchronized void saveMessage(InviteMessage message) {
        ContentValues values = new ContentValues();
        values.put("username", message.getFrom());
        values.put("reason", message.getReason());
        values.put("status", message.getStatus().ordinal());
        values.put("time", message.getTime());
        try (SQLiteDatabase db = helper.getWritableDatabase()) {
            // insert returns the new row id, or -1 on failure, and that value becomes the message
            // id. The cast keeps only the low 32 bits of the long.
            message.setId((int) db.insert(TABLE_NAME, null, values));
        }
    }

    public synchronized void updateStatus(int id, InviteMessage.InviteMessageStatus status) {
        ContentValues values = new ContentValues();
        values.put("status", status.ordinal());
        try (SQLiteDatabase db = helper.getWritableDatabase()) {
            db.update(TABLE_NAME, values, "id = ?", new String[]{String.valueOf(id)});
        }
    }

    public synchronized List<InviteMessage> getMessagesList() {
        List<InviteMessage> msgs = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // Sorted by time descending, so index 0 is the newest request.
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, "time DESC");
        while (cursor.moveToNext()) {
            InviteMessage msg = new InviteMessage();
            msg.setId(cursor.getInt(cursor.getColumnIndex("id")));
            msg.setFrom(cursor.getString(cursor.getColumnIndex("username")));
            msg.setReason(cursor.getString(cursor.getColumnIndex("reason")));
            // Maps the stored ordinal back through values(). An ordinal outside the enum throws
            // ArrayIndexOutOfBoundsException.
            msg.setStatus(InviteMessage.InviteMessageStatus.values()[cursor.getInt(cursor.getColumnIndex("status"))]);
            msg.setTime(cursor.getLong(cursor.getColumnIndex("time")));
            msgs.add(msg);
        }
        cursor.close();
        db.close();
        return msgs;
    }

    public int getUnreadMessagesCount() {
        // Returns 0 until a count has been saved for this user.
        return prefs.getInt(UNREAD, 0);
    }

    public void saveUnreadMessageCount(int count) {
        prefs.edit().putInt(UNREAD, count).apply();
    }
}
