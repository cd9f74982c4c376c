/*
 * Fetches the followed users page by page into mAll, dropping duplicates. Each non-empty page
 * triggers a request for the next one, starting at mAll.size(), until an empty page arrives.
 * mShown is the filtered part of mAll that the adapter shows. filter rebuilds it on every text
 * change and after every page, so typing while pages load keeps working. A tap returns the chosen
 * user's id and nickname as the result.
 */
package com.quaviro.fangarden.exo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaviro.fangarden.activity.BaseActivity;
import com.quaviro.fangarden.exo.adapter.RowAdapter;
import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.starapp.acthelper.TaskHelper;
import com.quaviro.starapp.controller.FileController;
import com.quaviro.starapp.database.UserModel;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

import java.util.ArrayList;

/**
 * @-mention picker: the users the current user follows, filtered locally by the typed text.
 * Returns person_id and person_name.
 */
public class AlertSearchActivity extends BaseActivity {

    /**
     * Every user loaded so far, kept without duplicates by UserModel equals.
     */
    private final ArrayList<UserModel> mAll = new ArrayList<UserModel>();
    /**
     * The users in mAll that match the search text; the adapter reads this list.
     */
    private final ArrayList<UserModel> mShown = new ArrayList<UserModel>();
    private UserAdapter mAdapter;
    /**
     * Set when the latest page was empty or missing, which stops the paging.
     */
    private boolean mNoMore;

    @Override
    protected void initialize(Bundle savedInstanceState) {
        setContentView(R.layout.act_alert_search);
        ViewUtils.setTextView(findViewById(R.id.tv_title_mid), getString(R.string.alert_attention));
        ViewUtils.setViewState(findViewById(R.id.iv_title_right), View.INVISIBLE);
        ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);
        EditText edit = (EditText) findViewById(R.id.et_search_text);
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so text of only spaces shows every user.
                filter(s.toString().trim());
            }
        });
        ListView listView = (ListView) findViewById(R.id.lv_person_list);
        mAdapter = new UserAdapter();
        mAdapter.setData(mShown);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mShown, not mAll, because the list shows only the filtered
                // rows.
                UserModel user = mShown.get(position);
                Intent data = new Intent();
                // Stored as a primitive long, so the caller reads it with getLongExtra.
                data.putExtra("person_id", user.getUid().longValue());
                data.putExtra("person_name", user.getNickName());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        ctrlLoadingView(true);
        // 171 asks for the first page from offset 0; later pages use 172 with the count loaded so
        // far.
        TaskHelper.downAttentionSearchList(this, mListener, 171, 0);
    }

    private void filter(String key) {
        mShown.clear();
        for (UserModel user : mAll) {
            // A user matches when the key is empty, or the nickname or a non-empty remark contains
            // it as a case-sensitive substring: the key "an" matches the nickname "Dan" but not
            // "ANNA".
            if (Utils.isEmpty(key) || (user.getNickName() != null && user.getNickName().contains(key))
                    || (!Utils.isEmpty(user.getRemark()) && user.getRemark().contains(key))) {
                mShown.add(user);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_title_left) {
            finish();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void processTaskFinish(int result, int request, Object entity) {
        // Only the two list requests belong to this screen.
        if (request != 171 && request != 172) {
            return;
        }
        ctrlLoadingView(false);
        if (result != 0) {
            StarApp.getMyApplication().showErrorToast(entity);
            return;
        }
        ArrayList<UserModel> users = (ArrayList<UserModel>) entity;
        // For example, pages of 20, 20 and 0 new users request offsets 20 and then 40 and stop
        // with 40 users.
        mNoMore = users == null || users.isEmpty();
        if (users != null) {
            for (UserModel user : users) {
                // Pages may overlap, so users already held are skipped.
                if (!mAll.contains(user)) {
                    mAll.add(user);
                }
            }
        }
        // The current text is applied again so that matching users from the new page appear at
        // once.
        filter(((EditText) findViewById(R.id.et_search_text)).getText().toString().trim());
        if (mAll.isEmpty()) {
            // Reached only when nothing has been loaded at all, since mAll only grows.
            StarApp.getMyApplication().showWarnToast(R.string.at_no_data);
        } else if (!mNoMore) {
            // The whole list is needed for the local search, so the pages are fetched in turn.
            TaskHelper.downAttentionSearchList(this, mListener, 172, mAll.size());
        }
    }

    private class UserAdapter extends RowAdapter<UserModel> {
        UserAdapter() {
            super(AlertSearchActivity.this, R.layout.vw_alert_search_item);
        }

        @Override
        protected void bindRow(View row, UserModel user) {
            ((TextView) row.findViewById(R.id.tv_user_name)).setText(
                    Utils.isEmpty(user.getRemark()) ? user.getNickName() : user.getRemark());
            FileController.getInstance().loadImage((ImageView) row.findViewById(R.id.iv_person_avatar),
                    user.getS_avatar(), 2);
        }
    }
}
