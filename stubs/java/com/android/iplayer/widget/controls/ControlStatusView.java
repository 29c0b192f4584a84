// Stand-in for the iplayer video player library (not served): shows a playback error with a retry button.
package com.android.iplayer.widget.controls;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.iplayer.interfaces.IControlView;
import com.android.iplayer.model.PlayerState;
import com.android.iplayer.widget.VideoPlayer;

public class ControlStatusView extends LinearLayout implements IControlView {
    private final TextView message;
    private VideoPlayer player;

    public ControlStatusView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setVisibility(GONE);
        message = new TextView(context);
        message.setTextColor(Color.WHITE);
        addView(message);
        TextView retry = new TextView(context);
        retry.setText("重试");
        retry.setTextColor(Color.WHITE);
        retry.setBackgroundColor(0x80000000);
        int p = (int) (10 * getResources().getDisplayMetrics().density);
        retry.setPadding(p, p, p, p);
        addView(retry);
        retry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) player.prepareAsync();
            }
        });
    }

    @Override
    public void onPlayerState(VideoPlayer player, PlayerState state, String text) {
        this.player = player;
        setVisibility(state == PlayerState.STATE_ERROR ? VISIBLE : GONE);
        if (state == PlayerState.STATE_ERROR) message.setText("播放失败：" + text);
    }
}
