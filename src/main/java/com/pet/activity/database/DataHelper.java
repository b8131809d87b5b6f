/*
 * Saves Message rows to a local SQLite table, reads them all back as Message objects, or deletes
 * them all, through one SqliteHelper shared by every instance. Each of the three data methods
 * first opens a writable database, then does its work and ends with Close, which closes both the
 * database and the helper.
 */
package com.pet.activity.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.common.net.vo.Message;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DataHelper {
	
	private static int DB_VERSION = 2;
	/**
	 * Static, so the first constructor call creates it and later instances reuse it, along with
	 * the Context that first call gave.
	 */
	private static SqliteHelper dbHelper;
	private SQLiteDatabase db;
	
	public DataHelper(Context context){
		if(dbHelper==null){
			dbHelper = new SqliteHelper(context,"db_amaoagou",null,DB_VERSION);
		}
	}

	
	public synchronized void writeMessageToLocal(Message message){
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("message_content", message.getContent());
		values.put("message_type", message.getType());
		// The time is stored as epoch milliseconds in text form, and readMessage parses it back
		// with Long.valueOf.
		values.put("message_date", String.valueOf(message.getTime().getTime()));
		values.put("message_url", message.getUrl());
		
		db.insert("amaoagou_message", null, values);
		Close();
	}
	
	public synchronized List<Message> readMessage(){
		db = dbHelper.getWritableDatabase();
		List<Message> list1 = new ArrayList<Message>();
		String sql = "select * from amaoagou_message";
		Cursor cursor = db.rawQuery(sql, null);
		// On an empty table moveToFirst is false, so an empty list is returned.
		if(cursor.moveToFirst()){
			do{
				Message message1 = new Message();
				message1.setContent(cursor.getString(cursor.getColumnIndex("message_content")));
				message1.setType(Integer.valueOf(cursor.getString(cursor.getColumnIndex("message_type"))));
				message1.setTime(new Date(Long.valueOf(cursor.getString(cursor.getColumnIndex("message_date")))));
				message1.setUrl(cursor.getString(cursor.getColumnIndex("message_url")));
				list1.add(message1);
			}while(cursor.moveToNext());
		}
		cursor.close();
		Close();
		return list1;
	}
	
	public synchronized void clearMessage(){
		db = dbHelper.getWritableDatabase();
		String sql = "delete from amaoagou_message";
		db.execSQL(sql);
		Close();
	}
	
	public void Close(){
		db.close();
		dbHelper.close();
	}
	
}
