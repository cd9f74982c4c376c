/*
 * Base for detail screens that show an item header above a pull-to-load comment list, with an
 * audio/text input fragment for posting comments. initialize calls the subclass's initView, then
 * builds the list, footer and adapter and loads the first comment page. mTaskHelper is used right
 * after initView and is never assigned here, so a subclass must provide it by then. Task results
 * return through processTaskFinish, which tells list, load-more, send and show tasks apart by the
 * ids in mTaskHelper's params. Posting goes setRecordResult → sendDiscuss →
 * mTaskHelper.sendDiscuss, locked by mInSendingCM until the send result arrives.
 */
package com.quaviro.fangarden.exo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.fangarden.activity.BaseFragmentActivity;
import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.fangarden.exo.adapter.CommentListAdapter;
import com.quaviro.fangarden.exo.adapter.MsgAudioItemHelper;
import com.quaviro.fangarden.exo.fragment.FragmentHelper;
import com.quaviro.fangarden.exo.view.LoginHelper;
import com.quaviro.fangarden.multimedia.AtTextHelper;
import com.quaviro.fangarden.multimedia.BaseAudioFragment;
import com.quaviro.fangarden.multimedia.RecordAudioFragment;
import com.quaviro.fangarden.pullview.PullToLoadBase;
import com.quaviro.fangarden.pullview.PullToLoadListView;
import com.quaviro.starapp.acthelper.CommonDiscussHelper;
import com.quaviro.starapp.controller.UserDataController;
import com.quaviro.starapp.utils.UtilsHelper;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

public abstract class StarBaseDetailActivity extends BaseFragmentActivity implements BaseAudioFragment.RecordListner, BaseAudioFragment.AlertSendListener{
	
	public static final String CONTENT_ITEM = "CONTENT_ITEM"; 
	/**新闻的cid和id*/
	public static final String CONTENT_ITEM_CID = "CONTENT_ITEM_CID"; 
	public static final String CONTENT_ITEM_ID = "CONTENT_ITEM_ID"; 
	/** 路演页面：trace，新闻页面：news，壁纸：image，友友圈:friendwall*/
	public static final String FROM_TRACE = "trace";
	public static final String FROM_NEWS = "news";
	public static final String FROM_IMAGE = "image";
	public static final String FROM_FRIEND_WALL = "friendwall";
	
	protected View mHeader;
	protected ListView mListView;
	protected CommonDiscussHelper mTaskHelper;
	protected CommentListAdapter mAdapter;
	protected PullToLoadListView mPullView;
	protected GestureDetector mGestureDetector;

	private TextView mCmFooterText;

	protected String mType = "";
	/**
	 * Set by sendDiscuss and cleared when the send task finishes, whether it succeeds or fails.
	 * While set, further sends are ignored.
	 */
	private boolean mInSendingCM = false;	
	private boolean mIsFromPush = false;
	/**
	 * Set while a pull-from-top refresh or a footer retry is loading. The footer retry ignores
	 * taps while it is true.
	 */
	boolean mIsLoading =false;
	private AtTextHelper mAtTextHelper;
	private LoginHelper mLoginHelper;
	/**
	 * The footer is added as non-selectable. Its text view serves as both the empty-list message
	 * and the retry button, and processCommentList shows or hides the text view's parent.
	 */
	protected void processFooter() {
		View listfooter = LayoutInflater.from(this).inflate(R.layout.vw_msg_footer_discuss, null);
		mCmFooterText = (TextView)listfooter.findViewById(R.id.tv_msg_footer_nocomment);
		mListView.addFooterView(listfooter,null,false);
	}
	protected void clickBack(){
		if(mAudioFragment != null){
			mAudioFragment.hideInputKeyboard();
		}
		checkBack();
		finish();
	}
	@Override
	public void onClick(View v) {
		if (v != null) {
			switch (v.getId()) {
				case R.id.iv_title_left:{
					clickBack();
				}break;
				
			}
		}
	}
	protected void updateData(){
		if(mAdapter != null){
			mAdapter.updateData();
		}
	}
	protected abstract void updateHeaderView(Object entity);
	protected abstract void updateCMNum();
	protected abstract void loadContent(boolean shouldRefresh);

