/*
 * Shows a detail screen with a title image and a hidden right title button; the back button closes
 * it.
 */
package com.quaviro.fangarden.exo.activity;

import android.os.Bundle;
import android.view.View;

import com.quaviro.fangarden.activity.BaseActivity;
import com.quaviro.fangarden.exo.R;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

/**
 * 删除言论
 */
public class DeleteInfoActivity extends BaseActivity {

    @Override
    protected void initialize(Bundle savedInstanceState) {
        setContentView(R.layout.act_delete_info);
        Utils.initDip2px(this);
        ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);
        ViewUtils.setBackgroud(findViewById(R.id.iv_title_mid), R.drawable.title_statues_detail);
        ViewUtils.setViewState(findViewById(R.id.iv_title_right), View.INVISIBLE);

    }

    @Override
    public void onClick(View v) {
        // The base class gets the click first; only the back button is handled here.
        super.onClick(v);
        switch (v.getId()) {
        case R.id.iv_title_left:
            finish();
            break;
        default:

            break;
        }
    }

}
