package com.quaviro.fangarden.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * PullToLoadBase around a GridView. The grid takes the XML attributes of the container
 * (numColumns, spacing, ...), with the id android.R.id.list.
 */
public class PullToLoadGridView extends PullToLoadBase<GridView> {

    public PullToLoadGridView(Context context) {
        super(context);
    }

    public PullToLoadGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridView gridView = new GridView(context, attrs);
        gridView.setId(android.R.id.list);
        return gridView;
    }

    @Override
    protected boolean isReadyForPullDown() {
        return PullToLoadListView.isAtTop(mRefreshableView);
    }

    @Override
    protected boolean isReadyForPullUp() {
        return PullToLoadListView.isAtBottom(mRefreshableView);
    }
}
