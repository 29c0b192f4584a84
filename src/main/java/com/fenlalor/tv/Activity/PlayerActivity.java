/*
 * Shows one title's detail page and plays its episodes in an embedded VideoPlayer, using the
 * detail URL passed as the intent extra "url". setOkgoUrl fetches that URL and fills the header.
 * It then builds the playback lines from vod_play_from and the episodes of the selected line from
 * vod_play_url. Selection lives in shared fields: po_xl holds the line, po and poVideo the
 * episode, link the loaded URL, and arrayList the episode maps. The inline list, the dialogs,
 * next-episode and auto-advance all read and rebuild these fields. Favorites ("sc"), watch history
 * ("ls") and per-title resume data are stored in MMKV under keys built from the detail URL. Most
 * controls read jsonMap_xianlu, which is assigned only when setOkgoUrl succeeds.
 */
package com.fenlalor.tv.Activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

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
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.hjq.toast.Toaster;
import com.kongzue.baseokhttp.util.JsonMap;
import com.kongzue.dbv3.DB;
import com.kongzue.dbv3.data.DBData;
import com.kongzue.holderview.HolderView;
import com.kongzue.holderview.callback.OnRetryButtonClickListener;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.fenlalor.tv.CoustomSurfaceView;
import com.fenlalor.tv.R;
import com.fenlalor.tv.Tool.MMKV.UaoanMMKV;
import com.fenlalor.tv.Tool.RecyclerView.UaoanByRecyclerView;
import com.fenlalor.tv.Tool.UaoanText;
import com.fenlalor.tv.adapter.VideoDownloadListAdapter;
import com.umeng.analytics.MobclickAgent;
import com.zhengtu.statusbarlibrary.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.jingbin.library.ByRecyclerView;
import me.jingbin.library.adapter.BaseByViewHolder;

