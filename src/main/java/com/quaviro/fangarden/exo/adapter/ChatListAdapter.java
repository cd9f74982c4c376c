/*
 * Backs a chat conversation list: messages are kept in chatList and shown in reverse, so the entry
 * at index 0 appears at the bottom. updateData replaces the whole list, addData inserts one
 * message at index 0, and deleteData removes one by id and passes it to the ChatHelper; each of
 * them calls MsgAudioItemHelper.refresh and then notifyDataSetChanged. getView binds every row to
 * one shared layout, shows either the own half or the friend half, and inside it shows text, a
 * picture or an audio bar. A long press on a bubble opens a confirm dialog, and accepting it asks
 * the ChatHelper to delete that message.
 */
package com.quaviro.fangarden.exo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.activity.ChatSecretActivity;
import com.quaviro.fangarden.exo.activity.ImageShowActivity;
import com.quaviro.starapp.acthelper.ChatHelper;
import com.quaviro.starapp.controller.FileController;
import com.quaviro.starapp.controller.UserDataController;
import com.quaviro.starapp.database.ChatModel;
import com.quaviro.starapp.entity.AudioInfo;
import com.quaviro.starapp.task.ITaskListener;
import com.quaviro.tools.openshare.BaseDialog;
import com.quaviro.tools.openshare.ShareAlertDialog;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.StringUtils;
import com.quaviro.tools.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天内容adapter
 * 
 */
public class ChatListAdapter extends BaseAdapter {

	private Context context = null;
	/**
	 * 聊天数据列表
	 */
	private List<ChatModel> chatList = new ArrayList<ChatModel>();
	private LayoutInflater inflater = null;
	private int COME_MSG = 0; // 收到消息
	private int TO_MSG = 1; // 发出消息
	/**
	 * Drives the audio rows: updateView binds a bar and ctrlPlayState is called when the bar is
	 * tapped. onDestroy sets it to null, and after that the null-checked refresh calls are
	 * skipped.
	 */
	private MsgAudioItemHelper mHelper;
	/**
	 * Image source for the friend's avatar; friend avatars are loaded only when it is non-empty.
	 */
	private String mPicStr;
	/**
	 * All deletion and list cleanup go through this helper.
	 */
	private ChatHelper mChatHelper;

	public ChatListAdapter(Context context, String picStr, ITaskListener mActListener,
			ChatHelper mTaskHelper) {
		this.context = context;
		mHelper = new MsgAudioItemHelper();
		inflater = LayoutInflater.from(this.context);
		mPicStr = picStr;
		mChatHelper = mTaskHelper;
	}

	/**
	 * The incoming list replaces the current content in its given order. Because getItem reads
	 * from the end, the first element of chats is shown last. Null or empty input leaves the
	 * adapter empty.
	 */
	public void updateData(List<ChatModel> chats) {
		if (this.chatList != null) {
			this.chatList.clear();
		}
		if (mHelper != null) {
			mHelper.refresh();
		}
		if (chats != null && chats.size() > 0) {
			this.chatList.addAll(chats);
		}
		// 刷新数据列表
		this.notifyDataSetChanged();
	}
	
	public void stopAudio() {
		if (mHelper != null) {
			mHelper.refresh();
		}
	}

