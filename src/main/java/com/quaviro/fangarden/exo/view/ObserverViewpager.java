/*
 * Callback that receives a MsgWallPicViewPager's new and old scroll offsets.
 */
package com.quaviro.fangarden.exo.view;

public interface ObserverViewpager {
	void onScrollChanged(MsgWallPicViewPager sv, int x, int y, int oldx, int oldy);
}
