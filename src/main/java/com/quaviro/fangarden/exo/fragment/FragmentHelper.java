/*
 * Adds, shows, hides or removes the app's overlay fragments through one synchronized entry point.
 * Each supported fragment class maps to a fixed container id and tag. The tag then chooses the
 * transition animation and whether hiding means hide or remove. A null manager or fragment, an
 * unlisted fragment class, or any exception ends the call without a commit.
 */
package com.quaviro.fangarden.exo.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.fangarden.multimedia.CapturePhotoFragment;
import com.quaviro.fangarden.multimedia.ChatDiscussFragment;
import com.quaviro.fangarden.multimedia.FaceModeFragment;
import com.quaviro.fangarden.multimedia.MusicRadioFragment;
import com.quaviro.fangarden.multimedia.RecordAudioFragment;
import com.quaviro.fangarden.multimedia.UploadAudioFragment;
import com.quaviro.tools.openshare.OpenShareFragment;
import com.quaviro.tools.utils.LogUtil;

public class FragmentHelper {

	public static synchronized void showOrHideFragment(FragmentManager fm, Fragment fragment, boolean isShow) {
		LogUtil.i("showOrHideFragment:" + isShow + "," + fragment);
		if (fm == null || fragment == null) {
			return;
		}

		try {
			int layout;
			String tag;

			if (fragment instanceof RecordAudioFragment ||
					fragment instanceof UploadAudioFragment ||
					fragment instanceof ChatDiscussFragment) {
				layout = R.id.ll_fragment_audio;
				tag = "audio";
			}
			else if (fragment instanceof MusicRadioFragment) {
				layout = R.id.ll_fragment_radio;
				tag = "radio";
			}
			else if (fragment instanceof CapturePhotoFragment) {
				layout = R.id.ll_fragment_photo;
				tag = "photo";
				// A photo fragment is not shown when the SD card check fails, but hiding it still
				// goes ahead.
				if (isShow && !StarApp.getMyApplication().checkSdCard()) {
					return;
				}
			}
			else if (fragment instanceof DailyShowFragment) {
				layout = R.id.ll_fragment_daily;
				tag = "daily";
			}
			else if (fragment instanceof OpenShareFragment) {
				layout = R.id.ll_fragment_share;
				tag = "share";
			}
			else if (fragment instanceof FaceModeFragment) {
				layout = R.id.ll_fragment_facemode;
				tag = "facemode";
			}
			else if (fragment instanceof YIYBtnFragment) {
				layout = R.id.ll_fragment_yiy;
				tag = "yaoyiyao";
			}
			else {
				LogUtil.i("showOrHideFragment return");
				return;
			}

			FragmentTransaction ft = fm.beginTransaction();

			if (tag.equals("radio")) {
				; // radio has no transition animation
			}
			else if (tag.equals("daily")) {
				// The daily and yaoyiyao tags use the slide-up animations, radio uses none, and
				// every other tag fades.
				ft.setCustomAnimations(R.anim.daily_up_in, R.anim.daily_up_out, R.anim.daily_up_in, R.anim.daily_up_out);
			}
			else if (tag.equals("yaoyiyao")) {
				ft.setCustomAnimations(R.anim.daily_up_in, R.anim.daily_up_out, R.anim.daily_up_in, R.anim.daily_up_out);
			}
			else {
				ft.setCustomAnimations(R.anim.fading_in, R.anim.fading_out, R.anim.fading_in, R.anim.fading_out);
			}
			// replace rather than add, so any fragment already in that container is removed first.
			// A fragment that is already added keeps its place and is only shown or hidden.
			if (!fragment.isAdded()) { // 第一次添加时
				LogUtil.i("ft.add(res, fragment, tag)");
				ft.replace(layout, fragment, tag);
			}

			if (isShow) {
				LogUtil.i("showOrHideFragment show:" + tag);
				ft.show(fragment);
			}
			else {
				LogUtil.i("showOrHideFragment hide:" + tag);
				// The daily fragment is removed rather than hidden, so the next show adds it again
				// through replace; the others keep their state while hidden.
				if (tag.equals("daily")) {
					ft.remove(fragment);
				}
				else {
					ft.hide(fragment);
				}
			}

			LogUtil.i("showOrHideFragment:" + tag + "," + isShow);
			ft.commitAllowingStateLoss();
		} catch (Exception e) {
			LogUtil.e("" + e);
		}
	}

}
