/*
 * Shows work apps grouped into zones: each row is one ZoneBean with a title and a nested grid
 * driven by its own ZoneAppAdapter. mData and adapterList are parallel lists that setData, addItem
 * and remove keep at the same length and order, so row i binds the bean and child adapter at index
 * i. Child clicks reach the zone listeners with the row's current position added. Only row 0
 * carries the app store label, and setEditable pushes edit mode into every child adapter.
 */
package com.renrirex.iplat4mandroid.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnevik.icolleague.utils.DeviceUtils;
import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.core.uitls.UIHelper;
import com.renrirex.iplat4mandroid.util.helper.ComponentHelper;
import com.renrirex.iplat4mandroid.view.beans.ChannelItem;
import com.renrirex.iplat4mandroid.view.beans.ZoneBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：工作区域分区adapter
 */
public class ZoneAdapter extends RecyclerView.Adapter<ZoneAdapter.ZoneHolder> {

    private final Context mContext;
    private List<ZoneBean> mData;

    private boolean editable = false;
    /**
     * Index-aligned with mData. The adapters are built on data changes and handed to whichever
     * holder binds that row, so a child's state outlives view recycling.
     */
    private final List<ZoneAppAdapter> adapterList;
    private ZoneItemClickListener zoneItemClickListener;
    private ZoneItemLongClickListener zoneItemLongClickListener;
    /**
     * Picks between the two behaviours of row 0's label; false shows the not-found text and a call
     * prompt.
     */
    private boolean isShowAppStore = false;
    private final boolean canShowBadge;

    public ZoneAdapter(Context context, boolean canShowBadge) {
        this.mContext = context;
        adapterList = new ArrayList<>();
        this.canShowBadge = canShowBadge;
    }

    public void setData(List<ZoneBean> data) {
        // The first non-null list is kept by reference. Later calls with another list clear it and
        // copy into it, which changes that first list as well.
        if (mData == null || mData == data) {
            mData = data;
        } else {
            mData.clear();
            if (data != null) {
                mData.addAll(data);
            }
        }

        // Rebuilds all child adapters so both lists stay aligned; each starts in the current edit
        // mode.
        adapterList.clear();
        if (mData != null && !mData.isEmpty()) {
            for (ZoneBean bean : mData) {
                ZoneAppAdapter adapter = new ZoneAppAdapter(mContext, false, canShowBadge);
                adapter.setEditable(editable);
                adapter.setData(bean.getChildApp());
                adapterList.add(adapter);
            }
        }

        notifyDataSetChanged();
    }

    public List<ZoneBean> getData() {
        // With no data a fresh empty list is returned, so adding to it never reaches the adapter.
        return mData == null ? new ArrayList<>() : mData;
    }

    public void setShowAppStore(boolean flag) {
        isShowAppStore = flag;
        // Only row 0 shows the store label, so only it is rebound.
        notifyItemChanged(0);
    }

    public void setZoneItemClickListener(ZoneItemClickListener zoneItemClickListener) {
        this.zoneItemClickListener = zoneItemClickListener;
    }

    public void setZoneItemLongClickListener(ZoneItemLongClickListener zoneItemLongClickListener) {
        this.zoneItemLongClickListener = zoneItemLongClickListener;
    }

    public void addItem(ChannelItem channelItem) {
        boolean hasGroup = false;

        if (mData != null && !mData.isEmpty()) {
            int groupCount = mData.size();
            for (int i = 0; i < groupCount; i++) {
                // The loop does not stop at the first match, so every zone whose GroupCode equals
                // the item's gets it. A match only updates that child adapter and does not notify
                // this adapter.
                if (mData.get(i).GroupCode.equals(channelItem.getGroupCode())) {
                    adapterList.get(i).addItem(channelItem);
                    hasGroup = true;
                }
            }
        }

        // For an unknown group, a new zone holding just this item is appended at the end, with its
        // child adapter added at the same index.
        if (!hasGroup) {
            ZoneBean zoneBean = new ZoneBean();
            zoneBean.GroupName = channelItem.getGroupName();
            zoneBean.GroupCode = channelItem.getGroupCode();
            zoneBean.addChildApp(channelItem);

            ZoneAppAdapter zoneAppAdapter = new ZoneAppAdapter(mContext, false, canShowBadge);
            zoneAppAdapter.setEditable(editable);
            zoneAppAdapter.setData(zoneBean.getChildApp());
            adapterList.add(zoneAppAdapter);

            if (mData == null) {
                mData = new ArrayList<>();
            }
            mData.add(zoneBean);
            notifyItemInserted(mData.size() - 1);
        }
    }

