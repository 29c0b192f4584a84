// Stand-in for HolderView (not served): a FrameLayout that shows its content, a wait, an error or an empty state.
package com.kongzue.holderview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kongzue.holderview.callback.OnRetryButtonClickListener;

public class HolderView extends FrameLayout {
    private final ProgressBar waitView;
    private final LinearLayout errorView;
    private final TextView emptyView;
    private OnRetryButtonClickListener onRetryButtonClickListener;

    public HolderView(Context context) {
        this(context, null);
    }

    public HolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        waitView = new ProgressBar(context);
        errorView = new LinearLayout(context);
        errorView.setOrientation(LinearLayout.VERTICAL);
        errorView.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView errorText = new TextView(context);
        errorText.setText("加载失败");
        Button retry = new Button(context);
        retry.setText("重试");
        retry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRetryButtonClickListener != null) {
                    onRetryButtonClickListener.onClick(v);
                }
            }
        });
        errorView.addView(errorText);
        errorView.addView(retry);
        emptyView = new TextView(context);
        emptyView.setText("暂无数据");
        // Added before the XML children, hidden; every other child is the content.
        for (View view : new View[]{waitView, errorView, emptyView}) {
            view.setVisibility(GONE);
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    public void showWait() {
        show(waitView);
    }

    public void showSuccess() {
        show(null);
    }

    public void showError() {
        show(errorView);
    }

    public void showEmpty() {
        show(emptyView);
    }

    public void setOnRetryButtonClickListener(OnRetryButtonClickListener listener) {
        onRetryButtonClickListener = listener;
    }

    /**
     * Shows only the given state view, or only the content when it is null.
     */
    private void show(View state) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean extra = child == waitView || child == errorView || child == emptyView;
            child.setVisibility((extra ? child == state : state == null) ? VISIBLE : GONE);
        }
    }
}
