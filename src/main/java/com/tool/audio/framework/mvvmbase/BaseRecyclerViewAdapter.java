/*
 * Holds the list behind a RecyclerView and wires a row-tap callback. Subclasses inflate and fill
 * rows, and they must call super.onBindViewHolder to get the tap handling. getItemCount follows
 * whatever list dataList currently refers to.
 */
package com.tool.audio.framework.mvvmbase;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter base over dataList. setData keeps the given list itself (callers fill it later and
 * notify); a row tap goes to the OnItemClickListener once onBindViewHolder has run.
 */
public abstract class BaseRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected Context mContext;
    public List<T> dataList = new ArrayList<>();
    private OnItemClickListener<T> mOnItemClickListener;

    public BaseRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(T item, int position);
    }

    public List<T> getDataList() {
        return dataList;
    }

    public void setData(List<T> list) {
        dataList = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // The listener is attached only at bind time, so a listener set later reaches rows only
        // when they are next bound.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                // The position is read at tap time rather than at bind time, so a row shifted by
                // later inserts still yields its current item. NO_POSITION, as for a removed row,
                // drops the tap.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(dataList.get(pos), pos);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