    public void remove(int group, int child) {
        if (group < 0 || group >= adapterList.size()) return;
        ZoneAppAdapter zoneAppAdapter = adapterList.get(group);
        if (zoneAppAdapter == null || child < 0 || child >= zoneAppAdapter.getItemCount())
            return;
        zoneAppAdapter.remove(child);
        // When a zone loses its last app, its row leaves both lists. If that was row 0, the new
        // first row is rebound so it gains the app store label.
        if (zoneAppAdapter.getItemCount() == 0) {
            mData.remove(group);
            adapterList.remove(group);
            notifyItemRemoved(group);
            if (group == 0 && !mData.isEmpty()) {
                notifyItemChanged(0);
            }
        }
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        // Bounded by mData's size, which relies on adapterList having the same length.
        int groupCount = getItemCount();
        for (int i = 0; i < groupCount; i++) {
            ZoneAppAdapter adapter = adapterList.get(i);
            if (adapter == null) continue;
            adapter.setEditable(editable);
        }
    }

    public boolean isEditable() {
        return editable;
    }

    @Override
    public ZoneHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ZoneHolder(LayoutInflater.from(mContext).inflate(R.layout.item_zone_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ZoneHolder holder, int position) {
        ZoneBean data = mData.get(position);
        holder.zoneTitle.setText(data.GroupName);

        ZoneAppAdapter mAdapter = adapterList.get(position);
        if (mAdapter != null) {
            if (zoneItemClickListener != null) {
                // The lambdas read getAdapterPosition at click time, so the group index stays
                // right after rows are inserted or removed above this one.
                mAdapter.setZoneAppItemClickListener((child, channelItem) -> zoneItemClickListener.itemClick(holder.getAdapterPosition(), child, channelItem));
            }

            if (zoneItemLongClickListener != null) {
                mAdapter.setZoneAppItemLongClickListener((child, channelItem) -> zoneItemLongClickListener.itemLongClick(holder.getAdapterPosition(), child, channelItem));
            }

            holder.zoneRecycler.setAdapter(mAdapter);
        }

        // Holders are recycled, so visibility is set in both branches; a holder that moves off row
        // 0 loses the label.
        if (holder.getAdapterPosition() == 0) {
            holder.appStore.setVisibility(View.VISIBLE);

            if (isShowAppStore) {
                holder.appStore.setText(holder.appStoreText);
                holder.appStore.setOnClickListener(v -> {
                    Bundle bundle = new Bundle();
                    UIHelper.showWorkAppStoreEdit(mContext, bundle);
                });
            } else {
                holder.appStore.setText(R.string.txt_app_not_found);
                holder.appStore.setOnClickListener(v -> {
                    AlertDialog dialog = new AlertDialog.Builder(mContext)
                            .setTitle(R.string.alert)
                            .setMessage(R.string.txt_app_not_fount_tip)
                            .setPositiveButton(R.string.txt_yes, (dialog1, which) -> ComponentHelper.openDial(mContext, "4000000000"))
                            .setNegativeButton(R.string.txt_no, null)
                            .setCancelable(false)
                            .show();
                });
            }

        } else {
            holder.appStore.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    class ZoneHolder extends RecyclerView.ViewHolder {
        private final TextView zoneTitle;
        private final TextView appStore;
        private final RecyclerView zoneRecycler;
        private final CharSequence appStoreText;

        ZoneHolder(View itemView) {
            super(itemView);

            zoneTitle = itemView.findViewById(R.id.zone_title);
            appStore = itemView.findViewById(R.id.tv_open_app_store);
            // Captures the layout's original label text before onBindViewHolder can overwrite it,
            // so turning the store flag back on restores it.
            appStoreText = appStore.getText();
            zoneRecycler = itemView.findViewById(R.id.zone_app_recycler);

            // Nested grids use eight columns on tablets and four otherwise.
            if (DeviceUtils.isTablet()) {
                //平板
                zoneRecycler.setLayoutManager(new GridLayoutManager(mContext, 8));
            } else {
                zoneRecycler.setLayoutManager(new GridLayoutManager(mContext, 4));
            }
        }

    }

    public interface ZoneItemClickListener {
        /**
         * group is the zone row at click time, and child is the position inside that zone's grid.
         */
        void itemClick(int group, int child, ChannelItem channelItem);
    }

    public interface ZoneItemLongClickListener {
        void itemLongClick(int group, int child, ChannelItem channelItem);
    }

}
