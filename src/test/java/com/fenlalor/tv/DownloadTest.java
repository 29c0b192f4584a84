/*
 * Tests offline caching and local playback. An episode is queued from PlayerActivity's download
 * sheet, its progress is followed in VideoDownloadListActivity, and the finished download is
 * played in VideoPlayerActivity. Separate tests cover a share link that cannot be queued and
 * resuming from a saved position. It relies on PlayerTest's static helpers to open players,
 * dialogs and toasts and to advance the clock, and it reads the queue from the "m3u8" table.
 */
package com.fenlalor.tv;

import static com.fenlalor.tv.PlayerTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.fenlalor.tv.Activity.PlayerActivity;
import com.fenlalor.tv.Activity.VideoDownloadListActivity;
import com.fenlalor.tv.Activity.VideoPlayerActivity;
import com.kongzue.dbv3.DB;
import com.kongzue.dbv3.data.DBData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

public class DownloadTest extends AppTest {

    // down → sheet → an m3u8 episode is queued; downlook lists it; the finished task opens the local player.
    @Test
    public void cacheEpisodeAndPlayIt() {
        PlayerActivity a = play(19);
        a.findViewById(R.id.down).performClick();
        View sheet = dialog();
        // The sheet lists six episodes, and tapping position 0 queues the first one.
        assertEquals(6, count(sheet, R.id.byrecy));
        tap(sheet, R.id.byrecy, 0);
        assertEquals("已加入下载列表", toast());
        // Only one task is expected. Its URL ends in 19-1-1.m3u8, and its title joins the show
        // name and the episode with a dash.
        DBData task = DB.getTable("m3u8").find().get(0);
        assertEquals(MEDIA + "19-1-1.m3u8", task.getString("url"));
        assertEquals("星际小队-第1集", task.getString("title"));
        sheet.findViewById(R.id.downlook).performClick();
        Intent list = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoDownloadListActivity.class.getName(), list.getComponent().getClassName());
        VideoDownloadListActivity l = Robolectric.buildActivity(VideoDownloadListActivity.class, list).setup().get();
        View root = l.getWindow().getDecorView();
        // The list header includes the number of queued tasks, 1 here.
        assertEquals("离线缓存(1)", text(l.findViewById(R.id.title)));
        assertEquals("星际小队-第1集", text(row(root, R.id.VideoDownloadListActivity_v, 0).findViewById(R.id.title)));
        // Each poll also advances the clock by 500 ms so that clock-driven work in the list can
        // run, until the row's status reads 已完成.
        waitFor(() -> {
            clock(500);
            return text(row(root, R.id.VideoDownloadListActivity_v, 0).findViewById(R.id.zt)).equals("已完成");
        });
        assertEquals("100%", text(row(root, R.id.VideoDownloadListActivity_v, 0).findViewById(R.id.jd)));
        // Tapping a finished row starts VideoPlayerActivity with a local path ending in
        // /index.m3u8, and that file must exist.
        row(root, R.id.VideoDownloadListActivity_v, 0).performClick();
        Intent local = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), local.getComponent().getClassName());
        assertTrue(new File(local.getStringExtra("url")).isFile());
        assertTrue(local.getStringExtra("url").endsWith("/index.m3u8"));
        VideoPlayerActivity v = Robolectric.buildActivity(VideoPlayerActivity.class, local).setup().get();
        waitFor(() -> player(v).isPlaying());
        assertEquals("星际小队-第1集", title(v));
    }

    // A share link cannot be cached.
    @Test
    public void shareLinkIsNotCached() {
        PlayerActivity a = play(6);
        // Picks the second line (position 1) in byrecyxianlu, which for item 6 is a share link and
        // not an m3u8.
        tap(a.getWindow().getDecorView(), R.id.byrecyxianlu, 1);
        a.findViewById(R.id.down).performClick();
        tap(dialog(), R.id.byrecy, 0);
        assertEquals("当前剧集不支持下载，请更换接口！", toast());
        // The refused pick must leave the queue table empty.
        assertEquals(0, DB.getTable("m3u8").find().size());
    }

    // The local player saves its position on pause, resumes there next time, and has the speed and zoom menus.
    @Test
    public void localPlayerResumesAndSaves() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "video.mp4");
        // The file only has to exist on disk. Its bytes are never checked here.
        Files.write(f.toPath(), new byte[64]);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putExtra("url", f.getPath()).putExtra("name", "本地视频");
        ActivityController<VideoPlayerActivity> c = Robolectric.buildActivity(VideoPlayerActivity.class, i).setup();
        waitFor(() -> player(c.get()).isPlaying());
        assertEquals("本地视频", title(c.get()));
        // Advances 4000 ms of playback before pausing, so the stored position should be close to
        // 4000.
        clock(4000);
        c.pause();
        // The position is stored under "long" plus the file path. The 100 ms delta absorbs ticks
        // between the start of playback and the pause.
        assertEquals(4000, kv.getMMKVLong("long" + f.getPath()), 100);
        c.stop().destroy();
        // A second activity built from the same intent must begin at or after the saved 4000 ms.
        VideoPlayerActivity b = Robolectric.buildActivity(VideoPlayerActivity.class, i).setup().get();
        waitFor(() -> player(b).isPlaying());
        assertTrue(player(b).getCurrentPosition() >= 4000);
        menus(b);
    }
}
