/*
 * Writes, clears and reads text rows at the gametable content URI through the application's
 * ContentResolver, keeping each string under the content column.
 */
package com.quaviro.fangarden.exo.contprovider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.fangarden.exo.contprovider.GameTable.MyColumns;
import com.quaviro.tools.utils.LogUtil;

public class ShareData {
	/**
	 * Spells out the same URI that GameTable.MyColumns.CONTENT_URI builds from AUTHORITY and
	 * TABLE_NAME.
	 */
	Uri uri = Uri.parse("content://com.quaviro.fangarden.exo.contprovider.mycontentprovider/gametable");
	/**
	 * Resolved once at construction, so the application instance must already exist when a
	 * ShareData is created.
	 */
	ContentResolver cr = StarApp.getMyApplication().getContentResolver();
	ContentValues values;
	public void insert(String str){
		ContentValues values = new ContentValues();
		values.put(MyColumns.CONTENT, str);
		cr.insert(uri, values);
	}
	public void delete(){
		// No selection is passed, so the delete request covers the whole table URI.
		cr.delete(uri, null, null);
	}
	/**
	 * Joins the content column of every returned row in cursor order, with no separator, and
	 * returns an empty string when there are no rows.
	 */
	public String query(){
		Cursor c = cr.query(uri, null, null, null, null);//查询数据
		Log.i("length", c.getCount()+"");
		StringBuffer sBuffer = new StringBuffer();
		while(c.moveToNext()){
			 LogUtil.i("查询数据:"+c.getString(c.getColumnIndex(MyColumns.CONTENT)));
			 sBuffer.append(c.getString(c.getColumnIndex(MyColumns.CONTENT)));
		}
	    	// Errors from closing the cursor are swallowed, so the collected text is still
	    	// returned.
	    	try{  
		          c.close();  
		     }catch(Exception e){}
	    	return sBuffer.toString();
 
	}
	
}
