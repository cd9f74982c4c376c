/*
 * Handles a pull in two steps: onInterceptTouchEvent watches moves and claims the gesture once it
 * passes the touch slop in a direction the list is ready for, and onTouchEvent then turns the
 * finger's distance from the first touch into container scroll through pullEvent. pullEvent
 * switches between the pull and release states at the header height; lifting the finger in the
 * release state starts the refresh, which holds the scroll at the header height with the matching
 * sign and calls the listener. Any other lift, and onRefreshComplete, hand the scroll to
 * SmoothScrollRunnable, which animates it back to 0 and then resets both bars' texts. The header
 * and footer are inflated from the same layout, and the header's measured height is the threshold
 * for both.
 */
package com.quaviro.fangarden.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaviro.fangarden.exo.R;

/**
 * A list container that refreshes when pulled down at the top of its list and loads more when
 * pulled up at its end. While pulling, the container itself scrolls: getScrollY() is negative for
 * a pull from the top and positive for one from the bottom, and stays so while the refresh runs,
 * so OnRefreshListener.onRefresh tells the two apart by its sign. onRefreshComplete scrolls back.
 */
public abstract class PullToLoadBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnScrollYListener {
        /** The container's scroll while pulling or springing back; 0 at rest. */
        void onScrollY(int scrollY);
    }

    /**
     * Set when a drag starts and kept until the next one, so the later steps know whether to work
     * on the header or the footer.
     */
    static final int MODE_PULL_DOWN = 0x1;
    static final int MODE_PULL_UP = 0x2;

    /**
     * PULL becomes RELEASE when the pull reaches the header height and falls back below it;
     * RELEASE becomes REFRESHING on lift; only onRefreshComplete returns REFRESHING to PULL.
     */
    private static final int STATE_PULL = 0;
    private static final int STATE_RELEASE = 1;
    private static final int STATE_REFRESHING = 2;

    /** The container moves half the finger's way. */
    private static final float FRICTION = 2.0f;
    /**
     * Spring-back time in milliseconds.
     */
    private static final int SCROLL_DURATION = 250;

    protected T mRefreshableView;

    private int mCurrentMode;
    private int mState = STATE_PULL;
    private boolean mIsBeingDragged = false;
    /**
     * The ACTION_DOWN position, so the distance covered before the drag was claimed counts toward
     * the pull.
     */
    private float mInitialY;
    /**
     * While intercepting, this moves only when a move passes the slop, so small moves add up until
     * one check passes.
     */
    private float mLastY;
    private int mTouchSlop;

    private View mHeaderLayout;
    private View mFooterLayout;
    /**
     * Also used as the footer's offset and threshold.
     */
    private int mHeaderHeight;

    private OnRefreshListener mOnRefreshListener;
    private OnScrollYListener mOnScrollYListener;
    private SmoothScrollRunnable mScrollRunnable;

    public PullToLoadBase(Context context) {
        this(context, null);
    }

    public PullToLoadBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mRefreshableView = createRefreshableView(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        mHeaderLayout = inflater.inflate(R.layout.pull_to_refresh_header_wall, this, false);
        mFooterLayout = inflater.inflate(R.layout.pull_to_refresh_header_wall, this, false);
        addView(mHeaderLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 lets the list fill the space between header and footer.
        addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        addView(mFooterLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        resetLoadingLayout(mHeaderLayout, true);
        resetLoadingLayout(mFooterLayout, false);

        // The header and the footer sit outside the visible area until pulled in.
        mHeaderLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mHeaderHeight = mHeaderLayout.getMeasuredHeight();
        // Negative padding puts the header above and the footer below the visible area; with a 60
        // px header, a scroll of -60 shows the whole header.
        setPadding(getPaddingLeft(), -mHeaderHeight, getPaddingRight(), -mHeaderHeight);
    }

    /** Creates the list inside the container. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the list shows its first item from its top. */
    protected abstract boolean isReadyForPullDown();

    /** True when the list shows its last item to its bottom. */
    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public boolean isRefreshing() {
        return mState == STATE_REFRESHING;
    }

    /** Null stops the refreshes: a pull then only springs back. */
    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setOnScrollYListener(OnScrollYListener listener) {
        mOnScrollYListener = listener;
    }

    /** Ends the refresh or load and scrolls the list back into place. */
    public void onRefreshComplete() {
        // The state is set before the scroll so that finishScroll, which resets the texts only in
        // PULL, puts both bars back once the scroll ends.
        mState = STATE_PULL;
        mIsBeingDragged = false;
        smoothScrollTo(0);
    }

    /**
     * Shows in the top bar how many new items the refresh brought; the bar goes with the next
     * onRefreshComplete.
     */
    public void showNum(Integer num) {
        TextView text = (TextView) mHeaderLayout.findViewById(R.id.pull_to_refresh_text);
        if (text != null) {
            text.setText(getContext().getString(R.string.data_load_number, num));
        }
        // Arrow and progress are hidden here and come back from resetLoadingLayout when the scroll
        // back finishes.
        setViewVisible(mHeaderLayout.findViewById(R.id.pull_to_refresh_progress), false);
        setViewVisible(mHeaderLayout.findViewById(R.id.pull_to_refresh_image), false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While refreshing, or with no listener, every touch goes to the list.
        if (mState == STATE_REFRESHING || mOnRefreshListener == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = mLastY = event.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mLastY;
                if (Math.abs(dy) > mTouchSlop) {
                    // A move toward a side the list is not ready for sets no drag, and the list
                    // keeps scrolling itself.
                    if (dy > 0 && isReadyForPullDown()) {
                        mCurrentMode = MODE_PULL_DOWN;
                        mIsBeingDragged = true;
                    } else if (dy < 0 && isReadyForPullUp()) {
                        mCurrentMode = MODE_PULL_UP;
                        mIsBeingDragged = true;
                    }
                    // Updated even when no drag starts, so the next check is measured from here.
                    mLastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture from the list, which then receives a
        // cancel.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events for a gesture that onInterceptTouchEvent did not claim are declined.
        if (mState == STATE_REFRESHING || !mIsBeingDragged) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                mLastY = event.getY();
                pullEvent();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                // Only a lift in the release state starts a refresh; a shorter pull springs back.
                if (mState == STATE_RELEASE && mOnRefreshListener != null) {
                    setRefreshing();
                } else {
                    smoothScrollTo(0);
                }
                return true;
            default:
                return true;
        }
    }

    private void pullEvent() {
        // A spring-back still running when the finger moves is cut off where it is, and the texts
        // are reset if the state is PULL.
        if (mScrollRunnable != null) {
            mScrollRunnable.stop();
            mScrollRunnable = null;
            finishScroll();
        }
        int scrollY;
        if (mCurrentMode == MODE_PULL_DOWN) {
            // Clamped to one side: down at y=100 and now at 300 gives round(-200 / 2) = -100,
            // while moving back up to 50 gives 0 instead of scrolling the other way.
            scrollY = Math.round(Math.min(mInitialY - mLastY, 0) / FRICTION);
        } else {
            scrollY = Math.round(Math.max(mInitialY - mLastY, 0) / FRICTION);
        }
        setScrollYTo(scrollY);
        View layout = mCurrentMode == MODE_PULL_DOWN ? mHeaderLayout : mFooterLayout;
        // With a 60 px header the finger must travel 120 px from the first touch, as the scroll
        // moves half as far.
        if (mState == STATE_PULL && Math.abs(scrollY) >= mHeaderHeight) {
            mState = STATE_RELEASE;
            setLoadingText(layout, mCurrentMode == MODE_PULL_DOWN ? R.string.lose_hold_to_refreash
                    : R.string.lose_hold_to_load_more);
        } else if (mState == STATE_RELEASE && Math.abs(scrollY) < mHeaderHeight) {
            mState = STATE_PULL;
            resetLoadingLayout(layout, mCurrentMode == MODE_PULL_DOWN);
        }
    }

    private void setRefreshing() {
        mState = STATE_REFRESHING;
        View layout = mCurrentMode == MODE_PULL_DOWN ? mHeaderLayout : mFooterLayout;
        setLoadingText(layout, mCurrentMode == MODE_PULL_DOWN ? R.string.be_refreashing : R.string.be_loading);
        setViewVisible(layout.findViewById(R.id.pull_to_refresh_image), false);
        setViewVisible(layout.findViewById(R.id.pull_to_refresh_progress), true);
        // Holds the bar in full view while the listener works.
        int target = mCurrentMode == MODE_PULL_DOWN ? -mHeaderHeight : mHeaderHeight;
        // Keeps at least one pixel of pull so the listener can read the direction.
        if (target == 0) {
            target = mCurrentMode == MODE_PULL_DOWN ? -1 : 1;
        }
        setScrollYTo(target);
        // The caller has checked the listener for null; onRefresh can read the direction from
        // getScrollY's sign.
        mOnRefreshListener.onRefresh();
    }

    /**
     * Each change is reported, including every animation frame.
     */
    private void setScrollYTo(int y) {
        scrollTo(0, y);
        if (mOnScrollYListener != null) {
            mOnScrollYListener.onScrollY(y);
        }
    }

    private void smoothScrollTo(int y) {
        // A spring-back already running is stopped so two animations never write the scroll at
        // once.
        if (mScrollRunnable != null) {
            mScrollRunnable.stop();
        }
        if (getScrollY() != y) {
            mScrollRunnable = new SmoothScrollRunnable(getScrollY(), y);
            post(mScrollRunnable);
        } else {
            // Already in place, so the texts are reset without animating.
            finishScroll();
        }
    }

    private void finishScroll() {
        // Only in PULL, so the texts of a refresh under way stay.
        if (mState == STATE_PULL) {
            resetLoadingLayout(mHeaderLayout, true);
            resetLoadingLayout(mFooterLayout, false);
        }
    }

    private void resetLoadingLayout(View layout, boolean top) {
        setLoadingText(layout, top ? R.string.pull_down_to_refreash : R.string.pull_up_to_load_more);
        setViewVisible(layout.findViewById(R.id.pull_to_refresh_image), true);
        setViewVisible(layout.findViewById(R.id.pull_to_refresh_progress), false);
        View image = layout.findViewById(R.id.pull_to_refresh_image);
        if (image != null) {
            // The footer's arrow is turned 180 degrees to point the opposite way.
            image.setRotation(top ? 0 : 180);
        }
    }

    private void setLoadingText(View layout, int resId) {
        TextView text = (TextView) layout.findViewById(R.id.pull_to_refresh_text);
        if (text != null) {
            text.setText(resId);
        }
    }

    private static void setViewVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Moves the container's scroll from one value to another in steps of one frame. */
    private final class SmoothScrollRunnable implements Runnable {
        private final int mFrom;
        private final int mTo;
        /**
         * -1 means not yet run; the first frame sets the start, so the animation is timed from
         * when it is first run rather than from when it is posted.
         */
        private long mStartTime = -1;
        private boolean mRunning = true;

        SmoothScrollRunnable(int from, int to) {
            mFrom = from;
            mTo = to;
        }

        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            long now = System.currentTimeMillis();
            if (mStartTime == -1) {
                mStartTime = now;
            }
            // 125 ms into the 250 ms gives 0.5, so a scroll from -60 to 0 is at -30.
            float progress = Math.min(1f, (now - mStartTime) / (float) SCROLL_DURATION);
            int y = mFrom + Math.round((mTo - mFrom) * progress);
            setScrollYTo(y);
            if (progress < 1f) {
                // About one frame at 60 Hz.
                postDelayed(this, 16);
            } else {
                mRunning = false;
                finishScroll();
            }
        }

        void stop() {
            // The flag also stops a run that was already taken from the queue before
            // removeCallbacks.
            mRunning = false;
            removeCallbacks(this);
        }
    }
}
