/*
 * Shows one user's message: the avatar, the nickname and the text, with every substring that
 * matches UtilsHelper's link pattern made into a tappable, underlined span that opens in the
 * default browser. initialize reads the UserShortInfo from the launching intent and wraps its
 * content in a SpannableString. urlLink then marks the matches on that string and hands the result
 * to the TextView.
 */
package com.quaviro.fangarden.exo.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviro.fangarden.activity.BaseFragmentActivity;
import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.starapp.controller.FileController;
import com.quaviro.starapp.entity.UserShortInfo;
import com.quaviro.starapp.utils.UtilsHelper;
import com.quaviro.tools.utils.ViewUtils;

import java.util.regex.Matcher;

public class ShowGroupMsgActivity extends BaseFragmentActivity{
	public static final String SEND_DATA = "send_data";
	/**
	 * Built in initialize from the message content before urlLink runs, because urlLink sets its
	 * spans directly on this object.
	 */
	private SpannableString contentSpan = null;
	private TextView contentView;
	@Override
	protected void initialize(Bundle savedInstanceState) {
		setContentView(R.layout.act_seng_msg_show);
		View ivBack = findViewById(R.id.iv_title_left);
		ViewUtils.setClickListener(ivBack, this);
		View ivTitle = findViewById(R.id.iv_title_right);
		ViewUtils.setViewState(ivTitle, View.GONE);
		ViewUtils.setBackgroud(findViewById(R.id.iv_title_mid), R.drawable.title_group_msg);
		contentView = (TextView)findViewById(R.id.et_info_content);
		TextView tvName = (TextView)findViewById(R.id.tv_person_nick);
		if(getIntent() != null){
			UserShortInfo user =  (UserShortInfo)getIntent().getSerializableExtra(SEND_DATA);
			ImageView ivAvatar = (ImageView)findViewById(R.id.iv_person_avatar);
			FileController.getInstance().loadImage(ivAvatar, user.getAvatar(), 2);
			tvName.setText(user.getNick());
			// The span and the matcher in urlLink both start from user.getContent(), so match
			// offsets index straight into contentSpan.
			contentSpan =new SpannableString(user.getContent());
			urlLink(user.getContent());
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		}
	}
	private void urlLink(String source){
		Matcher m = UtilsHelper.getLinkPattern().matcher(source);
		while(m.find()){
			int itemStart = m.start();
			int itemEnd = m.end();
			String text = contentSpan.subSequence(itemStart, itemEnd).toString().trim();
			contentSpan.setSpan(new UrlClicker(this, text), itemStart, itemEnd,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		// Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans, and
		// the SPANNABLE buffer type keeps the spans set above.
		contentView.setMovementMethod(LinkMovementMethod.getInstance());
		contentView.setText(contentSpan, TextView.BufferType.SPANNABLE);
	}
	/**
	 * On a tap it opens its URL, and shows the browser_none warning toast when
	 * openUrlByDefaultBrowser returns false. It is drawn underlined in msg_link_color.
	 */
	private static class UrlClicker extends ClickableSpan{
		private int link_color;
		@Override
		public void onClick(View v) {
			if (UtilsHelper.openUrlByDefaultBrowser(mContext, mUrlPath)) {
			} else {
				StarApp.getMyApplication().showWarnToast(
						R.string.browser_none);
			}		
		}
		private Context mContext;
		private String mUrlPath;
		public UrlClicker(Context aContext, String path) {
			this.mContext = aContext;
			this.mUrlPath = path;
		}
		@Override
		public void updateDrawState(TextPaint ds) {
			link_color = mContext.getResources().getColor(R.color.msg_link_color);
			ds.setColor(link_color);
			ds.setUnderlineText(true);
		}		
	}
}
