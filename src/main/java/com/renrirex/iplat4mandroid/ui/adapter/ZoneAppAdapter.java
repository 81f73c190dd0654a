/*
 * Binds a list of ChannelItem entries to app tiles in a RecyclerView. Each tile shows a name, a
 * Glide-loaded icon, an optional numeric badge and an operate icon. Callers fill the list through
 * setData or addItem, and toggling editable shows or hides the operate icon on every row.
 * isLocalApp picks a delete or add icon and canShowBadge gates badges; both are fixed at
 * construction. Taps and long presses go to the two listener interfaces with the row's current
 * adapter position.
 */
package com.renrirex.iplat4mandroid.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.core.uitls.IsEffectiveClick;
import com.renrirex.iplat4mandroid.view.beans.ChannelItem;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class ZoneAppAdapter extends RecyclerView.Adapter<ZoneAppAdapter.AppHolder> {
    /**
     * Held by reference: setData stores the caller's list itself, so changes the caller makes show
     * up after a notify. It starts empty and can only become null through setData(null), which
     * getData and getItemCount tolerate.
     */
    private List<ChannelItem> mData;
    private final Context mContext;
    private final boolean isLocalApp;
    private final boolean canShowBadge;
    private boolean editable = false;
    private ZoneAppItemClickListener zoneAppItemClickListener;
    private ZoneAppItemLongClickListener zoneAppItemLongClickListener;

    public ZoneAppAdapter(Context context, boolean isLocalApp, boolean canShowBadge) {
        this.mContext = context;
        this.isLocalApp = isLocalApp;
        this.canShowBadge = canShowBadge;
        mData = new ArrayList<>();
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        // Rebinds every row so onBindViewHolder applies the new operate-icon visibility.
        notifyItemRangeChanged(0, getItemCount());
    }

    public boolean isEditable() {
        return editable;
    }

    public void setZoneAppItemClickListener(ZoneAppItemClickListener zoneAppItemClickListener) {
        this.zoneAppItemClickListener = zoneAppItemClickListener;
    }

    public void setZoneAppItemLongClickListener(ZoneAppItemLongClickListener zoneAppItemLongClickListener) {
        this.zoneAppItemLongClickListener = zoneAppItemLongClickListener;
    }

    public void setData(ArrayList<ChannelItem> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    public void addItem(ChannelItem channelItem) {
        mData.add(channelItem);
        notifyItemInserted(mData.size() - 1);
    }

    public void remove(int pos) {
        if (pos >= 0 && pos < mData.size()) {
            notifyItemRemoved(pos);
            mData.remove(pos);
        }
    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppHolder(LayoutInflater.from(mContext).inflate(R.layout.item_app_view, parent, false));
    }

    @Override
    public void onBindViewHolder(AppHolder holder, int position) {
        ChannelItem channelItem = mData.get(position);

        String appName = channelItem.getName();

        holder.appName.setText(appName);

        // 加载图标
        String appIconUrl = channelItem.getAppIcon();
        // Only a non-empty URL containing "http" is loaded. Anything else, such as "icons/a.png"
        // or null, falls back to the default drawable, which also serves as the placeholder and
        // error image.
        Glide.with(mContext)
                .load(!TextUtils.isEmpty(appIconUrl) && appIconUrl.contains("http") ? appIconUrl : Integer.valueOf(R.drawable.app_default_icon))
                .placeholder(R.drawable.app_default_icon)
                .centerCrop()
                .error(R.drawable.app_default_icon)
                .into(holder.appIcon);

        // INVISIBLE rather than GONE keeps the icon's space, so tiles don't shift when editable
        // toggles.
        holder.operateIV.setVisibility(editable ? View.VISIBLE : View.INVISIBLE);

        // 角标
        if (channelItem.getAppCount() != null && !TextUtils.isEmpty(channelItem.getAppCount().trim()) && canShowBadge) {
            // Each holder creates its badge once, bound to the item layout at the top-end corner,
            // and reuses it on later binds. The count must parse as an int, or Integer.parseInt
            // throws.
            if (holder.badgeView == null) {
                holder.badgeView = new QBadgeView(mContext)
                        .bindTarget(holder.appItem)
                        .setBadgeGravity(Gravity.TOP | Gravity.END)
                        .setGravityOffset(2.0F, true)
                        .setBadgeNumber(Integer.parseInt(channelItem.getAppCount()));
            } else {
                holder.badgeView.setBadgeNumber(Integer.parseInt(channelItem.getAppCount()));
            }
        } else if (holder.badgeView != null) {
            // Resets a recycled holder's badge so it doesn't keep the number of the item it showed
            // before.
            holder.badgeView.setBadgeNumber(0);
        }

        // 操作 删除/添加
        holder.operateIV.setImageResource(this.isLocalApp ? R.drawable.delete : R.drawable.add);

        holder.itemView.setClickable(true);

        // Listeners are attached only if they were set before this bind, and itemClick fires only
        // when checkIsEffectiveClick returns false. Both listeners pass getAdapterPosition, read
        // at click time so it reflects later inserts and removals, together with the item captured
        // at bind time.
        if (zoneAppItemClickListener != null)
            holder.itemView.setOnClickListener(v -> {
                if (!IsEffectiveClick.checkIsEffectiveClick())
                    zoneAppItemClickListener.itemClick(holder.getAdapterPosition(), channelItem);
            });
        if (zoneAppItemLongClickListener != null)
            holder.itemView.setOnLongClickListener(v -> {
                zoneAppItemLongClickListener.itemLongClick(holder.getAdapterPosition(), channelItem);
                // Returning true consumes the long press, so no click follows it.
                return true;
            });
    }

    public List<ChannelItem> getData() {
        // Returns a fresh empty list after setData(null); otherwise returns the live backing list
        // itself.
        return mData == null ? new ArrayList<>() : mData;
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }


    static class AppHolder extends RecyclerView.ViewHolder {

        private final ImageView appIcon;
        private final RelativeLayout appItem;
        private final ImageView operateIV;
        private final TextView appName;
        /**
         * Null until the first bind with a showable count, then kept for the life of the holder.
         */
        private Badge badgeView;

        AppHolder(View itemView) {
            super(itemView);
            appItem = itemView.findViewById(R.id.app_item_layout);
            appIcon = itemView.findViewById(R.id.iv_app_icon);
            appName = itemView.findViewById(R.id.tv_app_name);
            operateIV = itemView.findViewById(R.id.operate_iv);
        }

    }

    public interface ZoneAppItemClickListener {
        void itemClick(int pos, ChannelItem channelItem);
    }

    public interface ZoneAppItemLongClickListener {
        void itemLongClick(int pos, ChannelItem channelItem);
    }

}
