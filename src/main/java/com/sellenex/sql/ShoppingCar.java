/*
 * A static insert method that builds a local ContentValues map.
 */
package com.sellenex.sql;

import android.content.ContentValues;

public class ShoppingCar {
	public static void insert(){
		ContentValues values = new ContentValues();
		values.put("", "");
		
	}
}
