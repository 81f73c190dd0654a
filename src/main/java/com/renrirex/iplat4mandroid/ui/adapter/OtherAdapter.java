/*
 * Serves a ChannelItem list to a grid. It shows an app icon loaded with Glide, or a folder image
 * when the app code is blank. The caller's list is used directly, so addItem and remove change it
 * in place. Removal takes two steps: setRemove marks a position whose label is blanked, and remove
 * deletes it and clears the mark. setVisible hides the last label but does not refresh the grid by
 * itself.
 */
package com.renrirex.iplat4mandroid.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.view.beans.ChannelItem;

import java.util.List;

/**
 * 其他应用（未添加到我的应用）的格子适配器：应用显示图标，分组显示文件夹
 */
public class OtherAdapter extends BaseAdapter {
    private final Context context;
    private final List<ChannelItem> channelList;
    /**
     * Only decides whether each cell's add marker is shown.
     */
    private final boolean isEditPage;
    //最后一项是否显示文字（移动动画进行中时隐藏）
    private boolean isVisible = true;
    //要删除的position
    private int remove_position = -1;

    public OtherAdapter(Context context, List<ChannelItem> channelList, boolean isEditPage) {
        this.context = context;
        this.channelList = channelList;
        this.isEditPage = isEditPage;
    }

    @Override
    public int getCount() {
        return channelList == null ? 0 : channelList.size();
    }

    @Override
    public ChannelItem getItem(int position) {
        // A null or empty list gives null; otherwise the list is indexed directly.
        if (channelList == null || channelList.isEmpty()) {
            return null;
        }
        return channelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is inflated on every call and convertView is not reused, so nothing from an
        // earlier item carries over.
        View view = LayoutInflater.from(context).inflate(R.layout.subscribe_category_item, null);
        TextView itemText = view.findViewById(R.id.text_item);
        ImageView itemImage = view.findViewById(R.id.iv_item);
        ChannelItem channel = getItem(position);
        String appCode = channel.getAppCode();
        // A null or whitespace-only code marks a group, so "  " shows a folder.
        if (appCode == null || TextUtils.isEmpty(appCode.trim())) {
            itemImage.setBackgroundResource(R.drawable.appfolder);
        } else {
            Glide.with(context).load(channel.getAppIcon()).placeholder(R.drawable.app_default_icon)
                    .error(R.drawable.app_default_icon).into(itemImage);
        }
        itemText.setText(channel.getName());
        // Example: with five items and isVisible false, only position 4 loses its label.
        // setVisible does not call notifyDataSetChanged, so the change shows on the next redraw.
        if (!isVisible && position == channelList.size() - 1) {
            itemText.setText("");
        }
        if (remove_position == position) {
            itemText.setText("");
        }
        //编辑状态显示添加标记
        view.findViewById(R.id.icon).setVisibility(isEditPage ? View.VISIBLE : View.GONE);
        return view;
    }

    /**添加应用**/
    public void addItem(ChannelItem channel) {
        channelList.add(channel);
        notifyDataSetChanged();
    }

    /**设置删除的position**/
    public void setRemove(int position) {
        remove_position = position;
        notifyDataSetChanged();
    }

    /**确认删除**/
    public void remove() {
        // With no marked position this does nothing, so calling it again after a removal changes
        // nothing.
        if (remove_position == -1) {
            return;
        }
        // remove_position is an int, so this removes by index.
        channelList.remove(remove_position);
        remove_position = -1;
        notifyDataSetChanged();
    }

    /**设置最后一项是否显示文字**/
    public void setVisible(boolean visible) {
        isVisible = visible;
    }
}
