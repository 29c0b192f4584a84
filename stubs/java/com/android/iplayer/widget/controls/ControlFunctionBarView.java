// Stand-in for the iplayer video player library (not served): bottom bar with play/pause, time, mute, next, episodes, speed.
package com.android.iplayer.widget.controls;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.iplayer.interfaces.IControlView;
import com.android.iplayer.model.PlayerState;
import com.android.iplayer.widget.VideoPlayer;

import java.util.Locale;

public class ControlFunctionBarView extends LinearLayout implements IControlView {
    public interface OnXiaYJClickClickListener {
        void onClick(View view);
    }

    public interface OnXuanJClickClickListener {
        void onClick(View view);
    }

    public interface OnSpeedClickClickListener {
        void onClick(View view);
    }

    public TextView bs;
    private final TextView play, time, mute, next, episodes;
    private VideoPlayer player;
    private OnXiaYJClickClickListener nextListener;
    private OnXuanJClickClickListener episodesListener;
    private OnSpeedClickClickListener speedListener;

    public ControlFunctionBarView(Context context) {
        super(context);
        setBackgroundColor(0x80000000);
        play = ControlToolBarView.addText(this, "播放");
        time = ControlToolBarView.addText(this, "00:00/00:00");
        time.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mute = ControlToolBarView.addText(this, "静音");
        mute.setVisibility(GONE);
        next = ControlToolBarView.addText(this, "下一集");
        episodes = ControlToolBarView.addText(this, "选集");
        bs = ControlToolBarView.addText(this, "倍速");
        play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player == null) return;
                if (player.isPlaying()) {
                    player.onPause();
                } else {
                    player.onResume();
                }
            }
        });
        mute.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setMuted(!mute.isSelected());
                if (player != null) player.setMute(mute.isSelected());
            }
        });
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nextListener != null) nextListener.onClick(v);
            }
        });
        episodes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (episodesListener != null) episodesListener.onClick(v);
            }
        });
        bs.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (speedListener != null) speedListener.onClick(v);
            }
        });
    }

    private void setMuted(boolean muted) {
        mute.setSelected(muted);
        mute.setText(muted ? "取消静音" : "静音");
    }

    private static String format(long millis) {
        long s = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    @Override
    public void onPlayerState(VideoPlayer player, PlayerState state, String message) {
        this.player = player;
        play.setText(state == PlayerState.STATE_PLAY ? "暂停" : "播放");
        if (state == PlayerState.STATE_START) player.setMute(mute.isSelected());
        if (state == PlayerState.STATE_RESET || state == PlayerState.STATE_PREPARE) time.setText("00:00/00:00");
    }

    public void onProgress(long position, long duration) {
        time.setText(format(position) + "/" + format(duration));
    }

    public void setOnXiaYJClickClickListener(OnXiaYJClickClickListener listener) {
        nextListener = listener;
    }

    public void setOnXuanJClickClickListener(OnXuanJClickClickListener listener) {
        episodesListener = listener;
    }

    public void setOnSpeedClickClickListener(OnSpeedClickClickListener listener) {
        speedListener = listener;
    }

    public void setVisibilityXj(int visibility) {
        episodes.setVisibility(visibility);
    }

    public void setVisibilityXyj(int visibility) {
        next.setVisibility(visibility);
    }

    public void showSoundMute(boolean show, boolean muted) {
        mute.setVisibility(show ? VISIBLE : GONE);
        setMuted(muted);
    }
}
