// Stand-in for the iplayer video player library (not served): offers a replay once playback completes.
package com.android.iplayer.widget.controls;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.android.iplayer.interfaces.IControlView;
import com.android.iplayer.model.PlayerState;
import com.android.iplayer.widget.VideoPlayer;

public class ControlCompletionView extends TextView implements IControlView {
    private VideoPlayer player;

    public ControlCompletionView(Context context) {
        super(context);
        setText("重新播放");
        setTextColor(Color.WHITE);
        setBackgroundColor(0x80000000);
        int p = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(p, p, p, p);
        setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) player.prepareAsync();
            }
        });
    }

    @Override
    public void onPlayerState(VideoPlayer player, PlayerState state, String message) {
        this.player = player;
        setVisibility(state == PlayerState.STATE_COMPLETION ? VISIBLE : GONE);
    }
}
