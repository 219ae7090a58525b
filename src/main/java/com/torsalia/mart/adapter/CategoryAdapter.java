/*
 * Drives a two-level category list: the groups are the given CategoryBean list, and each group's
 * children are its SubItems. Two highlight states are kept apart. The open group is chosen by
 * matching its ID to currCategoryId, while the chosen child is the pair of selected positions. A
 * matched group row gets red text and the up arrow, and a selected child row gets red text and a
 * visible line. Callers change this state through the setters and must refresh the list
 * themselves, since no setter notifies it.
 */
package com.torsalia.mart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsalia.bean.CategoryBean;
import com.torsalia.mart.R;

import java.util.ArrayList;
import java.util.List;

/** 分类适配器 */
public class CategoryAdapter extends BaseExpandableListAdapter {

    /**
     * Compared with each group's ID in getGroupView to choose which group is highlighted.
     */
    String currCategoryId = "";
    /**
     * A value of -1 in either position matches no row, so no child starts highlighted.
     */
    int selectedGroupPosition = -1;
    int selectedChildPosition = -1;

    List<CategoryBean> groups;
    LayoutInflater mInflater;
    Context _ctx;

    public CategoryAdapter(Context ctx, ArrayList<CategoryBean> categories) {
        _ctx = ctx;
        groups = categories;
        mInflater = LayoutInflater.from(_ctx);
    }

    public void setCurrentCategoryId(String categoryId) {
        currCategoryId = categoryId;
    }

    /**
     * Changes only the group and leaves the child index as it was, so a child of the new group at
     * that index would show as selected.
     */
    public void setGroupPosition(int groupPos) {
        selectedGroupPosition = groupPos;
    }

    public void setPosition(int groupIdx, int childIdx) {
        selectedGroupPosition = groupIdx;
        selectedChildPosition = childIdx;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public CategoryBean getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, and the child id below likewise ignores the group, so the first
        // children of two different groups share id 0.
        return groupPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        CategoryBean cdata = getGroup(groupPosition);
        // A group with null SubItems reports no children, so getChild's null branch is not reached
        // through normal expansion.
        return cdata.SubItems != null ? cdata.SubItems.size() : 0;
    }

    @Override
    public CategoryBean getChild(int groupPosition, int childPosition) {
        CategoryBean cdata = getGroup(groupPosition);
        return cdata.SubItems != null ? cdata.SubItems.get(childPosition)
                : null;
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
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        GroupHolder groupHolder;
        if (convertView == null) {
            groupHolder = new GroupHolder();
            convertView = mInflater.inflate(R.layout.shop_text_item, parent,
                    false);

            groupHolder.title = convertView
                    .findViewById(R.id.shop_item_tv);
            groupHolder.img = convertView
                    .findViewById(R.id.shop_text_item_image);
            convertView.setTag(groupHolder);
        }
        // The holder is read back from the tag for both fresh and recycled views.
        groupHolder = (GroupHolder) convertView.getTag();
        CategoryBean cData = getGroup(groupPosition);
        groupHolder.title.setText(cData.Name);
        // ID must be non-null here or equals throws. The current category gets red text and the up
        // arrow; every other group gets the normal colour and the down arrow.
        if (cData.ID.equals(currCategoryId)) {
            groupHolder.title.setTextColor(_ctx.getResources().getColor(
                    R.color.fontColor_red));
            groupHolder.img.setImageResource(R.drawable.img_index_up);
        } else {
            groupHolder.title.setTextColor(_ctx.getResources().getColor(
                    R.color.app_text));
            groupHolder.img.setImageResource(R.drawable.img_index_down);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        GroupHolder groupHolder;
        if (convertView == null) {
            groupHolder = new GroupHolder();
            convertView = mInflater.inflate(R.layout.shop_child_text_item,
                    parent, false);
            groupHolder.title = convertView
                    .findViewById(R.id.shop_item_tv);
            groupHolder.img = convertView
                    .findViewById(R.id.shop_text_item_image);
            groupHolder.line = convertView
                    .findViewById(R.id.shop_text_item_line);
            groupHolder.rightLine = convertView
                    .findViewById(R.id.shop_text_item_right_line);

            convertView.setTag(groupHolder);
        }
        groupHolder = (GroupHolder) convertView.getTag();
        // Child rows reuse GroupHolder but never show its image.
        groupHolder.img.setVisibility(View.INVISIBLE);
        groupHolder.title.setText(getChild(groupPosition, childPosition).Name);
        // Both indices must match: setPosition(2, 0) highlights only the first child of the third
        // group.
        if (selectedGroupPosition == groupPosition
                && selectedChildPosition == childPosition) {
            groupHolder.title.setTextColor(_ctx.getResources().getColor(
                    R.color.fontColor_red));
            groupHolder.line.setVisibility(View.VISIBLE);
            groupHolder.rightLine.setVisibility(View.INVISIBLE);
        } else {
            groupHolder.title.setTextColor(_ctx.getResources().getColor(
                    R.color.app_text));
            groupHolder.line.setVisibility(View.INVISIBLE);
            groupHolder.rightLine.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public static class GroupHolder {
        TextView title;
        ImageView img;
        TextView line;
        TextView rightLine;
    }

}