public class PlayerActivity extends AppCompatActivity {
    /**
     * Label of the single entry in the toolbar menu. After a zoom choice it holds that option's
     * text, so the menu then shows the mode picked last.
     */
    private String HMBL = "画面比例";
    /**
     * Scratch map shared by the list builders. Each loop pass assigns a fresh HashMap before
     * filling it, so maps already added to a list are not changed by later passes.
     */
    private HashMap<String, Object> hashMap = new HashMap<>();
    /**
     * Selector values read by the player listener. MEDIA_CORE 2 makes createMediaPlayer build the
     * Exo player. RENDER_CORE 0 makes createRenderView return null; only 1 would select
     * CoustomSurfaceView.
     */
    private int RENDER_CORE = 0;
    private int MEDIA_CORE = 2;
    /**
     * Episode maps with "name" and "url" for line po_xl. The inline list, both episode dialogs and
     * the download grid clear and rebuild this one list, and next-episode and auto-advance index
     * into it with poVideo.
     */
    private ArrayList<HashMap<String, Object>> arrayList = new ArrayList<>();
    /**
     * One map per playback line, holding only "name". Its positions line up with the "$$$" pieces
     * of vod_play_url, which the line click handler indexes by the same position.
     */
    private ArrayList<HashMap<String, Object>> arrayList_xianlu = new ArrayList<>();
    private int po = 0;  //选集列表下标
    private int po_xl = 0;  //线路列表下标
    private VideoPlayer mVideoPlayer;
    /**
     * Gate for auto-advance in onPlayerState. It is false until the first episode is prepared, and
     * it is cleared around each onReset so the states reported during a switch are ignored.
     */
    private boolean isPlayerList = false;
    private UaoanByRecyclerView by = new UaoanByRecyclerView();
    private ByRecyclerView byRecyclerView;
    private ByRecyclerView byRecyclerView_xianlu;
    private HolderView holderView;
    private TextView title, content, text_js, xianl;
    private LinearLayout jianjie;
    private LinearLayout fx;
    private JsonMap jsonMap_xianlu;
    private UaoanText uaoanText = new UaoanText();
    /**
     * URL currently loaded into the player. The fx button copies it, and onPause saves it under
     * "url" plus the detail URL so setOkgoUrl can resume from it.
     */
    private String link = "";
    /**
     * Index in arrayList of the episode loaded into the player. The next-episode paths step it,
     * and onPause saves it under "polist".
     */
    private int poVideo = 0;
    private UaoanMMKV mmkv = new UaoanMMKV();
    private ImageView sc_tx;
    private LinearLayout sc_xxbj;
    private LinearLayout fk_xxbj;
    /**
     * Names of episodes queued for download during this activity's life. The download grid
     * highlights any row whose name is in this list.
     */
    private ArrayList<String> downArrlist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        // Lays the content out to fit system windows, makes the status bar translucent, then
        // colours it black with dark-theme status icons.
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setStatusBarDarkTheme(this, true);
        StatusBarUtil.setStatusBarColor(this, 0xFF000000);
        // Registers a static callback on the download list adapter. An item chosen there opens
        // VideoPlayerActivity with the link and name the adapter passes in.
        VideoDownloadListAdapter.setDownloadCallback(new VideoDownloadListAdapter.DownItem() {
            @Override
            public void onclick(String link, String name) {
                Intent intent = new Intent(PlayerActivity.this, VideoPlayerActivity.class);
                intent.putExtra("url", link);
                intent.putExtra("name", name);
                startActivity(intent);
            }
        });
        List<DBData> list = DB.getTable("m3u8").find();
        for (DBData data : list) {
            VideoDownloadListActivity.setVideoTaskIte(list.size());
        }
        holderView = findViewById(R.id.hold);
        byRecyclerView = findViewById(R.id.byrecy);
        byRecyclerView_xianlu = findViewById(R.id.byrecyxianlu);
        mVideoPlayer = findViewById(R.id.player);
        title = findViewById(R.id.title);
        text_js = findViewById(R.id.wbjishu);
        content = findViewById(R.id.content);
        jianjie = findViewById(R.id.jianjie);
        xianl = findViewById(R.id.xianl);
        fx = findViewById(R.id.fx);
        sc_tx = findViewById(R.id.sc_tx);
        sc_xxbj = findViewById(R.id.sc_xxbj);
        fk_xxbj = findViewById(R.id.fk);
        fk_xxbj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fires ACTION_VIEW for a fixed URI. startActivity throws
                // ActivityNotFoundException when no installed app handles that scheme.
                Intent intent = new Intent();
                intent.setData(Uri.parse("mqqapi://card/show_pslcard?src_type=internal&version=1&uin=123456789&card_type=group&source=qrcode"));
                intent.setAction(Intent.ACTION_VIEW);
                startActivity(intent);
            }
        });
        // Favorites live under "sc" as one string of records, each "$$$url:<detail
        // url>,name:<vod_name>,type:<vod_area>,ima:<vod_pic>". A title counts as saved when a
        // record's url field is its detail URL.
        if (mmkv.isContainsMMKVKey("sc")) {
            if (mmkv.getMMKVString("sc").contains("url:" + getIntent().getStringExtra("url") + ",")) {
                sc_tx.setImageResource(R.mipmap.sc2);
                sc_tx.setColorFilter(Color.parseColor("#E6AD00"));
            } else {
                sc_tx.setImageResource(R.mipmap.sc1);
                sc_tx.setColorFilter(Color.parseColor("#5E5D5D"));
            }
        } else {
            sc_tx.setImageResource(R.mipmap.sc1);
            sc_tx.setColorFilter(Color.parseColor("#5E5D5D"));
        }
        // Toggles the favorite state. A saved title has its record removed and the icon turns
        // grey. An unsaved title gets a record appended and the icon turns amber. The record
        // fields come from jsonMap_xianlu, so this handler depends on the detail having loaded.
        sc_xxbj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mmkv.isContainsMMKVKey("sc")) {
                    if (mmkv.getMMKVString("sc").contains("url:" + getIntent().getStringExtra("url") + ",")) {
                        sc_tx.setImageResource(R.mipmap.sc1);
                        sc_tx.setColorFilter(Color.parseColor("#5E5D5D"));
                        String url2;
                        String name2;
                        String type2;
                        String ima2;
                        // Removal rebuilds the record text field by field, leaving out any field
                        // whose value is null, and deletes that exact text from the stored string.
                        // It matches only while vod_name, vod_area and vod_pic still give the
                        // values that were saved.
                        if (getIntent().getStringExtra("url") != null) {
                            url2 = "url:" + getIntent().getStringExtra("url");
                        } else {
                            url2 = "";
                        }
                        if ((jsonMap_xianlu.getString("vod_name") != null)) {
                            name2 = ",name:" + jsonMap_xianlu.getString("vod_name");
                        } else {
                            name2 = "";
                        }
                        if (jsonMap_xianlu.getString("vod_area") != null) {
                            type2 = ",type:" + jsonMap_xianlu.getString("vod_area");
                        } else {
                            type2 = "";
                        }
                        if (jsonMap_xianlu.getString("vod_pic") != null) {
                            ima2 = ",ima:" + jsonMap_xianlu.getString("vod_pic");
                        } else {
                            ima2 = "";
                        }
                        String delData = mmkv.getMMKVString("sc").replace(url2 + name2 + type2 + ima2, "");
                        mmkv.setMMKVString("sc", delData);
                    } else {
                        sc_tx.setImageResource(R.mipmap.sc2);
                        sc_tx.setColorFilter(Color.parseColor("#E6AD00"));
                        if (!mmkv.isContainsMMKVKey("sc")) {
                            mmkv.setMMKVString("sc", "$$$url:" + getIntent().getStringExtra("url") + ",name:" + jsonMap_xianlu.getString("vod_name") + ",type:" + jsonMap_xianlu.getString("vod_area") + ",ima:" + jsonMap_xianlu.getString("vod_pic"));
                        } else {
                            if (!mmkv.getMMKVString("sc").contains("url:" + getIntent().getStringExtra("url") + ",")) {
                                mmkv.setMMKVString("sc", mmkv.getMMKVString("sc") + "$$$url:" + getIntent().getStringExtra("url") + ",name:" + jsonMap_xianlu.getString("vod_name") + ",type:" + jsonMap_xianlu.getString("vod_area") + ",ima:" + jsonMap_xianlu.getString("vod_pic"));
                            }
                        }
                    }
                } else {
                    // No favorites key exists yet, so the first record is written as the whole
                    // value, starting with its "$$$" separator.
                    sc_tx.setImageResource(R.mipmap.sc2);
                    sc_tx.setColorFilter(Color.parseColor("#E6AD00"));
                    if (!mmkv.isContainsMMKVKey("sc")) {
                        mmkv.setMMKVString("sc", "$$$url:" + getIntent().getStringExtra("url") + ",name:" + jsonMap_xianlu.getString("vod_name") + ",type:" + jsonMap_xianlu.getString("vod_area") + ",ima:" + jsonMap_xianlu.getString("vod_pic"));
                    } else {
                        if (!mmkv.getMMKVString("sc").contains("url:" + getIntent().getStringExtra("url") + ",")) {
                            mmkv.setMMKVString("sc", mmkv.getMMKVString("sc") + "$$$url:" + getIntent().getStringExtra("url") + ",name:" + jsonMap_xianlu.getString("vod_name") + ",type:" + jsonMap_xianlu.getString("vod_area") + ",ima:" + jsonMap_xianlu.getString("vod_pic"));
                        }
                    }
                }
            }
        });
        // Copies the URL of the episode now loaded, not the detail URL, to the clipboard.
        fx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("Label", link));
                Toaster.show("已复制播放链接！");
            }
        });
        // Episode picker shown as a bottom sheet. New line and episode lists are bound inside the
        // sheet. inline false builds the 4-column grid for po_xl without starting playback.
        findViewById(R.id.xj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View v = getLayoutInflater().inflate(R.layout.play_list_dialog, null);
                BottomSheetDialog tc = new BottomSheetDialog(PlayerActivity.this);
                tc.setContentView(v);
                tc.show();
                ByRecyclerView byRecyclerView_xianlu = v.findViewById(R.id.byrecyxianlu);
                ByRecyclerView byRecyclerView = v.findViewById(R.id.byrecy);
                v.findViewById(R.id.end).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tc.dismiss();
                    }
                });
                // Tapping a line inside this sheet rebuilds the activity's inline episode list,
                // because the line handler targets PlayerActivity.this.byRecyclerView and not the
                // sheet's grid.
                setXianluByRecyclerView(byRecyclerView_xianlu, jsonMap_xianlu);
                setXuanjiByRecyclerView(byRecyclerView, jsonMap_xianlu, po_xl, false);
            }
        });
        findViewById(R.id.xianlu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The xianlu label reuses the xj handler by replaying its click, so both open the
                // same sheet.
                findViewById(R.id.xj).performClick();
            }
        });
        // The holder shows a waiting state until setOkgoUrl switches it to success or error. The
        // retry button repeats the same request.
        holderView.showWait();
        holderView.setOnRetryButtonClickListener(new OnRetryButtonClickListener() {
            @Override
            public void onClick(View retryButton) {
                setOkgoUrl();
            }
        });
        // Download picker sheet. It pairs the line list with a grid whose taps queue downloads
        // instead of playing.
        findViewById(R.id.down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View v = getLayoutInflater().inflate(R.layout.play_down_list_dialog, null);
                BottomSheetDialog tc = new BottomSheetDialog(PlayerActivity.this);
                tc.setContentView(v);
                tc.show();
                ByRecyclerView byRecyclerView_xianlu = v.findViewById(R.id.byrecyxianlu);
                ByRecyclerView byRecyclerView = v.findViewById(R.id.byrecy);
                TextView downlook = v.findViewById(R.id.downlook);
                downlook.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new VideoDownloadListActivity().StartDownloadActivity(PlayerActivity.this);
                    }
                });
                v.findViewById(R.id.end).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tc.dismiss();
                    }
                });

                setXianluByRecyclerView(byRecyclerView_xianlu, jsonMap_xianlu);
                // Builds only the line po_xl, the same line the player uses, because
                // setM3U8DownByRecyclerView fills the list only when its line argument equals
                // po_xl.
                setM3U8DownByRecyclerView(byRecyclerView, jsonMap_xianlu, po_xl);
            }
        });
        mVideoPlayer.setBackgroundColor(Color.parseColor("#000000"));
        //创建播放器控制器实例
        VideoController controller = new VideoController(mVideoPlayer.getContext());
        // 设置视频控制器
        mVideoPlayer.setController(controller);
        mVideoPlayer.setPlayCompletionRestoreDirection(false);
        mVideoPlayer.setOnPlayerActionListener(new OnPlayerEventListener() {
            @Override
            public AbstractMediaPlayer createMediaPlayer() { //创建内核
                // MEDIA_CORE is 2, so the Exo player is created. Any other value returns null.
                if (2 == MEDIA_CORE) {
                    return ExoPlayerFactory.create().createPlayer(PlayerActivity.this);
                }
                return null;
            }

            @Override
            public IRenderView createRenderView() {   //创建播放渲染器
                // RENDER_CORE is 0, so this returns null and CoustomSurfaceView is not used.
                if (1 == RENDER_CORE) {
                    return new CoustomSurfaceView(PlayerActivity.this); //自定义渲染器
                }
                return null;
            }

            @Override
            public void onPlayerState(PlayerState playerState, final String stateStr) {
                //播放状态监听
                if ((playerState == PlayerState.STATE_COMPLETION ||
                        playerState == PlayerState.STATE_RESET ||
                        playerState == PlayerState.STATE_STOP)) {
                    // Completion, reset and stop all count as the end of an episode, but only
                    // while isPlayerList is true. The switch code clears the flag around onReset,
                    // so states reported during the switch do not cause a second advance.
                    if (isPlayerList) {
                        // Moves on only while a next episode exists, so poVideo stays inside the
                        // list. Example: with 12 episodes, finishing index 11 shows the done toast.
                        if (poVideo + 1 < arrayList.size()) {
                            poVideo++;
                            Toaster.show("正在加载下一集");
                            po = poVideo;
                            mVideoPlayer.getController().setTitle(jsonMap_xianlu.getString("vod_name") + "-" + arrayList.get(poVideo).get("name").toString());
                            // This is the same switch order as an episode tap: title, link, reset,
                            // new source, prepare, and the flag set again. The list refresh then
                            // moves the highlight to the new po.
                            isPlayerList = false;
                            link = arrayList.get(poVideo).get("url").toString();
                            mVideoPlayer.onReset();
                            mVideoPlayer.setDataSource(arrayList.get(poVideo).get("url").toString());
                            mVideoPlayer.prepareAsync();
                            isPlayerList = true;
                            by.notifyDataSetChanged(byRecyclerView);
                        } else {
                            Toaster.show("播放完毕");
                        }
                    }
                }
            }
        });
        //初始化标题栏控件
        final ControlToolBarView toolBar = new ControlToolBarView(this);
        toolBar.setTarget("toolBar");
        toolBar.showBack(true);
        // The cast button only shows a toast; nothing is sent anywhere.
        toolBar.setOnTouPClickClickListener(new ControlToolBarView.OnTouPClickClickListener() {
            @Override
            public void onClick(View view) {
                Toaster.show("投屏按钮被点击");
            }
        });
        toolBar.setOnMenuClickClickListener(new ControlToolBarView.OnMenuClickClickListener() {
            @Override
            public void onClick(View vw) {
                new XPopup.Builder(PlayerActivity.this)
                        .atView(vw)  // 依附于所点击的View
                        .asAttachList(new String[]
                                        {HMBL},
                                null,
                                new OnSelectListener() {
                                    @Override
                                    public void onSelect(int position, final String hmb) {
                                        // HMBL is the only entry, so position 0 always opens the
                                        // zoom submenu.
                                        if (position == 0) {
                                            new XPopup.Builder(PlayerActivity.this)
                                                    .atView(vw)  // 依附于所点击的View
                                                    .asAttachList(new String[]
                                                                    {"自适应", "全屏缩放", "拉伸"},
                                                            null,
                                                            new OnSelectListener() {
                                                                @Override
                                                                public void onSelect(int position, String text) {
                                                                    // The chosen label is stored so the outer menu shows
                                                                    // it next time. Positions 0, 1 and 2 map to zoom
                                                                    // models 0, 1 and 2 in the list's order, so "拉伸" at
                                                                    // position 2 gives model 2.
                                                                    HMBL = text;
                                                                    if (position == 0) {
                                                                        mVideoPlayer.setZoomModel(0);
                                                                    }
                                                                    if (position == 1) {
                                                                        mVideoPlayer.setZoomModel(1);
                                                                    }
                                                                    if (position == 2) {
                                                                        mVideoPlayer.setZoomModel(2);
                                                                    }
                                                                }
                                                            })
                                                    .show();
                                        }
                                    }
                                })
                        .show();
            }
        });
        toolBar.setOnToolBarActionListener(new ControlToolBarView.OnToolBarActionListener() {
            @Override
            public void onBack() {
                // Sends the toolbar back arrow through onBackPressed so the player's isBackPressed
                // check still applies.
                onBackPressed();
            }
        });

        // 初始化底部功能栏控件
        final ControlFunctionBarView functionBarView = new ControlFunctionBarView(this);
        // Manual version of auto-advance. Example: with 3 episodes and poVideo 1, a tap loads
        // index 2. A second tap finds 3 < 3 false and only shows the toast.
        functionBarView.setOnXiaYJClickClickListener(new ControlFunctionBarView.OnXiaYJClickClickListener() {
            @Override
            public void onClick(View view) {
                // Moves on only while a next episode exists, so poVideo stays inside the list.
                if (poVideo + 1 < arrayList.size()) {
                    poVideo++;
                    po = poVideo;
                    mVideoPlayer.getController().setTitle(jsonMap_xianlu.getString("vod_name") + "-" + arrayList.get(poVideo).get("name").toString());
                    isPlayerList = false;
                    link = arrayList.get(poVideo).get("url").toString();
                    mVideoPlayer.onReset();
                    mVideoPlayer.setDataSource(arrayList.get(poVideo).get("url").toString());
                    mVideoPlayer.prepareAsync();
                    isPlayerList = true;
                    by.notifyDataSetChanged(byRecyclerView);
                } else {
                    Toaster.show("没有下一集了");
                }
            }
        });
        // Dialog version of the episode picker. After binding, both lists scroll to po and po_xl
        // so the current line and episode are visible.
        functionBarView.setOnXuanJClickClickListener(new ControlFunctionBarView.OnXuanJClickClickListener() {
            @Override
            public void onClick(View view) {
                View v = getLayoutInflater().inflate(R.layout.play_list_dialog, null);
                final AlertDialog tc = new MaterialAlertDialogBuilder(PlayerActivity.this).setView(v).show();
                ByRecyclerView byRecyclerView_xianlu = v.findViewById(R.id.byrecyxianlu);
                ByRecyclerView byRecyclerView = v.findViewById(R.id.byrecy);
                v.findViewById(R.id.end).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tc.dismiss();
                    }
                });
                setXianluByRecyclerView(byRecyclerView_xianlu, jsonMap_xianlu);
                setXuanjiByRecyclerView(byRecyclerView, jsonMap_xianlu, po_xl, false);

                by.setScrollToPosition(byRecyclerView, po);
                by.setScrollToPosition(byRecyclerView_xianlu, po_xl);
                by.notifyDataSetChanged(byRecyclerView_xianlu);
                by.notifyDataSetChanged(byRecyclerView);
            }
        });
        functionBarView.setOnSpeedClickClickListener(new ControlFunctionBarView.OnSpeedClickClickListener() {
            @Override
            public void onClick(View view) {
                new XPopup.Builder(PlayerActivity.this)
                        .atView(view)  // 依附于所点击的View
                        .asAttachList(new String[]
                                        {"0.75X", "1.0X", "1.25X", "1.5X", "2.0X", "2.5X", "3.0X"},
                                null,
                                new OnSelectListener() {
                                    @Override
                                    public void onSelect(int position, String bss) {
                                        // The button shows the chosen label. Positions 0 to 6 map
                                        // in order to 0.75, 1, 1.25, 1.5, 2, 2.5 and 3 times
                                        // speed; for example, position 3 sets 1.5f.
                                        functionBarView.bs.setText(bss);
                                        if (position == 0) {
                                            mVideoPlayer.setSpeed(0.75f);
                                        }
                                        if (position == 1) {
                                            mVideoPlayer.setSpeed(1f);
                                        }
                                        if (position == 2) {
                                            mVideoPlayer.setSpeed(1.25f);
                                        }
                                        if (position == 3) {
                                            mVideoPlayer.setSpeed(1.5f);
                                        }
                                        if (position == 4) {
                                            mVideoPlayer.setSpeed(2f);
                                        }
                                        if (position == 5) {
                                            mVideoPlayer.setSpeed(2.5f);
                                        }
                                        if (position == 6) {
                                            mVideoPlayer.setSpeed(3f);
                                        }
                                    }
                                })
                        .show();
            }
        });
        functionBarView.showSoundMute(false, false);
        //设置视频标题栏|功能栏|状态|手势|完成|加载
        controller.addControllerWidget(
                toolBar,
                functionBarView,
                new ControlStatusView(this),
                new ControlGestureView(this),
                new ControlCompletionView(this),
                new ControlLoadingView(this)
        );

        // The request starts last, after every view and listener it updates has been set up.
        setOkgoUrl();
    }

    private void setOkgoUrl() {
        OkGo.<String>get(getIntent().getStringExtra("url"))    // 请求方式和请求url
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // A body without the text vod_name counts as a failure and shows the retry
                        // state. Only the first entry of "list" is used.
                        if (response.body().contains("vod_name")) {
                            holderView.showSuccess();
                            JsonMap jsonMap = new JsonMap(response.body()).getList("list").getJsonMap(0);
                            title.setText(jsonMap.getString("vod_name"));
                            content.setText(jsonMap.getString("vod_class"));
                            text_js.setText(jsonMap.getString("vod_remarks"));
                            setContent(jsonMap);
                            // Kept in a field because the favorite, download, dialog, next-episode
                            // and history code all read the detail from here.
                            jsonMap_xianlu = jsonMap;
                            setXianluByRecyclerView(byRecyclerView_xianlu, jsonMap);
                            // A stored link for this detail URL means resume. The link, seek
                            // position and indices come back from MMKV under the same prefixes
                            // onPause writes.
                            if (mmkv.isContainsMMKVKey("url" + getIntent().getStringExtra("url"))) {
                                link = mmkv.getMMKVString("url" + getIntent().getStringExtra("url"));
                                mVideoPlayer.getController().setTitle(PlayerActivity.this.getString(R.string.app_name));
                                mVideoPlayer.setDataSource(mmkv.getMMKVString("url" + getIntent().getStringExtra("url")));
                                mVideoPlayer.seekTo(mmkv.getMMKVLong("long" + getIntent().getStringExtra("url")));
                                po_xl = mmkv.getMMKVInt("poxl" + getIntent().getStringExtra("url"));
                                po = mmkv.getMMKVInt("polist" + getIntent().getStringExtra("url"));
                                // po and poVideo both take the saved episode index, so the
                                // highlight and next-episode start from it.
                                poVideo = mmkv.getMMKVInt("polist" + getIntent().getStringExtra("url"));
                                // inline true does not restart at episode 0 here, because the
                                // resume key exists. This call only builds and highlights the
                                // saved line's episodes.
                                setXuanjiByRecyclerView(byRecyclerView, jsonMap, po_xl, true);
                                Toaster.show("正在继续播放！");
                                mVideoPlayer.prepareAsync();
                                isPlayerList = true;
                                by.setScrollToPosition(byRecyclerView, po);
                                by.setScrollToPosition(byRecyclerView_xianlu, po_xl);
                                by.notifyDataSetChanged(byRecyclerView);
                                by.notifyDataSetChanged(byRecyclerView_xianlu);
                            } else {
                                setXuanjiByRecyclerView(byRecyclerView, jsonMap, 0, true);
                            }
                        } else {
                            holderView.showError();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        holderView.showError();
                    }
                });
    }

    /**
     * Splits on the delimiter as plain text rather than as a regular expression like String.split,
     * so "$$$" and "#" need no escaping, and empty pieces, including a trailing one, are kept.
     * Example: splitString("a$$$b$$$", "$$$") matches at indices 1 and 5 and returns ["a", "b",
     * ""]. Text without the delimiter comes back as a one-element array.
     */
    public static String[] splitString(String original, String delimiter) {
        ArrayList<String> parts = new ArrayList<>();
        int startIndex = 0;
        int delimiterLength = delimiter.length();
        for (int i = 0; i < original.length() - delimiterLength + 1; i++) {
            if (original.substring(i, i + delimiterLength).equals(delimiter)) {
                parts.add(original.substring(startIndex, i));
                // Skips the rest of the delimiter so matches never overlap. The loop's i++ then
                // lands on the first character after it, which is where startIndex points.
                i += delimiterLength - 1;
                startIndex = i + 1;
            }
        }
        // The tail after the last match is always added, so n matches give n + 1 pieces.
        parts.add(original.substring(startIndex));
        return parts.toArray(new String[0]);
    }

    //线路数据加载
    private void setXianluByRecyclerView(ByRecyclerView byRecyclerView, JsonMap jsonMap) {
        // Rebuilds the line names from vod_play_from split on "$$$". The shared list is cleared
        // first, so a dialog binding this method replaces what the inline list holds with the same
        // names.
        arrayList_xianlu.clear();
        String[] vod_play_from = splitString(jsonMap.getString("vod_play_from"), "$$$");
        for (int i = 0; i < vod_play_from.length; i++) {
            hashMap = new HashMap<>();
            hashMap.put("name", vod_play_from[i]);
            arrayList_xianlu.add(hashMap);
        }
        // After a rebuild the header label shows the first line's name; a line tap updates it
        // afterwards.
        xianl.setText(arrayList_xianlu.get(0).get("name").toString());
        by.setAdapter(byRecyclerView, R.layout.play_item, arrayList_xianlu, new UaoanByRecyclerView.OnByRecyclerViewAdapter() {
            @Override
            public void bindView(BaseByViewHolder<HashMap<String, Object>> holder, ArrayList<HashMap<String, Object>> list, HashMap<String, Object> object, final int position) {
                final TextView title = holder.itemView.findViewById(R.id.title);
                CardView card1 = holder.itemView.findViewById(R.id.card1);
                title.setText((CharSequence) list.get(position).get("name"));
                title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String[] vod_play_url = splitString(jsonMap.getString("vod_play_url"), "$$$");
                        // A line counts as having episodes only if its vod_play_url piece contains
                        // "$". With episodes, the line becomes po_xl and the inline episode list
                        // is rebuilt whether or not direct m3u8 or mp4 links are found. Without
                        // them, a toast is also shown.
                        if (vod_play_url[position].contains("$")) {
                            if (vod_play_url[position].contains("m3u8") || vod_play_url[position].contains("mp4")) {
                                // po_xl must be set before the rebuild because
                                // setXuanjiByRecyclerView fills the list only when its line
                                // argument equals po_xl.
                                po_xl = position;
                                xianl.setText(list.get(position).get("name").toString());
                                setXuanjiByRecyclerView(PlayerActivity.this.byRecyclerView, jsonMap_xianlu, position, true);
                                by.notifyDataSetChanged(byRecyclerView);
                                by.notifyDataSetChanged(byRecyclerView_xianlu);

                            } else {
                                Toaster.show("当前接口没有播放直链");
                                po_xl = position;
                                xianl.setText(list.get(position).get("name").toString());
                                setXuanjiByRecyclerView(PlayerActivity.this.byRecyclerView, jsonMap_xianlu, position, true);
                                by.notifyDataSetChanged(byRecyclerView);
                                by.notifyDataSetChanged(byRecyclerView_xianlu);
                            }
                        } else {
                            Toaster.show("当前接口没有剧集");
                        }

                    }
                });
                // The selected line is drawn orange and the others black. The notify calls after a
                // tap rebind the rows so the colour follows po_xl.
                if (position == po_xl) {
                    title.setTextColor(Color.parseColor("#FF9800"));
                } else {
                    title.setTextColor(Color.parseColor("#ff000000"));
                }
            }
        });
        by.setHorizontalLinearLayoutManager(byRecyclerView, PlayerActivity.this);
    }

    /**
     * Builds the episode list for line xl from vod_play_url. Lines in vod_play_url are separated
     * by "$$$", and episodes are "name$url" pieces separated by "#". The list is filled only when
     * xl equals po_xl, so callers either set po_xl first or pass po_xl itself; otherwise arrayList
     * stays empty. inline true means the inline list, which uses the horizontal play_item layout and
     * may start playback. inline false means a dialog grid without autoplay.
     */
    private void setXuanjiByRecyclerView(ByRecyclerView byRecyclerView, final JsonMap jsonMap, final int xl, boolean inline) {
        arrayList.clear();
        String[] vod_play_url = splitString(jsonMap.getString("vod_play_url"), "$$$");
        if (xl == po_xl) {
            String[] jishu = splitString(vod_play_url[xl], "#");
            for (int i = 0; i < jishu.length; i++) {
                String xuanji_name = uaoanText.qc(jishu[i], null, "$");
                String xuanji_url = uaoanText.qc(jishu[i], "$", null);
                hashMap = new HashMap<>();
                // Empty parts, such as the one after a trailing "#", are skipped. For example,
                // "Ep1$a.m3u8#Ep2$b.m3u8#" yields two entries, so list positions stay dense.
                if (!jishu[i].equals("")) {
                    hashMap.put("name", xuanji_name);
                    hashMap.put("url", xuanji_url);
                    arrayList.add(hashMap);
                }
            }
        }
        if (inline) {
            // Only the first episode's URL decides whether the line counts as playable. If it
            // contains m3u8 or mp4, episode 0 starts; otherwise the failure dialog appears. Both
            // actions are skipped while resume data for this title exists.
            if (arrayList.get(0).get("url").toString().contains("m3u8") || arrayList.get(0).get("url").toString().contains("mp4")) {
                if (!mmkv.isContainsMMKVKey("url" + getIntent().getStringExtra("url"))) {
                    mVideoPlayer.getController().setTitle(jsonMap.getString("vod_name") + "-" + arrayList.get(0).get("name").toString());
                    isPlayerList = false;
                    poVideo = 0;
                    po = 0;
                    link = arrayList.get(0).get("url").toString();
                    mVideoPlayer.onReset();
                    mVideoPlayer.setDataSource(arrayList.get(0).get("url").toString());
                    mVideoPlayer.prepareAsync();
                    isPlayerList = true;
                }
            } else {
                if (!mmkv.isContainsMMKVKey("url" + getIntent().getStringExtra("url"))) {
                    new MaterialAlertDialogBuilder(PlayerActivity.this)
                            .setTitle("播放失败")
                            .setMessage("当前线路播放失败，请手动更换线路")
                            .setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            }
        }
        int layout;
        if (inline) {
            layout = R.layout.play_item;
        } else {
            layout = R.layout.play_items;
        }
        by.setAdapter(byRecyclerView, layout, arrayList, new UaoanByRecyclerView.OnByRecyclerViewAdapter() {
            @Override
            public void bindView(BaseByViewHolder<HashMap<String, Object>> holder, final ArrayList<HashMap<String, Object>> list, HashMap<String, Object> object, final int position) {
                final TextView title = holder.itemView.findViewById(R.id.title);
                CardView card1 = holder.itemView.findViewById(R.id.card1);
                LinearLayout line1 = holder.itemView.findViewById(R.id.line1);
                title.setText((CharSequence) list.get(position).get("name"));
                // A long press offers one action that copies this episode's URL to the clipboard.
                title.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        new XPopup.Builder(PlayerActivity.this)
                                .atView(view)  // 依附于所点击的View
                                .asAttachList(new String[]
                                                {"复制链接"},
                                        new int[]
                                                {R.mipmap.fenxiang},
                                        new OnSelectListener() {
                                            @Override
                                            public void onSelect(int which, String text) {
                                                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                                cmb.setPrimaryClip(ClipData.newPlainText("Label", list.get(position).get("url").toString()));
                                                Toaster.show("已复制链接!");
                                            }
                                        }).show();
                        return true;
                    }
                });
                title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Plays the tapped episode only when its URL text contains m3u8 or mp4.
                        // The steps match auto-advance, including isPlayerList being dropped
                        // around onReset.
                        if (list.get(position).get("url").toString().contains("m3u8") || list.get(position).get("url").toString().contains("mp4")) {
                            mVideoPlayer.getController().setTitle(jsonMap.getString("vod_name") + "-" + list.get(position).get("name").toString());
                            isPlayerList = false;
                            poVideo = position;
                            po = poVideo;
                            link = list.get(position).get("url").toString();
                            mVideoPlayer.onReset();
                            mVideoPlayer.setDataSource(list.get(position).get("url").toString());
                            mVideoPlayer.prepareAsync();
                            isPlayerList = true;
                            po = position;
                            by.notifyDataSetChanged(byRecyclerView);
                        } else {
                            new MaterialAlertDialogBuilder(PlayerActivity.this)
                                    .setTitle("播放失败")
                                    .setMessage("当前接口暂不支持播放，请更换其他线路")
                                    .setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                        }
                    }
                });
                // The row at po is orange. Rows bound before po changed keep their old colour
                // until the notify call rebinds them.
                if (position == po) {
                    title.setTextColor(Color.parseColor("#FF9800"));
                } else {
                    title.setTextColor(Color.parseColor("#ff000000"));
                }
            }
        });
        // The inline list is one horizontal row, and the dialog uses a staggered grid with 4
        // columns.
        if (inline) {
            by.setHorizontalLinearLayoutManager(byRecyclerView, PlayerActivity.this);
        } else {
            by.setStaggeredGridLayoutManager(byRecyclerView, 4);
        }

    }

    /**
     * Fills arrayList for line xl the same way as setXuanjiByRecyclerView, only when xl equals
     * po_xl, and binds it to a 4-column grid. It never starts playback; a tap queues a download
     * and a long press copies the URL.
     */
    private void setM3U8DownByRecyclerView(ByRecyclerView byRecyclerView, final JsonMap jsonMap, final int xl) {
        arrayList.clear();
        String[] vod_play_url = splitString(jsonMap.getString("vod_play_url"), "$$$");
        if (xl == po_xl) {
            String[] jishu = splitString(vod_play_url[xl], "#");
            for (int i = 0; i < jishu.length; i++) {
                String xuanji_name = uaoanText.qc(jishu[i], null, "$");
                String xuanji_url = uaoanText.qc(jishu[i], "$", null);
                hashMap = new HashMap<>();
                if (!jishu[i].equals("")) {
                    hashMap.put("name", xuanji_name);
                    hashMap.put("url", xuanji_url);
                    arrayList.add(hashMap);
                }
            }
        }
        int layout = R.layout.play_items;
        by.setAdapter(byRecyclerView, layout, arrayList, new UaoanByRecyclerView.OnByRecyclerViewAdapter() {
            @Override
            public void bindView(BaseByViewHolder<HashMap<String, Object>> holder, final ArrayList<HashMap<String, Object>> list, HashMap<String, Object> object, final int position) {
                final TextView title = holder.itemView.findViewById(R.id.title);
                CardView card1 = holder.itemView.findViewById(R.id.card1);
                LinearLayout line1 = holder.itemView.findViewById(R.id.line1);
                title.setText((CharSequence) list.get(position).get("name"));
                title.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        new XPopup.Builder(PlayerActivity.this)
                                .atView(view)  // 依附于所点击的View
                                .asAttachList(new String[]
                                                {"复制链接"},
                                        new int[]
                                                {R.mipmap.fenxiang},
                                        new OnSelectListener() {
                                            @Override
                                            public void onSelect(int which, String text) {
                                                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                                cmb.setPrimaryClip(ClipData.newPlainText("Label", list.get(position).get("url").toString()));
                                                Toaster.show("已复制链接!");
                                            }
                                        }).show();
                        return true;
                    }
                });
                title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only URLs containing m3u8 or mp4 can be queued. The task receives the
                        // episode URL, the poster and the title "vod_name-episode name".
                        if (list.get(position).get("url").toString().contains("m3u8") || list.get(position).get("url").toString().contains("mp4")) {
                            // The name is recorded before the refresh so the rebound row turns
                            // orange.
                            downArrlist.add(list.get(position).get("name").toString());
                            VideoDownloadListActivity.addVideoTaskIte(list.get(position).get("url").toString(), jsonMap_xianlu.getString("vod_pic"), jsonMap_xianlu.getString("vod_name") + "-" + list.get(position).get("name").toString());
                            by.notifyDataSetChanged(byRecyclerView);
                        } else {
                            Toaster.show("当前剧集不支持下载，请更换接口！");
                        }
                    }
                });
                // An episode is highlighted when its name is in the queued list.
                if (downArrlist.contains(list.get(position).get("name").toString())) {
                    title.setTextColor(Color.parseColor("#FF9800"));
                } else {
                    title.setTextColor(Color.parseColor("#ff000000"));
                }
            }
        });
        by.setStaggeredGridLayoutManager(byRecyclerView, 4);

    }

    /**
     * Only binds the click handler. The sheet is built on each tap from the jsonMap captured here,
     * so a later call replaces the handler with the newer detail.
     */
    private void setContent(final JsonMap jsonMap) {
        jianjie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View v = getLayoutInflater().inflate(R.layout.player_dialog, null);
                BottomSheetDialog tc = new BottomSheetDialog(PlayerActivity.this);
                tc.setContentView(v);  //绑定弹窗布局
                tc.show();  //展示弹窗
                TextView title = v.findViewById(R.id.title);
                TextView content = v.findViewById(R.id.content);
                TextView type = v.findViewById(R.id.type);
                TextView actor = v.findViewById(R.id.actor);
                TextView vod_content = v.findViewById(R.id.vodcontent);
                ImageView tx = v.findViewById(R.id.tx);
                title.setText(jsonMap.getString("vod_name"));
                content.setText(jsonMap.getString("vod_class"));
                // The view with id type shows vod_actor. The one with id actor shows area,
                // language and year joined by "/".
                type.setText(jsonMap.getString("vod_actor"));
                actor.setText(jsonMap.getString("vod_area") + "/" + jsonMap.getString("vod_lang") + "/" + jsonMap.getString("vod_year"));
                // vod_content is parsed as HTML, so tags in the description render as formatting
                // rather than raw text.
                vod_content.setText(Html.fromHtml((jsonMap.getString("vod_content"))));
                Glide.with(PlayerActivity.this).load(jsonMap.getString("vod_pic")).into(tx);
                v.findViewById(R.id.end).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tc.dismiss();
                    }
                });
                // Each field's tap shows its full text in a toast.
                title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toaster.show(jsonMap.getString("vod_name"));
                    }
                });
                content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toaster.show(jsonMap.getString("vod_class"));
                    }
                });
                type.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toaster.show(jsonMap.getString("vod_actor"));
                    }
                });
                actor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The label is read back because its text was composed above from three
                        // fields.
                        Toaster.show(actor.getText().toString());
                    }
                });
                vod_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toaster.show(vod_content.getText().toString());
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the resume to the player and to the analytics agent.
        mVideoPlayer.onResume();
        MobclickAgent.onResume(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Resume data is saved only while playing. The position is read before the player is
        // paused below. The keys are "url", "long", "polist" and "poxl" joined to the detail URL,
        // matching what setOkgoUrl reads.
        if (mVideoPlayer.isPlaying()) {
            mmkv.setMMKVString("url" + getIntent().getStringExtra("url"), link);
            mmkv.setMMKVLong("long" + getIntent().getStringExtra("url"), mVideoPlayer.getCurrentPosition());
            mmkv.setMMKVInt("polist" + getIntent().getStringExtra("url"), poVideo);
            mmkv.setMMKVInt("poxl" + getIntent().getStringExtra("url"), po_xl);
            // History under "ls" uses the favorite record format. The check for "url:<detail
            // url>," keeps one record per title. The trailing comma stops one URL from matching a
            // longer URL that begins with it.
            if (!mmkv.isContainsMMKVKey("ls")) {
                mmkv.setMMKVString("ls", "$$$url:" + getIntent().getStringExtra("url") + ",name:" + jsonMap_xianlu.getString("vod_name") + ",type:" + jsonMap_xianlu.getString("vod_area") + ",ima:" + jsonMap_xianlu.getString("vod_pic"));
            } else {
                if (!mmkv.getMMKVString("ls").contains("url:" + getIntent().getStringExtra("url") + ",")) {
                    mmkv.setMMKVString("ls", mmkv.getMMKVString("ls") + "$$$url:" + getIntent().getStringExtra("url") + ",name:" + jsonMap_xianlu.getString("vod_name") + ",type:" + jsonMap_xianlu.getString("vod_area") + ",ima:" + jsonMap_xianlu.getString("vod_pic"));
                }
            }
        }
        // The player is paused only after its position and playing state have been read.
        mVideoPlayer.onPause();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    public void onBackPressed() {
        // The player decides first; the activity closes only when isBackPressed returns true.
        if (mVideoPlayer.isBackPressed()) {
            super.onBackPressed();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Repeats the onPause save when the player still reports playing, then releases the
        // player.
        if (mVideoPlayer.isPlaying()) {
            mmkv.setMMKVString("url" + getIntent().getStringExtra("url"), link);
            mmkv.setMMKVLong("long" + getIntent().getStringExtra("url"), mVideoPlayer.getCurrentPosition());
            mmkv.setMMKVInt("polist" + getIntent().getStringExtra("url"), poVideo);
            mmkv.setMMKVInt("poxl" + getIntent().getStringExtra("url"), po_xl);
            if (!mmkv.isContainsMMKVKey("ls")) {
                mmkv.setMMKVString("ls", "$$$url:" + getIntent().getStringExtra("url") + ",name:" + jsonMap_xianlu.getString("vod_name") + ",type:" + jsonMap_xianlu.getString("vod_area") + ",ima:" + jsonMap_xianlu.getString("vod_pic"));
            } else {
                if (!mmkv.getMMKVString("ls").contains("url:" + getIntent().getStringExtra("url") + ",")) {
                    mmkv.setMMKVString("ls", mmkv.getMMKVString("ls") + "$$$url:" + getIntent().getStringExtra("url") + ",name:" + jsonMap_xianlu.getString("vod_name") + ",type:" + jsonMap_xianlu.getString("vod_area") + ",ima:" + jsonMap_xianlu.getString("vod_pic"));
                }
            }
        }
        mVideoPlayer.onDestroy();
    }

}
