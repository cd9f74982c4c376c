/*
 * Shows a pull-to-load list of search results in one of three modes picked by the "type" extra:
 * users for a city (20), users for a fan club (21), or Weibo friends to invite (22). Types 20 and
 * 21 share the SearchListHelper singleton and SearchAdapter, and a picker dialog (showDialog, then
 * dialogClick) changes the keyword and reloads through gotoReques. Type 22 builds a fresh
 * SearchWeiboListHelper and InviteFriendsAdapter on each gotoReques. All loads report back through
 * mListener into processTaskFinish, which refreshes the adapter of the current mode and ends the
 * pull animation.
 */
package com.quaviro.fangarden.exo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weibo.sdk.android.MyAccessToken;
import com.quaviro.fangarden.activity.BaseActivity;
import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.fangarden.exo.adapter.InviteFriendsAdapter;
import com.quaviro.fangarden.exo.adapter.SearchAdapter;
import com.quaviro.fangarden.pullview.PullToLoadBase;
import com.quaviro.fangarden.pullview.PullToLoadListView;
import com.quaviro.starapp.acthelper.SearchListHelper;
import com.quaviro.starapp.acthelper.SearchWeiboListHelper;
import com.quaviro.starapp.acthelper.TaskHelper;
import com.quaviro.starapp.controller.FileController;
import com.quaviro.starapp.database.UserModel;
import com.quaviro.starapp.entity.OpenUserModel;
import com.quaviro.tools.openshare.ShareConfig;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 搜索列表界面
 */
public class SearchListActivity extends BaseActivity {

    private PullToLoadListView mPullView = null;
    private ListView mListView = null;
    private SearchAdapter mSearchAdapter = null;

    private SearchListHelper mHelper = null;

    // 邀请朋友的adapter
    private InviteFriendsAdapter inviteAdapter = null;

    // 邀请朋友的helper
    private SearchWeiboListHelper weiboHelper = null;

    private TextView searchClassify = null;
    private TextView searchKeywords = null;
    private TextView searchContent = null;

    /**
     * For types 20 and 21 this holds the city name or the fan-club id string that is passed to
     * SearchListHelper; dialogClick replaces it.
     */
    private String searchTextContent = null; // 邀请朋友的话，searchTextContent是accessToken

    private int mType = 0; // 20为当前地址,21为交流区 ,22为邀请朋友
    private String[] cityStr = null;
    private RelativeLayout searchRelativeLayout = null;

    private String title = null;

    private ArrayList<String> mFanclubs = null;

    private final String DEFAULT_FANCLUB = "其他";

