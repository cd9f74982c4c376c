/*
 * Binds a list of message items to an Android ListView and turns taps on each row into logins,
 * screen launches and server tasks. Subclasses fill mData in updateDataIn and supply the row
 * layout in inflateView. getView fills a reused MsgViewHolder for each row and attaches a fresh
 * ItemClickListener. That listener either opens another Activity, forwards share and like to the
 * host Activity, or starts delete and pin tasks whose results come back to it through
 * onTaskFinish. mDataSrc picks per-source behavior, and the delete dialog shares mInDeleting,
 * mCurTopMsg, isCanAdd and isCanDele with getView.
 */
package com.quaviro.fangarden.exo.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.fangarden.exo.activity.HotMsgWallActivity;
import com.quaviro.fangarden.exo.activity.HotWallActivity;
import com.quaviro.fangarden.exo.activity.LocationShowActivity;
import com.quaviro.fangarden.exo.activity.MsgDiscussActivity;
import com.quaviro.fangarden.exo.activity.MsgWallActivity;
import com.quaviro.fangarden.exo.activity.PersonInfoActivity;
import com.quaviro.fangarden.exo.activity.StarImageDetailActivity;
import com.quaviro.fangarden.exo.activity.StarImageListActivity;
import com.quaviro.fangarden.exo.activity.StarNewsDetailActivity;
import com.quaviro.fangarden.exo.activity.StarRouteDetailActivity;
import com.quaviro.fangarden.exo.activity.TopicMsgActivity;
import com.quaviro.fangarden.exo.suggestions.SuggestionsBar;
import com.quaviro.fangarden.exo.view.LoginHelper;
import com.quaviro.fangarden.exo.view.MsgMoreHelper;
import com.quaviro.starapp.acthelper.TaskHelper;
import com.quaviro.starapp.acthelper.TopMsgHelper;
import com.quaviro.starapp.controller.UserDataController;
import com.quaviro.starapp.entity.LocationInfo;
import com.quaviro.starapp.entity.MsgItem;
import com.quaviro.starapp.entity.MsgOperation;
import com.quaviro.starapp.task.ITaskListener;
import com.quaviro.tools.openshare.BaseDialog;
import com.quaviro.tools.openshare.ShareAlertDialog;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

import java.util.ArrayList;

public abstract class AbstractMsgAdapter extends BaseAdapter {
	/**
	 * Kept as an Activity because showMsgContent calls startActivityForResult and onClick casts it
	 * to the host screen; release() sets it to null.
	 */
	protected Activity mContext;
	protected ArrayList<MsgItem> mData;
	/**
	 * Source code that drives per-source behavior. With 1, the suggestions bar shows, position 1
	 * gets its own view type and a topic header. 2 and 5 put the topic header at position 0. 3, 6
	 * and 7 pick which host class receives share and like taps.
	 */
	protected int mDataSrc = 1;
	private LayoutInflater mInflater;
	private Handler mHandler;
	private ITaskListener mListener;
	/**
	 * One audio helper shared by every row; it is refreshed on stop, on data reload and after a
	 * successful delete.
	 */
	private MsgAudioItemHelper mHelper;
	private LoginHelper mLoginHelper;
	/**
	 * True from a confirmed delete until onTaskFinish gets request 39, so a second delete tap
	 * shows a wait toast instead of another dialog.
	 */
	private boolean mInDeleting;
	/**
	 * First bound item whose isTop flag parses as true. Only rows already shown by getView are
	 * seen, and updateData clears it.
	 */
	protected MsgItem mCurTopMsg;
    private VideoStopListener mVideoListener;
    public SuggestionsBar mSuggestionsBar;
    /**
     * Holds only the most recently created holder, which release() uses to clear its listAdapters.
     */
    private MsgViewHolder mHolder;
	
