// Stand-in for ByRecyclerView's BaseRecyclerAdapter (not served): one layout per row, bound by bindView.
package me.jingbin.library.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseByViewHolder<T>> {
    private final int layoutId;
    private final List<T> data;

    public BaseRecyclerAdapter(int layoutId, List<T> data) {
        this.layoutId = layoutId;
        this.data = data;
    }

    /**
     * position is the index in the data list.
     */
    protected abstract void bindView(BaseByViewHolder<T> holder, T bean, int position);

    @Override
    public BaseByViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseByViewHolder<>(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseByViewHolder<T> holder, int position) {
        bindView(holder, data.get(position), position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
