/*
 * Shows theme images in a grid and returns the one the user sets. The adapter is first filled from
 * what it already holds. The theme list is then requested from OfficialThemeController, and task
 * 182 refreshes the grid or falls back to local data when nothing came. Tapping a theme opens
 * ImageShowActivity; setting it there calls back setThemeBg, which returns the path under
 * LOCAL_THEME.
 */
package com.quaviro.fangarden.exo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.quaviro.fangarden.activity.BaseActivity;
import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.fangarden.exo.adapter.OfficialThemeListAdapter;
import com.quaviro.starapp.controller.OfficialThemeController;
import com.quaviro.starapp.controller.UserDataController;
import com.quaviro.starapp.entity.OfficialThemeItem;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

/**
 * Choice of a wall background among the official themes (or, without them, the downloaded ones).
 * A theme is previewed in ImageShowActivity; setting it there returns its path as "local_thmem".
 */
public class OfficialThemeActivity extends BaseActivity implements ImageShowActivity.OfficialThemeListner {

    /**
     * The same key carries the caller's current theme in and the chosen one back out.
     */
    public static final String LOCAL_THEME = "local_thmem";

    private OfficialThemeListAdapter mAdapter;

    @Override
    protected void initialize(Bundle savedInstanceState) {
        setContentView(R.layout.act_official_theme);
        ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);

        GridView gridView = (GridView) findViewById(R.id.gv_official_theme_list);
        // The incoming LOCAL_THEME value goes to the adapter and is null when the caller passes
        // none.
        mAdapter = new OfficialThemeListAdapter(this, mHandler, getIntent().getStringExtra(LOCAL_THEME));
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OfficialThemeItem item = mAdapter.getItem(position);
                // Items without a theme URL cannot be previewed, so taps on them do nothing.
                if (item != null && !Utils.isEmpty(item.getThemeUrl())) {
                    ImageShowActivity.showThemeImage(OfficialThemeActivity.this, item.getThemeUrl());
                }
            }
        });
        mAdapter.updateData();
        // The spinner shows only while there is nothing to display yet.
        ctrlLoadingView(mAdapter.getCount() == 0);
        OfficialThemeController.getInstance().getOfficialThemeList(this, mListener,
                UserDataController.getInstance().getYytToken().yytToken);
    }

    @Override
    protected void processTaskFinish(int result, int request, Object entity) {
        // Only request 182 is handled; other results are ignored.
        if (request != 182) {
            return;
        }
        ctrlLoadingView(false);
        if (result == 0) {
            mAdapter.updateData();
        } else {
            StarApp.getMyApplication().showErrorToast(entity);
        }
        // Without official themes the downloaded ones are offered.
        if (mAdapter.getCount() == 0) {
            mAdapter.updateLocalData();
        }
    }

    /**
     * The theme set in ImageShowActivity goes back to the caller.
     */
    @Override
    public void setThemeBg(String url) {
        Intent data = new Intent();
        data.putExtra(LOCAL_THEME, url);
        // The path goes back with RESULT_OK; the back button leaves without a result.
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_title_left) {
            finish();
        }
    }
}
