// Stand-in for the iplayer video player library (not served): a transparent layer; a tap shows or hides the bars.
package com.android.iplayer.widget.controls;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class ControlGestureView extends View {

    public ControlGestureView(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewGroup parent = (ViewGroup) getParent();
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    if (child instanceof ControlToolBarView || child instanceof ControlFunctionBarView) {
                        child.setVisibility(child.getVisibility() == VISIBLE ? GONE : VISIBLE);
                    }
                }
            }
        });
    }
}
