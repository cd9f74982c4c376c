/*
 * A ViewPager that forwards its scroll offsets to one registered ObserverViewpager and, while its
 * second page is showing, asks its parent not to take over drags that are more horizontal than
 * vertical. The down point is kept in fields between touch events, so each move is measured
 * against the last ACTION_DOWN.
 */
package com.quaviro.fangarden.exo.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.sina.weibo.sdk.log.Log;

public class MsgWallPicViewPager extends ViewPager {
	private float xDown;
	private float yDown;
	private float xMove;
	private float yMove;
	private boolean viewpagersroll = false;
	private ObserverViewpager ovp = null;

	public MsgWallPicViewPager(Context context) {
		super(context);
	}

	public MsgWallPicViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ObserverViewpager scrollViewListener) {
		ovp = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (ovp != null) {
			ovp.onScrollChanged(this, l, t, oldl, oldt);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Start defaults to the stored down point and end equals start, so any action other than
		// DOWN or MOVE gives a zero distance and never blocks the parent.
		int startX = (int) xDown;
		int startY = (int) yDown;
		int endY = startY;
		int endX = startX;
		switch (ev.getAction()) {

		case MotionEvent.ACTION_DOWN:
			xDown = ev.getX();
			yDown = ev.getY();
			startX = (int) xDown;
			startY = (int) yDown;
			endX = startX;
			endY = startY;
			break;

		case MotionEvent.ACTION_MOVE:
			endX = (int) ev.getX();
			endY = (int) ev.getY();
			break;
		}
		// On ACTION_DOWN both distances are 0, so the check below only fires on moves; e.g. down
		// at (100,200), move to (160,210) gives x=60, y=10, and the parent is told not to
		// intercept.
		int x = Math.abs(endX - startX);
		int y = Math.abs(endY - startY);
		int currentItem = getCurrentItem();
		// On the second page, keep horizontal drags from being intercepted by the parent
		if (currentItem == 1) {
			if (y < x) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
		Log.e("TAG2", "currentItem=======" + currentItem);
		return super.dispatchTouchEvent(ev);
	}

}
