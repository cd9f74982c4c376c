/*
 * Reads and writes mobile-data access point entries through the telephony carriers content
 * provider. addAPN inserts one fixed entry flagged as current, and changeCurrentAPN points the
 * preferred-APN row at a given row id. currentAPN reports the access point in use: when
 * Utils.hasJellyBean() is true it infers this from the default proxy host, and otherwise it
 * queries the preferred-APN row. Failures are printed or turned into an empty result instead of
 * being thrown.
 */
package com.quaviro.starapp.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Proxy;
import android.net.Uri;

import com.quaviro.tools.utils.Utils;

public class ApnSettingsUtils{

	/**
	 * Base carriers table that addAPN inserts new rows into.
	 */
	public static final Uri APN_TABLE_URI = Uri
			.parse("content://telephony/carriers");

	/**
	 * Preferred-APN row: changeCurrentAPN updates it, and currentAPN reads it on the query branch.
	 */
	public static final Uri PREFERRED_APN_URI = Uri
			.parse("content://telephony/carriers/preferapn");

	public static final Uri CURRENT_APN_URI = Uri
			.parse("content://telephony/carriers/current");

	/**
	 * Used both as the proxy value of the inserted entry and as the text currentAPN looks for in
	 * the default proxy host.
	 */
	public static final String WAP_PROXY = "10.0.0.172";

	/**
	 * Every column value is fixed, and the context only supplies the resolver. Any exception from
	 * the insert is printed and swallowed, so the caller gets no signal about whether a row was
	 * added.
	 */
	public static void addAPN(Context mContext) {
		ContentResolver cr = mContext.getContentResolver();
		ContentValues cv = new ContentValues();
		cv.put("name", "sampleapp 3GWAP设置");
		cv.put("apn", "3gwap");
		cv.put("numeric", "46001");
		cv.put("mcc", "460");
		cv.put("mnc", "01");
		cv.put("proxy", WAP_PROXY);
		cv.put("port", "80");
		cv.put("authtype", "PAP");
		cv.put("type", "default");
		cv.put("current",1);
		try {
			cr.insert(APN_TABLE_URI, cv);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Writes _id into the apn_id column with no selection, so _id is expected to be a row id from
	 * the carriers table. Errors are printed and swallowed.
	 */
	public static void changeCurrentAPN(Context mContext,String _id){
		ContentResolver cr = mContext.getContentResolver();
		ContentValues cv = new ContentValues();
		cv.put("apn_id", _id);
		try{
			cr.update(PREFERRED_APN_URI, cv, null, null);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public static String currentAPN(Context mContext) {
		String apn = "";
		if(Utils.hasJellyBean()){
			String proxy = android.net.Proxy.getDefaultHost();
			if(Utils.isEmpty(proxy)){
				apn = "3gnet";
			}else{
				apn = proxy.trim().contains(ApnSettingsUtils.WAP_PROXY) ? "3gwap" : "3gnet";
			}
		}else{
			try{
				Cursor cursor_current = mContext.getContentResolver().query(
						PREFERRED_APN_URI, null, null, null, null);
				// Each row overwrites apn, so the last row's value wins; a null cursor or zero
				// rows leaves "".
				while (cursor_current != null && cursor_current.moveToNext()) {
					cursor_current.getString(cursor_current.getColumnIndex("_id"));
					apn = cursor_current.getString(cursor_current
							.getColumnIndex("apn"));
				}
				if (cursor_current != null) {
					cursor_current.close();
				}
			}catch(Exception e){
				// A failed query or a missing column yields "", the same as finding no rows.
				apn = "";
			}
		}
		return apn;
	}
}
