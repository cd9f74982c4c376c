/*
 * Shows one LocationInfo, passed serialized under POS_INFO, on a square Baidu map with a marker
 * and a popup showing its address. The map manager is started and bound in onCreate, then started
 * and stopped with the activity in onStart and onStop. Tapping the hide icon closes the screen.
 */
package com.quaviro.fangarden.exo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.fangarden.exo.view.LocationOverItem;
import com.quaviro.starapp.entity.LocationInfo;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;

public class LocationShowActivity extends MapActivity {
	private MapView mMapView = null;
	private View mPopView = null;

	public static final String POS_INFO = "pos_info";

	private BMapManager mBMapMan = null;
	 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_location_show);

		Intent data = getIntent();
		if (data != null) {
			mBMapMan = StarApp.getMyApplication().getMapManager();
			mBMapMan.start();
			super.initMapActivity(mBMapMan);

			// Without a LocationInfo the map is left unconfigured and only the hide icon works.
			LocationInfo locationInfo = (LocationInfo) data.getSerializableExtra(POS_INFO);
			if (locationInfo != null) {
				LogUtil.i(locationInfo.toString());
				mMapView = (MapView) findViewById(R.id.bmapView);
				// The map container is a square, with the screen width on each side, centered in
				// its parent.
				RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(Utils.getScreenWidth(), Utils.getScreenWidth());
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				findViewById(R.id.ll_bmapView).setLayoutParams(params);
				mMapView.setBuiltInZoomControls(false);
				mMapView.setDrawOverlayWhenZooming(true);
				mMapView.getController().setZoom(16);
				
				GeoPoint point = new GeoPoint(locationInfo.latitude, locationInfo.longitude);
				mMapView.getController().setCenter(point);
				LocationOverItem overitem = new LocationOverItem(LocationOverItem.getMarker(this), point);
				mMapView.getOverlays().add(overitem);

				mPopView = super.getLayoutInflater().inflate(R.layout.vw_location_pop, null);
				TextView nameView = (TextView) mPopView.findViewById(R.id.tv_location_name);
				nameView.setText(locationInfo.address);
				// The popup is pinned to the same point as the marker, so it moves with the map.
				mMapView.addView(mPopView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, point,
						81));

				overitem.updateView(mMapView, mPopView);
			}
		}
		
		// The hide icon is wired even when no location was passed.
		View iv_hide_icon=findViewById(R.id.iv_hide_icon);
		iv_hide_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LocationShowActivity.this.finish();
			}
		});
	}

	@Override
	protected void onStart() {
		mBMapMan.start();
		super.onStart();
	}
	
	@Override
	public void onStop() {
		mBMapMan.stop();
		super.onStop();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
}
