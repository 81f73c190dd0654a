package com.github.bririlix.commonadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of items: header views first, then one row per item. Each row's layout is
 * getItemLayoutResId(item, position) (the adapter's layout unless a subclass picks one per item), and
 * that layout id is also the row's view type. Positions given to bindData and to the item click
 * listener are positions in the item list, not adapter positions.
 */
public abstract class CommonRecyclerAdapter<T> extends ArrayRecyclerAdapter<T, ViewHolder> {

    /** View types of the headers: HEADER_TYPE + index (layout ids are 0x7f...... and never this low). */
    private static final int HEADER_TYPE = 0x100000;

    protected final Context mContext;
    protected final LayoutInflater mInflater;
    private final int mLayoutResId;
    private final List<View> mHeaderViews = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(ViewHolder holder, int position);
    }

    public CommonRecyclerAdapter(Context context, int layoutResId) {
        this(context, layoutResId, new ArrayList<T>());
    }

    public CommonRecyclerAdapter(Context context, int layoutResId, List<T> datas) {
        super(datas);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mLayoutResId = layoutResId;
    }

    public int getItemLayoutResId(T item, int position) {
        return mLayoutResId;
    }

    public abstract void bindData(ViewHolder holder, T item, int position);

    /**
     * Adds a header made from the layout (inside the kit's header container) above the rows, and
     * returns the binder of its views.
     */
    public ViewBinder addHeaderView(int layoutResId) {
        LinearLayout container = (LinearLayout) mInflater.inflate(R.layout.adapter_view_header_layout, null, false);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mInflater.inflate(layoutResId, container, true);
        mHeaderViews.add(container);
        notifyItemInserted(mHeaderViews.size() - 1);
        return ViewBinder.create(container);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return mHeaderViews.size() + super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mHeaderViews.size()) {
            return HEADER_TYPE + position;
        }
        int index = position - mHeaderViews.size();
        return getItemLayoutResId(getItem(index), index);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int header = viewType - HEADER_TYPE;
        if (header >= 0 && header < mHeaderViews.size()) {
            View view = mHeaderViews.get(header);
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return new ViewHolder(view);
        }
        return new ViewHolder(mInflater.inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (position < mHeaderViews.size()) {
            return;
        }
        final int index = position - mHeaderViews.size();
        bindData(holder, getItem(index), index);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = holder.getAdapterPosition();
                if (mOnItemClickListener != null && adapterPosition >= mHeaderViews.size()) {
                    mOnItemClickListener.onItemClick(holder, adapterPosition - mHeaderViews.size());
                }
            }
        });
    }

    /** Item list index -> adapter position: the headers come first. */
    @Override
    protected int getAdapterPosition(int position) {
        return position + mHeaderViews.size();
    }
}
