/*
 * Settings for the shake feature: a sound toggle stored through FileController, two history views
 * that share one area, and a dialog describing the modes. Tapping the picture row hides the user
 * list, shows the grid and asks ShakeFuncHelper for the picture history; the user row does the
 * reverse with PersonListHelper. Both helpers report through the shared listener into
 * processTaskFinish, which turns the loading view off and either refreshes the matching adapter or
 * shows an error. onDestroy releases the user helper.
 */
package com.quaviro.fangarden.exo.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.quaviro.fangarden.activity.BaseActivity;
import com.quaviro.fangarden.exo.adapter.RowAdapter;
import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.fangarden.exo.adapter.PersonAdapter;
import com.quaviro.starapp.acthelper.PersonListHelper;
import com.quaviro.starapp.acthelper.ShakeFuncHelper;
import com.quaviro.starapp.controller.FileController;
import com.quaviro.starapp.entity.ShakePicInfo;
import com.quaviro.tools.utils.ViewUtils;

/**
 * Shake settings: the shake sound on or off, the pictures and the users found by shaking before,
 * and a short description of the shake modes.
 */
public class YIYSettingActivity extends BaseActivity {

    /**
     * Holds the loaded picture history, which PicAdapter copies with setData after each load.
     */
    private ShakeFuncHelper mPicHelper;
    /**
     * The helper is handed to mUserAdapter itself, so a finished load only needs
     * notifyDataSetChanged, with no new list passed in.
     */
    private PersonListHelper mUserHelper;
    private PersonAdapter mUserAdapter;
    private PicAdapter mPicAdapter;
    private GridView mPicGrid;
    private ListView mUserList;

    @Override
    protected void initialize(Bundle savedInstanceState) {
        setContentView(R.layout.act_yiy_setting);
        ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);
        ViewUtils.setClickListener(findViewById(R.id.rl_yiy_setting_music), this);
        ViewUtils.setClickListener(findViewById(R.id.rl_yiy_setting_pic), this);
        ViewUtils.setClickListener(findViewById(R.id.rl_yiy_setting_user), this);
        ViewUtils.setClickListener(findViewById(R.id.rl_yiy_setting_detail), this);
        // The toggle's selected state starts from the stored setting.
        findViewById(R.id.yiy_set_music_btn).setSelected(FileController.getInstance().getShakeMusic());

        mPicHelper = new ShakeFuncHelper(mListener);
        mUserHelper = new PersonListHelper(mListener);
        mPicGrid = (GridView) findViewById(R.id.gridview);
        mPicAdapter = new PicAdapter();
        mPicGrid.setAdapter(mPicAdapter);
        // Tapping a picture opens it through ImageShowActivity, using the image of the tapped
        // item.
        mPicGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageShowActivity.showImage(YIYSettingActivity.this, mPicAdapter.getItem(position).getImg());
            }
        });
        mUserList = (ListView) findViewById(R.id.lv_person_list);
        // The adapter receives the helper itself rather than a list of people.
        mUserAdapter = new PersonAdapter(this, PersonListHelper.PERSON_YIY_USER, mUserHelper);
        mUserList.setAdapter(mUserAdapter);
    }

    @Override
    protected void processTaskFinish(int result, int request, Object entity) {
        // Replies 164 and 165 are treated as picture-history results and copy the helper's list
        // again; any request not listed here is ignored.
        if (request == 164 || request == 165) {
            ctrlLoadingView(false);
            if (result == 0) {
                mPicAdapter.setData(mPicHelper.getPicInfos());
                // An empty history still counts as success and gets a warning toast, not an error
                // toast.
                if (mPicAdapter.getCount() == 0) {
                    StarApp.getMyApplication().showWarnToast(R.string.no_history_record);
                }
            } else {
                StarApp.getMyApplication().showErrorToast(entity);
            }
        } else if (request == 166 || request == 167) {
            ctrlLoadingView(false);
            if (result == 0) {
                mUserAdapter.notifyDataSetChanged();
                if (mUserAdapter.getCount() == 0) {
                    StarApp.getMyApplication().showWarnToast(R.string.no_history_record);
                }
            } else {
                StarApp.getMyApplication().showErrorToast(entity);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.rl_yiy_setting_music: {
                // The stored value is flipped first and the button then takes the new value, so
                // the button and the storage stay in step.
                boolean on = !FileController.getInstance().getShakeMusic();
                FileController.getInstance().setShakeMusic(on);
                findViewById(R.id.yiy_set_music_btn).setSelected(on);
            }
                break;
            case R.id.rl_yiy_setting_pic:
                // Only one of the grid and the list is visible at a time, and each row tap reloads
                // its history from scratch.
                mUserList.setVisibility(View.GONE);
                mPicGrid.setVisibility(View.VISIBLE);
                // The loading view shown here is turned off by processTaskFinish when the reply
                // arrives, whether it succeeded or failed.
                ctrlLoadingView(true);
                mPicHelper.loadPicHistory(this, false);
                break;
            case R.id.rl_yiy_setting_user:
                mPicGrid.setVisibility(View.GONE);
                mUserList.setVisibility(View.VISIBLE);
                ctrlLoadingView(true);
                mUserHelper.loadShakeUserHistory(this, false);
                break;
            case R.id.rl_yiy_setting_detail:
                // The description dialog joins three strings with line breaks, and its single
                // button only closes it.
                new AlertDialog.Builder(this).setTitle(R.string.yiy_setting_detail)
                        .setMessage(getString(R.string.yiy_des_pic) + "\n" + getString(R.string.yiy_des_person)
                                + "\n" + getString(R.string.yiy_des_cp))
                        .setPositiveButton(R.string.i_know, null).show();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        mUserHelper.release();
        super.onDestroy();
    }

    /**
     * Grid adapter built on RowAdapter with one item layout; bindRow only loads each item's image
     * into the cell's ImageView.
     */
    private class PicAdapter extends RowAdapter<ShakePicInfo> {
        PicAdapter() {
            super(YIYSettingActivity.this, R.layout.vw_yiy_pic_item);
        }

        @Override
        protected void bindRow(View row, ShakePicInfo item) {
            FileController.getInstance().loadImage((ImageView) row.findViewById(R.id.iv_yiy_pic), item.getImg(), 0);
        }
    }
}
