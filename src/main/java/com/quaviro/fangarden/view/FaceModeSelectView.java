/*
 * Builds a seven-column grid of face images plus one trailing delete cell and turns taps into
 * FaceModeListener calls; separately, processContentFace turns "[name]" tokens in a Spannable into
 * inline images. Both paths first call loadNames, which fills the static name array and
 * name-to-drawable map from the resource array, once per process, and both read that shared state.
 * Grid position i stands for FACES[i] and sNames[i], so the drawable array and the resource names
 * must stay in the same order.
 */
package com.quaviro.fangarden.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quaviro.fangarden.exo.R;
import com.quaviro.tools.utils.Utils;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Emoticon panel: a grid of faces and a delete cell. A face is written in text as "[name]", the
 * name taken from R.array.face_string (same order as FACES); processContentFace shows such tokens
 * as images.
 */
public class FaceModeSelectView extends LinearLayout {

    /**
     * Reports the panel's choices. selectFace gets the 1-based face index and its name; index 0
     * asks the host to close the panel.
     */
    public static interface FaceModeListener {
        void selectFace(int index, String text);

        void deleteFace();
    }

    /** Face images, in the order of R.array.face_string. */
    public static final int[] FACES = {R.drawable.face_baiyan, R.drawable.face_bishi, R.drawable.face_bizui,
            R.drawable.face_daku, R.drawable.face_fadai, R.drawable.face_fanu, R.drawable.face_fendou,
            R.drawable.face_guzhang, R.drawable.face_haixiu, R.drawable.face_hanxiao, R.drawable.face_huaixiao,
            R.drawable.face_jingkong, R.drawable.face_jiong, R.drawable.face_kelian, R.drawable.face_koubi,
            R.drawable.face_ku, R.drawable.face_kuaikule, R.drawable.face_kun, R.drawable.face_liuhan,
            R.drawable.face_liulei, R.drawable.face_qiexiao, R.drawable.face_qinqin, R.drawable.face_sahan,
            R.drawable.face_se, R.drawable.face_shuai, R.drawable.face_weixiao, R.drawable.face_yiwen,
            R.drawable.face_yun, R.drawable.face_zaijian, R.drawable.face_zhuakuang};

    /**
     * An opening bracket, one or more characters that are not brackets, then a closing bracket;
     * group 1 is the name, so in "[a[b]" only "[b]" matches.
     */
    private static final Pattern FACE_PATTERN = Pattern.compile("\\[([^\\[\\]]+)\\]");
    /**
     * Static and shared by every instance; built only inside the synchronized loadNames.
     */
    private static String[] sNames;
    private static HashMap<String, Integer> sFaceMap;

    private FaceModeListener mListener;

    public FaceModeSelectView(Context context) {
        this(context, null);
    }

    public FaceModeSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        loadNames(context);
        // Cell height of 40dp, read by the adapter below for every cell.
        final int size = Utils.dip2px(context, 40);
        GridView grid = new GridView(context);
        grid.setNumColumns(7);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        grid.setVerticalSpacing(Utils.dip2px(context, 4));
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // One extra cell after the faces for delete.
                return FACES.length + 1;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reused cells get their layout params, scale type and image set again, so nothing
                // from an earlier position is left.
                ImageView iv = convertView == null ? new ImageView(parent.getContext()) : (ImageView) convertView;
                iv.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, size));
                iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // With 30 faces, positions 0 to 29 show faces and position 30 shows the delete
                // image.
                iv.setImageResource(position < FACES.length ? FACES[position] : R.drawable.face_item_delete);
                return iv;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a listener taps do nothing.
                if (mListener == null) {
                    return;
                }
                if (position < FACES.length) {
                    // The index sent is 1-based, so position 0 reports 1 with sNames[0]; sNames
                    // needs at least as many entries as FACES.
                    mListener.selectFace(position + 1, sNames[position]);
                } else {
                    mListener.deleteFace();
                }
            }
        });
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setFaceModeListener(FaceModeListener listener) {
        mListener = listener;
    }

    /**
     * Synchronized so only one caller builds the map; the loop stops at the shorter of names and
     * faces, so surplus names get no image.
     */
    private static synchronized void loadNames(Context context) {
        if (sNames == null) {
            sNames = context.getResources().getStringArray(R.array.face_string);
            sFaceMap = new HashMap<String, Integer>();
            for (int i = 0; i < sNames.length && i < FACES.length; i++) {
                sFaceMap.put(sNames[i], FACES[i]);
            }
        }
    }

    /**
     * Puts a face image over each "[name]" token in the count characters from start (a token
     * opened just before start counts too). Unknown names and tokens that already show an image
     * stay as they are.
     */
    public static void processContentFace(Context context, Spannable text, int start, int count) {
        if (text == null || context == null) {
            return;
        }
        loadNames(context);
        String str = text.toString();
        int end = Math.min(str.length(), start + count);
        // Steps back to the last '[' at or before start so a token whose ']' was just typed is
        // scanned whole; e.g. text "hi [ku]" with start 6 and count 1 gives end 7 and from 3, so
        // "[ku]" is matched.
        int from = str.lastIndexOf('[', Math.max(0, Math.min(start, str.length() - 1)));
        // No '[' found, or one after start (only possible for a negative start): scan from start
        // clamped into the text.
        if (from < 0 || from > start) {
            from = Math.max(0, Math.min(start, str.length()));
        }
        // An empty range leaves the text untouched.
        if (from >= end) {
            return;
        }
        // Face images are drawn 20dp square.
        int size = Utils.dip2px(context, 20);
        Matcher m = FACE_PATTERN.matcher(str.substring(from, end));
        while (m.find()) {
            Integer res = sFaceMap.get(m.group(1));
            // Match offsets are relative to the substring, so from is added back to get positions
            // in text.
            int s = from + m.start();
            int e = from + m.end();
            // Skipping ranges that already hold an ImageSpan keeps repeated calls over the same
            // text from stacking images.
            if (res == null || text.getSpans(s, e, ImageSpan.class).length > 0) {
                continue;
            }
            Drawable d = context.getResources().getDrawable(res);
            d.setBounds(0, 0, size, size);
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps characters typed at either edge outside the image
            // span.
            text.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), s, e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
