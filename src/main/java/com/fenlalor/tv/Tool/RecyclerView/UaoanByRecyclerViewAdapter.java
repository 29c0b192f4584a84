/*
 * Shows a list of string-keyed maps in a RecyclerView and hands each row's binding to a callback
 * read from a static field of UaoanByRecyclerView.
 */
package com.fenlalor.tv.Tool.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import me.jingbin.library.adapter.BaseByViewHolder;
import me.jingbin.library.adapter.BaseRecyclerAdapter;

public class UaoanByRecyclerViewAdapter extends BaseRecyclerAdapter<HashMap<String, Object>> {

    public UaoanByRecyclerView.OnByRecyclerViewAdapter onByRecyclerViewAdapter;
    ArrayList<HashMap<String, Object>> datas;

    public UaoanByRecyclerViewAdapter(int layoutId, ArrayList<HashMap<String, Object>> datas) {
        super(layoutId, datas);
        // The callback is read once here, so it must be set before construction; later changes to
        // the static field do not reach this adapter.
        this.onByRecyclerViewAdapter = UaoanByRecyclerView.onByRecyclerViewAdapters;
        this.datas=datas;
    }

    @Override
    protected void bindView(BaseByViewHolder<HashMap<String, Object>> holder, HashMap<String, Object> map, int position) {
        // The whole list goes along with the row's map, so the callback can look at other rows.
        onByRecyclerViewAdapter.bindView(holder,datas, map, position);
    }

}
