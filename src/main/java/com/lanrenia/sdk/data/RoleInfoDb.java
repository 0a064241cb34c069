/*
 * Keeps a history of RoleInfo rows in a local SQLite file through one shared helper. save appends
 * a new row on every call, with no update or de-duplication. getRoleInfo reads back only the row
 * with the highest _id, which is the one saved last. The table is created on first open, at schema
 * version 1.
 */
package com.lanrenia.sdk.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The role info that setGameRoleInfo holds back, in SQLite; getRoleInfo gives the latest row.
 */
public class RoleInfoDb extends SQLiteOpenHelper {
    private static final String TABLE = "role_info";
    private static RoleInfoDb instance;

    /**
     * Synchronized so that two threads cannot create two helpers; keeping the application context
     * means the static field holds no activity.
     */
    public static synchronized RoleInfoDb getInstance(Context context) {
        if (instance == null) {
            instance = new RoleInfoDb(context.getApplicationContext());
        }
        return instance;
    }

    private RoleInfoDb(Context context) {
        super(context, "yxkj_role_info.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, role_id TEXT,"
                + " role_name TEXT, role_level TEXT, server_name TEXT, server_id TEXT, create_time TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void save(RoleInfo info) {
        ContentValues values = new ContentValues();
        values.put("role_id", info.roleId());
        values.put("role_name", info.roleName());
        values.put("role_level", info.roleLevel());
        values.put("server_name", info.serverName());
        values.put("server_id", info.serverId());
        values.put("create_time", info.createTime());
        // Null fields are stored as SQL NULL.
        getWritableDatabase().insert(TABLE, null, values);
    }

    public RoleInfo getRoleInfo() {
        // Ordering newest first with a limit of 1 reads only the latest save. An empty table gives
        // null. Try-with-resources closes the cursor on both returns.
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, "_id DESC", "1")) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            return new RoleInfo()
                    .roleId(cursor.getString(cursor.getColumnIndexOrThrow("role_id")))
                    .roleName(cursor.getString(cursor.getColumnIndexOrThrow("role_name")))
                    .roleLevel(cursor.getString(cursor.getColumnIndexOrThrow("role_level")))
                    .serverName(cursor.getString(cursor.getColumnIndexOrThrow("server_name")))
                    .serverId(cursor.getString(cursor.getColumnIndexOrThrow("server_id")))
                    .createTime(cursor.getString(cursor.getColumnIndexOrThrow("create_time")));
        }
    }
}
