/*
 * Feeds help entries from two string arrays to an ExpandableListView: the titles are the groups,
 * and each group has at most one answer child. Both arrays are loaded once in the constructor and
 * read by position. Group rows switch their arrow icon with the expanded state, and child rows
 * cannot be selected.
 */
package com.quaviro.fangarden.exo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviro.fangarden.exo.R;

/**
 * Questions and answers for an ExpandableListView: each title is a group with its answer as the
 * one child, from R.array.help_title / help_content. The type is the page; the app opens only the
 * help page (1).
 */
public class HelpListAdapter extends BaseExpandableListAdapter {
    private LayoutInflater mInflater;
    private String[] mTitles;
    private String[] mContents;

    public HelpListAdapter(Context context, int type) {
        mInflater = LayoutInflater.from(context);
        // The two arrays are matched by index: title i goes with content i.
        mTitles = context.getResources().getStringArray(R.array.help_title);
        mContents = context.getResources().getStringArray(R.array.help_content);
    }

    @Override
    public int getGroupCount() {
        return mTitles.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A title without a matching content entry, such as the fifth title when only four
        // contents exist, gets no child, so getChild is never asked for an index past the contents
        // array.
        return groupPosition < mContents.length ? 1 : 0;
    }

    @Override
    public String getGroup(int groupPosition) {
        return mTitles[groupPosition];
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        return mContents[groupPosition];
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions; hasStableIds returning true relies on the arrays not changing
        // after construction.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row is reused and only a null one is inflated; the text and the icon are set
        // every time because a reused row still holds its old values.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.vw_help_parent_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.help_parent_list_textView)).setText(getGroup(groupPosition));
        ((ImageView) convertView.findViewById(R.id.help_parent_list_imageView1))
                .setImageResource(isExpanded ? R.drawable.help_item_expand : R.drawable.help_item_compass);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.vw_help_child_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.help_child_list_textView)).setText(getChild(groupPosition, childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Answers are display-only, so tapping a child does nothing.
        return false;
    }
}
