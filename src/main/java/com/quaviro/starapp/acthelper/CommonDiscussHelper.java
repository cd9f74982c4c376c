/*
 * Manages the comment thread of one item, whose kind (message, trace, news, image) fixes the
 * request codes and id parameter name through CommonParams. loadMsgComment requests the first page
 * or the next one. onTaskFinish then replaces or extends mDiscussList, stores the total count and
 * moves the paging cursor mCurMaxId. Sending with a file uploads it first and sends the comment
 * when code 54 returns. Deleting removes the comment locally, reloads the first page and tells the
 * separate delete listener.
 */
package com.quaviro.starapp.acthelper;

import android.content.Context;

import com.quaviro.starapp.entity.CommentData;
import com.quaviro.starapp.entity.CommentItem;
import com.quaviro.starapp.task.ITaskListener;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;

import java.util.ArrayList;

public class CommonDiscussHelper implements ITaskListener {
	
	public static final int TYPE_MSG = 1, TYPE_TRACE = 2, TYPE_NEWS = 3, TYPE_IMAGE = 4;
	
	protected ITaskListener mActListener;
	private ITaskListener mDeleteListener;
	private Context context;
	private String mContent;
	private long mReplyId;
	private ArrayList<CommentItem> mDiscussList = new ArrayList<CommentItem>();
	
	private int mCmNumber;
	/**
	 * Paging cursor. For messages it is the id of the last loaded comment; for other kinds it is
	 * the number of loaded comments, used as the next page's offset.
	 */
	private long mCurMaxId = 0;
	protected long mId;
	private CommonParams mParams;
	
	public CommonDiscussHelper(ITaskListener listener, long id, int t) {
		this.mActListener = listener;
		this.mId = id;
		this.mParams = new CommonParams(t);
	}
	
	/**
	 * Resets the cursor and list so the next load for the new id starts from the first page.
	 */
	public void switchItem(long id){
		this.mId = id;
		mCurMaxId = 0;
		if(mDiscussList != null)
			mDiscussList.clear();
	}
	
	public void clearData(){
		if(mDiscussList != null)
			mDiscussList.clear();
		mDeleteListener = null;
		// After this, results of requests still running are no longer forwarded, because each
		// forward checks for null.
		mActListener = null;
	}
	
	public CommonParams getParams(){
		return mParams;
	}
	
	public int getCmNumber(){
		return mCmNumber;
	}
	
	public ArrayList<CommentItem> adapterData() {
		return mDiscussList == null ? null : new ArrayList<CommentItem>(mDiscussList);
	}

	/**
	 * 刷新评论或加载更多评论
	 */
	public void loadMsgComment(Context context, boolean isMoveOld) {
		// true reloads from the start with url_list and cursor 0; false requests url_list_more
		// after mCurMaxId. The context is kept for the reload that follows a delete.
		if(isMoveOld){
			this.context = context;
			TaskHelper.loadComment(context, this, mParams.getUrl_list(), mParams.id_name, mId, 0 , mParams.isMsg);
		}else{
			this.context = context;
			TaskHelper.loadComment(context, this, mParams.getUrl_list_more(), mParams.id_name, mId, mCurMaxId, mParams.isMsg);
		}
	}

