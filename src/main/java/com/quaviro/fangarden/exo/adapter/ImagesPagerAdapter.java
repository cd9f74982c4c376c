/*
 * Pages through the images of one message in a ViewPager. Each page loads the middle-size picture
 * under a loading animation and, for non-video messages, can show a GIF marker. A tap on the
 * picture opens the message's discussion screen for a logged-in user and a login hint otherwise,
 * and a tap on the overlay icon opens the full image viewer. The page list is set only when the
 * message has a display model, so getCount is 0 otherwise.
 */
package com.quaviro.fangarden.exo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.activity.ImageShowActivity;
import com.quaviro.fangarden.exo.activity.MsgDiscussActivity;
import com.quaviro.fangarden.exo.view.LoginHelper;
import com.quaviro.starapp.controller.FileController;
import com.quaviro.starapp.controller.UserDataController;
import com.quaviro.starapp.database.MsgImages;
import com.quaviro.starapp.entity.MsgItem;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

import java.util.List;

public class ImagesPagerAdapter extends PagerAdapter {
	private Context mContext;
	private List<MsgImages> mList;
	private MsgItem mItem;
	private LoginHelper mLoginHelper;
	/**
	 * Set by the constructor; while it is -1, showMsgContent does not open the discussion screen.
	 */
	private int mDataSrc = -1;

	public ImagesPagerAdapter(Context context, MsgItem item, int dataSrc) {
		mContext = context;
		mItem = item;
		mDataSrc = dataSrc;
		if (mItem != null) {
			if (mItem.getDisplayModel() != null) {
				mList = item.getImagesList();
			}
		}
		mLoginHelper = new LoginHelper(context);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		MsgImages mImagesItem = mList.get(position);
		LogUtil.i("pager ImagesItem id = " + mImagesItem.getMsgId());
		View v = LayoutInflater.from(mContext).inflate(R.layout.vw_msg_item_imgs , null);

		ImageView image = (ImageView) v.findViewById(R.id.iv_info_image);
		ImageView img_icon_show = (ImageView) v.findViewById(R.id.iv_info_image_show);
		ImageView loadingView = (ImageView) v.findViewById(R.id.iv_loading);
		ImageView loadingBgView = (ImageView) v.findViewById(R.id.iv_loading_bg);
		// Lowercased first, so both ".gif" and ".GIF" count; the result goes into a shared field
		// that each new page overwrites.
		isGif = mImagesItem.getMiddlePic().toLowerCase().endsWith(".gif");
		loadingBgView.setBackgroundResource(R.drawable.pic_loading_bg);
		ViewUtils.showRotateAnimation(loadingView);

		boolean isVideo = false;
		if (mItem.getDisplayModel().getExtSource().equals("VIDEO")) {
			isVideo = true;
		}
		
		// Video messages always hide the overlay icon; other messages get the GIF icon only for
		// GIF pictures and otherwise keep the layout's icon.
		if (!isVideo) {
			if(isGif){
				img_icon_show.setImageResource(R.drawable.gif_icon);
			}
		} else {
			img_icon_show.setVisibility(View.GONE);
		}

		LogUtil.i("getMiddlePic:" + mImagesItem.getMiddlePic() + " , position:" + position);
		FileController.getInstance().loadImage(image, mImagesItem.getMiddlePic(), 9);
		String url = mImagesItem.getOriginalPic();
		String middleUrl = mImagesItem.getMiddlePic();
		// One listener serves both views and branches on the id of the tapped view.
		ItemClickListener listener = new ItemClickListener(url, middleUrl);
		ViewUtils.setClickListener(img_icon_show, listener);
		ViewUtils.setClickListener(image, listener);

		((ViewPager) container).addView(v);

		return v;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	private boolean isGif;

	private class ItemClickListener implements View.OnClickListener {

		private String mUrl;
		private String mMiddleUrl;

		public ItemClickListener(String url, String middleUrl) {
			mUrl = url;
			mMiddleUrl = middleUrl;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_info_image:
				if (UserDataController.getInstance().isLogin()) {
					showMsgContent(mItem, false);
				} else {
					mLoginHelper.showLoginHint();
				}
				break;

			case R.id.iv_info_image_show:
				// The viewer gets both the original and the middle URL; nothing happens if the
				// original is empty.
				if (!Utils.isEmpty(mUrl)) {
					LogUtil.i("pager url = " + mUrl);
					ImageShowActivity.showImage(mContext, mUrl, mMiddleUrl);
				}
				break;

			default:
				break;
			}
		}
	}

	private void showMsgContent(MsgItem item, boolean seeCM) {
		if (item.getMsg() != null && !Utils.isEmpty(item.getMsg().getSource())) {
			String extraSource = item.getMsg().getExtSource();

			// Prefers the message's extra source and falls back to its plain source when that is
			// empty.
			if (Utils.isEmpty(extraSource)) {
				extraSource = item.getMsg().getSource();
			}

			if (!Utils.isEmpty(extraSource)) {
				LogUtil.i("showMsgContent extraSource:" + extraSource);
				// Only the post, like and web sources open the discussion screen, passing the
				// item, the data source and the seeCM flag; mContext must be an Activity here
				// because of the cast that starts it.
				if ((extraSource.equals("post")
						|| extraSource.equals("like") || extraSource.equals("web"))
						&& mDataSrc != -1) {
					Intent intent = new Intent(mContext, MsgDiscussActivity.class);
					intent.putExtra("CONTENT_ITEM", item);
					intent.putExtra("msg_src_type", mDataSrc);
					intent.putExtra("msg_show_cm", seeCM);
					((Activity) mContext).startActivityForResult(intent, 15);
				}
			}
		}
	}
}
