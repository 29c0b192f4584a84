// Stand-in for the iplayer video player library (not served): holds the control widgets over the player.
package com.android.iplayer.controller;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.android.iplayer.interfaces.IControlView;
import com.android.iplayer.model.PlayerState;
import com.android.iplayer.widget.VideoPlayer;
import com.android.iplayer.widget.controls.ControlFunctionBarView;
import com.android.iplayer.widget.controls.ControlGestureView;
import com.android.iplayer.widget.controls.ControlToolBarView;

public class VideoController extends FrameLayout {

    public VideoController(Context context) {
        super(context);
    }

    /** Tool bar at the top, function bar at the bottom, gesture view underneath everything, the rest centred. */
    public void addControllerWidget(View... widgets) {
        for (View widget : widgets) {
            int width = LayoutParams.WRAP_CONTENT;
            int height = LayoutParams.WRAP_CONTENT;
            int gravity = Gravity.CENTER;
            if (widget instanceof ControlToolBarView || widget instanceof ControlFunctionBarView) {
                width = LayoutParams.MATCH_PARENT;
                gravity = widget instanceof ControlToolBarView ? Gravity.TOP : Gravity.BOTTOM;
            } else if (widget instanceof ControlGestureView) {
                width = LayoutParams.MATCH_PARENT;
                height = LayoutParams.MATCH_PARENT;
            }
            addView(widget, widget instanceof ControlGestureView ? 0 : -1, new LayoutParams(width, height, gravity));
        }
    }

    public void setTitle(String title) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ControlToolBarView) ((ControlToolBarView) getChildAt(i)).setTitle(title);
        }
    }

    public void onPlayerState(VideoPlayer player, PlayerState state, String message) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof IControlView) ((IControlView) getChildAt(i)).onPlayerState(player, state, message);
        }
    }

    public void onProgress(long position, long duration) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ControlFunctionBarView) ((ControlFunctionBarView) getChildAt(i)).onProgress(position, duration);
        }
    }
}