	@Override
	public void onTaskFinish(int result, int requestCode, Object data) {
		// A failed upload (result 1) is reported under the send code rather than 54. Any other
		// result treats data as the uploaded pid and sends the cached content and reply id with an
		// empty alertId.
		if(requestCode == 54){
			if(result == 1){
				if(mActListener != null){
					mActListener.onTaskFinish(result, mParams.getUrl_send(), data);
				}
			}else{
				String pid = (String)data;
				TaskHelper.sendDiscuss(null, mActListener, mParams.getUrl_send(), mParams.id_name, mId, pid, mContent, "", mReplyId);
			}
		}else if(requestCode == mParams.getUrl_list()){
			if(result == 0 && data != null){
				CommentData mCommentData = (CommentData)data;
				updateCmNum(mCommentData.count);
				ArrayList<CommentItem> dataList = mCommentData.items;
				if(mDiscussList != null){
					mDiscussList.clear();
				}
				// The list is replaced by the server's list reference, or an empty list when it is null.
				mDiscussList = dataList != null ? dataList : new ArrayList<CommentItem>();
				if(mDiscussList != null && mDiscussList.size() > 0){
					if(mParams.isMsg){
						// If the last of 20 message comments has id 1500, the next page request
						// carries 1500. For 20 news comments the cursor becomes 20.
						mCurMaxId = mDiscussList.get(mDiscussList.size() - 1).getId();
					}else{
						mCurMaxId = mDiscussList.size();
					}
				}
			}
			if(mActListener != null){
				mActListener.onTaskFinish(result, requestCode, data);
			}
		}else if(requestCode == mParams.getUrl_list_more()){
			if(result == 0 && data != null){
				CommentData mCommentData = (CommentData)data;
				updateCmNum(mCommentData.count);
				ArrayList<CommentItem> dataList = mCommentData.items;
				if(dataList != null && dataList.size() > 0){
					for(CommentItem item : dataList){
						// Comments already in the list, compared by equals, are skipped.
						if(!mDiscussList.contains(item)){
							mDiscussList.add(item);
						}
					}
				}
				if(mDiscussList != null && mDiscussList.size() > 0){
					if(mParams.isMsg){
						mCurMaxId = mDiscussList.get(mDiscussList.size() - 1).getId();
					}else{
						mCurMaxId = mDiscussList.size();
					}
				}
			}
			if(mActListener != null){
				mActListener.onTaskFinish(result, requestCode, data);
			}
		}else if(requestCode == mParams.getUrl_delete()){
			if(result == 0 && data != null){
				long cid = (Long)data;
				LogUtil.i("entity:" + data +",cid"+cid);
				// Removal matches through CommentItem.equals against a new item built only from
				// the id.
				CommentItem ci = new CommentItem(cid);
				if(mDiscussList != null){
					mDiscussList.remove(ci);
				}
			}
			// The reload runs whatever the delete result was, using the context from the last
			// loadMsgComment, and its result reaches mActListener. The delete listener is told at
			// once, before that reload returns.
			if(mDeleteListener != null){
				TaskHelper.loadComment(context, this, mParams.getUrl_list(), mParams.id_name, mId, 0 , mParams.isMsg);
				mDeleteListener.onTaskFinish(result, requestCode, data);
			}
		}else if(requestCode == mParams.getUrl_show()){
			if(mActListener != null){
				mActListener.onTaskFinish(result, requestCode, data);
			}
		}
	}
	
	public static class CommonParams{
		/**
		 * Request codes per comment kind. A type outside the four leaves them 0 and id_name null.
		 */
		int url_send, url_list, url_list_more, url_show, url_delete;
		String id_name;
		boolean isMsg = false;
		String alertId;
		
		public CommonParams(int t){
			switch(t){
			case TYPE_MSG: isMsg = true;
				url_send = 60; url_list = 58; 
				url_list_more = 59; url_show = 57; 
				url_delete = 61; id_name = "sid";
				break;
			case TYPE_TRACE:
				url_send = 97; url_list = 95; 
				url_list_more = 96; url_show = 99; 
				url_delete = 98; id_name = "traceId";
				break;
			case TYPE_NEWS:
				url_send = 133; url_list = 131;
				url_list_more = 132; url_show = 128;
				url_delete = 134; id_name = "newsId";
				break;
			case TYPE_IMAGE:
				url_send = 125; url_list = 123; 
				url_list_more = 124; url_show = 122; 
				url_delete = 126; id_name = "imageId";
				break;
			}
		}
		
		public int getUrl_send() {
			return url_send;
		}

		public int getUrl_list() {
			return url_list;
		}

		public int getUrl_list_more() {
			return url_list_more;
		}

		public int getUrl_show() {
			return url_show;
		}

		public int getUrl_delete() {
			return url_delete;
		}
	}
	
	public void sendDiscuss(Context context, String path, int time, String content, String alertId, long replyId){
		LogUtil.i("sendDiscuss");
		if(Utils.isEmpty(path)){
			// alertId is used only for this direct send; the follow-up after an upload passes an
			// empty one.
			mParams.alertId = alertId;
			TaskHelper.sendDiscuss(context, mActListener, mParams.getUrl_send(), mParams.id_name, mId, 
					null, content, mParams.alertId, replyId);
		}else{
			//发送语音聊天时缓存content和replyId
			mContent = content;
			mReplyId = replyId;
			TaskHelper.uploadFile(context, this, path, true);
		}
	}
	
	public void deleteDiscuss(Context context, long cid, ITaskListener listener){
		LogUtil.i("deleteDiscuss:"+cid);
		// A cid of 0 or less sends nothing and calls no listener.
		if(cid > 0){
			mDeleteListener = listener;
			TaskHelper.deleteDiscuss(context, this, cid, mParams.getUrl_delete());
		}
	}
	
	protected void updateCmNum(int number){
		this.mCmNumber = number;
	}
	
	public int getUrl_delete(){
		return mParams.getUrl_delete();
	}
}
