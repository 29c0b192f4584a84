// Stand-in for the iplayer video player library (not served): top bar with back, title, cast and menu.
package com.android.iplayer.widget.controls;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ControlToolBarView extends LinearLayout {
    public interface OnTouPClickClickListener {
        void onClick(View view);
    }

    public interface OnMenuClickClickListener {
        void onClick(View view);
    }

    public interface OnToolBarActionListener {
        void onBack();
    }

    private final TextView back, title, cast;
    private OnTouPClickClickListener touPListener;
    private OnMenuClickClickListener menuListener;
    private OnToolBarActionListener actionListener;

    public ControlToolBarView(Context context) {
        super(context);
        setBackgroundColor(0x80000000);
        back = addText(this, "←");
        title = addText(this, "");
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        cast = addText(this, "投屏");
        TextView menu = addText(this, "⋮");
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) actionListener.onBack();
            }
        });
        cast.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (touPListener != null) touPListener.onClick(v);
            }
        });
        menu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuListener != null) menuListener.onClick(v);
            }
        });
    }

    // White padded text on a bar; the function bar builds its buttons the same way.
    static TextView addText(LinearLayout bar, String text) {
        int p = (int) (10 * bar.getResources().getDisplayMetrics().density);
        TextView view = new TextView(bar.getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setPadding(p, p, p, p);
        bar.addView(view);
        return view;
    }

    public void setTarget(String target) {
        setTag(target);
    }

    public void showBack(boolean show) {
        back.setVisibility(show ? VISIBLE : GONE);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setVisibilityTp(int visibility) {
        cast.setVisibility(visibility);
    }

    public void setOnTouPClickClickListener(OnTouPClickClickListener listener) {
        touPListener = listener;
    }

    public void setOnMenuClickClickListener(OnMenuClickClickListener listener) {
        menuListener = listener;
    }

    public void setOnToolBarActionListener(OnToolBarActionListener listener) {
        actionListener = listener;
    }
}
