/*
 * Searches users by keyword through the shared SearchListHelper singleton. One ListView shows
 * either the saved history or the results, and which one it shows is told apart by the adapter it
 * holds. search and onScroll start the first and further result pages. The quick entries load a
 * first page through openList and open SearchListActivity when that page comes back.
 * processTaskFinish handles only requests 157 and 158 and either opens the list screen, shows an
 * error or shows the results; because the helper is shared, its listener is set again in onResume
 * and cleared in onDestroy.
 */
package com.quaviro.fangarden.exo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.quaviro.fangarden.activity.BaseActivity;
import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.fangarden.exo.adapter.SearchAdapter;
import com.quaviro.starapp.acthelper.SearchListHelper;
import com.quaviro.starapp.controller.FileController;
import com.quaviro.starapp.controller.UserDataController;
import com.quaviro.starapp.database.UserModel;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

/**
 * 搜索: search users by nickname, with the search history, and quick entries that open
 * SearchListActivity for the same city (20), the fan club (21) or microblog friends (22).
 */
public class SearchActivity extends BaseActivity {

    private EditText mSearchEdit;
    private ListView mListView;
    private SearchListHelper mHelper;
    private SearchAdapter mResultAdapter;
    /**
     * History strings as read from FileController; the last slot is overwritten with the delete
     * label.
     */
    private String[] mHistory;
    /**
     * Keyword of the current result list; it is null until a search starts, which keeps paging
     * off.
     */
    private String mKey;
    private boolean mLoading;
    // Set when a further page adds nobody: the list's end then asks no more.
    private boolean mNoMore;
    /**
     * Result count taken before a further page is requested.
     */
    private int mCount;
    // Type of the SearchListActivity waiting for its first page, 0 when none.
    private int mListType;
    private String mListTitle;
    private String mListKey;

    @Override
    protected void initialize(Bundle savedInstanceState) {
        setContentView(R.layout.act_search);
        ViewUtils.setTextView(findViewById(R.id.tv_title_mid), getString(R.string.title_search));
        ViewUtils.setViewState(findViewById(R.id.iv_title_right), View.INVISIBLE);
        ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);
        ViewUtils.setClickListener(findViewById(R.id.iv_search_btn), this);
        ViewUtils.setClickListener(findViewById(R.id.rl_change_city), this);
        ViewUtils.setClickListener(findViewById(R.id.rl_special), this);
        ViewUtils.setClickListener(findViewById(R.id.iv_weibo), this);
        mSearchEdit = (EditText) findViewById(R.id.et_search_text);
        mListView = (ListView) findViewById(R.id.lv_person_list);

