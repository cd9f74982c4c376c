/*
 * Binds one LiveItem to the views of a live-list row or header. initView looks up the picture,
 * live icon, title, time and status views once from an inflated layout, and displayItem then fills
 * them from an item. initView must run before displayItem, which writes to the fields it sets.
 * Since callers reuse one holder per recycled view, displayItem resets the picture and live icon
 * for each item rather than relying on a fresh layout.
 */
package com.quaviro.tools.live;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviro.fangarden.exo.R;
import com.quaviro.starapp.controller.FileController;
import com.quaviro.starapp.entity.LiveItem;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

public class LiveItemHolder {

    public ImageView mImageView;
    public View mIngIcon;
    public TextView mTitleView;
    public TextView mTimeView;
    public TextView mStatuesView;

    public void initView(View convertView) {
        mImageView = (ImageView) convertView.findViewById(R.id.iv_live_item_pic);
        mIngIcon = convertView.findViewById(R.id.iv_live_ing_icon);
        mTitleView = (TextView) convertView.findViewById(R.id.tv_live_item_title);
        mTimeView = (TextView) convertView.findViewById(R.id.tv_live_item_time);
        mStatuesView = (TextView) convertView.findViewById(R.id.tv_live_item_state);
    }

    /**
     * The item must be non-null, and its status string is compared with equals, so a null status
     * throws.
     */
    public void displayItem(LiveItem item) {
        // With no picture URL, the image view is cleared.
        if (!Utils.isEmpty(item.getPicUrl())) {
            FileController.getInstance().loadImage(mImageView, item.getPicUrl(), 3);
        } else {
            mImageView.setImageDrawable(null);
        }
        // "2": live now, "0": finished, "1": not started yet
        if (item.getStatues().equals("2")) {
            mIngIcon.setVisibility(View.VISIBLE);
            mStatuesView.setBackgroundResource(R.drawable.live_item_ing_selector);
        } else {
            mIngIcon.setVisibility(View.GONE);
            // A status other than "0", "1" or "2" leaves the status background untouched, so a
            // recycled view keeps whatever background it had before.
            if (item.getStatues().equals("0")) {
                mStatuesView.setBackgroundResource(R.drawable.live_btn_finish);
            } else if (item.getStatues().equals("1")) {
                mStatuesView.setBackgroundResource(R.drawable.live_btn_not_start);
            }
        }
        ViewUtils.setTextView(mTitleView, item.getTitle());
        ViewUtils.setTextView(mTimeView, item.getLiveTime());
    }
}
