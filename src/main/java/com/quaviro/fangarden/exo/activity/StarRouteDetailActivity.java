/*
 * Shows one trace with its details and comments; TraceDetailHelper holds the data and
 * StarRouteDetailHeader renders it from that helper. initView takes the id from a scheme link, an
 * id extra, or a serialized model with its month, then builds the helper and header. It starts
 * loading through processShow and shows a dialog only while the helper has no data. Every finished
 * task passes through the base class and the header, then closes the dialog. Link opens also check
 * login and lead back to the trace list.
 */
package com.quaviro.fangarden.exo.activity;

import android.content.Intent;
import android.util.Log;

import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.fragment.FragmentHelper;
import com.quaviro.fangarden.exo.utils.ConfigUtils;
import com.quaviro.fangarden.exo.view.StarRouteDetailHeader;
import com.quaviro.starapp.acthelper.TaskHelper;
import com.quaviro.starapp.acthelper.TraceDetailHelper;
import com.quaviro.starapp.acthelper.YytOAuthHelper;
import com.quaviro.starapp.database.TraceModel;
import com.quaviro.starapp.utils.UtilsHelper;
import com.quaviro.tools.openshare.OpenShareFragment;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

public class StarRouteDetailActivity extends StarBaseDetailActivity implements
        OpenShareFragment.ShareListener {

    /**
     * Extra key for the month string that StarRouteActivity sends along with a model.
     */
    public static final String TRACE_MOUTH = "TRACE_MOUTH";
    private long               mItemId;
    private long               cid=0;
    private boolean mFromUrl=false;
    @Override
    protected void initView() {
        Intent intent = getIntent();
        if (intent != null) {
        	String dataString = intent.getDataString();
        	if(!Utils.isEmpty(dataString)){
        		LogUtil.i("dataString="+dataString);
            	String dataId = UtilsHelper.getSchemeData(dataString,
            			ConfigUtils.SCHEME_MSG_INFO_TRACE);
            	LogUtil.i("踪迹："+dataId);
            	if (!Utils.isEmpty(dataId)) {
            		// Set before parsing. A bad id closes the screen.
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
            	// The helper is created after parsing, so it uses the parsed id, or 0 when the
            	// link had no id or parsing failed.
            	mTaskHelper = new TraceDetailHelper(mListener, mItemId);
        	}else if(intent.hasExtra("CONTENT_ITEM_ID")){
        		mItemId = intent.getLongExtra("CONTENT_ITEM_ID", 0);
        		// The id-extras path builds the helper with only the id, and cid defaults to 0.
        		mTaskHelper = new TraceDetailHelper(mListener, mItemId);
        		cid = intent.getLongExtra("CONTENT_ITEM_CID", 0);
        	} else{
        		// The last branch expects a TraceModel under CONTENT_ITEM. The model and its month
        		// are handed to the helper so it holds data before loading.
        		TraceModel model = (TraceModel) intent
                        .getSerializableExtra("CONTENT_ITEM");
        		mItemId = model.getId();
                String mouth = intent.getStringExtra(StarRouteDetailActivity.TRACE_MOUTH);
                mTaskHelper = new TraceDetailHelper(mListener, model.getId());
                ((TraceDetailHelper)mTaskHelper).setData(model,mouth);
        	}
            
            if(mFromUrl){
            	YytOAuthHelper mYytHelper=new YytOAuthHelper(this, mListener);
            	mYytHelper.checkLogin();
            }
            mType = "trace";
            // The header reads from the same helper instance, which is why updateHeaderView needs
            // no entity.
            mHeader = new StarRouteDetailHeader(this, ((TraceDetailHelper)mTaskHelper));

            ViewUtils.setClickListener(findViewById(R.id.tv_info_location),
                    this);
            ViewUtils.setBackgroud(findViewById(R.id.iv_title_mid),
                    R.drawable.title_trace_detail);
            // Loading runs for every source, but the dialog shows only when the helper has no data
            // yet.
            loadContent(true);
            if (((TraceDetailHelper)mTaskHelper).getData() == null) {
                mLoadingDialog.showDialog();
            }

        } else {
            finish();
        }
        LogUtil.i("删除评论"+cid);
        // A nonzero cid asks the server for that comment after setup (180, star/comments/get).
        if(0!=cid){
			TaskHelper.deleteComment(this, mListener, cid);
		}
    }

    @Override
    protected void processTaskFinish(int result, int request, Object entity) {
        // The base class handles the result first, then the header. The dialog is dismissed after
        // any result, whatever the request.
        super.processTaskFinish(result, request, entity);
        ((StarRouteDetailHeader) mHeader).processTaskFinish(result, request,
                entity);
        mLoadingDialog.dismiss();
    }

    @Override
    protected void updateHeaderView(Object entity) {
        ((StarRouteDetailHeader) mHeader).updateView();
    }

    @Override
    protected void updateCMNum() {
        ((StarRouteDetailHeader) mHeader).updateCMNum(mTaskHelper
                .getCmNumber());
    }

    @Override
    protected void loadContent(boolean update) {
        // Only update true does anything; false leaves the current data as it is.
        if (update) {
            ((TraceDetailHelper)mTaskHelper).processShow(this);
        }

    }

    @Override
    protected void afterInitView() {
        super.afterInitView();
        // Null is enough here, since updateHeaderView ignores its argument.
        updateHeaderView(null);
    }

    @Override
    public void setShareResult(int shareKey) {
        // Only key 0 hides the share panel.
        if (shareKey == 0) {
            FragmentHelper.showOrHideFragment(getSupportFragmentManager(),
                    ((StarRouteDetailHeader) mHeader).getShareFragment(), false);
            LogUtil.i("-------------------");
        }
    }

    @Override
    protected boolean onBackClick() {
        if (!super.onBackClick()) {
        	if (mHeader != null) {
                OpenShareFragment fragment = ((StarRouteDetailHeader) mHeader)
                        .getShareFragment();
                // A visible share panel is hidden and the press ends there, before any list
                // launch.
                if (fragment != null && fragment.isVisible()) {
                    FragmentHelper.showOrHideFragment(getSupportFragmentManager(), fragment, false);
                    return true;
                }
            }
            finish();
        }
        // This check sits outside the base-class test. So a link-opened screen starts the trace
        // list whenever the share panel was not just hidden, even when the base class handled
        // back.
        if(mFromUrl){
        	Intent intent = new Intent(StarRouteDetailActivity.this, StarRouteActivity.class);
            StarRouteDetailActivity.this.startActivity(intent);
        }
        // The press is reported as consumed in every path.
        return true;
    }

}
