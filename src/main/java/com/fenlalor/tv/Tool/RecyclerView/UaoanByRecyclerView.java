/*
 * Wraps ByRecyclerView so screens bind rows of HashMap data through one callback. setAdapter
 * stores the caller's OnByRecyclerViewAdapter in a static field and then builds
 * UaoanByRecyclerViewAdapter, which reads it; the layout manager is set separately. The other
 * methods pass refresh, load-more, footer and header calls through to ByRecyclerView, turning the
 * library's listener interfaces into this class's own. addAll merges a new page into the shown
 * list without repeating rows.
 */
package com.fenlalor.tv.Tool.RecyclerView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;

import me.jingbin.library.ByRecyclerView;
import me.jingbin.library.adapter.BaseByViewHolder;

public class UaoanByRecyclerView {

    /**
     * Read by UaoanByRecyclerViewAdapter when it is built, so setAdapter sets it first.
     */
    public static OnByRecyclerViewAdapter onByRecyclerViewAdapters;
    /**
     * The header view inflated by the last setTopView; getTopView returns null before that.
     */
    private View topView;

    public void setAdapter(ByRecyclerView byRecyclerView, int layoutId, ArrayList<HashMap<String, Object>> list, OnByRecyclerViewAdapter onByRecyclerViewAdapter) {
        // Must come before the adapter is built, since the adapter takes the callback from this
        // static field.
        onByRecyclerViewAdapters = onByRecyclerViewAdapter;
        byRecyclerView.setAdapter(new UaoanByRecyclerViewAdapter(layoutId, list));
    }

    public void setLinearLayoutManager(ByRecyclerView byRecyclerView, Context context) {
        byRecyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    public void setHorizontalLinearLayoutManager(ByRecyclerView byRecyclerView, Context context) {
        byRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    public void setStaggeredGridLayoutManager(ByRecyclerView byRecyclerView, int spanCount) {
        byRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL));
    }

    public void notifyDataSetChanged(ByRecyclerView byRecyclerView) {
        // Nothing to refresh before an adapter is set.
        if (byRecyclerView.getAdapter() != null) {
            byRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    public void setScrollToPosition(ByRecyclerView byRecyclerView, int position) {
        byRecyclerView.scrollToPosition(position);
    }

    /**
     * The library listener only forwards to the caller's listener, so callers never implement
     * ByRecyclerView's interface.
     */
    public void setOnTopRefreshListener(ByRecyclerView byRecyclerView, final OnRefreshListener onRefreshListener) {
        byRecyclerView.setOnRefreshListener(new ByRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onRefreshListener.onRefresh();
            }
        });
    }

    /**
     * true starts a refresh, so the refresh listener runs at once.
     */
    public void setTopRefreshing(ByRecyclerView byRecyclerView, boolean refreshing) {
        byRecyclerView.setRefreshing(refreshing);
    }

    public void setOnBottomLoadMoreListener(ByRecyclerView byRecyclerView, final OnLoadMoreListener onLoadMoreListener) {
        byRecyclerView.setOnLoadMoreListener(new ByRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                onLoadMoreListener.onLoadMore();
            }
        });
    }

    public void setBottomMoreComplete(ByRecyclerView byRecyclerView) {
        byRecyclerView.loadMoreComplete();
    }

    /**
     * Shows the no-more footer; no further loads.
     */
    public void setNoVoidBottomLayout(ByRecyclerView byRecyclerView) {
        byRecyclerView.loadMoreEnd();
    }

    /**
     * Shows the load-failed footer; a tap on it loads again.
     */
    public void setErrorBottomLayout(ByRecyclerView byRecyclerView) {
        byRecyclerView.loadMoreFail();
    }

    public void setTopView(ByRecyclerView byRecyclerView, int layoutId, Context context) {
        // Inflated with the list as parent but not attached, so it gets the parent's layout params
        // while addHeaderView adds it.
        topView = LayoutInflater.from(context).inflate(layoutId, byRecyclerView, false);
        byRecyclerView.addHeaderView(topView);
    }

    public View getTopView() {
        return topView;
    }

    /**
     * Adds to a each row of b that a does not already hold, so it can run after every page added
     * to b without showing a row twice.
     */
    public void addAll(ArrayList<HashMap<String, Object>> a, ArrayList<HashMap<String, Object>> b) {
        for (HashMap<String, Object> row : b) {
            // contains compares maps by their entries, so two separate rows with the same keys and
            // values count as one: a page with {title=A} adds nothing if a already holds an equal
            // map.
            if (!a.contains(row)) {
                a.add(row);
            }
        }
    }

    public interface OnByRecyclerViewAdapter {
        void bindView(BaseByViewHolder<HashMap<String, Object>> holder, ArrayList<HashMap<String, Object>> data, HashMap<String, Object> item, int position);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
