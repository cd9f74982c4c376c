/*
 * Shows a sliding drawer with three radio buttons for the shake modes and reports the chosen mode
 * to the hosting activity, which must implement OnYIYBtnListener. The drawer opens when the view
 * is created and closes after each of the three buttons is tapped. Choosing the picture mode first
 * checks the user's credit. If the user is missing or has no credit, the previously checked button
 * is restored instead of reporting the choice.
 */
package com.quaviro.fangarden.exo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SlidingDrawer;

import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.StarApp;
import com.quaviro.starapp.controller.UserDataController;
import com.quaviro.starapp.database.UserModel;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.ViewUtils;

/**
 * 摇一摇底部按钮
 */
public class YIYBtnFragment extends Fragment implements View.OnClickListener {
	public static interface OnYIYBtnListener {
		void showDialog();
		void onClickBtn(int type);
	}

	public static final int YIY_CP = 1;
	public static final int YIY_PIC = 2;
	public static final int YIY_PERSON = 3;
	public static final int YIY_ARROW = 4;

	private View mParentView;
	/**
	 * Id of the last accepted radio button, used to restore the selection after a refused picture
	 * choice; it stays 0 until the first check.
	 */
	private int mCurResId = 0;
	private RadioGroup mBtnGroup;
	private SlidingDrawer mSlidingDrawer;
	private OnYIYBtnListener mListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtil.i("onCreateView");
		mParentView = inflater.inflate(R.layout.fragment_yiy_bottom, container, false);
		// The cast throws ClassCastException if the hosting activity does not implement
		// OnYIYBtnListener.
		mListener = (OnYIYBtnListener) getActivity();
		return mParentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mSlidingDrawer = (SlidingDrawer) mParentView.findViewById(R.id.sliding_view);
		mSlidingDrawer.animateOpen();

		mBtnGroup = (RadioGroup) mParentView.findViewById(R.id.rg_yiy_bottom);
		ViewUtils.setClickListener(mParentView.findViewById(R.id.tv_yiy_pic), this);
		ViewUtils.setClickListener(mParentView.findViewById(R.id.tv_yiy_person), this);
		ViewUtils.setClickListener(mParentView.findViewById(R.id.tv_yiy_cp), this);
		mBtnGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.tv_yiy_cp) {
					if (mListener != null) {
						mListener.onClickBtn(YIY_CP);
					}
				}
				else if (checkedId == R.id.tv_yiy_pic) {
					// showDialog runs before the credit check, so it is called even when the
					// picture choice is then refused.
					mListener.showDialog();
					UserModel userModel = UserDataController.getInstance().getSelfInfo();
					// Credit is parsed with ViewUtils.parseInt; a null user or a credit of 0 or
					// less blocks the picture mode.
					if (userModel == null || ViewUtils.parseInt(userModel.getCredit()) <= 0) { // 是否有摇一摇图片的权限
						StarApp.getMyApplication().showWarnToast(R.string.yiy_pic_no_credit);
						// Re-checking the previous button fires this listener again with that id,
						// which reports that mode and closes the drawer. The return keeps the
						// refused id out of mCurResId.
						RadioButton btn = (RadioButton) mBtnGroup.findViewById(mCurResId);
						if (btn != null) {
							btn.setChecked(true);
						}
						return;
					}

					if (mListener != null) {
						mListener.onClickBtn(YIY_PIC);
					}
				}
				else if (checkedId == R.id.tv_yiy_person) {
					if (mListener != null) {
						mListener.onClickBtn(YIY_PERSON);
					}
				}
				// Only accepted choices reach this point; they are remembered, and the drawer is
				// closed.
				mCurResId = checkedId;
				mSlidingDrawer.animateClose();
			}
		});

		((RadioButton) mParentView.findViewById(R.id.tv_yiy_cp)).setChecked(true);
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			switch (v.getId()) {
			case R.id.tv_yiy_pic:
			case R.id.tv_yiy_cp:
			case R.id.tv_yiy_person:
				mSlidingDrawer.animateClose();
				break;
			default:
				break;
			}
		}
	}

}
