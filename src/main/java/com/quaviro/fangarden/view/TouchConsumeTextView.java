package com.quaviro.fangarden.view;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * TextView with clickable spans that consumes a touch only when it hits a span, so a tap on the
 * plain text still reaches the list row or parent that holds it.
 */
public class TouchConsumeTextView extends TextView {
    /** Set by LocalLinkMovementMethod when the current touch hit a span. */
    boolean mLinkHit;

    public TouchConsumeTextView(Context context) {
        super(context);
    }

    public TouchConsumeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchConsumeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mLinkHit = false;
        super.onTouchEvent(event);
        return mLinkHit;
    }

    @Override
    public boolean hasFocusable() {
        // Keeps a list row with this view clickable.
        return false;
    }

    /**
     * LinkMovementMethod that clicks a span on release, marks the hit on the view, and leaves
     * touches outside spans unhandled.
     */
    public static class LocalLinkMovementMethod extends LinkMovementMethod {
        private static LocalLinkMovementMethod sInstance;

        public static LocalLinkMovementMethod getInstance_2() {
            if (sInstance == null) {
                sInstance = new LocalLinkMovementMethod();
            }
            return sInstance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
                int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
                Layout layout = widget.getLayout();
                if (layout == null) {
                    return false;
                }
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);
                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
                if (link.length != 0 && x <= layout.getLineRight(line)) {
                    if (action == MotionEvent.ACTION_UP) {
                        link[0].onClick(widget);
                    } else {
                        Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                    }
                    if (widget instanceof TouchConsumeTextView) {
                        ((TouchConsumeTextView) widget).mLinkHit = true;
                    }
                    return true;
                }
                Selection.removeSelection(buffer);
                return false;
            }
            return super.onTouchEvent(widget, buffer, event);
        }
    }
}
