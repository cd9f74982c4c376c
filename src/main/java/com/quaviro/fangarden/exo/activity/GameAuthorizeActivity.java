/*
 * Asks the user whether to authorize a game. On consent it launches that game's activity with the
 * data read from ShareData, and on refusal it deletes that data. Both choices and the back arrow
 * close this screen.
 */
package com.quaviro.fangarden.exo.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quaviro.fangarden.activity.BaseActivity;
import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.contprovider.ShareData;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.ViewUtils;

public class GameAuthorizeActivity extends BaseActivity {

	@Override
	protected void initialize(Bundle saveInstanceState) {
		setContentView(R.layout.act_game_authorize);
		init();
	}

	private void init() {
		// 左边返回
		ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);
		// 右边所有的标题
		ViewUtils.setViewState(findViewById(R.id.iv_title_right),
				View.INVISIBLE);
		findViewById(R.id.iv_title_mid).setBackgroundResource(
				R.drawable.title_authorize);
		// 游戏图标
		findViewById(R.id.iv_game_avatar).setBackgroundResource(
				R.drawable.game_icon);
		// 游戏名称
		ViewUtils.setTextView(findViewById(R.id.game_name),
				getString(R.string.game_candy_name));
		// 游戏备注
		ViewUtils.setTextView(findViewById(R.id.game_num),
				getString(R.string.game_des));
		// The arrow row is hidden, so the screen offers only the two buttons below.
		ViewUtils.setViewState(findViewById(R.id.ll_arrow), View.GONE);
		// 授权应用
		ViewUtils.setClickListener(findViewById(R.id.game_authorize), this);
		// 取消授权
		ViewUtils.setClickListener(findViewById(R.id.game_cancel), this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 左边返回
		case R.id.iv_title_left:
			finish();
			break;
		// 授权应用
		case R.id.game_authorize:
			ShareData date = new ShareData();
			String result = date.query();
			
			 Intent intent = new Intent(Intent.ACTION_MAIN);//为启动另一个app的入口例如（桌面，选择某个应用）
			 // An explicit component names the game's package and activity, so the launch targets
			 // that one app.
			 intent.setComponent(new ComponentName(CandyGameActivity.PACKAGENAME,CandyGameActivity.GAMEACTIVITY));
			 // NEW_TASK starts the game in its own task instead of on this app's back stack.
			 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			LogUtil.i("-----------result-----------" + result);
			// The query result travels to the game as the extra "candy_game", after being logged.
			intent.putExtra("candy_game", result);
			startActivity(intent);
			// This screen closes right after the launch, so it is not left behind the game.
			finish();
			break;
		// 取消授权
		case R.id.game_cancel:
			ShareData shareDate = new ShareData();
			// Refusal deletes the shared data rather than only closing the screen.
			shareDate.delete();
			finish();
			break;
		}
	}

}