        mHelper = SearchListHelper.getInstance();
        // The shared helper may still hold results from an earlier screen, so they are dropped
        // before the result adapter is built.
        mHelper.getAllList().clear();
        mResultAdapter = new SearchAdapter(this, mHelper, mHandler);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks act only on the history list; result rows are ignored here.
                if (mHistory == null || mListView.getAdapter() == mResultAdapter) {
                    return;
                }
                // With 5 history rows, position 4 is the delete label and clears the history,
                // while positions 0 to 3 search their text.
                if (position == mHistory.length - 1) {
                    // The last row clears the history.
                    FileController.getInstance().clearSearchText();
                    showHistory();
                } else {
                    mSearchEdit.setText(mHistory[position]);
                    search(mHistory[position]);
                }
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // Paging needs a keyword, the result adapter in place, no load in progress and the
                // end of the list in view.
                if (!mLoading && !mNoMore && mKey != null && mListView.getAdapter() == mResultAdapter
                        && total > 0 && first + visible >= total) {
                    mLoading = true;
                    // The count is taken before the request so processTaskFinish can tell whether
                    // the page added rows.
                    mCount = mHelper.getAdapterDataSize();
                    mHelper.loadMoreSearchList(SearchActivity.this, mKey, SearchListHelper.SEARCH_ALL);
                }
            }
        });
        showHistory();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // SearchListActivity takes the shared helper's listener while it is open.
        mHelper.setITaskListener(mListener);
    }

    @Override
    protected void onDestroy() {
        mHelper.setITaskListener(null);
        super.onDestroy();
    }

    private void showHistory() {
        mHistory = FileController.getInstance().getSearchText();
        if (mHistory != null) {
            // The array's last slot is replaced, so the last stored string is not shown; an array
            // of one becomes only the delete row.
            mHistory[mHistory.length - 1] = getString(R.string.search_history_text_delete);
            mListView.setAdapter(new SearchAdapter(this, mHistory, mHandler));
        } else {
            // Without history the list is left empty.
            mListView.setAdapter(null);
        }
    }

    private void search(String key) {
        // These checks run before any state changes, so an empty key or no network keeps the
        // current list.
        if (Utils.isEmpty(key)) {
            StarApp.getMyApplication().showWarnToast(R.string.please_input_search_msg);
            return;
        }
        if (!StarApp.getMyApplication().isNetValid()) {
            StarApp.getMyApplication().showWarnToast(R.string.no_net);
            return;
        }
        mKey = key;
        mNoMore = false;
        // Clears any pending quick entry, so this result is shown here and does not open the list
        // screen.
        mListType = 0;
        // The keyword is saved to the history before the request is sent.
        FileController.getInstance().putSearchText(key);
        StarApp.getMyApplication().ctrlInputSoft(mSearchEdit, false);
        mLoading = true;
        mLoadingDialog.showDialog();
        mHelper.loadSearchList(this, true, key, SearchListHelper.SEARCH_ALL);
    }

    /**
     * Loads the first page of a quick entry, then opens the list screen with it.
     */
    private void openList(int type, String title, String key) {
        // These fields are read back in processTaskFinish when the first page arrives.
        mListType = type;
        mListTitle = title;
        mListKey = key;
        // Cleared so the list screen starts with only this page.
        mHelper.getAllList().clear();
        mLoadingDialog.showDialog();
        mHelper.loadSearchList(this, true, key, type);
    }

    private void startList(int type, String title, String key) {
        Intent intent = new Intent(this, SearchListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        intent.putExtra("search", key);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        UserModel self = UserDataController.getInstance().getSelfInfo();
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.iv_search_btn:
                search(mSearchEdit.getText().toString().trim());
                break;
            case R.id.rl_change_city:
                // Without a known city the list screen opens with no title or key; with a city,
                // its first page is loaded first and titled with the city.
                String city = self == null ? null : self.getLocation();
                if (Utils.isEmpty(city)) {
                    startList(SearchListHelper.SEARCH_CITY, null, null);
                } else {
                    openList(SearchListHelper.SEARCH_CITY, city, city);
                }
                break;
            case R.id.rl_special:
                if (self == null || self.getFanclubId() == null || Utils.isEmpty(self.getFanclub())) {
                    // The list screen lets the user pick a fan club.
                    startList(SearchListHelper.SEARCH_FANS, null, null);
                } else {
                    // The club id is the search key and the club name is the title.
                    openList(SearchListHelper.SEARCH_FANS, self.getFanclub(), String.valueOf(self.getFanclubId()));
                }
                break;
            case R.id.iv_weibo:
                // Without a Weibo token only a hint is shown.
                if (UserDataController.getInstance().getWeiboToken() == null) {
                    StarApp.getMyApplication().showWarnToast(R.string.bind_sina_weibo);
                } else {
                    startList(SearchListHelper.SEARCH_WEIBO, null, null);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void processTaskFinish(int result, int request, Object entity) {
        if (request != 157 && request != 158) {
            return;
        }
        mLoading = false;
        mLoadingDialog.dismiss();
        // A pending quick entry opens the list screen whatever the result, and the list here is
        // left untouched.
        if (mListType != 0) {
            int type = mListType;
            mListType = 0;
            startList(type, mListTitle, mListKey);
            return;
        }
        if (result != 0) {
            StarApp.getMyApplication().showErrorToast(entity);
            return;
        }
        // Only a further page (158) that leaves the count unchanged stops paging; search resets
        // the flag for a new keyword.
        mNoMore = request == 158 && mHelper.getAdapterDataSize() == mCount;
        // The first result swaps the history adapter out; later pages reuse the result adapter.
        if (mListView.getAdapter() != mResultAdapter) {
            mListView.setAdapter(mResultAdapter);
        }
        mResultAdapter.notifyDataSetChanged();
        // The no-data hint is shown only for a first page.
        if (request == 157 && mHelper.getAdapterDataSize() == 0) {
            StarApp.getMyApplication().showWarnToast(R.string.no_data);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A return under request 14 redraws the result rows.
        if (requestCode == 14) {
            mResultAdapter.notifyDataSetChanged();
        }
    }
}