	public AbstractMsgAdapter(Activity context, Handler handler, int dataSrc, ITaskListener listener) {
    	this.mContext = context;
    	this.mHandler = handler;
    	this.mDataSrc = dataSrc;
    	this.mListener = listener;
    	this.mInflater = LayoutInflater.from(mContext);
		this.mHelper = new MsgAudioItemHelper(true);
		this.mLoginHelper = new LoginHelper(mContext);
		mSuggestionsBar = new SuggestionsBar(mContext);
    }
	
	/**
	 * Same as the other constructor, plus a listener that onClick calls to stop video before audio
	 * starts playing.
	 */
	public AbstractMsgAdapter(Activity context, Handler handler, int dataSrc, ITaskListener listener, VideoStopListener stopListener) {
    	this.mContext = context;
    	this.mHandler = handler;
    	this.mDataSrc = dataSrc;
    	this.mListener = listener;
    	this.mInflater = LayoutInflater.from(mContext);
		this.mHelper = new MsgAudioItemHelper(true);
		this.mLoginHelper = new LoginHelper(mContext);
		mSuggestionsBar = new SuggestionsBar(mContext);
		this.mVideoListener = stopListener;
    }
	
	/**
	 * After this runs, onTaskFinish posts nothing because mHandler is null, and getView rebuilds
	 * the inflater from the application context.
	 */
	public void release() {
		mContext = null;
		mInflater = null;
		if(mHelper != null) {
			mHelper.release();
			mHelper = null;
		}
		if(mLoginHelper != null) {
			mLoginHelper = null;
		}
		if (mHolder != null) {
			mHolder.listAdapters.clear();
			mHolder.listAdapters = null;
		}
		mHandler = null;
	}
	
	public void onStop() {
		if(mHelper != null) {
			mHelper.refresh();
		}
	}
	
	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public MsgItem getItem(int position) {
		// Returns null when there is no data or the position is past the end; getView then binds
		// nothing to the row.
		return (mData == null || mData.size() <= position) ? null : mData.get(position);
	}
	
	private final int TYPE_MSG = 0;
	private final int TYPE_APP = 1;
	private final int TYPE_MAX_COUNT = 2;
	
