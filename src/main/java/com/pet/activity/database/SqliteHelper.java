/*
 * Creates and upgrades the local SQLite table amaoagou_message, which holds message content, type,
 * date and URL.
 */
package com.pet.activity.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地消息数据库
 */
public class SqliteHelper extends SQLiteOpenHelper {

	public SqliteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// id is autoincrement, so ids of deleted rows are not handed out again.
		db.execSQL("create table amaoagou_message (id integer primary key autoincrement, "
				+ "message_content text, message_type integer, message_date text, message_url text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and recreates it empty, so every stored message is
		// lost.
		db.execSQL("drop table if exists amaoagou_message");
		onCreate(db);
	}
}
