/*
 * Lists the star and the verified accounts from a single request: initialize calls loadVerifyList,
 * and processTaskFinish handles only request 30, filling the adapter from StarDataController's
 * getVerifyItems. A successful but empty result shows a warning and leaves the list empty. A row
 * click opens PersonInfoActivity for that user's uid and nickname.
 */
package com.quaviro.fangarden.exo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.quaviro.fangarden.activity.BaseActivity;
import com.quaviro.fangarden.exo.adapter.RowAdapter;
import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.starapp.controller.FileController;
import com.quaviro.starapp.controller.StarDataController;
import com.quaviro.starapp.database.UserModel;
import com.quaviro.tools.utils.ViewUtils;

/**
 * The star and the verified accounts; a row opens the profile.
 */
public class VerifyListActivity extends BaseActivity {

    private StarAdapter mAdapter;

    @Override
    protected void initialize(Bundle savedInstanceState) {
        setContentView(R.layout.act_star_list);
        ViewUtils.setTextView(findViewById(R.id.tv_title_mid), getString(R.string.title_star_list));
        ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);
        ListView listView = (ListView) findViewById(R.id.lv_star_list);
        mAdapter = new StarAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserModel user = mAdapter.getItem(position);
                Intent intent = new Intent(VerifyListActivity.this, PersonInfoActivity.class);
                // PersonInfoActivity is given the uid as person_id and the nickname as
                // person_name.
                intent.putExtra("person_id", user.getUid());
                intent.putExtra("person_name", user.getNickName());
                startActivity(intent);
            }
        });
        // The loading view stays until request 30 returns, whether it succeeds or fails.
        ctrlLoadingView(true);
        StarDataController.getInstance().loadVerifyList(this, mListener, false);
    }

    @Override
    protected void processTaskFinish(int result, int request, Object entity) {
        if (request != 30) {
            return;
        }
        ctrlLoadingView(false);
        if (result == 0) {
            mAdapter.setData(StarDataController.getInstance().getVerifyItems());
            // A successful reply with no users leaves the list empty and shows a warning.
            if (mAdapter.getCount() == 0) {
                StarApp.getMyApplication().showWarnToast(R.string.no_verify);
            }
        } else {
            StarApp.getMyApplication().showErrorToast(entity);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_title_left) {
            finish();
        }
    }

    private class StarAdapter extends RowAdapter<UserModel> {
        StarAdapter() {
            super(VerifyListActivity.this, R.layout.vw_star_list_item);
        }

        @Override
        protected void bindRow(View row, UserModel user) {
            // Each row shows the nickname, the verification reason and the avatar, with
            // default_head as the placeholder.
            ViewUtils.setTextView(row.findViewById(R.id.tv_star_name), user.getNickName());
            ViewUtils.setTextView(row.findViewById(R.id.tv_star_msg), user.getVerifiedReason());
            FileController.getInstance().loadImage((ImageView) row.findViewById(R.id.iv_star_avatar),
                    user.getL_avatar(), R.drawable.default_head);
        }
    }
}
