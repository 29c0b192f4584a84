// Stand-in for the iplayer video player library (not served): the playback core the VideoPlayer drives.
package com.android.iplayer.base;

import java.io.IOException;

public abstract class AbstractMediaPlayer {
    public interface OnMediaListener {
        void onPrepared();

        void onCompletion();

        void onError(String message);
    }

    protected OnMediaListener listener;

    public void setOnMediaListener(OnMediaListener listener) {
        this.listener = listener;
    }

    public abstract void setDataSource(String path) throws IOException;

    public abstract void prepareAsync();

    public abstract void start();

    public abstract void pause();

    public abstract void reset();

    public abstract void release();

    public abstract void seekTo(long position);

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract boolean isPlaying();

    public abstract void setSpeed(float speed);

    public abstract void setLooping(boolean looping);

    public abstract void setVolume(float volume);
}
