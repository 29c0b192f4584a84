// Stand-in for the iplayer video player library (not served): the player view that keeps the playback state.
package com.android.iplayer.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.android.iplayer.base.AbstractMediaPlayer;
import com.android.iplayer.controller.VideoController;
import com.android.iplayer.interfaces.IRenderView;
import com.android.iplayer.listener.OnPlayerEventListener;
import com.android.iplayer.media.core.ExoPlayerFactory;
import com.android.iplayer.model.PlayerState;

import java.io.File;

public class VideoPlayer extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VideoController controller;
    private OnPlayerEventListener listener;
    private AbstractMediaPlayer core;
    private IRenderView renderView;
    private PlayerState state = PlayerState.STATE_RESET;
    private String path;
    private long pendingSeek;
    private float speed = 1f;
    private boolean loop;
    private boolean mute;
    private boolean pausedByHost;
    private int zoomModel;
    private int progressInterval = 1000;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (state != PlayerState.STATE_PLAY || core == null) return;
            if (controller != null) controller.onProgress(core.getCurrentPosition(), core.getDuration());
            handler.postDelayed(this, progressInterval);
        }
    };

    public VideoPlayer(Context context) {
        super(context);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setController(VideoController controller) {
        if (this.controller != null) removeView(this.controller);
        this.controller = controller;
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public VideoController getController() {
        return controller;
    }

    public void setPlayCompletionRestoreDirection(boolean restore) {
        // no fullscreen or rotation in this stand-in, so there is no direction to restore
    }

    public void setOnPlayerActionListener(OnPlayerEventListener listener) {
        this.listener = listener;
    }

    public void setDataSource(String path) {
        this.path = path;
    }

    public void setDataSource(File file) {
        setDataSource(file.getPath());
    }

    public void seekTo(long position) {
        if (core != null && (state == PlayerState.STATE_PLAY || state == PlayerState.STATE_PAUSE || state == PlayerState.STATE_COMPLETION)) {
            core.seekTo(position);
        } else {
            pendingSeek = position;
        }
    }

    /** Prepares the current source from the start (also used to retry and to replay), then plays it. */
    public void prepareAsync() {
        if (path == null) return;
        if (core == null) {
            core = listener != null ? listener.createMediaPlayer() : null;
            if (core == null) core = ExoPlayerFactory.create().createPlayer(getContext());
            core.setOnMediaListener(new AbstractMediaPlayer.OnMediaListener() {
                @Override
                public void onPrepared() {
                    if (pendingSeek > 0) core.seekTo(pendingSeek);
                    pendingSeek = 0;
                    core.setSpeed(speed);
                    setState(PlayerState.STATE_START, "start");
                    core.start();
                    setState(PlayerState.STATE_PLAY, "play");
                }

                @Override
                public void onCompletion() {
                    setState(PlayerState.STATE_COMPLETION, "completion");
                }

                @Override
                public void onError(String message) {
                    setState(PlayerState.STATE_ERROR, message);
                }
            });
            renderView = listener != null ? listener.createRenderView() : null;
            if (renderView != null) {
                renderView.setZoomMode(zoomModel);
                addView(renderView.getView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
        core.reset();
        core.setLooping(loop);
        core.setVolume(mute ? 0f : 1f);
        setState(PlayerState.STATE_PREPARE, "prepare");
        try {
            core.setDataSource(path);
            core.prepareAsync();
        } catch (Exception e) {
            setState(PlayerState.STATE_ERROR, String.valueOf(e.getMessage()));
        }
    }

    public void onReset() {
        if (core != null) core.reset();
        pendingSeek = 0;
        setState(PlayerState.STATE_RESET, "reset");
    }

    public void onResume() {
        if (pausedByHost && state == PlayerState.STATE_PAUSE && core != null) {
            core.start();
            setState(PlayerState.STATE_PLAY, "play");
        }
        pausedByHost = false;
    }

    public void onPause() {
        if (isPlaying()) {
            core.pause();
            pausedByHost = true;
            setState(PlayerState.STATE_PAUSE, "pause");
        }
    }

    public void onDestroy() {
        if (core != null) core.release();
        core = null;
        setState(PlayerState.STATE_DESTROY, "destroy");
    }

    public boolean isPlaying() {
        return core != null && core.isPlaying();
    }

    public long getCurrentPosition() {
        return core != null ? core.getCurrentPosition() : 0;
    }

    /**
     * Always true in this stub, which has no fullscreen or window mode to leave; the library's
     * player handles the back press itself in those modes and returns false.
     */
    public boolean isBackPressed() {
        return true;
    }

    public void setZoomModel(int zoomModel) {
        this.zoomModel = zoomModel;
        if (renderView != null) renderView.setZoomMode(zoomModel);
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        if (core != null) core.setSpeed(speed);
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        if (core != null) core.setLooping(loop);
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        if (core != null) core.setVolume(mute ? 0f : 1f);
    }

    public void setProgressCallBackSpaceTime(int millis) {
        progressInterval = millis;
    }

    /** The controller hears each state first, then the listener (which may already change it again). */
    private void setState(PlayerState newState, String message) {
        state = newState;
        handler.removeCallbacks(progress);
        if (newState == PlayerState.STATE_PLAY) handler.post(progress);
        if (controller != null) controller.onPlayerState(this, newState, message);
        if (listener != null) listener.onPlayerState(newState, message);
    }
}
