/*
 * Plays a single video whose title and file path arrive as the intent extras "name" and "url",
 * using a player view wired to a controller with toolbar, function bar, status, gesture,
 * completion and loading widgets. onCreate builds the widgets, hooks up menus for zoom mode and
 * playback speed, sets the data source, seeks to a stored position when one exists, and then
 * starts asynchronous preparation. While the video is playing, onPause and onDestroy write the
 * url, name and current position to key-value storage, and the next launch with the same url reads
 * that position back. Resume, pause, back and destroy events are forwarded to the player.
 */
package com.fenlalor.tv.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.iplayer.base.AbstractMediaPlayer;
import com.android.iplayer.controller.VideoController;
import com.android.iplayer.interfaces.IRenderView;
import com.android.iplayer.listener.OnPlayerEventListener;
import com.android.iplayer.media.core.ExoPlayerFactory;
import com.android.iplayer.model.PlayerState;
import com.android.iplayer.widget.VideoPlayer;
import com.android.iplayer.widget.controls.ControlCompletionView;
import com.android.iplayer.widget.controls.ControlFunctionBarView;
import com.android.iplayer.widget.controls.ControlGestureView;
import com.android.iplayer.widget.controls.ControlLoadingView;
import com.android.iplayer.widget.controls.ControlStatusView;
import com.android.iplayer.widget.controls.ControlToolBarView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.hjq.toast.Toaster;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.fenlalor.tv.CoustomSurfaceView;
import com.fenlalor.tv.R;
import com.fenlalor.tv.Tool.MMKV.UaoanMMKV;
import com.fenlalor.tv.Tool.UaoanText;
import com.zhengtu.statusbarlibrary.StatusBarUtil;

import java.io.File;

import me.jingbin.library.ByRecyclerView;

public class VideoPlayerActivity extends AppCompatActivity {
    private VideoPlayer mVideoPlayer;
    private TextView title,content,xianl,text_js;
    /**
     * Selects the media engine in createMediaPlayer; 2 picks the ExoPlayer factory, and any other
     * value makes that method return null.
     */
    private int MEDIA_CORE = 2;
    /**
     * Selects the render view in createRenderView; only 1 picks the custom surface view, so with 0
     * that method returns null.
     */
    private int RENDER_CORE = 0;
    /**
     * Label of the single entry in the toolbar menu; after a zoom choice it is replaced by the
     * chosen option's text, so the menu then shows the current mode.
     */
    private String HMBL = "画面比例";
    /**
     * While true, the end-of-playback toast in onPlayerState is suppressed.
     */
    private boolean isPlayerList = false;
    private UaoanMMKV mmkv=new UaoanMMKV();
    private UaoanText uaoanText=new UaoanText();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        StatusBarUtil.setRootViewFitsSystemWindows(this,true);
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setStatusBarDarkTheme(this,true);
        StatusBarUtil.setStatusBarColor(this,0xFF000000);
        mVideoPlayer = findViewById(R.id.play);
         mVideoPlayer.setBackgroundColor(Color.parseColor("#000000"));
        // The controller is attached to the player here, and the widgets built later are added to
        // this same instance.
        VideoController controller = new VideoController(mVideoPlayer.getContext());
        mVideoPlayer.setController(controller);
        /**
         * 播放完毕后不自动恢复竖屏
         */
        mVideoPlayer.setPlayCompletionRestoreDirection(false);

        mVideoPlayer.setOnPlayerActionListener(new OnPlayerEventListener() {
            @Override
            public AbstractMediaPlayer createMediaPlayer() {
                if (2 == MEDIA_CORE) {
                    return ExoPlayerFactory.create().createPlayer(VideoPlayerActivity.this);
                }
                return null;
            }

            @Override
            public IRenderView createRenderView() {
                if (1 == RENDER_CORE) {
                    return new CoustomSurfaceView(VideoPlayerActivity.this);
                }
                return null;
            }

            @Override
            public void onPlayerState(PlayerState playerState, String message) {

                // Completion, reset and stop all count as the end of playback for the toast.
                if ((playerState == PlayerState.STATE_COMPLETION || playerState == PlayerState.STATE_RESET || playerState == PlayerState.STATE_STOP) && !isPlayerList) {
                    Toaster.show("播放完毕");

                }
            }
        });

