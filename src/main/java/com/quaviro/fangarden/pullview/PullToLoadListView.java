/*
 * Wraps a ListView in PullToLoadBase so it can be pulled at either end: the base asks
 * isReadyForPullDown and isReadyForPullUp, which read the list's scroll position through the
 * static isAtTop and isAtBottom. Those two take any AbsListView, so the grid variant in this
 * package reuses them.
 */
package com.quaviro.fangarden.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * PullToLoadBase around a ListView. The list takes the XML attributes of the container (divider,
 * selector, ...), with the id android.R.id.list.
 */
public class PullToLoadListView extends PullToLoadBase<ListView> {

    public PullToLoadListView(Context context) {
        super(context);
    }

    public PullToLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        listView.setId(android.R.id.list);
        return listView;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mRefreshableView.setOnScrollListener(listener);
    }

    @Override
    protected boolean isReadyForPullDown() {
        return isAtTop(mRefreshableView);
    }

    @Override
    protected boolean isReadyForPullUp() {
        return isAtBottom(mRefreshableView);
    }

    /**
     * An empty list counts as at top; otherwise item 0 must be shown with its top edge not above
     * the top padding, e.g. with paddingTop 10 a first child at top 10 passes and one at top 4
     * (scrolled 6 pixels) fails.
     */
    static boolean isAtTop(AbsListView list) {
        if (list.getCount() == 0) {
            return true;
        }
        if (list.getFirstVisiblePosition() == 0) {
            View first = list.getChildAt(0);
            // Before layout there may be no child yet, which counts as not at top.
            return first != null && first.getTop() >= list.getPaddingTop();
        }
        return false;
    }

    /**
     * Mirror of isAtTop: the last item must be shown with its bottom at or above height minus
     * paddingBottom, e.g. height 800 and paddingBottom 20 accept a bottom of 780 but not 790.
     */
    static boolean isAtBottom(AbsListView list) {
        int count = list.getCount();
        if (count == 0) {
            return true;
        }
        if (list.getLastVisiblePosition() == count - 1) {
            View last = list.getChildAt(list.getChildCount() - 1);
            return last != null && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
        }
        return false;
    }
}
