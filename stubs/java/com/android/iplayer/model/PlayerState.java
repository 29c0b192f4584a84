// Stand-in for the iplayer video player library (not served): the player's states.
package com.android.iplayer.model;

public enum PlayerState {
    STATE_RESET, STATE_PREPARE, STATE_START, STATE_PLAY, STATE_PAUSE, STATE_COMPLETION, STATE_STOP, STATE_ERROR, STATE_DESTROY
}
