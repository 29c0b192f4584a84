// Stand-in for the iplayer video player library (not served): a spinner shown while the source prepares.
package com.android.iplayer.widget.controls;

import android.content.Context;
import android.widget.ProgressBar;

import com.android.iplayer.interfaces.IControlView;
import com.android.iplayer.model.PlayerState;
import com.android.iplayer.widget.VideoPlayer;

public class ControlLoadingView extends ProgressBar implements IControlView {

    public ControlLoadingView(Context context) {
        super(context);
        setVisibility(GONE);
    }

    @Override
    public void onPlayerState(VideoPlayer player, PlayerState state, String message) {
        setVisibility(state == PlayerState.STATE_PREPARE ? VISIBLE : GONE);
    }
}
