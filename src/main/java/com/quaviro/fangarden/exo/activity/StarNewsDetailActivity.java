/*
 * Shows one news item with its discussion, taking the item from a scheme link's id, a serialized
 * model, or a plain id extra, in that order of preference. initView picks the source and creates
 * the discussion helper and header. afterInitView and loadContent then fill the header from the
 * passed model, the controller's cache or a fetch, and results arrive through updateHeaderView.
 * mFromUrl is set only for link opens; it triggers a login check and makes back open the news
 * list. Back and share results hide the header's share panel before the screen closes.
 */
package com.quaviro.fangarden.exo.activity;

import android.content.Intent;
import android.util.Log;

import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.fragment.FragmentHelper;
import com.quaviro.fangarden.exo.utils.ConfigUtils;
import com.quaviro.fangarden.exo.view.StarNewsDetailHeader;
import com.quaviro.starapp.acthelper.CommonDiscussHelper;
import com.quaviro.starapp.acthelper.TaskHelper;
import com.quaviro.starapp.acthelper.YytOAuthHelper;
import com.quaviro.starapp.controller.StarDataController;
import com.quaviro.starapp.database.StarNewsModel;
import com.quaviro.starapp.utils.UtilsHelper;
import com.quaviro.tools.openshare.OpenShareFragment;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

public class StarNewsDetailActivity extends StarBaseDetailActivity implements OpenShareFragment.ShareListener {
    private StarNewsModel mItem;
    private long          mItemId;
    private long          cid=0;
    private boolean mFromUrl=false;
    @Override
    protected void initView() {
        Intent intent = getIntent();
        if(intent == null){
            finish();
        }
        ViewUtils.setBackgroud(findViewById(R.id.iv_title_mid), R.drawable.title_news_detail);
        // A non-empty data string means a scheme link opened the screen, and its id is pulled out
        // with the news scheme constant.
        String dataString = intent.getDataString();
        if(!Utils.isEmpty(dataString)){
            LogUtil.i("dataString="+dataString);
            String dataId = UtilsHelper.getSchemeData(dataString,
                    ConfigUtils.SCHEME_MSG_INFO_NEWS);
            LogUtil.i("新闻："+dataId);
            if (!Utils.isEmpty(dataId)) {
                // The URL flag is set before parsing. A non-numeric id closes the screen.
                mFromUrl=true;
                try {
                    mItemId = Long.parseLong(dataId);
                    Log.e("", "id = "+mItemId);
                    LogUtil.i("id="+mItemId);
                } catch (Exception e) {
                    LogUtil.i(e.getMessage());
                    finish();
                }
            }
        } else if(intent.hasExtra("CONTENT_ITEM")){
            // The passed model is kept so afterInitView can show it without waiting for a fetch,
            // and its id drives the discussion helper.
            mItem = (StarNewsModel) intent
                    .getSerializableExtra("CONTENT_ITEM");
            mItemId = mItem.getId();
        } else if(intent.hasExtra("CONTENT_ITEM_ID")){
            // cid defaults to 0, which later means no comment call is made.
            mItemId = intent.getLongExtra("CONTENT_ITEM_ID", 0);
            cid=intent.getLongExtra("CONTENT_ITEM_CID", 0);
        }else{
            finish();
        }
        // Only link opens check login here, and the result comes back through the shared listener.
        if(mFromUrl){
        	YytOAuthHelper mYytHelper=new YytOAuthHelper(this, mListener);
        	mYytHelper.checkLogin();
        }
        // 3: discussion type for news
        mTaskHelper = new CommonDiscussHelper(mListener, mItemId,
                3);

        mHeader = new StarNewsDetailHeader(this, mListener, mHandler);
        mType = "news";
        // Only the plain-id path forces a fetch here. The other paths rely on afterInitView, which
        // shows passed or cached data first.
        if (intent.hasExtra("CONTENT_ITEM_ID")) {
            loadContent(true);
        }
        // A nonzero cid from the id extras calls TaskHelper.deleteComment for that comment once
        // the helpers exist.
        if(0!=cid){
			TaskHelper.deleteComment(this, mListener, cid);
		}
    }

    @Override
    protected void updateHeaderView(Object entity) {
        // Results of any other type are ignored, so the header keeps its previous item.
        if (entity != null && entity instanceof StarNewsModel) {
            mItem = (StarNewsModel) entity;
            ((StarNewsDetailHeader) mHeader).updateHeaderInfo(mItem);
        }
    }

    @Override
    protected void updateCMNum() {
        ((StarNewsDetailHeader) mHeader).updateCMNum(mTaskHelper.getCmNumber());
    }

    @Override
    protected void loadContent(boolean update) {
        // update true always fetches through the controller. False first tries the controller's
        // cache by mItemId, shows a hit at once, and fetches only on a miss.
        if (update) {
            StarDataController.getInstance().loadNewsDetail(this, mListener,
                    mItemId);
        } else {
            StarNewsModel item = StarDataController.getInstance().getNewsItem(
                    mItemId);
            if (item == null) {
                StarDataController.getInstance().loadNewsDetail(this, mListener,
                        mItemId);
            } else {
                updateHeaderView(item);
            }
        }

    }

    @Override
    protected void afterInitView() {
        // A passed model, or the cached item when the model has no content, is shown at once, and
        // a fetch runs only when nothing is cached. With only an id above zero, the cached item is
        // shown, or fetched when there is none.
        super.afterInitView();
        if (mItem != null) {
            if (Utils.isEmpty(mItem.getContent())) {
                StarNewsModel item = StarDataController.getInstance()
                        .getNewsItem(mItemId);
                if (item == null) {
                    StarDataController.getInstance().loadNewsDetail(this,
                            mListener, mItemId);
                } else {
                    mItem = item;
                }
            }
            updateHeaderView(mItem);
        } else if (mItemId > 0) {
            StarNewsModel item = StarDataController.getInstance().getNewsItem(
                    mItemId);
            if (item == null) {
                StarDataController.getInstance().loadNewsDetail(this, mListener,
                        mItemId);
            } else {
                updateHeaderView(item);
            }
        }
    }

    @Override
    public void setShareResult(int shareKey) {
        // Only key 0 hides the share panel; other keys leave it as it is.
        if (shareKey == 0) {
            FragmentHelper.showOrHideFragment(getSupportFragmentManager(),
                    ((StarNewsDetailHeader) mHeader).getShareFragment(), false);
        }
    }

    @Override
    protected boolean onBackClick() {
        // When the base class does not consume back, a visible share panel is hidden and that
        // press ends there.
        if (!super.onBackClick()) {
        	if (mHeader != null) {
                OpenShareFragment fragment = ((StarNewsDetailHeader) mHeader)
                        .getShareFragment();
                if (fragment != null && fragment.isVisible()) {
                    FragmentHelper.showOrHideFragment(getSupportFragmentManager(), fragment, false);
                    return true;
                }
            }
        	// A screen opened from a link starts the news list before closing, so back lands on
        	// that list.
        	if(mFromUrl){
        		Intent intent = new Intent(StarNewsDetailActivity.this, StarNewsActivity.class);
        		StarNewsDetailActivity.this.startActivity(intent);
        	}
            finish();
        }
        // True is returned in every branch, so the caller always sees the press as consumed.
        return true;
    }

}