	@Override
	protected void processTaskFinish(final int code, int taskId, Object entity) {
		super.processTaskFinish(code, taskId, entity);
		if(mAdapter != null){
			if(code == 0){
				// First-page and load-more results share this branch: both end the pull refresh
				// and refresh the adapter, but only the first page updates the comment count.
				if(taskId == mTaskHelper.getParams().getUrl_list() || taskId == mTaskHelper.getParams().getUrl_list_more()){
					mPullView.onRefreshComplete();
					updateData();
					if(taskId == mTaskHelper.getParams().getUrl_list()){
						updateCMNum();
					}
					mIsLoading = false;
				}
				else if(taskId == mTaskHelper.getParams().getUrl_send()){
					StarApp.getMyApplication().showOkToast(getString(R.string.send_ok));
					mTaskHelper.loadMsgComment(this,true);
					if(mAudioFragment != null){
						mAudioFragment.resetAudio(true);
					}
					if(mAtTextHelper != null){
						mAtTextHelper.clearData();
					}
					mInSendingCM = false;
					mLoadingDialog.dismiss();
				}else if(taskId == mTaskHelper.getParams().getUrl_show()){
					if(mHeader != null){
						updateHeaderView(entity);					
					}
				}
			}else{
				// On failure, only the send task unlocks sending and hides the dialog. Any other
				// failing task just ends the pull refresh.
				if(taskId == mTaskHelper.getParams().getUrl_send()){
					mInSendingCM = false;
					mLoadingDialog.dismiss();
					if(mAudioFragment != null){
						mAudioFragment.resetAudio(false);
					}
				}else{
					mPullView.onRefreshComplete();
				}
				// showErrorToast returns an error code, and code 30101 makes the tv_no_exist view
				// visible.
				if(StarApp.getMyApplication().showErrorToast(entity) == 30101L){
					ViewUtils.setViewState(this.findViewById(R.id.tv_no_exist), View.VISIBLE);
				}
			}
			// Runs after the branches above for both success and failure of the first-page list.
			if(taskId == mTaskHelper.getParams().getUrl_list()){
				processCommentList(code,taskId);
				mIsLoading = false;
			}
		}
		
		
	}
	/**
	 * On success, an empty adapter shows the no-discussion text and a non-empty one hides the
	 * footer. On failure, the footer becomes a tap-to-retry that reloads the first page.
	 */
	protected void processCommentList(int code,int taskId){
		((View)mCmFooterText.getParent()).setVisibility(View.VISIBLE);
		if(code == 0){
			if(mAdapter.getCount() == 0){
				mCmFooterText.setText(getString(R.string.no_discuss));
				if(mIsFromPush){
					StarApp.getMyApplication().showWarnToast(R.string.discuss_deleted);
					mIsFromPush = false;
				}
				
			}else{
				View parent = (View)mCmFooterText.getParent();
				parent.setVisibility(View.GONE);
			}
			
		}else{
			mCmFooterText.setText(getString(R.string.radio_failed));
			mCmFooterText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!mIsLoading){
						mIsLoading = true;
						mCmFooterText.setText(getString(R.string.loading_discuss));
						mTaskHelper.loadMsgComment(StarBaseDetailActivity.this,true);
					}
				}
			});
		}
	}
	@Override
	protected void onStop() {
		if(mAudioHelper != null){
			mAudioHelper.refresh();
		}
		super.onStop();
	}
	@Override
	public void onStartRecord() {
		if(mAudioHelper != null){
			mAudioHelper.refresh();
		}
	}
	/**
	 * The header and refresh listener are detached before super.onDestroy, and the audio helper is
	 * released after it.
	 */
	@Override
	protected void onDestroy() {
		if(mListView != null){
			mListView.removeHeaderView(mHeader);
			mHeader = null;
		}
		if(mPullView != null){
			mPullView.setOnRefreshListener(null);
		}
		if(mTaskHelper != null){
			mTaskHelper.clearData();
			mTaskHelper = null;
		}
		super.onDestroy();
		mAudioHelper.release();
		mAdapter = null;
		mAudioHelper = null;
	}
	protected MsgAudioItemHelper mAudioHelper;
	@Override
	protected void initialize(Bundle savedInstanceState) {
		setContentView(R.layout.act_star_image_detail);

		// Must exist before initView and the adapter, which receives it.
		mAudioHelper = new MsgAudioItemHelper(true);
		initView();
	    mLoginHelper = new LoginHelper(this, false);
		ViewUtils.setViewState(this.findViewById(R.id.iv_title_right), View.INVISIBLE);
		ViewUtils.setClickListener(this.findViewById(R.id.iv_title_left), this);
		mPullView = (PullToLoadListView)this.findViewById(R.id.lv_commont_list);
		// mListView must be set before processFooter adds the footer. The optional header is added
		// before setAdapter.
		mListView = mPullView.getRefreshableView();
		if(mHeader != null){
			mListView.addHeaderView(mHeader);
		}
		processFooter();
		mAdapter = new CommentListAdapter(this, mTaskHelper,mAudioHelper,mHandler);
		mAdapter.setType(mType);

		mListView.setAdapter(mAdapter);
		mTaskHelper.loadMsgComment(this,true);
		mPullView.setOnRefreshListener(new PullToLoadBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if(!StarApp.getMyApplication().isNetValid()){
					mPullView.onRefreshComplete();
					return;
				}
				// A negative scroll means the list was pulled from the top, so the content item
				// and the first comment page are reloaded. Any other pull requests
				// loadMsgComment(false).
				if(mPullView.getScrollY() < 0){
					mIsLoading = true;
					StarBaseDetailActivity.this.loadContent(true);
					mTaskHelper.loadMsgComment(StarBaseDetailActivity.this,true);
				}else{
					mTaskHelper.loadMsgComment(StarBaseDetailActivity.this,false);					
				}
			}
		});
		// afterInitView adds the input fragment only for logged-in users, and sendDiscuss checks
		// login again before posting.
		afterInitView();
		mAtTextHelper = new AtTextHelper();
	}

	protected abstract void initView();
	protected void afterInitView(){
		if(UserDataController.getInstance().isLogin()){
			initAudioFragment();
		}
	}
	
	/**
	 * The fragment is shown 200 ms later, and editChanged then reserves 54 dip below the list for
	 * it.
	 */
	protected void initAudioFragment(){
		if(mAudioFragment == null){
			mAudioFragment = new RecordAudioFragment();
		}
        mHandler.postDelayed(new Runnable() {
             @Override
             public void run() {
            	 FragmentHelper.showOrHideFragment(getSupportFragmentManager(),mAudioFragment, true);
            	 editChanged(UtilsHelper.dip2px(54), false);
            }
        }, 200);
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(mGestureDetector != null){
			mGestureDetector.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}
	/**
	 * Consumes nothing: every callback returns false, and onFling only logs the velocities.
	 */
	protected class MyGestureListener implements GestureDetector.OnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}
		@Override
		public void onShowPress(MotionEvent e) {		
		}
		@Override
		public boolean onSingleTapUp(MotionEvent e) {			
			return false;
		}
		@Override
		public boolean onScroll(MotionEvent s, MotionEvent e, float distanceX, float distanceY) {
			return false;
		}
		@Override
		public void onLongPress(MotionEvent e) {
		}
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			LogUtil.i("velocityX:"+velocityX+",velocityY:"+velocityY);

			return false;
		}
	}
	protected synchronized void processFling(boolean isNext){
	}
	private int mPrevoisChange = 0;
	@Override
	public void editChanged(int viewHeight,boolean isReply) {
		LogUtil.i("viewHeight:"+viewHeight);
		if(isReply){
			mAdapter.setReplyItem(null);
		}
		if(mPrevoisChange != viewHeight){
			mPrevoisChange = viewHeight;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			params.setMargins(0, StarApp.getMyApplication().getMarginTop(), 0, viewHeight);
			mPullView.setLayoutParams(params);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 35 is the user picker from onSelectAtUser. The chosen name is inserted as "
		// @name " and its uid is recorded so getAtUids can find it at send time.
		if(requestCode == 14){
			mAdapter.notifyDataSetChanged();
		}else if(requestCode == 35 && data != null){
			Bundle bundle = data.getExtras();
			long uid = bundle.getLong("person_id");
			String text ="@"+bundle.getString("person_name");
			if(mAudioFragment != null){
				mAudioFragment.addAtUserName(" "+text+" ");
			}
			if(mAtTextHelper != null){
				mAtTextHelper.addItem(uid, text);
			}
		}
	}
	@Override
	public void setRecordResult(String path, int length) {
		LogUtil.i("path:"+path+",length:"+length);
		// Voice results with an empty path or zero length are dropped.
		if(length == 0 || Utils.isEmpty(path)){
			return;
		}
		sendDiscuss(path, length, "");
	}
	@Override
	public void setRecordResult(String content) {
		LogUtil.i("text:"+content);
		if(content == null || Utils.isEmpty(content.trim())){
			return;
		}
		sendDiscuss(null, 0, content);
	}
	/**
	 * Without login it shows a hint, and while a send is running it drops the call. replyId is the
	 * adapter's reply item id, or 0 when there is none. Empty content sends a voice comment with
	 * no text or @ uids. Text is sent without audio, together with the @ uids found in it.
	 */
	private void sendDiscuss(String path,int length,String content){
		if (!UserDataController.getInstance().isLogin()) {
			mLoginHelper.showLoginHint();
			return;
		}
		if(mInSendingCM){
			return;
		}
		mInSendingCM = true;
		mLoadingDialog.showDialog();
		long replyId = 0;
		if(mAdapter.getReplyItem() != null){
			replyId = mAdapter.getReplyItem().getId();
		}
		if(Utils.isEmpty(content)){
			mTaskHelper.sendDiscuss(this,path, length, "", "", replyId);
		}else{
			String atUids =null;
			if(mAtTextHelper != null){
				atUids = mAtTextHelper.getAtUids(content);
			}
			mTaskHelper.sendDiscuss(this,null, 0, content, atUids, replyId);
		}
	}
	public void setReplay(String userName) {
		if(mAudioFragment != null){
			mAudioFragment.setReplay(userName);
		}
	}
	@Override
	protected boolean onBackClick() {
		// Always returns true. When the base class does not handle back, checkBack runs before
		// finishing.
		if(!super.onBackClick()){
			checkBack();
			finish();
		}
		return true;
	}
	/**
	 * News and route detail screens pass their list activity to checkBackDisplay, and other
	 * subclasses skip it.
	 */
	private void checkBack(){
		if(this instanceof StarNewsDetailActivity){
			checkBackDisplay(StarNewsActivity.class);
		}else if(this instanceof StarRouteDetailActivity){
			checkBackDisplay(StarRouteActivity.class);
		}
	}
	@Override
	public void onError(String msg) {
		StarApp.getMyApplication().showWarnToast(msg);
		
	}
	@Override
	public void onSelectAtUser() {
		Intent intent = new Intent(this, AlertSearchActivity.class);
		startActivityForResult(intent, 35);
	}
	
}
