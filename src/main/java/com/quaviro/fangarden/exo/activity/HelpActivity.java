/*
 * Shows help as an expandable list in which opening one group closes any other open group. The
 * adapter supplies the groups, and the expand listener walks all of them on every expand.
 */
package com.quaviro.fangarden.exo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.quaviro.fangarden.activity.BaseActivity;
import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.exo.adapter.HelpListAdapter;
import com.quaviro.tools.utils.ViewUtils;

/**
 * 帮助
 * 
 */
public class HelpActivity extends BaseActivity {
	
	private ExpandableListView mListView;
	private HelpListAdapter adapter;
	@Override
	protected void initialize(Bundle saveInstanceState) {
		setContentView(R.layout.act_help);

		ViewUtils.setTextView(findViewById(R.id.tv_title_mid),
				getString(R.string.title_help));
		ViewUtils.setViewState(findViewById(R.id.iv_title_right),
				View.INVISIBLE);
		ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);
		mListView = (ExpandableListView) findViewById(R.id.lv_text);
		adapter = new HelpListAdapter(this, 1);
		mListView.setAdapter(adapter);
		mListView.setOnGroupExpandListener(new MyOnGroupExpandListener());
	}

	/**
	 * Checks every group index from 0 to getGroupCount and collapses each expanded one except the
	 * group just opened. At most one group stays open, and expanding the open group again changes
	 * nothing.
	 */
	private class MyOnGroupExpandListener implements ExpandableListView.OnGroupExpandListener
	{

		@Override
		public void onGroupExpand(int groupPosition) {
			int count = adapter.getGroupCount();
			for(int i=0;i<count;i++)
			{
				if(i!=groupPosition && mListView.isGroupExpanded(i))
				{
					mListView.collapseGroup(i);
				}
			}
		}}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		}
	}
}
