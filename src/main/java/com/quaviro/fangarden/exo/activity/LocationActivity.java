/*
 * Lets the user pick a place on a Baidu map and returns it to the caller. At creation it asks for
 * location updates. The first fix recenters the map and reverse geocodes it, and the address
 * result fills the list, sets mHasInital and stops the updates. After that, each finished map move
 * reverse geocodes the new center, and typed searches run a POI search; both feed their results
 * into LocationAdapter. The confirm button returns the adapter's selected LocationInfo under
 * POS_INFO.
 */
package com.quaviro.fangarden.exo.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKLocationManager;
import com.baidu.mapapi.MKMapViewListener;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.fangarden.exo.adapter.LocationAdapter;
import com.quaviro.fangarden.exo.view.LocationOverItem;
import com.quaviro.fangarden.view.LoadingDialog;
import com.quaviro.starapp.entity.LocationInfo;
import com.quaviro.starapp.utils.UtilsHelper;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.ViewUtils;

import java.util.ArrayList;

public class LocationActivity extends MapActivity implements View.OnClickListener, TextView.OnEditorActionListener {
	private MapView mMapView;

	private BMapManager mBMapMan;

	private LocationListener mLocationListener = null;

	private MKLocationManager mLocationManager;

	private LoadingDialog mLoadingDialog;

	private EditText mAddressView;

	/**
	 * False until the first address result arrives. While it is false, finished map moves,
	 * including the animateTo of the first fix, start no reverse geocode.
	 */
	private boolean mHasInital;

	private LocationOverItem mOverItem;

	private LocationAdapter mAdapter;

	private ListView mListView;

	private MKSearch mSearch = null;

