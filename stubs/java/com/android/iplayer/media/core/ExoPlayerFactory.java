// Stand-in for the iplayer video player library (not served): a core that hands playback to android.media.MediaPlayer.
package com.android.iplayer.media.core;

import android.content.Context;
import android.media.MediaPlayer;

import com.android.iplayer.base.AbstractMediaPlayer;

import java.io.IOException;

public class ExoPlayerFactory {

    public static ExoPlayerFactory create() {
        return new ExoPlayerFactory();
    }

    /**
     * The context is ignored here, and the core wraps android.media.MediaPlayer; the library's
     * ExoPlayerFactory needs the context to build a core on ExoPlayer.
     */
    public AbstractMediaPlayer createPlayer(Context context) {
        return new MediaPlayerCore();
    }

    private static class MediaPlayerCore extends AbstractMediaPlayer {
        private final MediaPlayer player = new MediaPlayer();

        MediaPlayerCore() {
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (listener != null) listener.onPrepared();
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (listener != null) listener.onCompletion();
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (listener != null) listener.onError("what=" + what + ", extra=" + extra);
                    return true;
                }
            });
        }

        @Override
        public void setDataSource(String path) throws IOException {
            player.setDataSource(path);
        }

        @Override
        public void prepareAsync() {
            player.prepareAsync();
        }

        @Override
        public void start() {
            player.start();
        }

        @Override
        public void pause() {
            player.pause();
        }

        @Override
        public void reset() {
            player.reset();
        }

        @Override
        public void release() {
            player.release();
        }

        @Override
        public void seekTo(long position) {
            player.seekTo((int) position);
        }

        @Override
        public long getCurrentPosition() {
            return player.getCurrentPosition();
        }

        @Override
        public long getDuration() {
            return player.getDuration();
        }

        @Override
        public boolean isPlaying() {
            return player.isPlaying();
        }

        @Override
        public void setSpeed(float speed) {
            try {
                player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
            } catch (RuntimeException e) {
                // not in a state (or environment) that takes a rate; the VideoPlayer keeps the value
            }
        }

        @Override
        public void setLooping(boolean looping) {
            player.setLooping(looping);
        }

        @Override
        public void setVolume(float volume) {
            player.setVolume(volume, volume);
        }
    }
}
