/*
 * Shows the guide image as the background of a frame sized from the screen width, and closes when
 * the start text or the hidden icon is tapped. The bitmap is loaded in initialize and recycled in
 * onDestroy.
 */
package com.quaviro.fangarden.exo.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.quaviro.fangarden.activity.BaseActivity;
import com.quaviro.fangarden.exo.R;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

public class GuideActivity extends BaseActivity
{
    private View mStartView;
    
    private Bitmap guideBitmap;

    public static  int SCREEN_HEIGHT;
    @Override
	public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.tv_start:
            // Both ids close the guide; the missing break only falls into the empty default.
            case R.id.iv_hide_icon:
                finish();
            default:
                break;
        }
    }
    
    @Override
	protected void onDestroy() {
		// The bitmap is recycled once and the field is cleared, so a repeated call can't touch a
		// recycled bitmap.
		if(guideBitmap != null && !guideBitmap.isRecycled())
		{
			guideBitmap.recycle();
			guideBitmap = null;
		}
		super.onDestroy();
	}
    

    @Override
    protected void initialize(Bundle savedInstanceState)
    {
        setContentView(R.layout.act_guide_pic);
	    mStartView = findViewById(R.id.tv_start);
	    View relView = findViewById(R.id.fl_start);
	    // The frame keeps a 320:1317 width-to-height ratio, and multiplying first keeps precision:
	    // a width of 720 gives 720*1317/320 = 2963 pixels after integer division.
	    relView.setLayoutParams(new LinearLayout.LayoutParams(Utils.getScreenWidth(),  Utils.getScreenWidth() * 1317 / 320));
        ViewUtils.setClickListener(mStartView, this);
        ViewUtils.setClickListener(findViewById(R.id.iv_hide_icon), this);
        guideBitmap = ViewUtils.getBitmapByResId(this, R.drawable.guide);
        // If the bitmap can't be loaded, the frame keeps its default background.
        if(guideBitmap != null) {
        	relView.setBackgroundDrawable(new BitmapDrawable(getResources(), guideBitmap));
        }
    }

}