	@Override
	public int getItemViewType(int position) {
		int type = TYPE_MSG;
		if(position == 1 && mDataSrc == 1) {
			type = TYPE_APP;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every type getItemViewType can return; outside source 1 only TYPE_MSG occurs,
		// so one type is enough.
		return mDataSrc == 1 ? TYPE_MAX_COUNT : 1;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * mCurTopMsg is cleared before updateDataIn refills the list, so the pinned item is found
	 * again as rows are rebound after notifyDataSetChanged.
	 */
	public void updateData() {
		LogUtil.i("updateData");
		if(mData != null) {
			mData.clear();
		}
		if(mHelper != null) {
			mHelper.refresh();
		}
		mCurTopMsg = null;
		updateDataIn();
		this.notifyDataSetChanged();
	}
	
	/**
	 * Copies the liked flag and like count from the server item into the row at pos, but only when
	 * both carry the same msg id, so a shifted position never updates the wrong item. v is the
	 * like TextView, and its grandparent holds the animation ImageViews.
	 */
	public void processlikeOk(MsgItem item, int pos, View v) {
		MsgItem oldItem = getItem(pos);
		if (item.getMsg() != null && oldItem != null && oldItem.getMsg() != null
				&& oldItem.getMsg().getMsgId().equals(item.getMsg().getMsgId())) {
			boolean isLiked = item.getDisplayModel().getLiked();
			oldItem.getDisplayModel().setLiked(isLiked);
			oldItem.getDisplayModel().setLikeNum(item.getDisplayModel().getLikeNum());
			//为了在单条点击时，不刷新ListView
			if (v != null) {
				final TextView btn_like = (TextView) v;
				final View parent = (View) btn_like.getParent().getParent();
				// A like plays the anim_like frame animation, then restores the button selector
				// and clears the image after 300 ms. An unlike runs the left and right animations
				// and clears them after 600 ms.
				if (isLiked) {
					final ImageView iv_like = (ImageView) parent.findViewById(R.id.iv_anim_like);
					iv_like.setBackgroundResource(R.drawable.anim_like);
					btn_like.setCompoundDrawablesWithIntrinsicBounds(R.drawable.wall_item_like_no_hint, 0, 0, 0);
					AnimationDrawable drawLike = (AnimationDrawable) iv_like.getBackground();
					if (drawLike != null && !drawLike.isRunning()) {
						drawLike.start();
					}
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							btn_like.setCompoundDrawablesWithIntrinsicBounds(R.drawable.wall_btn_like_selector, 0, 0, 0);
							iv_like.setBackgroundDrawable(null);
						}
					}, 300);
				} else {
					final ImageView iv_like_left = (ImageView) parent.findViewById(R.id.iv_anim_like_left);
					final ImageView iv_like_right = (ImageView) parent.findViewById(R.id.iv_anim_like_right);
					iv_like_left.setBackgroundResource(R.drawable.like_anim_left);
					iv_like_right.setBackgroundResource(R.drawable.like_anim_right);
					MsgMoreHelper.showAnim(iv_like_left, iv_like_right);
					btn_like.setCompoundDrawablesWithIntrinsicBounds(R.drawable.wall_btn_like_no_selector, 0, 0, 0);
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							iv_like_left.setBackgroundDrawable(null);
							iv_like_right.setBackgroundDrawable(null);
						}
					}, 600);
				}
				ViewUtils.setTextView(btn_like, item.getDisplayModel().getLikeNum());
			}
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final int publicPosition = position;
		LogUtil.i("getView:" + publicPosition);
		MsgViewHolder holder = null;
		// A view that carries no holder tag is not reused; it is replaced by a newly inflated row
		// with its own holder.
		if(convertView == null || convertView.getTag() == null) {
			if(mInflater == null) {
	    		mInflater = (LayoutInflater) StarApp.getMyApplication().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    	}
			convertView = inflateView(mInflater);
			holder = new MsgViewHolder(mContext);
			holder.initHolder(convertView);
			holder.setDataSrc(mDataSrc);
			mHolder = holder;
			convertView.setTag(holder);
		} else {
			holder = (MsgViewHolder) convertView.getTag();
		}
		MsgItem item = getItem(publicPosition);
		if(item != null) {
			holder.displayItem(item);
			processDifferent(holder, item, publicPosition);
			// When the display model is null, the delete hint overrides whatever displayItem put
			// in the thumbnail text.
			if(item.getDisplayModel() == null) {
				ViewUtils.setTextView(holder.mThumbContent, mContext.getString(R.string.delete_msg_hint));
			}
			holder.setAudioView(mHelper, item.getAudioInfo());
			// extSource is a static shared by all holders, so it must be set for this item right
			// before the two processContent calls read it.
			MsgViewHolder.extSource = item.getMsg().getExtSource();
			MsgViewHolder.processContent(holder.mOrgContent, mContext, true, item.getMentionsList());
			MsgViewHolder.processContent(holder.mThumbContent, mContext, true, item.getMentionsList());
			if(ViewUtils.parseBool(item.getMsg().getIsTop()) && mCurTopMsg == null) {
				mCurTopMsg = item;
			}
			// Created on every bind, so clicks always act on the item currently shown in this row;
			// both position arguments carry the same value here.
			ItemClickListener listener = new ItemClickListener(item, publicPosition, position, holder);
			ViewUtils.setClickListener(holder.mAudioBar, listener);
			ViewUtils.setClickListener(holder.mInfoPicShow, listener);
			ViewUtils.setClickListener(holder.mAvatarView, listener);
			ViewUtils.setClickListener(holder.header_nick, listener);
			ViewUtils.setClickListener(holder.mLocation, listener);
			ViewUtils.setClickListener(holder.mShareBtn, listener);
			ViewUtils.setClickListener(holder.mDiscussBtn, listener);
			ViewUtils.setClickListener(holder.mLikeBtn, listener);
			ViewUtils.setClickListener(holder.mDelete, listener);
			ViewUtils.setClickListener(holder.mTop, listener);
			ViewUtils.setClickListener(holder.mTopCancel, listener);
			ViewUtils.setClickListener(holder.mAllLayout, listener);
			ViewUtils.setClickListener(holder.mPlayVideoBtn, listener);
			
			//显示粉星推荐
			if (publicPosition == mSuggestionsBar.getSelfPosition()
					&& mDataSrc == 1) {
				if (isCanAdd) {
					mSuggestionsBar.addViewBelow(convertView);
					isCanAdd = false;
					isCanDele = true;
				}
				convertView = mSuggestionsBar;
			}
			
			if (publicPosition == 1 && mDataSrc == 1) {
				// The header is inflated on every bind but added only when the layout is empty, so
				// a recycled holder keeps the first header it received.
				View topicview = mInflater.inflate(R.layout.vw_msg_item_topic_2, null);
				if (holder.mTopicLayout != null) {
					holder.mTopicLayout.setVisibility(View.VISIBLE);
					if (holder.mTopicLayout.getChildCount() < 1) {
						holder.mTopicLayout.addView(topicview);
						ViewUtils.setClickListener(holder.mTopicLayout, listener);
						ViewUtils.setClickListener(holder.mTopicLayout.findViewById(R.id.hotbtn), listener);
					}
				}
			} else if (position == 0 && (mDataSrc == 5 || mDataSrc == 2)) {
				View topicview = mInflater.inflate(R.layout.vw_msg_item_topic_2, null);
				if (holder.mTopicLayout != null) {
					holder.mTopicLayout.setVisibility(View.VISIBLE);
					if (holder.mTopicLayout.getChildCount() < 1) {
						holder.mTopicLayout.addView(topicview);
						ViewUtils.setClickListener(holder.mTopicLayout, listener);
						ViewUtils.setClickListener(holder.mTopicLayout.findViewById(R.id.hotbtn), listener);
					}
				}
			} else {
				if (holder.mTopicLayout != null) {					
					holder.mTopicLayout.setVisibility(View.GONE);
				}
			}
		}
		return convertView;
	}
	
	/**
	 * Subclass hook called after displayItem and before audio and content processing; the default
	 * does nothing.
	 */
	protected void processDifferent(MsgViewHolder holder, MsgItem item, final int position) {
		
	}
	
	/**
	 * Acts as both the click handler and the task listener for its row, so delete and pin results
	 * arrive with mItem already known.
	 */
	private class ItemClickListener implements View.OnClickListener, ITaskListener {
		private MsgItem mItem;
		private int mPos;
		private int mPosition;
		private MsgViewHolder mHolder;
		
		public ItemClickListener(MsgItem item, int pos, int position, MsgViewHolder holder) {
			mItem = item;
			mPos = pos;
			mPosition = position;
			mHolder = holder;
		}

		@Override
		public void onClick(View v) {
			LogUtil.i("onClick:" + v);
			if(v != null) {
				switch(v.getId()) {
				case R.id.ll_item_content:
				case R.id.ll_item:
				case R.id.tv_item_discuss:
				case R.id.iv_info_image:
					// Opening a message's content requires login; otherwise the login hint is
					// shown.
					if(!UserDataController.getInstance().isLogin()) {
						mLoginHelper.showLoginHint();
					} else {
						showMsgContent(mItem, false);
					}
					break;
				// Stops any video first so that audio and video do not play together.
				case R.id.rl_item_audio_play:
			    	if(mVideoListener != null) {
			    		mVideoListener.stopVideo();
			    	}
			    	mHelper.ctrlPlayState(mContext, mItem.getAudioInfo(), v);
					break;
				case R.id.iv_person_avatar:
				case R.id.tv_person_nick:
					// Source 3 is a person's own page, so tapping an avatar or nick there does
					// nothing.
					if(mDataSrc != 3) {
						if(!UserDataController.getInstance().isLogin()) {
							mLoginHelper.showLoginHint();
						} else {
							Intent intent = new Intent(mContext, PersonInfoActivity.class);
							intent.putExtra("person_id", mItem.getMsg().getUserId());
							intent.putExtra("person_name", mItem.getMsg().getUserName());
							mContext.startActivity(intent);
						}
					}
					break;
				case R.id.tv_item_share:
				case R.id.tv_info_like_num:
					if(!UserDataController.getInstance().isLogin()) {
						mLoginHelper.showLoginHint();
					} else {
						// mDataSrc must match the host Activity: 3 PersonInfoActivity, 6
						// TopicMsgActivity, 7 either hot wall class, and anything else
						// MsgWallActivity. Otherwise the cast throws ClassCastException.
						if(mDataSrc == 3) {
							((PersonInfoActivity)mContext).clickBtn(mItem, v, mPos);
						} else {
							if(mDataSrc == 6) {
								((TopicMsgActivity)mContext).clickBtn(mItem, v, mPos);
							} else {
								if(mDataSrc == 7) {
									if(mContext instanceof HotWallActivity) {
										((HotWallActivity)mContext).clickBtn(mItem, v, mPos);
									}
									if(mContext instanceof HotMsgWallActivity) {
										((HotMsgWallActivity)mContext).clickBtn(mItem, v, mPos);
									}
								} else {
									((MsgWallActivity)mContext).clickBtn(mItem, v, mPos);
								}
							}
						}
					}
					break;
				case R.id.bt_info_videoplay :
					// The list is redrawn before the detail loads; a null extData skips the load.
					notifyDataSetChanged();
					if (mItem.getDisplayModel().getExtData() != null) {
						// Same rule here: extData must parse as a long, otherwise nothing opens.
						long packageId;
						try {
							packageId = Long.parseLong(mItem.getDisplayModel().getExtData());
						} catch (NumberFormatException e) {
							break;
						}
						TaskHelper.loadImageDetail(packageId, mContext, mListener);
					}
					break;
				case R.id.iv_item_delete:
					if(!mInDeleting) {
						showAlert(mItem, this, mPosition);
					} else {
						StarApp.getMyApplication().showWarnToast(mContext.getString(R.string.waiting_del));
					}
					break;
				case R.id.iv_item_top:
					processClickTop(mItem, this);
					break;
				case R.id.tv_info_location:
					if(!UserDataController.getInstance().isLogin()) {
						mLoginHelper.showLoginHint();
					} else {
						LocationInfo info = mItem.getLocation();
						if(info != null) {
							Intent intent = new Intent(mContext, LocationShowActivity.class);
							intent.putExtra("pos_info", info);
							mContext.startActivity(intent);
						}
					}
					break;
				// Hiding the top message is a static flag read elsewhere, so every adapter redraws
				// without it.
				case R.id.iv_close_topmsg:
					TopMsgHelper.topMsgVisible = false;
					notifyDataSetChanged();
					break;
				case R.id.hotbtn:
					Intent intent0 = new Intent(mContext, HotWallActivity.class);
					mContext.startActivity(intent0);
					break;
				case R.id.rl_topic:
					Intent intent = new Intent(mContext, HotWallActivity.class);
					mContext.startActivity(intent);
				// rl_topic reaches here after starting HotWallActivity; default only breaks, so
				// this does no harm.
				default:
					break;
				}
			}
		}

		@Override
		public void onTaskFinish(int result, int request, Object entity) {
			if(mHandler != null) {
				mHandler.post(new Runnable() {
					@SuppressLint("NewApi")
					@Override
					public void run() {
						if(result == 0) {
							if(request == 39) {
								mInDeleting = false;
								mData.remove(mItem);
								if(mHelper != null) {
									mHelper.refresh();
								}
								notifyDataSetChanged();
							} else if(request == 40) {
								processTopResult(mItem, true);
							} else if(request == 41) {
								processTopResult(mItem, false);
							}
						} else {
							if(request == 39) {
								// Only a failed delete clears the flag, so the user can try again.
								mInDeleting = false;
							}
							StarApp.getMyApplication().showErrorToast(entity);
						}
					}
					
				});
			}
		}
		
	}
	
    /**
     * isCanAdd is true while the suggestions bar still needs its row added below it. isCanDele
     * stops a second delete of that row from removing another pager child before the row is added
     * again.
     */
    private boolean isCanAdd = true;
    private boolean isCanDele = true;
	/**
	 * An item that is already pinned sends the request with true. An unpinned item sends false
	 * directly when no pinned item is known, and otherwise asks for confirmation first through
	 * showTopAlert.
	 */
	protected void processClickTop(MsgItem item, ITaskListener listener) {
		boolean isTop = ViewUtils.parseBool(item.getMsg().getIsTop());
		long msgId = item.getMsg().getMsgId();
		if(isTop) {
			TaskHelper.topOperateMsg(mContext, listener, msgId, true);
		} else {
			if(mCurTopMsg == null) {
				TaskHelper.topOperateMsg(mContext, listener, msgId, false);
			} else {
				showTopAlert(item, listener);
			}
		}
	}
	
	protected void processTopResult(MsgItem item, boolean bTop) {
		
	}
	
	/**
	 * Does nothing unless source is non-empty; extSource is preferred when set. post, like and web
	 * open the discussion screen for result 15, and a TopicMsgActivity host then finishes. Other
	 * unlisted sources open nothing.
	 */
	public void showMsgContent(MsgItem item, boolean bShowCm) {
		LogUtil.i("showMsgContent:" + item);
		if(item.getMsg() != null && !Utils.isEmpty(item.getMsg().getSource())) {
			String extraSource = item.getMsg().getExtSource();
			if(Utils.isEmpty(extraSource)) {
				extraSource = item.getMsg().getSource();
			}
			if(!Utils.isEmpty(extraSource)) {
				LogUtil.i("showMsgContent extraSource:" + extraSource);
				if (extraSource.equals("post")
						|| extraSource.equals("like")
						|| extraSource.equals("web")) {
					Intent intent = new Intent(mContext, MsgDiscussActivity.class);
					intent.putExtra("CONTENT_ITEM", item);
					intent.putExtra("msg_src_type", mDataSrc);
					intent.putExtra("msg_show_cm", bShowCm);
					mContext.startActivityForResult(intent, 15);
					if(mContext instanceof TopicMsgActivity) {
						TopicMsgActivity activity = (TopicMsgActivity)mContext;
						activity.finish();
					}
				} else if (extraSource.equals("IMAGE")
						|| extraSource.equals("TRACE")
						|| extraSource.equals("VIDEO")
						|| extraSource.equals("NEWS")) {
					// extData must be a decimal number. Empty or other extData opens nothing.
					String strId = item.getDisplayModel().getExtData();
					if (!Utils.isEmpty(strId)) {
						long id;
						try {
							id = Long.parseLong(strId);
						} catch (NumberFormatException e) {
							return;
						}
						// The same parsed id goes to the image list as package_id and to the
						// video, route and news screens as CONTENT_ITEM_ID.
						if (extraSource.equals("IMAGE")) {
							Intent intent = new Intent(mContext, StarImageListActivity.class);
							intent.putExtra("package_id", id);
							mContext.startActivity(intent);
						} else if (extraSource.equals("VIDEO")) {
							Intent intent = new Intent(mContext, StarImageDetailActivity.class);
							intent.putExtra("CONTENT_ITEM_ID", id);
							mContext.startActivity(intent);
						} else if (extraSource.equals("TRACE")) {
							Intent intent = new Intent(mContext, StarRouteDetailActivity.class);
							intent.putExtra("CONTENT_ITEM_ID", id);
							mContext.startActivity(intent);
						} else if (extraSource.equals("NEWS")) {
							Intent intent = new Intent(mContext, StarNewsDetailActivity.class);
							intent.putExtra("CONTENT_ITEM_ID", id);
							mContext.startActivity(intent);
						}
					}
				}
			}
		} 
	}
	
	/**
	 * The listener passed in is the row's ItemClickListener, so the delete result reaches
	 * onTaskFinish for that item.
	 */
	private void showAlert(MsgItem item, ITaskListener listener, int position) {
		String title = mContext.getResources().getString(R.string.delete_msg_alert);
		ShareAlertDialog dialog = new ShareAlertDialog(mContext,
                new DelDialogListener(item, listener, position), 1, title);
		if(!dialog.isShowing()) {
			dialog.show();
		}
	}
	
	/**
	 * Shown only when mCurTopMsg is set, so the user confirms before pinning this item while
	 * another pinned item is known.
	 */
	protected void showTopAlert(MsgItem item, ITaskListener listener) {
		String title = mContext.getResources().getString(R.string.msg_top_alert);
		ShareAlertDialog dialog = new ShareAlertDialog(mContext, new TopDialogListener(item, listener), title);
		if(!dialog.isShowing()) {
			dialog.show();
		}
	}
	
	/**
	 * Must refill mData; updateData calls it after clearing the list and before
	 * notifyDataSetChanged.
	 */
	protected abstract void updateDataIn();
	
	/**
	 * The returned layout must contain the views that MsgViewHolder.initHolder looks up.
	 */
	protected abstract View inflateView(LayoutInflater infaInflater);
	
	/**
	 * On confirm, sends a delete MsgOperation built from the item with no context, and tells the
	 * audio helper the item's audio is gone.
	 */
	class DelDialogListener implements BaseDialog.MyDialogListener {
        private MsgItem mItem;
        private ITaskListener mListener;
        
        private int mPosition;

        public DelDialogListener(MsgItem item, ITaskListener listener, int position) {
            this.mItem = item;
            this.mListener = listener;
            mPosition = position;
        }

        @Override
        public boolean onResult(boolean bCancel) {
            if (!bCancel) {
            	//如果点击的恰好是推荐位的item，删除后同时移除推荐位
            	if (mPosition == mSuggestionsBar.getSelfPosition()
            			&& mDataSrc == 1
            			&& isCanDele) {
            		// It also removes the last child of the bar's pager layout. Resetting isCanAdd
            		// lets the next bind at that position add a row below the bar again.
            		mInDeleting = true;
            		isCanDele = false;
            		isCanAdd = true;
            		MsgOperation op = new MsgOperation();
            		op.isDelete = true;
            		op.isLike = false;
            		op.msgType = mDataSrc;
            		op.parseItem(mItem);
            		TaskHelper.operationMsg(null, op, mListener);
            		mHelper.onDelete(mItem.getAudioInfo());
					mSuggestionsBar.mViewPagerLayout.removeViewAt(mSuggestionsBar.mViewPagerLayout.getChildCount()-1);
				} else {
					mInDeleting = true;
					MsgOperation op = new MsgOperation();
					op.isDelete = true;
					op.isLike = false;
					op.msgType = mDataSrc;
					op.parseItem(mItem);
					TaskHelper.operationMsg(null, op, mListener);
					mHelper.onDelete(mItem.getAudioInfo());
				}
            }
            return true;
        }

    }

	/**
	 * On confirm, sends the same pin request with false that processClickTop sends when no pinned
	 * item is known.
	 */
	class TopDialogListener implements BaseDialog.MyDialogListener {
	    private MsgItem mItem;
	    private ITaskListener mListener;
	    
	    public TopDialogListener(MsgItem item, ITaskListener listener) {
	        this.mItem = item;
	        this.mListener = listener;
	    }

	    @Override
	    public boolean onResult(boolean bCancel) {
	        if (!bCancel) {
				TaskHelper.topOperateMsg(mContext, mListener, mItem.getMsg().getMsgId(), false);
	        }
	        return true;
	    }

	}

	 /**
	  * Implemented by hosts that play video; onClick calls it before toggling audio playback.
	  */
	 public interface VideoStopListener {
	    	public void stopVideo();
	    }
}
