/*
 * Opens the app database "SQL_GOUMYLOVE" at version 1 and creates an address book table and a cart
 * table on first use.
 */
package com.sellenex.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alnera.httptools.AppcationHome;

public class SqlHelper extends SQLiteOpenHelper {
	/**
	 * Takes its context from AppcationHome, so callers such as the cart fragment can open the
	 * database without passing a Context.
	 */
	public SqlHelper() {
		super(AppcationHome.getContext(), "SQL_GOUMYLOVE", null, 1);
	}

	public SqlHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		//通讯录
		String dir = "CREATE TABLE sql_address_book "
				+ "(home Integer primary key autoincrement,"
				+ "name text,number text)";
		db.execSQL(dir);
		//购物车
		String dir2 = "CREATE TABLE sql_shoppingcar "
				+ "(id text primary key ,"
				+ "name text,img text,price text,standard text,unit text,number Integer)";
		// The cart id is the text primary key, so a second insert with the same id fails unless
		// the caller handles the conflict.
		db.execSQL(dir2);
	}

	/**
	 * The version stays 1, so this method is not called until that number is raised.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
