/*
 * Draws the items around mCurrentItem, shifted by mScrollingOffset pixels, over a tinted band at
 * the vertical centre. Touches go to a GestureDetector: drags call doScroll directly, while flings
 * and snaps run a Scroller whose positions mScrollRunnable feeds into doScroll on each animation
 * frame. doScroll turns each whole item height of offset into a change of mCurrentItem, which
 * calls the changing listeners, and justify snaps any leftover offset to the nearest item.
 * mIsScrolling marks a drag, fling or snap under way so a new touch stops the scroller.
 */
package com.quaviro.fangarden.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker: shows a few items of a WheelAdapter above and below the current one, which sits in
 * the middle band. Dragging or flinging turns the wheel; it always comes to rest on one item.
 */
public class WheelView extends View {
    /**
     * The measured height fits five rows; drawing paints three on each side of the current one so
     * rows sliding in at the edges show.
     */
    private static final int VISIBLE_ITEMS = 5;
    private static final int TEXT_SIZE_SP = 18;
    private static final int SCROLL_DURATION = 300;

    private WheelAdapter mAdapter;
    private int mCurrentItem;
    private int mItemHeight;
    /** Pixel offset of the wheel from the current item's rest position; down is positive. */
    private int mScrollingOffset;
    private boolean mIsScrolling;
    private int mLastScrollY;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBandPaint = new Paint();
    private final Scroller mScroller;
    private final GestureDetector mGestureDetector;

    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
                context.getResources().getDisplayMetrics());
        mTextPaint.setTextSize(textSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mBandPaint.setColor(0x3366aaff);
        // Row height is 2.2 text sizes, e.g. 18sp at a scaled density of 2 gives 36px text and
        // 79px rows.
        mItemHeight = (int) (textSize * 2.2f);
        mScroller = new Scroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch on a moving wheel stops the scroller and leaves the offset where it is.
                if (mIsScrolling) {
                    mScroller.forceFinished(true);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                // distanceY is the finger's upward travel since the last event, so its negative
                // moves the wheel with the finger.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startScrolling();
                // The scroller starts at 0, so mLastScrollY restarts at 0 too; the bounds let a
                // fling travel at most one item height per item either way.
                mLastScrollY = 0;
                int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
                int maxY = mItemHeight * count;
                mScroller.fling(0, 0, 0, (int) velocityY, 0, 0, -maxY, maxY);
                postOnAnimation(mScrollRunnable);
                return true;
            }
        });
    }

    public WheelAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Replaces the items; the current item goes back to the first one.
     */
    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        // Stops any running scroll and clears the offset so the new items start at rest on item 0.
        mScroller.forceFinished(true);
        mScrollingOffset = 0;
        mCurrentItem = 0;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * Selects the item at index (out of range is ignored) and tells the changing listeners.
     */
    public void setCurrentItem(int index) {
        // No listener call for the same index or one outside the adapter.
        if (mAdapter == null || index < 0 || index >= mAdapter.getItemsCount() || index == mCurrentItem) {
            return;
        }
        int old = mCurrentItem;
        mCurrentItem = index;
        invalidate();
        // Listeners run synchronously, also from inside doScroll while the wheel moves.
        for (OnWheelChangedListener l : mChangingListeners) {
            l.onChanged(this, old, index);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A -1 from getMaximumLength counts as 0 and widths have a floor of four characters; e.g.
        // 36px text and six characters give 216px plus padding.
        int maxLen = mAdapter == null ? 0 : Math.max(0, mAdapter.getMaximumLength());
        int width = (int) (mTextPaint.getTextSize() * Math.max(maxLen, 4)) + getPaddingLeft() + getPaddingRight();
        int height = mItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int centerY = getHeight() / 2;
        // The band is one row high, centred vertically.
        canvas.drawRect(0, centerY - mItemHeight / 2, getWidth(), centerY + mItemHeight / 2, mBandPaint);
        if (mAdapter == null) {
            return;
        }
        // Shifting by half of ascent plus descent centres the glyphs on y.
        float textOffset = -(mTextPaint.descent() + mTextPaint.ascent()) / 2;
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            // Indexes before the first or after the last item give null and are skipped.
            String text = mAdapter.getItem(mCurrentItem + i);
            if (text == null) {
                continue;
            }
            float y = centerY + i * mItemHeight + mScrollingOffset;
            // Items fade towards the edges.
            float dist = Math.min(1f, Math.abs(y - centerY) / (mItemHeight * (half + 0.5f)));
            // Only the current item at rest is black.
            mTextPaint.setColor(i == 0 && mScrollingOffset == 0 ? Color.BLACK : Color.DKGRAY);
            mTextPaint.setAlpha((int) (255 * (1f - dist * 0.8f)));
            canvas.drawText(text, getWidth() / 2f, y + textOffset, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mAdapter == null) {
            return true;
        }
        // A release that the detector did not report as a fling is snapped here; a fling snaps
        // when its animation ends.
        if (!mGestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            justify();
        }
        return true;
    }

    private void startScrolling() {
        mIsScrolling = true;
    }

    /**
     * Moves the wheel by delta pixels; each whole item passed changes the current item. The wheel
     * stops at the first and the last item.
     */
    private void doScroll(int delta) {
        mScrollingOffset += delta;
        // Integer division counts whole rows passed; e.g. row height 80, current 5, offset +170
        // gives pos 3 and leaves offset 10.
        int pos = mCurrentItem - mScrollingOffset / mItemHeight;
        int last = mAdapter.getItemsCount() - 1;
        // Math.max(last, 0) keeps the range valid for an empty adapter.
        pos = Math.max(0, Math.min(pos, Math.max(last, 0)));
        mScrollingOffset -= (mCurrentItem - pos) * mItemHeight;
        setCurrentItem(pos);
        // The wheel cannot move past the first item downwards or past the last upwards, so the
        // leftover offset is dropped there.
        if (pos == 0 && mScrollingOffset > 0 || pos == last && mScrollingOffset < 0) {
            mScrollingOffset = 0;
        }
        invalidate();
    }

    /** Turns the wheel back to rest on the nearest item. */
    private void justify() {
        if (mAdapter == null) {
            return;
        }
        int offset = mScrollingOffset;
        // More than half a row off moves to the neighbour and keeps the remainder; e.g. row height
        // 80 and offset 50 give the item above and offset -30, which then scrolls back to 0.
        if (Math.abs(offset) > mItemHeight / 2) {
            offset += offset > 0 ? -mItemHeight : mItemHeight;
            int pos = mCurrentItem + (mScrollingOffset > 0 ? -1 : 1);
            // Past either end the offset stays and the wheel scrolls back onto the current item.
            if (pos >= 0 && pos < mAdapter.getItemsCount()) {
                mScrollingOffset = offset;
                setCurrentItem(pos);
            }
        }
        if (mScrollingOffset != 0) {
            mLastScrollY = 0;
            // Scrolling by minus the offset brings the offset to 0 over 300 ms.
            mScroller.startScroll(0, 0, 0, -mScrollingOffset, SCROLL_DURATION);
            postOnAnimation(mScrollRunnable);
        } else {
            finishScrolling();
        }
    }

    private void finishScrolling() {
        mIsScrolling = false;
        invalidate();
    }

    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (mAdapter == null) {
                return;
            }
            boolean more = mScroller.computeScrollOffset();
            int y = mScroller.getCurrY();
            // Scroller positions are absolute from its start, so only the change since the last
            // frame is applied.
            int delta = y - mLastScrollY;
            mLastScrollY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            int last = mAdapter.getItemsCount() - 1;
            // Reaching an end while still moving towards it stops the animation early.
            boolean atEnd = (mCurrentItem == 0 && delta > 0) || (mCurrentItem == last && delta < 0);
            if (more && !atEnd) {
                postOnAnimation(this);
            } else if (mScrollingOffset != 0) {
                mScroller.forceFinished(true);
                justify();
            } else {
                mScroller.forceFinished(true);
                finishScrolling();
            }
        }
    };
}
