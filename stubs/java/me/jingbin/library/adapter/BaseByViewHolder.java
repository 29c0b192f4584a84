// Stand-in for ByRecyclerView's BaseByViewHolder (not served): a plain ViewHolder.
package me.jingbin.library.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseByViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseByViewHolder(View itemView) {
        super(itemView);
    }
}
