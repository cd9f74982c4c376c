/*
 * Pages through the images of the game info held by CandyGameController, one ViewPager page per
 * image URL. updateData takes a new snapshot from the controller. getCount splits its
 * comma-separated URL string into imgs, and instantiateItem reads from that array, so pages can
 * only be built after getCount has run on the current data.
 */
package com.quaviro.fangarden.exo.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.quaviro.fangarden.exo.R;
import com.quaviro.starapp.controller.CandyGameController;
import com.quaviro.starapp.controller.FileController;
import com.quaviro.starapp.entity.GameShowInfo;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;

public class CandyGameAdapter extends PagerAdapter {

    private GameShowInfo mData;
    private LayoutInflater inflater;
    private String[] imgs;

    public CandyGameAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void updateData() {
        mData = CandyGameController.getInstance().cloneGameInfo();
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Recomputes imgs on every call, so "a.jpg,b.jpg" gives two pages; an empty string clears
        // imgs and gives 0, while null data gives 0 and leaves imgs as it was.
        int len = 0;
        if (mData != null) {
            String imgs_str = mData.getImgUrls();
            if (!Utils.isEmpty(imgs_str)) {
                imgs = imgs_str.split(",");
            } else {
                imgs = null;
            }
            if (imgs != null) {
                LogUtil.i("长度:" + imgs.length);
                len = imgs.length;
            }
        }
        return len;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so a page matches only its own
        // view.
        return view.equals(object);
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // Nothing is saved, so restoreState has no pager state to restore.
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ViewHolder holder = new ViewHolder();
        View view = inflater.inflate(R.layout.vw_game_show, null);
        holder.imageView = (ImageView) view.findViewById(R.id.imageview);
        LogUtil.i("图片:" + imgs[position]);
        // A placeholder background is set before loadImage starts fetching the URL for this
        // position.
        holder.imageView.setBackgroundResource(R.drawable.about_icon);

        FileController.getInstance().loadImage(holder.imageView, imgs[position], 7);
        ((ViewPager) container).addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    class ViewHolder {
        ImageView imageView;
    }
}
