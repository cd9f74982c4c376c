/*
 * Header view for the message wall. It inflates its layout into itself and, on updateUserCount,
 * writes the online user count and makes the online-user row visible.
 */
package com.quaviro.fangarden.exo.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.quaviro.fangarden.exo.R;
import com.quaviro.tools.utils.ViewUtils;

/**
 * Class Name:MsgWallHeader 
 */
public class MsgWallHeader extends RelativeLayout {

    public MsgWallHeader(Context context) {
        super(context);
        // Inflating with this as root places the layout's views directly inside the header.
        LayoutInflater.from(context).inflate(R.layout.vw_msg_header_wall, this);
    }

    public void updateUserCount(int onlineUser, int totalUser) {
        ViewUtils.setTextView(findViewById(R.id.tv_wall_onlineuser_count), Integer.valueOf(onlineUser));
        ViewUtils.setViewState(findViewById(R.id.ll_wall_onlineuser), View.VISIBLE);
    }    
}
