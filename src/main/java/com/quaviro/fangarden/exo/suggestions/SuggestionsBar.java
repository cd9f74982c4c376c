/*
 * Builds a vertical bar whose first child is a frame holding a 130dp pager of suggestion pictures,
 * with a translucent strip over its bottom edge showing the current title and one dot per page.
 * getDates reads the list from MsgWallController, rebuilds the pages and dots, and hides the frame
 * when the list is empty. Page changes call showPage to update the title and dots. addViewBelow
 * keeps the frame and swaps whatever follows it for the given wall row.
 */
package com.quaviro.fangarden.exo.suggestions;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaviro.fangarden.exo.view.ViewHelper;
import com.quaviro.starapp.controller.MsgWallController;
import com.quaviro.starapp.entity.SuggestionsItem;
import com.quaviro.tools.utils.Utils;

import java.util.List;

/**
 * Suggestions shown inside the wall list at getSelfPosition(): a pager of suggested items
 * (picture and title, a tap opens its url), with the wall row of that position put below it.
 */
public class SuggestionsBar extends LinearLayout {
    /** The pager with its title and dots; hidden while offline. */
    public View mFrameViewPagerLayout;
    /** Holds mFrameViewPagerLayout and, as last child, the row put below it. */
    public ViewGroup mViewPagerLayout;

    private static final int DEFAULT_POSITION = 4;

    private int mSelfPosition = DEFAULT_POSITION;
    private List<SuggestionsItem> mItems;
    private ViewPager mViewPager;
    private TextView mTitle;
    private LinearLayout mDots;

    public SuggestionsBar(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // The bar is its own container, so the frame added below becomes child 0, which
        // addViewBelow keeps while replacing later children.
        mViewPagerLayout = this;

        FrameLayout frame = new FrameLayout(context);
        mViewPager = new ViewPager(context);
        mViewPager.setAdapter(new SuggestionsAdapter());
        frame.addView(mViewPager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                Utils.dip2px(context, 130)));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        // 0x88000000 is black at about half opacity, so the picture shows through behind the title
        // and dots.
        bottom.setBackgroundColor(0x88000000);
        bottom.setPadding(Utils.dip2px(context, 8), Utils.dip2px(context, 4), Utils.dip2px(context, 8),
                Utils.dip2px(context, 4));
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setSingleLine(true);
        // A weight of 1 with zero width lets the title take the room left beside the dots.
        bottom.addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mDots = new LinearLayout(context);
        bottom.addView(mDots);
        frame.addView(bottom, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mFrameViewPagerLayout = frame;
        addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        // Fills the pager from whatever the controller holds at construction; a later load needs
        // another getDates call to show up.
        getDates();
    }

    public int getSelfPosition() {
        return mSelfPosition;
    }

    public void setSelfPosition(int position) {
        mSelfPosition = position;
    }

    /**
     * Puts the wall row of this position below the pager, in place of the one put before.
     */
    public void addViewBelow(View row) {
        // A view may have only one parent and addView throws IllegalStateException otherwise, so a
        // row still held by the list or another bar is detached first.
        if (row.getParent() instanceof ViewGroup) {
            ((ViewGroup) row.getParent()).removeView(row);
        }
        // Removes from the end until only the frame is left; for example, frame plus an old row
        // leaves just the frame.
        while (mViewPagerLayout.getChildCount() > 1) {
            mViewPagerLayout.removeViewAt(mViewPagerLayout.getChildCount() - 1);
        }
        mViewPagerLayout.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the suggestions the wall controller holds now (loaded by request 179); the pager is
     * hidden when there are none.
     */
    public void getDates() {
        mItems = MsgWallController.getInstance().getSuggestionsList();
        int count = mItems == null ? 0 : mItems.size();
        mViewPager.getAdapter().notifyDataSetChanged();
        mDots.removeAllViews();
        // The count > 1 test draws no dots for a single suggestion; each dot is 6dp square with a
        // 4dp gap on its left.
        for (int i = 0; i < count && count > 1; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(Utils.dip2px(getContext(), 6), Utils.dip2px(getContext(), 6));
            lp.leftMargin = Utils.dip2px(getContext(), 4);
            mDots.addView(dot, lp);
        }
        mFrameViewPagerLayout.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
        if (count > 0) {
            // Clamps the pager's current page to the new list; for example, page 3 with a list of
            // 2 shows item 1's title.
            showPage(Math.min(mViewPager.getCurrentItem(), count - 1));
        }
    }

    private void showPage(int position) {
        // Covers a null list and a position past the end of a list that has since shrunk.
        if (mItems == null || position >= mItems.size()) {
            return;
        }
        mTitle.setText(mItems.get(position).getTitle());
        for (int i = 0; i < mDots.getChildCount(); i++) {
            // White marks the current page and gray the others; with no dots the loop does
            // nothing.
            mDots.getChildAt(i).setBackgroundColor(i == position ? Color.WHITE : Color.GRAY);
        }
    }

    private class SuggestionsAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mItems == null ? 0 : mItems.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes notifyDataSetChanged destroy and rebuild all
            // pages, so a changed list never keeps old pictures.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final SuggestionsItem item = mItems.get(position);
            ImageView iv = new ImageView(container.getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ViewHelper.loadImage(iv, item.getThumbnailPic(), 0);
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = item.getUrl();
                    // A missing or empty url makes the tap do nothing; the
                    // ActivityNotFoundException thrown when no app handles the url is caught and
                    // ignored.
                    if (url != null && url.length() > 0) {
                        try {
                            v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (ActivityNotFoundException e) {
                            // no browser
                        }
                    }
                }
            });
            container.addView(iv);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its ImageView itself, as returned by instantiateItem.
            return view == object;
        }
    }
}