	/**
	 * Inserting at index 0 maps to the last position in getItem, so a new message lands at the
	 * bottom of the list. A message already present by ChatModel.equals is not added twice, but
	 * the refresh and redraw still run.
	 */
	public void addData(ChatModel chat) {
		if (chatList == null) {
			chatList = new ArrayList<ChatModel>();
		}
		if (!chatList.contains(chat)) {
			chatList.add(0, chat);
		}
		if (mHelper != null) {
			mHelper.refresh();
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Removes only the first message whose id equals msgId and hands that model to delListMsg. The
	 * break right after remove is needed because continuing a for-each over a list that was just
	 * changed throws ConcurrentModificationException. An unknown id removes nothing but still
	 * refreshes.
	 */
	public void deleteData(long msgId) {
		if (chatList != null) {
			for (ChatModel model : chatList) {
				if (model.getId().longValue() == msgId) {
					if (chatList.contains(model)) {
						chatList.remove(model);
						mChatHelper.delListMsg(model);
						break;
					}
				}
			}
		}
		if (mHelper != null) {
			mHelper.refresh();
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Call this last: it clears both the local list and the helper's list and releases the audio
	 * helper, while getView and the audio tap listeners still use mHelper.
	 */
	public void onDestroy() {
		if (chatList != null) {
			chatList.clear();
		}
		mChatHelper.clearListMsg();
		if (mHelper != null) {
			mHelper.release();
			mHelper = null;
		}
	}

	@Override
	public int getCount() {
		return chatList != null ? chatList.size() : 0;
	}

	/**
	 * Maps positions in reverse: with three messages, position 0 returns index 2 and position 2
	 * returns index 0. A position past the end gives null, and getView then binds nothing.
	 */
	@Override
	public ChatModel getItem(int position) {
		return chatList != null && chatList.size() > position ? chatList.get(chatList.size()
				- position - 1) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		ChatModel entity = chatList.get(position);
		return isSelf((entity.getId()) + "") ? COME_MSG : TO_MSG;
	}

	public void setPicStr(String picStr) {
		this.mPicStr = picStr;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatModel item = getItem(position);
		if (item != null) {
			ChatHolder chatHolder;
			// One layout holds both sides, so only the three shared views are cached. The
			// side-specific views are looked up again on every bind because a recycled row may
			// switch between an own message and a friend message.
			if (convertView == null) {
				chatHolder = new ChatHolder();
				convertView = inflater.inflate(R.layout.vw_chat_from_to_item, null);
				chatHolder.timeTextView = (TextView) convertView.findViewById(R.id.tv_time);
				chatHolder.friendLayout = convertView.findViewById(R.id.content_friend_layout);
				chatHolder.meLayout = convertView.findViewById(R.id.content_me_layout);
				convertView.setTag(chatHolder);
			} else {
				chatHolder = (ChatHolder) convertView.getTag();
			}
			chatHolder.timeTextView.setText(Utils.generateChatTime(item.getCreateAt()));

			// A message is the user's own when its sender string equals the logged-in uid.
			// Listeners are set again on every bind so that a recycled row never keeps the
			// previous message's id.
			final boolean isSelf = isSelf(item.getFrom());
			if (isSelf) {
				chatHolder.friendLayout.setVisibility(View.GONE);
				chatHolder.meLayout.setVisibility(View.VISIBLE);
				chatHolder.meLayout.setOnLongClickListener(new LongClickListener(item.getId()));
				chatHolder.msgView = (TextView) chatHolder.meLayout
						.findViewById(R.id.tv_chat_msg);
				chatHolder.userImageView = (ImageView)chatHolder.meLayout
						.findViewById(R.id.iv_person_avatar);
				chatHolder.chatPicView = (ImageView) chatHolder.meLayout.findViewById(R.id.iv_chat_msg);
				chatHolder.picLayout = chatHolder.meLayout.findViewById(R.id.fl_chat_pic);
				chatHolder.mAudioBar = chatHolder.meLayout.findViewById(R.id.ll_chat_audio);
				FileController
				.getInstance()
				.loadImage(chatHolder.userImageView,UserDataController.getInstance().getSelfInfo().getS_avatar(), 2);
			} else {
				chatHolder.friendLayout.setVisibility(View.VISIBLE);
				chatHolder.friendLayout.setOnLongClickListener(new LongClickListener(item.getId()));
				chatHolder.meLayout.setVisibility(View.GONE);				
				chatHolder.msgView = (TextView) chatHolder.friendLayout
						.findViewById(R.id.tv_chat_msg);
				chatHolder.chatPicView = (ImageView) chatHolder.friendLayout.findViewById(R.id.iv_chat_msg);
				chatHolder.picLayout = chatHolder.friendLayout.findViewById(R.id.fl_chat_pic);
				chatHolder.userImageView = (ImageView)chatHolder.friendLayout
						.findViewById(R.id.iv_person_avatar);
				chatHolder.mAudioBar = chatHolder.friendLayout.findViewById(R.id.ll_chat_audio);
				if (!StringUtils.isEmpty(mPicStr)) {
					FileController.getInstance().loadImage(chatHolder.userImageView, mPicStr,
							2);
				}
			}
			LogUtil.i("picPath:" + item.getAudioUrl());
			// Text takes priority over media. Without text, the audio url field decides: a
			// non-null value that does not contain "mp3" is shown as a picture. So "a.jpg" becomes
			// an image, while "b.mp3" or null becomes an audio bar.
			if (!Utils.isEmpty(item.getText())) {
				chatHolder.msgView.setVisibility(View.VISIBLE);
				chatHolder.mAudioBar.setVisibility(View.GONE);
				chatHolder.picLayout.setVisibility(View.GONE);
				chatHolder.msgView.setText(Utils.parseHtml(item.getText()));
				MsgViewHolder.processContent(chatHolder.msgView, context);
			} else {
				if(item.getAudioUrl()!=null && !item.getAudioUrl().contains("mp3")){
					chatHolder.mAudioBar.setVisibility(View.GONE);
					chatHolder.msgView.setVisibility(View.GONE);
					chatHolder.picLayout.setVisibility(View.VISIBLE);
					FileController
					.getInstance()
					.loadImage(chatHolder.chatPicView,item.getAudioUrl(), 12);
					final String picPath = item.getAudioUrl();
					LogUtil.i("picPath:"+picPath);
					chatHolder.chatPicView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ImageShowActivity.showImage(context, picPath);							
						}
					});
				} else {
					chatHolder.mAudioBar.setVisibility(View.VISIBLE);
					chatHolder.msgView.setVisibility(View.GONE);				
					chatHolder.picLayout.setVisibility(View.GONE);
					// The same AudioInfo is used to bind the bar and is passed on tap, so the bar
					// and the playback refer to the same message.
					final AudioInfo info = new AudioInfo(item);
					mHelper.updateView(info, chatHolder.mAudioBar);
					chatHolder.mAudioBar.setOnLongClickListener(new LongClickListener(item.getId()));
					chatHolder.mAudioBar.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mHelper.ctrlPlayState(context, info, v);
						}
					});
				}				
			}
			//点击头像查看好友信息
			chatHolder.userImageView.setOnClickListener(new View.OnClickListener() {
				
				// The cast requires the adapter's context to be a ChatSecretActivity. isSelf tells
				// it whose profile to show.
				@Override
				public void onClick(View v) {
					((ChatSecretActivity)context).showPersonInfo(isSelf);					
				}
			});
		}
		return convertView;
	}


	/**
	 * Only the time view and the two side containers stay fixed. The other fields are reassigned
	 * on each bind to the views of whichever side is shown.
	 */
	private static class ChatHolder {
		public TextView timeTextView;
		public TextView msgView; // 聊天信息内容
		public ImageView userImageView; // 人物头像
		public ImageView chatPicView;
		public View meLayout;
		public View friendLayout;
		public View picLayout;
		public View mAudioBar;
	}
	/**
	 * 长按操作
	 *
	 */
	private class LongClickListener implements View.OnLongClickListener {
		private long mChatId;
		
		public LongClickListener(long chatId) {
	        this.mChatId = chatId;
        }
		
		/**
		 * Every view id falls into the default branch, so any long press shows the delete dialog.
		 * Returning true consumes the event, so no click follows it.
		 */
		@Override
		public boolean onLongClick(View v) {
			switch (v.getId()) {
			default:
				showAlartHint(mChatId);
				break;
			}
			return true;
		}
	}

	/**
	 * The listener carries msgId, so only a confirm, not a cancel, deletes that message.
	 */
	public void showAlartHint(long msgId) {
		String content = context.getString(R.string.chat_del_one);
		ShareAlertDialog dialog = new ShareAlertDialog(context, new AlartDialogListener(msgId), content);
		dialog.show();
	}

	private class AlartDialogListener implements BaseDialog.MyDialogListener {
		private long msgId = 0;
		public AlartDialogListener(long id) {
			this.msgId = id;
		}
		@Override
		public boolean onResult(boolean isCancel) {
			if (!isCancel) {
				deleteMsg(msgId);
			}
			return true;
		}
	}

	/**
	 * Deletion is delegated to ChatHelper with the context; this adapter's list is not changed
	 * here.
	 */
	private void deleteMsg(long msgId) {
		mChatHelper.deleteChatMsg(context, msgId);
	}
	
	/**
	 * Compares as strings: with a uid of 42, only the id "42" matches. Null or empty ids never
	 * count as the user's own.
	 */
	private boolean isSelf(String id) {
		return !Utils.isEmpty(id) && id.equals(String.valueOf(UserDataController.getInstance().getYytToken().yytUid));
	}
}