        final ControlToolBarView toolbar = new ControlToolBarView(this);
        toolbar.setTarget("toolBar");
        toolbar.showBack(true);
        toolbar.setOnTouPClickClickListener(new ControlToolBarView.OnTouPClickClickListener() {
            @Override
            public void onClick(View anchorView) {
                Toaster.show("投屏按钮被点击");
            }
        });
        toolbar.setOnMenuClickClickListener(new ControlToolBarView.OnMenuClickClickListener() {
            @Override
            public void onClick(View anchor) {

                // Two-level menu: the first popup has one entry at position 0, which opens a
                // second popup of zoom options anchored to the same view.
                new XPopup.Builder(VideoPlayerActivity.this).atView(anchor).asAttachList(new String[]{HMBL}, null, new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        if (position == 0) {
                            new XPopup.Builder(VideoPlayerActivity.this).atView(anchor).asAttachList(new String[]{"自适应", "全屏缩放", "拉伸"}, null, new OnSelectListener() {
                                @Override
                                public void onSelect(int position, String text) {
                                    HMBL = text;
                                    // The option index maps directly to the zoom model; for
                                    // example, picking the third option at position 2 calls
                                    // setZoomModel(2).
                                    if(position==0){
                                        mVideoPlayer.setZoomModel(0);
                                    }
                                    if(position==1){
                                        mVideoPlayer.setZoomModel(1);
                                    }
                                    if(position==2){
                                        mVideoPlayer.setZoomModel(2);
                                    }
                                }
                            }).show();
                        }
                    }
                }).show();
            }
        });
        toolbar.setOnToolBarActionListener(new ControlToolBarView.OnToolBarActionListener() {
            @Override
            public void onBack() {
                //点击返回按钮时交给 onBackPressed 处理
                VideoPlayerActivity.this.onBackPressed();
            }
        });
        toolbar.setVisibilityTp(View.GONE);

        final ControlFunctionBarView bottomBar = new ControlFunctionBarView(this);
        bottomBar.setVisibilityXj(View.GONE);
        bottomBar.setVisibilityXyj(View.GONE);
        bottomBar.setOnXiaYJClickClickListener(new ControlFunctionBarView.OnXiaYJClickClickListener() {
            @Override
            public void onClick(View anchorView) {
            }
        });
        bottomBar.setOnXuanJClickClickListener(new ControlFunctionBarView.OnXuanJClickClickListener() {
            @Override
            public void onClick(View anchorView) {
                // Builds a dialog from the play-list layout; show() returns the dialog instance so
                // the close button inside the inflated view can dismiss it.
                View views = getLayoutInflater().inflate(R.layout.play_list_dialog, null);
                MaterialAlertDialogBuilder materialAlertDialogBuilder = new MaterialAlertDialogBuilder(VideoPlayerActivity.this)
                        .setView(views);
                AlertDialog tc = materialAlertDialogBuilder.show();

                ByRecyclerView byRecyclerViewxianl = views.findViewById(R.id.byrecyxianlu);
                ByRecyclerView byRecyclerView = views.findViewById(R.id.byrecy);
                views.findViewById(R.id.end).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tc.dismiss();
                    }
                });
            }
        });
        bottomBar.setOnSpeedClickClickListener(new ControlFunctionBarView.OnSpeedClickClickListener() {
            @Override
            public void onClick(View anchorView) {
                // Seven speed labels; the selected position indexes the if-chain below, so
                // position 3 ("1.5X") sets speed 1.5f and position 0 sets 0.75f.
                new XPopup.Builder(VideoPlayerActivity.this).atView(anchorView).asAttachList(new String[]{"0.75X", "1.0X", "1.25X", "1.5X", "2.0X", "2.5X", "3.0X"}, null, new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        bottomBar.bs.setText(text);
                        if(position==0){
                            mVideoPlayer.setSpeed(0.75f);
                        }
                        if(position==1){
                            mVideoPlayer.setSpeed(1f);
                        }
                        if(position==2){
                            mVideoPlayer.setSpeed(1.25f);
                        }
                        if(position==3){
                            mVideoPlayer.setSpeed(1.5f);
                        }
                        if(position==4){
                            mVideoPlayer.setSpeed(2f);
                        }
                        if(position==5){
                            mVideoPlayer.setSpeed(2.5f);
                        }
                        if(position==6){
                            mVideoPlayer.setSpeed(3f);
                        }
                    }
                }).show();
            }
        });
        bottomBar.showSoundMute(true, false);


        // These widgets are created with default settings and only take part in playback once
        // added to the controller below.
        ControlStatusView errorView = new ControlStatusView(this);
        ControlGestureView gestureView = new ControlGestureView(this);
        ControlCompletionView completionView = new ControlCompletionView(this);
        ControlLoadingView loadingView = new ControlLoadingView(this);

        /**
         * 添加各种控制UI到controller
         */
        controller.addControllerWidget(toolbar, bottomBar, errorView, gestureView, completionView, loadingView);

        /**
         * false:播放完成后不循环
         */
        mVideoPlayer.setLoop(false);
        mVideoPlayer.setProgressCallBackSpaceTime(300);
        // The title comes from the "name" extra; the same extra also forms the stored name key in
        // onPause and onDestroy.
        mVideoPlayer.getController().setTitle(getIntent().getStringExtra("name"));
        // The "url" extra is wrapped in a File, so it is handled as a local file path rather than
        // a network address.
        mVideoPlayer.setDataSource(new File(getIntent().getStringExtra("url")));
        // The resume key is "long" plus the url extra, so /sdcard/a.mp4 gives "long/sdcard/a.mp4".
        // The seek is requested before prepareAsync, so the position is already set on the player
        // when preparation begins.
        if(mmkv.isContainsMMKVKey("long"+getIntent().getStringExtra("url"))){
            mVideoPlayer.seekTo(mmkv.getMMKVLong("long"+getIntent().getStringExtra("url")));
        }
        mVideoPlayer.prepareAsync();
    }
    @Override
    protected void onResume() {
        super.onResume();
        mVideoPlayer.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Progress is saved only while playing, so a paused or finished video keeps its last
        // stored position, or none. The keys mirror those read in onCreate, and getCurrentPosition
        // is read before mVideoPlayer.onPause runs.
        if(mVideoPlayer.isPlaying()){
            mmkv.setMMKVString("url"+getIntent().getStringExtra("url"),getIntent().getStringExtra("url"));
            mmkv.setMMKVString("name"+getIntent().getStringExtra("name"),getIntent().getStringExtra("name"));
            mmkv.setMMKVLong("long"+getIntent().getStringExtra("url"),mVideoPlayer.getCurrentPosition());
        }
       mVideoPlayer.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // The player decides whether back should leave the activity; when isBackPressed returns
        // false, the press is consumed and the activity stays open.
        if (mVideoPlayer.isBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Same save as in onPause, repeated here; it runs after super.onDestroy but before
        // mVideoPlayer.onDestroy, while the position can still be read from the player.
        if(mVideoPlayer.isPlaying()){
            mmkv.setMMKVString("url"+getIntent().getStringExtra("url"),getIntent().getStringExtra("url"));
            mmkv.setMMKVString("name"+getIntent().getStringExtra("name"),getIntent().getStringExtra("name"));
            mmkv.setMMKVLong("long"+getIntent().getStringExtra("url"),mVideoPlayer.getCurrentPosition());
        }
        mVideoPlayer.onDestroy();
    }
}
