// Stand-in for ByRecyclerView (not served): a RecyclerView with header views, a refresh row and a load-more footer.
package me.jingbin.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.adapter.BaseByViewHolder;
import me.jingbin.library.adapter.BaseRecyclerAdapter;

public class ByRecyclerView extends RecyclerView {
    private static final int TYPE_REFRESH = 100001;
    private static final int TYPE_FOOTER = 100002;
    private static final int TYPE_HEADER = 200000;
    private static final int READY = 0;
    private static final int LOADING = 1;
    private static final int END = 2;
    private static final int FAIL = 3;

    private final List<View> headers = new ArrayList<>();
    private WrapAdapter wrapAdapter;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean refreshing;
    private int loadState = READY;
    private float downY;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public ByRecyclerView(Context context) {
        super(context);
    }

    public ByRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Wraps a BaseRecyclerAdapter, so getAdapter() returns the wrapper. A new adapter means new
     * data: the refresh row goes and load-more is ready again.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        refreshing = false;
        loadState = READY;
        wrapAdapter = adapter instanceof BaseRecyclerAdapter ? new WrapAdapter((BaseRecyclerAdapter) adapter) : null;
        super.setAdapter(wrapAdapter != null ? wrapAdapter : adapter);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layout;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return wrapAdapter != null && wrapAdapter.dataIndex(position) < 0 ? grid.getSpanCount() : 1;
                }
            });
        }
        super.setLayoutManager(layout);
    }

    public void addHeaderView(View view) {
        headers.add(view);
        changed();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    /**
     * true shows the refresh row and runs the refresh listener at once; false hides the row.
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (refreshing && onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
        changed();
    }

    /**
     * The footer row is shown while a listener is set.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
        changed();
    }

    public void loadMoreComplete() {
        setLoadState(READY);
    }

    public void loadMoreEnd() {
        setLoadState(END);
    }

    public void loadMoreFail() {
        setLoadState(FAIL);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        pull(e);
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        pull(e);
        return super.onTouchEvent(e);
    }

    /**
     * A pull down of more than 120px while already at the top starts a refresh. Both touch methods
     * call this: each gesture's up event reaches exactly one of them.
     */
    private void pull(MotionEvent e) {
        // No refresh header follows the finger in this stub, so only the distance at release
        // counts, while ByRecyclerView drags its refresh header along with the pull.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP && e.getY() - downY > 120
                && !canScrollVertically(-1) && onRefreshListener != null) {
            setRefreshing(true);
        }
    }

    private void changed() {
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    private void setLoadState(int state) {
        loadState = state;
        if (wrapAdapter != null && onLoadMoreListener != null) {
            wrapAdapter.notifyItemChanged(wrapAdapter.getItemCount() - 1);
        }
    }

    private void loadMore() {
        loadState = LOADING;
        // Posted, so the listener never runs inside a layout pass.
        post(new Runnable() {
            @Override
            public void run() {
                if (onLoadMoreListener != null) {
                    onLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    private TextView rowText(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        int pad = Math.round(12 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /**
     * Rows in order: the refresh row while refreshing, the headers, the data rows, then the footer
     * while a load-more listener is set.
     */
    private class WrapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final BaseRecyclerAdapter adapter;

        WrapAdapter(BaseRecyclerAdapter adapter) {
            this.adapter = adapter;
        }

        private int top() {
            return (refreshing ? 1 : 0) + headers.size();
        }

        /**
         * The data index of a row, or -1 for the refresh, header and footer rows.
         */
        int dataIndex(int position) {
            int index = position - top();
            return index >= 0 && index < adapter.getItemCount() ? index : -1;
        }

        @Override
        public int getItemCount() {
            return top() + adapter.getItemCount() + (onLoadMoreListener != null ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (refreshing && position == 0) {
                return TYPE_REFRESH;
            }
            int header = position - (refreshing ? 1 : 0);
            if (header < headers.size()) {
                return TYPE_HEADER + header;
            }
            int index = dataIndex(position);
            return index >= 0 ? adapter.getItemViewType(index) : TYPE_FOOTER;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH) {
                return new BaseByViewHolder<Object>(rowText("正在刷新…"));
            }
            if (viewType == TYPE_FOOTER) {
                TextView footer = rowText("");
                footer.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (loadState == FAIL) {
                            ((TextView) v).setText("正在加载…");
                            loadMore();
                        }
                    }
                });
                return new BaseByViewHolder<Object>(footer);
            }
            if (viewType >= TYPE_HEADER) {
                return new BaseByViewHolder<Object>(headers.get(viewType - TYPE_HEADER));
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int index = dataIndex(position);
            if (index >= 0) {
                adapter.onBindViewHolder((BaseByViewHolder) holder, index);
                return;
            }
            fullSpan(holder.itemView);
            if (holder.getItemViewType() == TYPE_FOOTER) {
                if (loadState == READY && adapter.getItemCount() > 0) {
                    loadMore();
                }
                ((TextView) holder.itemView).setText(loadState == END ? "没有更多了"
                        : loadState == FAIL ? "加载失败，点击重试" : "正在加载…");
            }
        }

        private void fullSpan(View view) {
            if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                StaggeredGridLayoutManager.LayoutParams params;
                if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                    params = (StaggeredGridLayoutManager.LayoutParams) lp;
                } else if (lp instanceof ViewGroup.MarginLayoutParams) {
                    params = new StaggeredGridLayoutManager.LayoutParams((ViewGroup.MarginLayoutParams) lp);
                } else if (lp != null) {
                    params = new StaggeredGridLayoutManager.LayoutParams(lp);
                } else {
                    params = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                params.setFullSpan(true);
                view.setLayoutParams(params);
            }
        }
    }
}