    @Override
    protected void initialize(Bundle savedInstanceState) {
        setContentView(R.layout.act_search_list);

        // getIntentValue must run before showContent, because showContent branches on mType, and
        // findViews must run before both, because they touch the views. For type 22 showContent
        // already starts a load, which needs mListView.
        if (checkValid()) {
            getIntentValue();
            findViews();
            showContent();

            if (mLoadingView == null) {
                mLoadingView = findViewById(R.id.rl_loading);
                ctrlLoadingView(false);
            }

            // A negative scrollY means the list was pulled down from the top, so the data is
            // reloaded from the start (flag true). Otherwise the pull came from the bottom and the
            // next page is appended. Type 22 only uses weiboHelper, because mHelper is never
            // created in that mode.
            mPullView.setOnRefreshListener(new PullToLoadBase.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (22 == mType) {
                        if (mPullView.getScrollY() < 0) {
                            weiboHelper.loadSearchWeiboList(SearchListActivity.this, true, searchTextContent);
                            return;
                        } else {
                            weiboHelper.loadMoreSearchWeiboList(SearchListActivity.this, searchTextContent);
                        }
                    } else {
                        if (mPullView.getScrollY() < 0) {
                            mHelper.loadSearchList(SearchListActivity.this, true, searchTextContent, mType);
                            return;
                        } else {
                            mHelper.loadMoreSearchList(SearchListActivity.this, searchTextContent, mType);
                        }
                    }
                }
            });
            setOnClick();
        }
    }

    /**
     * A missing "type" extra gives 0, which matches no case in showContent or gotoReques, so no
     * mode-specific setup or load happens.
     */
    private void getIntentValue() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        title = bundle.getString("title");
        mType = bundle.getInt("type");
        searchTextContent = bundle.getString("search");

    }

    /**
     * 显示当前城市/交流区内容
     */
    private void initData() {
        // Binds the shared helper's list to a new adapter but starts no request, so types 20 and
        // 21 show whatever the helper already holds until a pick in the dialog calls gotoReques.
        searchRelativeLayout.setVisibility(View.VISIBLE);
        ViewUtils.setTextView(findViewById(R.id.tv_title), title);
        searchKeywords.setText(title);
        mHelper = SearchListHelper.getInstance();
        mHelper.setITaskListener(mListener);
        mSearchAdapter = new SearchAdapter(this, mHelper, mHandler);
        mListView.setAdapter(mSearchAdapter);
        mSearchAdapter.notifyDataSetChanged();
    }

    /** 展示内容 **/
    private void showContent() {
        switch (mType) {
            case 20:// 20：当前城市
                findViewById(R.id.rl_change_city).setVisibility(View.VISIBLE);
                searchClassify.setText(R.string.search_current_location);
                initData();
                break;
            case 21://21：交流区
                findViewById(R.id.rl_change_city).setVisibility(View.VISIBLE);
                searchClassify.setText(R.string.search_current_fans);
                initData();
                break;
            case 22: // 22：邀请朋友

                // The invite mode hides the city/club picker strip and lets the list fill the
                // parent, then starts its first load at once.
                findViewById(R.id.rl_change_city).setVisibility(View.GONE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
                mPullView.setLayoutParams(params);
                searchRelativeLayout.setVisibility(View.GONE);
                ViewUtils.setBackgroud(findViewById(R.id.iv_title_mid), R.drawable.title_invite_friends);
                gotoReques();
                break;
        }
    }

    private void setOnClick() {
        ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);
        ViewUtils.setClickListener(searchRelativeLayout, this);
    }

    private void findViews() {
        ViewUtils.setViewState(findViewById(R.id.iv_title_right), View.INVISIBLE);
        searchRelativeLayout = (RelativeLayout) findViewById(R.id.rl_special);
        searchClassify = (TextView) findViewById(R.id.search_classify);
        searchKeywords = (TextView) findViewById(R.id.search_keywords);
        searchContent = (TextView) findViewById(R.id.tv_title);
        mPullView = (PullToLoadListView) findViewById(R.id.search_list);
        mListView = mPullView.getRefreshableView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_title_left: // 返回键
                finish();
                break;
            case R.id.rl_special: // 交流区
                // 先判断是否为交流区，若是交流区，再判断交流区是否为空，若为空，则重新取一下交流区，否则直接显示
                if (21 == mType) { // 交流区
                	// The cached fan-club list is used when present. If it is null, a load is
                	// started and the picker is opened later from processTaskFinish once the cache
                	// is filled.
                	mFanclubs = FileController.getInstance().getFanclubs(); // 先判断缓存中中是否有交流区内容，若没有，则重新获取
                	if(mFanclubs == null){
                        TaskHelper.loadFanclubList(this, mListener);
                        mLoadingDialog.showDialog(getString(R.string.load_fanclub_site));
                    } else {
                        showDialog();
                    }
                } else {
                    showDialog();
                }

                break;
        }
    }

    @Override
    protected void processTaskFinish(int result, int request, Object entity) {
        ctrlLoadingView(false);
        // Request 147 dismisses the loading dialog that onClick showed and rereads the fan-club
        // cache, warning if it is still null. It returns before onRefreshComplete.
        if (result == 0) {
            if (request == 147) {
                mLoadingDialog.dismiss();
                mFanclubs = FileController.getInstance().getFanclubs();
                if(mFanclubs == null){
                    StarApp.getMyApplication().showWarnToast(getString(R.string.no_funclub));
                }else {
                	showDialog();
                }
                return;
            }
            // In invite mode the warning fires when the returned page is empty. In the other modes
            // it checks the helper's whole accumulated list, so an empty later page does not warn
            // while earlier rows remain.
            if (22 == mType) {
                ArrayList<OpenUserModel> list = (ArrayList<OpenUserModel>) entity;
                if(list != null){
                    if(list.size() == 0){
                        StarApp.getMyApplication().showWarnToast(getString(R.string.no_data));
                    }
                }
                inviteAdapter.notifyDataSetChanged();
            } else {
                ArrayList<UserModel> list = (ArrayList<UserModel>) entity;
                if(list != null){
                    if(mHelper.getAllList().size() == 0){
                        StarApp.getMyApplication().showWarnToast(getString(R.string.no_data));
                    }
                }
                mSearchAdapter.notifyDataSetChanged();
            }
        } else {
            if (request == 147) {
                mLoadingDialog.dismiss();
            }
        	StarApp.getMyApplication().showErrorToast(entity);
        }
        mPullView.onRefreshComplete();
    }

    @Override
    protected void ctrlLoadingView(boolean show) {
        if (show) {
            ViewUtils.setViewState(mLoadingView, View.VISIBLE);
        } else {
            ViewUtils.setViewState(mLoadingView, View.GONE);
        }
    }

    /** 显示dialog **/
    private void showDialog() {
        // itemsId is the row checked when the dialog opens. A value of -1 leaves every row
        // unchecked.
        int itemsId = -1;
        String[] cityTemp = null;
        switch (mType) {
            case 20: // 当前城市表示（20）
                cityStr = getResources().getStringArray(R.array.province_city);
                cityTemp = new String[cityStr.length];
                cityTemp = cityStr;
                if(!Utils.isEmpty(title)){
                    // The preselected row is the position of the current title in the
                    // province/city array, or -1 if the title is not in it.
                    List<String> cityArr = Arrays.asList(cityTemp);
                    if(cityArr != null && cityArr.size() > 0){
                        itemsId = cityArr.indexOf(title);
                    }
                }
                break;
            case 21: // 交流区表示（21）	
            	 // Example with a cached list [A, B]: after the add it is [A, B, 其他], so cityTemp
            	 // has four rows: A, B, 其他 and the fanclub_other string. If the title is not
            	 // found, itemsId becomes 3, the last row.
            	 mFanclubs.add(DEFAULT_FANCLUB);
            	 if(!Utils.isEmpty(title)){
            		 itemsId = mFanclubs.indexOf(title);
                 }
                 cityTemp = new String[mFanclubs.size()+1];
                 for (int i = 0; i < cityTemp.length-1; i++) {
                	 cityTemp[i] = mFanclubs.get(i).trim();
     			}
                 cityTemp[cityTemp.length-1] = getString(R.string.fanclub_other);
                 if(itemsId == -1){
               	  itemsId = cityTemp.length-1; 
                 }
                break;
        }

        // The current title text is matched case-insensitively against the rows, and the last
        // match becomes checkedItemIndex. Clicking that same row later only closes the dialog
        // without a reload.
        String src = searchContent.getText().toString();
        if (!Utils.isEmpty(src)) {
            for (int i = 0; i < cityTemp.length; i++) {
                if (src.equalsIgnoreCase(cityTemp[i])) {
                    checkedItemIndex = i;
                }
            }
        }

        int checkedItemId = checkedItemIndex;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setSingleChoiceItems(cityTemp, itemsId, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (checkedItemIndex != which) {
                    checkedItemIndex = which;
                    dialogClick(checkedItemIndex);
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * A field rather than a local, because the click listener updates it and its value carries
     * over to the next showDialog call.
     */
    int checkedItemIndex = -1;

    /** dialog点击时处理 **/
    private void dialogClick(int which) {
        switch (mType) {
            case 20: // 当前城市表示（20）
                // cityStr was filled by showDialog, which always runs before this method through
                // the dialog's listener.
                searchTextContent = cityStr[which];
                title = searchTextContent;
                ViewUtils.setTextView(findViewById(R.id.tv_title), searchTextContent);
                searchKeywords.setText(searchTextContent);
                break;
            case 21: // 交流区表示（21）
            	 // The trailing 其他 row has no entry of its own in mFanclubs; it stands for the
            	 // appended default club.
            	 if (which >= mFanclubs.size()) {
            		 which = mFanclubs.size() - 1;
            	 }
            	 // Continuing the example with [A, B, 其他]: picking row 3 clamps which to 2. Rows 2
            	 // and 3 both select 其他 and send "-1" instead of a looked-up id.
            	 ViewUtils.setTextView(findViewById(R.id.tv_title), mFanclubs.get(which));
                 searchKeywords.setText(mFanclubs.get(which));
                 searchTextContent = String.valueOf(FileController.getInstance().getFanclubId(mFanclubs.get(which)));
                 title = mFanclubs.get(which);
                 if(which == mFanclubs.size() - 1){
                	 searchTextContent = "-1";
                 }
                break;
        }

        gotoReques();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 14 only redraws mSearchAdapter.
            case 14:
                mSearchAdapter.notifyDataSetChanged();
        }
    }

    private void gotoReques() {
        ctrlLoadingView(true);
        // Both helpers' lists are emptied before loading (flag false), so a new keyword starts
        // from an empty list rather than appending to the previous results.
        if (mHelper != null && mHelper.getAllList() != null) {
            mHelper.getAllList().clear();
        }

        if (weiboHelper != null && weiboHelper.getAllList() != null) {
            weiboHelper.getAllList().clear();
        }
        switch (mType) {// 20为当前地址,21为交流区 ,22为邀请朋友
            case 20: // 当前城市
                mHelper.loadSearchList(this, false, searchTextContent, mType);
                break;
            case 21: // 交流区			
                mHelper.loadSearchList(this, false, searchTextContent, mType);
                break;
            case 22: // 邀请朋友	    
            	weiboHelper = new SearchWeiboListHelper(mListener);
            	inviteAdapter = new InviteFriendsAdapter(SearchListActivity.this, weiboHelper);
            	mListView.setAdapter(inviteAdapter);
            	 // The Sina uid goes to the helper and the token becomes the search argument for
            	 // this and every later pull in invite mode.
            	 MyAccessToken accessToken = ShareConfig.getSina_token();
                 String uid = accessToken.getUid();
                 String token = accessToken.getToken();
                 searchTextContent = token;
                 weiboHelper.setSina_uid(uid);
                weiboHelper.loadSearchWeiboList(this, false, searchTextContent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the anonymous refresh listener, which holds a reference to this activity.
        if (mPullView != null) {
            mPullView.setOnRefreshListener(null);
        }
    }
}
