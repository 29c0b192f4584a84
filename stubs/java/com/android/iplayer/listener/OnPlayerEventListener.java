// Stand-in for the iplayer video player library (not served): supplies the core and render view, hears states.
package com.android.iplayer.listener;

import com.android.iplayer.base.AbstractMediaPlayer;
import com.android.iplayer.interfaces.IRenderView;
import com.android.iplayer.model.PlayerState;

public interface OnPlayerEventListener {
    AbstractMediaPlayer createMediaPlayer();

    IRenderView createRenderView();

    void onPlayerState(PlayerState playerState, String message);
}
