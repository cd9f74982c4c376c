/*
 * Feeds a ViewPager with one image page per path given to setImgs, and sizes each image from a
 * single height value at a width of three fifths of that height. The pager calls getCount, then
 * instantiateItem for each position it shows. instantiateItem inflates a page, sizes its image,
 * starts loading the path and attaches the page, and destroyItem detaches it again.
 */
package com.quaviro.fangarden.exo.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quaviro.fangarden.exo.R;
import com.quaviro.starapp.controller.FileController;
import com.quaviro.tools.imagecache.BitmapParams;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;

public class GamePicAdapter extends PagerAdapter {
	private String[] mImgs;
	private LayoutInflater inflater;
	private int mHeight = 0;

	public GamePicAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Only stores the values and does not call notifyDataSetChanged, so the owner decides when the
	 * pager rereads them; until the first call getCount reports 0.
	 */
	public void setImgs(String[] imgs, int height){
		mImgs = imgs;
		this.mHeight = height;
	}

	@Override
	public int getCount() {
		return (mImgs != null && mImgs.length > 0) ? mImgs.length : 0;
	}

	@Override
	public void destroyItem(View container, int position, Object view) {
		((ViewPager) container).removeView((View) view);
	}

	@Override
	public int getItemPosition(Object view) {

		return super.getItemPosition(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	class ViewHolder {
		ImageView imageView;
		RelativeLayout progressBar;
	}

	@Override
	public Object instantiateItem(View parent, int position) {
		ViewHolder holder = new ViewHolder();
		View convertView = inflater.inflate(R.layout.vw_game_show, null);
		holder.imageView = (ImageView) convertView.findViewById(R.id.imageview);
		// Integer arithmetic: a height of 500 gives a 300 by 500 image, and a height of 501 also
		// gives width 300.
		holder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(
				mHeight * 3 / 5, mHeight));
		
		FileController.getInstance().loadImage(holder.imageView, mImgs[position],  BitmapParams.LOAD_COLLECTION_MSG);
		((ViewPager) parent).addView(convertView);
		return convertView;
	}

	public float getPageWidth(int position) {
		LogUtil.i("rate:" + (float) (mHeight * 3) / (Utils.getScreenWidth() * 5));
		// The computed ratio is only logged; every page takes half the pager width, so two pages
		// show at once.
		return 0.5f;
	}

}
