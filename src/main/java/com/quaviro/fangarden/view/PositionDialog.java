/*
 * Shows a two-wheel picker for a province and one of its cities. The data comes from the
 * provinces.xml asset and is loaded once into a static map shared by all instances. The
 * constructor parses the asset only while that map is still null. showDialog builds the dialog on
 * first use, then selects the given province and city, and turning the province wheel refills the
 * city wheel from the map. OK passes the trimmed province and city, joined by a space, to the
 * listener, while Cancel passes true and null.
 */
package com.quaviro.fangarden.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.quaviro.fangarden.common.R;
import com.quaviro.tools.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class PositionDialog {
	/**
	 * Keys and city entries keep the SPACE padding added by ProvincesParser, and the map's
	 * insertion order sets the wheel order.
	 */
	private static LinkedHashMap<String, ArrayList<String>> posMap = null;
	private static ArrayList<String> mProvinces;
	private AlertDialog mDialog;
	private Context mContext;
	private String mTitle;
	private MyAlertListener mListener;
	private View mContentView;
	private WheelView mProvinceWheel;
	private WheelView mCityWheel;
	
	public static interface MyAlertListener {
		public void onResult(boolean cancel, Object result);
	}
	
	public void setListener(MyAlertListener listener) {
		mListener = listener;
	}
	
	public PositionDialog(Context context) {
		mContext = context;
		mTitle = mContext.getString(R.string.dlg_title);
		if(posMap == null) {
			try {
				InputStream is = context.getAssets().open("provinces.xml");
				ProvincesParser parser = new ProvincesParser();
				posMap = parser.parser(is);
				// Copies the map's key order so that a province wheel index can be turned back
				// into a map key in updateCityWheelView.
				mProvinces = new ArrayList<String>(posMap.keySet());
			} catch (IOException e) {
				LogUtil.e(e.getMessage() + "");
			}
		}
	}
	
	public void showDialog(String province, String city) {
		// If the dialog is already visible, the call is ignored and the current selection is not
		// reset.
		if(mDialog == null || !mDialog.isShowing()) {
			if(mDialog == null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				LayoutInflater inflater = LayoutInflater.from(mContext);
				mContentView = inflater.inflate(R.layout.dlg_select_position, null);
				mProvinceWheel = (WheelView)mContentView.findViewById(R.id.wheel_province);
				mProvinceWheel.setAdapter(new ArrayWheelAdapter<String>(mProvinces));
				mProvinceWheel.addChangingListener(new OnWheelChangedListener() {
					
					@Override
					public void onChanged(WheelView wheel, int oldVal, int currVal) {
						// The listener passes no city, so after a province change the city wheel
						// selects its first entry.
						updateCityWheelView(currVal, "");
					}
				});
				mCityWheel = (WheelView)mContentView.findViewById(R.id.wheel_city);
				
				builder.setTitle(mTitle).setView(mContentView)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						if(mListener != null){
							// trim strips the SPACE padding, so an entry stored as "    X    " is
							// reported as "X".
							String temp_p = mProvinceWheel.getAdapter().getItem(mProvinceWheel.getCurrentItem()).trim();
							String temp_c = mCityWheel.getAdapter().getItem(mCityWheel.getCurrentItem()).trim();
							mListener.onResult(false, temp_p + ' ' + temp_c);
						}
						dialog.dismiss();
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						if(mListener != null){
							mListener.onResult(true, null);
						}
						dialog.cancel();
					}
				});
				mDialog = builder.create();
			}
			mDialog.show();
			
			// Entries are stored padded with spaces on both sides
			int currIndex = mProvinces.indexOf(ProvincesParser.SPACE + province + ProvincesParser.SPACE);
			// An unmatched province falls back to the first entry.
			if(currIndex == -1)
				currIndex = 0;
			mProvinceWheel.setCurrentItem(currIndex);
			// Called directly so that the caller's city is selected, which the change listener
			// cannot do because it never passes a city.
			updateCityWheelView(currIndex, city);
		}
	}
	
	private void updateCityWheelView(int currVal, String city) {
		// currVal indexes mProvinces, whose padded entry is exactly the map key.
		ArrayList<String> arr = posMap.get(mProvinces.get(currVal));
		mCityWheel.setAdapter(new ArrayWheelAdapter<String>(arr));
		// City entries are padded the same way as provinces, and an unmatched city selects index
		// 0.
		int currIndex = arr.indexOf(ProvincesParser.SPACE + city + ProvincesParser.SPACE);
		if(currIndex == -1)
			currIndex = 0;
		mCityWheel.setCurrentItem(currIndex);
	}
}
