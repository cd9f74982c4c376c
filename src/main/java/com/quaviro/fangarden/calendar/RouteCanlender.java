package com.quaviro.fangarden.calendar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaviro.fangarden.exo.R;
import com.quaviro.starapp.task.ResultParser;
import com.quaviro.tools.utils.Utils;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Month calendar of the star's schedule: a title with previous and next month buttons, the week
 * day names and the days of the month. Days that have schedule items are marked by type; a tap
 * on a day selects it, and a tap on the selected day shows the whole month again.
 */
public class RouteCanlender extends LinearLayout {

    public static interface OnChangeMouthListener {
        /** A month is shown: year, month 1 to 12 and its last day. */
        void OnChange(int year, int mouth, int lastDay);

        /** theDay was tapped; showAll is true when the selection was cleared. */
        void OnClickItem(int theDay, boolean showAll);
    }

    /** Marks of debut days, normal and selected; decoded once and shared by every calendar. */
    public static Bitmap mHitDebutBmp;
    public static Bitmap mHitDebutBmpP;

    private static final int COLOR_MAIN = 0xff3a8ee6;
    private static final int COLOR_BIRTH = 0xffef6a8c;
    private static final int COLOR_OTHER = 0xff5cb85c;
    private static final int COLOR_SELECT = 0xffffd27a;

    private OnChangeMouthListener mListener;
    /** First day of the month shown. */
    private final Calendar mMonth = Calendar.getInstance();
    private HashMap<Integer, SchedualItem> mItems;
    private int mSelectedDay;
    private TextView mTitle;
    private MonthView mMonthView;

    public RouteCanlender(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        mMonth.set(Calendar.DAY_OF_MONTH, 1);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setBackgroundColor(COLOR_MAIN);
        TextView prev = makeText(context, "◀", 18);
        mTitle = makeText(context, "", 18);
        TextView next = makeText(context, "▶", 18);
        int pad = Utils.dip2px(getContext(), 10);
        prev.setPadding(pad * 2, pad, pad * 2, pad);
        next.setPadding(pad * 2, pad, pad * 2, pad);
        header.addView(prev);
        header.addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(next);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        prev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(-1);
            }
        });
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(1);
            }
        });

        LinearLayout week = new LinearLayout(context);
        for (String name : context.getResources().getStringArray(R.array.calender_week)) {
            TextView tv = makeText(context, name, 14);
            tv.setTextColor(Color.GRAY);
            tv.setPadding(0, Utils.dip2px(getContext(), 4), 0, Utils.dip2px(getContext(), 4));
            week.addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(week, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mMonthView = new MonthView(context);
        addView(mMonthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Sets the listener and shows the current month, which the listener is told about. Null
     * bitmaps keep the ones already stored.
     */
    public void init(Context context, OnChangeMouthListener listener, Bitmap debut, Bitmap debutPressed) {
        if (debut != null) {
            mHitDebutBmp = debut;
        }
        if (debutPressed != null) {
            mHitDebutBmpP = debutPressed;
        }
        mListener = listener;
        changeMonth(0);
    }

    /**
     * Marks of the month shown, keyed by day of month; null clears them.
     */
    public void updateCanlender(HashMap<Integer, SchedualItem> items) {
        mItems = items;
        mMonthView.invalidate();
    }

    private void changeMonth(int delta) {
        mMonth.add(Calendar.MONTH, delta);
        mItems = null;
        mSelectedDay = 0;
        int year = mMonth.get(Calendar.YEAR);
        int month = mMonth.get(Calendar.MONTH) + 1;
        mTitle.setText(year + "年" + month + "月");
        mMonthView.requestLayout();
        mMonthView.invalidate();
        if (mListener != null) {
            mListener.OnChange(year, month, mMonth.getActualMaximum(Calendar.DAY_OF_MONTH));
        }
    }

    private TextView makeText(Context context, String text, int sp) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    /** The grid of days, drawn on a canvas. */
    private class MonthView extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int mCellHeight = Utils.dip2px(getContext(), 44);

        MonthView(Context context) {
            super(context);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
        }

        /** Column of day 1, Sunday first. */
        private int firstColumn() {
            return mMonth.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        }

        private int rows() {
            return (firstColumn() + mMonth.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), rows() * mCellHeight);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Calendar today = Calendar.getInstance();
            boolean thisMonth = today.get(Calendar.YEAR) == mMonth.get(Calendar.YEAR)
                    && today.get(Calendar.MONTH) == mMonth.get(Calendar.MONTH);
            float cellWidth = getWidth() / 7f;
            float radius = Math.min(cellWidth, mCellHeight) / 2f - Utils.dip2px(getContext(), 3);
            float textOffset = -(mPaint.descent() + mPaint.ascent()) / 2;
            int days = mMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
            int first = firstColumn();
            for (int day = 1; day <= days; day++) {
                int cell = first + day - 1;
                float cx = (cell % 7 + 0.5f) * cellWidth;
                float cy = (cell / 7 + 0.5f) * mCellHeight;
                boolean selected = day == mSelectedDay;
                SchedualItem item = mItems == null ? null : mItems.get(day);
                int textColor = Color.DKGRAY;
                if (selected) {
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(COLOR_SELECT);
                    canvas.drawCircle(cx, cy, radius + Utils.dip2px(getContext(), 2), mPaint);
                }
                if (item != null) {
                    Bitmap debut = selected && mHitDebutBmpP != null ? mHitDebutBmpP : mHitDebutBmp;
                    if (item.type == ResultParser.TRACE_DEBUT && debut != null) {
                        canvas.drawBitmap(debut, null, new RectF(cx - radius, cy - radius, cx + radius, cy + radius), null);
                    } else {
                        mPaint.setStyle(Paint.Style.FILL);
                        mPaint.setColor(item.type == ResultParser.TRACE_BIRTH ? COLOR_BIRTH
                                : item.type == ResultParser.TRACE_DEBUT ? COLOR_MAIN : COLOR_OTHER);
                        canvas.drawCircle(cx, cy, radius, mPaint);
                    }
                    textColor = Color.WHITE;
                }
                if (thisMonth && day == today.get(Calendar.DAY_OF_MONTH)) {
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setStrokeWidth(Utils.dip2px(getContext(), 2));
                    mPaint.setColor(COLOR_MAIN);
                    canvas.drawCircle(cx, cy, radius, mPaint);
                }
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(textColor);
                canvas.drawText(String.valueOf(day), cx, cy + textOffset, mPaint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                int col = (int) (event.getX() / (getWidth() / 7f));
                int row = (int) (event.getY() / mCellHeight);
                int day = row * 7 + col - firstColumn() + 1;
                if (col >= 0 && col < 7 && day >= 1 && day <= mMonth.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                    boolean showAll = day == mSelectedDay;
                    mSelectedDay = showAll ? 0 : day;
                    invalidate();
                    if (mListener != null) {
                        mListener.OnClickItem(day, showAll);
                    }
                }
            }
            return true;
        }
    }
}
