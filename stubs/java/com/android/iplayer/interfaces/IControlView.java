// Stand-in for the iplayer video player library (not served): a controller widget that follows the player.
package com.android.iplayer.interfaces;

import com.android.iplayer.model.PlayerState;
import com.android.iplayer.widget.VideoPlayer;

public interface IControlView {
    void onPlayerState(VideoPlayer player, PlayerState state, String message);
}