	public static final String POS_INFO = "select_pos";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_location);
		ViewUtils.setBackgroud(findViewById(R.id.iv_title_mid), R.drawable.title_location);

		mLoadingDialog = new LoadingDialog(this);
		// The map manager comes from the application object. onStart and onStop start and stop it
		// along with this screen.
		mBMapMan = StarApp.getMyApplication().getMapManager();
		// Any exception from initMapActivity is caught and ignored, so setup goes on.
		try {
			super.initMapActivity(mBMapMan);
		} catch (Exception e) {
		}
		mMapView = (MapView) findViewById(R.id.bmapView);
		mListView = (ListView) findViewById(R.id.lv_locations);
		mAdapter = new LocationAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(mAdapter);

		mMapView.setBuiltInZoomControls(false);
		mMapView.getController().setZoom(16);

		mSearch = new MKSearch();
		mSearch.init(mBMapMan, mkSearchListener);

		mLocationManager = mBMapMan.getLocationManager();
		// 注册定位事件监听
		mLocationListener = new LocationListener() {

			@Override
			public void onLocationChanged(Location location) {

				if (location != null && mMapView != null && mSearch != null) {
					// Degrees become integer microdegrees: 39.915 becomes 39915000, and the cast
					// drops any further fraction.
					GeoPoint pt = new GeoPoint((int) (location.getLatitude() * 1e6), (int) (location.getLongitude() * 1e6));
					mMapView.getController().animateTo(pt);
					mSearch.reverseGeocode(pt);
				} else {
					// A null location, or a map or search already torn down, gives a toast instead
					// of a search.
					StarApp.getMyApplication().showWarnToast("暂时无法获取地理位置，请稍后再试");
				}
			}
		};

		mMapView.regMapViewListener(mBMapMan, new MKMapViewListener() {
			@Override
			public void onMapMoveFinish() {
				LogUtil.i("onMapMoveFinish");
				if (mHasInital && mMapView != null && mSearch != null) {
					GeoPoint point = mMapView.getMapCenter();
					mSearch.reverseGeocode(point);
					LogUtil.i("onMapMoveFinish");
				}
			}
		});

		ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);
		ViewUtils.setClickListener(findViewById(R.id.iv_title_right), this);
		ViewUtils.setClickListener(findViewById(R.id.iv_search_btn), this);
		ViewUtils.setClickListener(findViewById(R.id.iv_my_pos), this);
		mAddressView = (EditText) findViewById(R.id.et_search_text);
		mAddressView.setOnEditorActionListener(this);
		// 注册定位事件
		mLocationManager.requestLocationUpdates(mLocationListener);
		if (mLoadingDialog != null) {
			mLoadingDialog.showDialog();
		}

		// With no network, the dialog shown just above is dismissed at once. Otherwise, in this
		// class updateMapDisplay or the answer to a place search dismisses it.
		if (mLoadingDialog != null && !UtilsHelper.isNetValid()) {
			mLoadingDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			// Hides the soft keyboard before the screen is cancelled.
			StarApp.getMyApplication().ctrlInputSoft(mAddressView, false);
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.iv_my_pos:
			if (mLoadingDialog != null) {
				mLoadingDialog.showDialog();
			}
			// Registers updates again, because onGetAddrResult removes them after each address
			// result.
			searchMyLocation();
			break;
		case R.id.iv_search_btn:
			if (mLoadingDialog != null) {
				mLoadingDialog.showDialog();
			}
			searchLocation();
			break;
		case R.id.iv_title_right:
			LocationInfo pos = mAdapter.getSelectedPos();
			if (pos != null) {
				LogUtil.i(pos.toString());

				Intent intent = new Intent();
				intent.putExtra(POS_INFO, pos);
				setResult(RESULT_OK, intent);
			} else {
				// With nothing selected, the result is still RESULT_OK but carries no POS_INFO
				// extra, so callers must allow that extra to be absent.
				setResult(RESULT_OK);
			}
			this.finish();

			break;
		}
	}

	@Override
	protected void onStop() {
		mBMapMan.stop();
		super.onStop();
	}

	@Override
	protected void onStart() {
		mBMapMan.start();
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// 移除定位事件
		mLocationManager.removeUpdates(mLocationListener);
		// The map listener is unregistered and mMapView is nulled; the location, map-move and
		// updateMapDisplay code checks mMapView for null before using it.
		mMapView.regMapViewListener(mBMapMan, null);
		mMapView = null;
		super.onDestroy();
	}

	private void searchLocation() {
		LogUtil.i("searchLocation");
		// An empty city name is passed, with the text box contents as the keyword.
		mSearch.poiSearchInCity("", mAddressView.getText().toString());
	}

	private void searchMyLocation() {
		// 注册定位事件
		mLocationManager.requestLocationUpdates(mLocationListener);
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	private MKSearchListener mkSearchListener = new MKSearchListener() {
		@Override
		public void onGetPoiResult(MKPoiResult res, int type, int iError) {
			LogUtil.i("onGetPoiResult:" + iError);
			if (iError == 0 && res != null) {
				ArrayList<LocationInfo> items = LocationInfo.getList(res);
				mAdapter.addItems(items, true);
			}
			// The dialog is dismissed whether or not the search succeeded.
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
			}
		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
			LogUtil.i("onGetDrivingRouteResult:" + error);
		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
			LogUtil.i("onGetTransitRouteResult:" + error);
		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
			LogUtil.i("onGetWalkingRouteResult:" + error);
		}

		@Override
		public void onGetAddrResult(MKAddrInfo res, int error) {
			LogUtil.i("onGetAddrResult:" + error);
			if (res == null || error != 0) {
				return;
			}
			// After each address result the location updates are removed, so a later fix does not
			// recenter the map until the my-position button registers them again.
			ArrayList<LocationInfo> items = LocationInfo.getList(res);
			mAdapter.addItems(items, true);
			mHasInital = true;
			mLocationManager.removeUpdates(mLocationListener);

		}

		@Override
		public void onGetPoiDetailSearchResult(int type, int iError) {
			LogUtil.i("onGetPoiDetailSearchResult:" + iError);
		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult result, int iError) {
			LogUtil.i("onGetBusDetailResult:" + iError);
		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult res, int error) {
			LogUtil.i("onGetSuggestionResult:" + error);
		}

		@Override
		public void onGetRGCShareUrlResult(String res, int error) {
			LogUtil.i("onGetRGCShareUrlResult:" + error);
		}
	};

	/**
	 * Public so code outside this class can move the marker. It clears all overlays so only the
	 * new marker remains, then recenters the map and dismisses the loading dialog.
	 */
	public void updateMapDisplay(LocationInfo item) {
		LogUtil.i("updateMapDisplay:" + item.toString());
		GeoPoint point = new GeoPoint(item.latitude, item.longitude);
		if (mMapView != null) {
			if (mMapView.getOverlays() != null) {
				mMapView.getOverlays().clear();
			}

			mOverItem = new LocationOverItem(LocationOverItem.getMarker(this), point);
			mMapView.getOverlays().add(mOverItem);

			mOverItem.updateView();
			mMapView.invalidate();

			mMapView.getController().animateTo(point);

			mMapView.forceLayout();
		}

		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}

	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		LogUtil.i("onEditorAction:" + actionId + "," + event);
		switch (actionId) {
		// IME_ACTION_UNSPECIFIED shares the value 0 with IME_NULL, which a hardware Enter key
		// reports, so Enter also starts a search.
		case EditorInfo.IME_ACTION_UNSPECIFIED:
		case EditorInfo.IME_ACTION_SEARCH:
			if (mLoadingDialog != null) {
				mLoadingDialog.showDialog();
			}

			searchLocation();

			return true;
		}

		// Other actions return false so the default handling runs.
		return false;
	}
}
