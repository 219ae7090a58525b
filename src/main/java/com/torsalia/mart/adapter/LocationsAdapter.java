/*
 * Shows county rows grouped under province-and-city header rows in a pinned-section list. The list
 * is one flat sequence: a row whose CountyName Utils.textIsNull flags is a header, and any other
 * row is a county under the nearest header above it. All rows share the item_location layout and
 * switch its views on or off by type. Header rows are the ones PinnedSectionListView keeps pinned.
 */
package com.torsalia.mart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torsalia.bean.LocationData;
import com.torsalia.mart.R;
import com.torsalia.utils.Utils;
import com.torsalia.view.PinnedSectionListView;

import java.util.List;

/** 按省市分组的区县列表 */
public class LocationsAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    /**
     * View types must fall in 0 to getViewTypeCount() - 1, which is why they are 1 and 0 with a
     * count of two.
     */
    private final int iItemGroup = 1;
    private final int iItemChild = 0;

    /**
     * One holder field is reused by every getView call, so its value is only meaningful within the
     * current call.
     */
    private ViewHolder holder;
    private LayoutInflater mLayoutInflater;
    private List<LocationData> list;

    public LocationsAdapter(Context mcontext, List<LocationData> list) {
        this.list = list;
        mLayoutInflater = LayoutInflater.from(mcontext);
    }

    /**
     * Replaces the list by reference and redraws; null is allowed and gives a count of zero.
     */
    public void setData(List<LocationData> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public LocationData getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_location, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LocationData bean = getItem(position);
        if (getItemViewType(position) == iItemGroup) {
            holder.mTvName.setVisibility(View.GONE);
            holder.mTvGroup.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.GONE);
            holder.lineMargin.setVisibility(View.GONE);
            holder.imgArrow.setVisibility(View.GONE);
            holder.mTvGroup.setText(bean.ProvinceName + bean.CityName);
        } else {
            holder.mTvName.setVisibility(View.VISIBLE);
            holder.mTvGroup.setVisibility(View.GONE);
            holder.imgArrow.setVisibility(View.VISIBLE);
            holder.mTvName.setText(bean.CountyName);

            // A county row gets the full-width line when it ends its group and the indented one
            // otherwise. For header, A, B, header, C, row A gets lineMargin while B and C get
            // line.
            if (position == getCount() - 1 || ((position + 1) < getCount() && getItemViewType(position + 1) == iItemGroup)) {
                // 是最后一项或者是组内最后一项
                holder.line.setVisibility(View.VISIBLE);
                holder.lineMargin.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.GONE);
                holder.lineMargin.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // The type is worked out from the data each time rather than stored, so the same test
        // drives both the layout and the pinning.
        return Utils.textIsNull(getItem(position).CountyName) ? iItemGroup
                : iItemChild;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == iItemGroup;
    }

    class ViewHolder {
        @Bind(R.id.tvGroup) TextView mTvGroup;
        @Bind(R.id.tvName) TextView mTvName;
        @Bind(R.id.imgArrow) View imgArrow;
        @Bind(R.id.line) View line;
        @Bind(R.id.lineMargin) View lineMargin;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
