/*
 * Grid adapter for picking several photos: each cell shows a thumbnail through BitmapCache and a
 * tick mark, and a tap toggles the cell's selection. Picks made here are kept in map and counted
 * in selTotal, while earlier picks live in the lists held by CapturePhotoControl, and the combined
 * total is capped at nine. Thumbnails arrive later through callback, which checks the image view's
 * tag before setting the bitmap.
 */
package com.quaviro.fangarden.exo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.fangarden.multimedia.CapturePhotoControl;
import com.quaviro.starapp.entity.ImageItem;
import com.quaviro.tools.imagecache.BitmapCache;
import com.quaviro.tools.utils.LogUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择多张图片适配器
 * 
 */
public class ImageGrideAdapter extends BaseAdapter {

	final String TAG = getClass().getSimpleName();
	private LayoutInflater mInflater;
	private List<ImageItem> mList;
	private BitmapCache cache;
	/**
	 * Insertion-ordered, so getMap returns the paths in the order they were picked; key and value
	 * are the same path.
	 */
	private Map<String, String> map = new LinkedHashMap<String, String>();
	private int selTotal = 0;

	private CapturePhotoControl mControl;

	public ImageGrideAdapter(Context context, List<ImageItem> list) {
		this.mInflater = LayoutInflater.from(context);
		this.mList = list;
		cache = new BitmapCache();
		mControl = CapturePhotoControl.getInstance();
	}

	public Map<String, String> getMap(){
		return map;
	}
	
	/**
	 * mList is the list passed to the constructor, so clearing it also empties the caller's list.
	 */
	public void onDestroy(){
		cache = null;
		mList.clear();
		map.clear();
	}
	
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.vw_multiple_pic, null);
			holder.mImageView = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.mSelView = (ImageView) convertView.findViewById(R.id.iv_sel_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ImageItem item = mList.get(position);
		if (item != null) {
			LogUtil.i("thumbnailPath:"+ item.thumbnailPath+"\nimagePath:"+ item.imagePath);
			// Tagged with the full image path so callback can tell whether a late bitmap still
			// belongs to this cell.
			holder.mImageView.setTag(item.imagePath);
			holder.mImageView.setVisibility(View.VISIBLE);
			cache.displayBmp(holder.mImageView, item.thumbnailPath,item.imagePath, callback);
			// A path already in getDrr() marks the item selected; otherwise it counts as selected
			// only if it was picked here. If getDrr() is empty the loop does not run and
			// isSelected keeps its earlier value.
			for (int i = 0; i < mControl.getDrr().size(); i++) {
				String path = mControl.getDrr().get(i);
				if(path.equals(item.imagePath)){
					item.isSelected = true;
					break;
				}else{
					item.isSelected = map.containsKey(item.imagePath);
				}
			}
			
			if (item.isSelected) {
				holder.mSelView.setBackgroundResource(R.drawable.location_ok);
			} else {
				holder.mSelView.setBackgroundResource(R.drawable.location_no);
			}
			
			holder.mImageView.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					String path = mList.get(position).imagePath;
					if (item.isSelected) {
						item.isSelected = false;
						// A path missing from map was an earlier pick held by CapturePhotoControl,
						// so it is removed from that list instead and selTotal stays unchanged.
						if (map.remove(path) != null) {
							selTotal--;
						} else {
							mControl.getDrr().remove(path);
						}
						holder.mSelView.setBackgroundResource(R.drawable.location_no);
						if (mControl.getBitmapMap().containsKey(path)) {
							mControl.getBitmapMap().remove(path);
						}
						if (mControl.getMap().containsKey(path)) {
							mControl.getMap().remove(path);
						}
					// 总选择的数目
					} else if (mControl.getDrr().size() + selTotal < 9) {
						// Reached only while the two counts sum to less than 9: with 4 earlier
						// picks and 4 made here, one more pick is accepted, and the next tap shows
						// the sel_nine warning.
						item.isSelected = true;
						map.put(path, path);
						LogUtil.i("path:" + path);
						selTotal++;
						holder.mSelView.setBackgroundResource(R.drawable.location_ok);
					} else {
						StarApp.getMyApplication().showWarnToast(R.string.sel_nine);
					}
				}
			});
		}
		return convertView;
	}

	class ViewHolder {
		public ImageView mImageView;
		public ImageView mSelView;
	}

	BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap,	Object... params) {

			if (imageView != null && bitmap != null) {
				String url = (String) params[0];
				// The bitmap is set only if the view still shows this url. A mismatch leaves the
				// view as it is.
				if (url != null && url.equals((String) imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
					Log.e(TAG, "callback, bmp match");
				} else {
					Log.e(TAG, "callback, bmp not match,url:" + url);
				}
			} else {
				Log.e(TAG, "callback, bmp null");
				imageView.setVisibility(View.GONE);
			}
		}
	};
}
