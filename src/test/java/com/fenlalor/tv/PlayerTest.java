/*
 * Runs PlayerActivity under Robolectric against a detail url and checks what it shows, plays,
 * stores and copies. Each test opens the activity with a "url" extra and waits for the VideoPlayer
 * to report playing. The helpers then find views by position inside the player's controller bars
 * and lists, and read the latest dialog, toast, popup menu and clipboard through shadows. Tests
 * share the UaoanMMKV store in kv and read the keys the activity writes. Time moves only through
 * clock, which idles the main looper, so completion and resume positions follow fake looper time.
 */
package com.fenlalor.tv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.iplayer.widget.VideoPlayer;
import com.android.iplayer.widget.controls.ControlFunctionBarView;
import com.android.iplayer.widget.controls.ControlToolBarView;
import com.fenlalor.tv.Activity.PlayerActivity;
import com.fenlalor.tv.Tool.MMKV.UaoanMMKV;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class PlayerTest extends AppTest {
    /**
     * Tests append a numeric id, so API + 19 is both the intent url and the suffix of the
     * per-title MMKV keys.
     */
    static final String API = "http://127.0.0.1:18081/api.php/provide/vod/?ac=videolist&ids=";
    /**
     * Expected links append id-line-episode with 1-based line and episode, e.g. MEDIA +
     * "19-2-3.mp4" after picking line index 1 and episode index 2.
     */
    static final String MEDIA = "http://127.0.0.1:18080/media/1-";
    /**
     * Tail of the record stored under "sc" and "ls" after "$$$url:" plus the detail url.
     */
    static final String REC = ",name:星际小队,type:美国,ima:http://127.0.0.1:18080/poster.png";
    static final UaoanMMKV kv = new UaoanMMKV();

    /**
     * setup() runs create, start and resume, so the detail request is already under way when this
     * returns.
     */
    static ActivityController<PlayerActivity> open(String url) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra("url", url);
        return Robolectric.buildActivity(PlayerActivity.class, i).setup();
    }

    /**
     * Returns only after playback has begun, which needs the detail loaded and the first episode
     * started.
     */
    static PlayerActivity play(int id) {
        PlayerActivity a = open(API + id).get();
        waitFor(() -> player(a).isPlaying());
        return a;
    }

    /**
     * PlayerActivity keeps its player at R.id.player, while any other activity passed in is looked
     * up at R.id.play, so menus can be reused elsewhere.
     */
    static VideoPlayer player(Activity a) {
        return a.findViewById(a instanceof PlayerActivity ? R.id.player : R.id.play);
    }

    /**
     * Child indexes are positions in that bar as the tests use them: in ControlFunctionBarView 3
     * is next episode, 4 the episode picker and 5 the speed label; in ControlToolBarView 1 is the
     * title and 3 the menu.
     */
    static View bar(Activity a, Class<?> c, int child) {
        ViewGroup ctl = player(a).getController();
        for (int i = 0; ; i++) if (c.isInstance(ctl.getChildAt(i))) return ((ViewGroup) ctl.getChildAt(i)).getChildAt(child);
    }

    static String title(Activity a) {
        return text(bar(a, ControlToolBarView.class, 1));
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * Waits because a holder for adapter position i exists only after the RecyclerView has laid it
     * out; i is 0-based.
     */
    static View row(View root, int id, int i) {
        RecyclerView rv = root.findViewById(id);
        waitFor(() -> rv.findViewHolderForAdapterPosition(i) != null);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * The click goes to the row's R.id.title view, which is where the activity's tap handling
     * responds.
     */
    static void tap(View root, int id, int i) {
        row(root, id, i).findViewById(R.id.title).performClick();
    }

    static int count(View root, int id) {
        return ((RecyclerView) root.findViewById(id)).getAdapter().getItemCount();
    }

    /**
     * Always the most recently shown dialog, so call it only after the click that opens the wanted
     * one.
     */
    static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Running due tasks for ms of fake time is what moves playback; in
     * pauseSavesAndSameUrlResumes, 3000 ms here gives a saved position of about 3000.
     */
    static void clock(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * item is the menu item id, not a list position; pick(3) on the speed menu gives the "1.5X"
     * label.
     */
    static void pick(int item) {
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
    }

    static String clip(Activity a) {
        return ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    // Detail, lines and episodes shown, episode 1 plays; tapping an episode or a line plays it; fx copies the link.
    @Test
    public void detailEpisodesLinesAndShare() {
        PlayerActivity a = play(19);
        assertEquals("星际小队", text(a.findViewById(R.id.title)));
        assertEquals("冒险", text(a.findViewById(R.id.content)));
        assertEquals("全6集", text(a.findViewById(R.id.wbjishu)));
        assertEquals("线路一", text(a.findViewById(R.id.xianl)));
        assertEquals(2, count(a.getWindow().getDecorView(), R.id.byrecyxianlu));
        assertEquals(6, count(a.getWindow().getDecorView(), R.id.byrecy));
        assertEquals("星际小队-第1集", title(a));
        // Position 2 is the third episode, hence "第3集".
        tap(a.getWindow().getDecorView(), R.id.byrecy, 2);
        waitFor(() -> player(a).isPlaying());
        assertEquals("星际小队-第3集", title(a));
        // Switching to line index 1 restarts at episode 1 of that line, so the copied link becomes
        // 19-2-1.
        tap(a.getWindow().getDecorView(), R.id.byrecyxianlu, 1);
        waitFor(() -> player(a).isPlaying());
        assertEquals("线路二", text(a.findViewById(R.id.xianl)));
        assertEquals("星际小队-第1集", title(a));
        a.findViewById(R.id.fx).performClick();
        assertEquals(MEDIA + "19-2-1.mp4", clip(a));
        assertEquals("已复制播放链接！", toast());
    }

    // A line without episodes is refused, a line without direct links is taken with a toast, and its episodes fail to play.
    @Test
    public void linesWithoutEpisodesOrDirectLinks() {
        // Title 6 has at least three lines. Index 2 has no episodes and is refused, leaving the
        // label unchanged. Index 1 is taken with a toast and shows 2 episodes, but playing one
        // opens the failure dialog.
        PlayerActivity a = play(6);
        tap(a.getWindow().getDecorView(), R.id.byrecyxianlu, 2);
        assertEquals("当前接口没有剧集", toast());
        assertEquals("线路一", text(a.findViewById(R.id.xianl)));
        tap(a.getWindow().getDecorView(), R.id.byrecyxianlu, 1);
        assertEquals("当前接口没有播放直链", toast());
        assertEquals("分享线路", text(a.findViewById(R.id.xianl)));
        assertEquals(2, count(a.getWindow().getDecorView(), R.id.byrecy));
        tap(a.getWindow().getDecorView(), R.id.byrecy, 1);
        // The title is read from androidx.appcompat's alertTitle, so the failure dialog is an
        // AppCompat alert.
        assertEquals("播放失败", text(dialog().findViewById(androidx.appcompat.R.id.alertTitle)));
        assertEquals("当前接口暂不支持播放，请更换其他线路", text(dialog().findViewById(android.R.id.message)));
    }

    // 下一集, auto-advance at completion, the bar's 选集 dialog, and the end of the list (a later reset stays there).
    @Test
    public void nextEpisodeAndAutoAdvance() {
        // Next episode, then 11000 ms of fake time reaches completion, which toasts and starts the
        // following episode on its own.
        PlayerActivity a = play(19);
        bar(a, ControlFunctionBarView.class, 3).performClick();
        waitFor(() -> player(a).isPlaying());
        assertEquals("星际小队-第2集", title(a));
        clock(11000);
        assertEquals("正在加载下一集", toast());
        assertEquals("星际小队-第3集", title(a));
        assertTrue(player(a).isPlaying());
        // The bar's picker opens a dialog with the same 6 episodes; position 5 is the last one.
        bar(a, ControlFunctionBarView.class, 4).performClick();
        assertEquals(6, count(dialog(), R.id.byrecy));
        tap(dialog(), R.id.byrecy, 5);
        waitFor(() -> player(a).isPlaying());
        assertEquals("星际小队-第6集", title(a));
        // On the last episode, next refuses with a toast and completion toasts "播放完毕" instead of
        // advancing. A reset of the player keeps the last title.
        bar(a, ControlFunctionBarView.class, 3).performClick();
        assertEquals("没有下一集了", toast());
        clock(11000);
        assertEquals("播放完毕", toast());
        player(a).onReset();
        assertEquals("星际小队-第6集", title(a));
    }

    // sc_xxbj adds the favourite record and a second tap removes it.
    @Test
    public void favouriteToggle() {
        // The first tap stores the record behind a "$$$" separator; the second tap removes every
        // trace of this url from "sc".
        PlayerActivity a = play(19);
        a.findViewById(R.id.sc_xxbj).performClick();
        assertEquals("$$$url:" + API + 19 + REC, kv.getMMKVString("sc"));
        a.findViewById(R.id.sc_xxbj).performClick();
        assertFalse(kv.getMMKVString("sc").contains(API + 19));
    }

    // jianjie opens the intro sheet; xj and xianlu open the episode sheet.
    @Test
    public void introAndEpisodeSheets() {
        PlayerActivity a = play(19);
        a.findViewById(R.id.jianjie).performClick();
        assertEquals("星际小队", text(dialog().findViewById(R.id.title)));
        assertEquals("四个伙伴驾驶飞船探索宇宙。", text(dialog().findViewById(R.id.vodcontent)));
        // Each button must open a new dialog (not the previous latest) that holds both the episode
        // and line lists.
        for (int id : new int[]{R.id.xj, R.id.xianlu}) {
            Dialog before = ShadowDialog.getLatestDialog();
            a.findViewById(id).performClick();
            assertNotSame(before, ShadowDialog.getLatestDialog());
            assertEquals(6, count(dialog(), R.id.byrecy));
            assertEquals(2, count(dialog(), R.id.byrecyxianlu));
        }
    }

    // Speed menu sets the bs label; zoom menu picks 拉伸, which then labels the menu.
    @Test
    public void speedAndZoomMenus() {
        menus(play(19));
    }

    /**
     * Static so it works for any activity hosting a player. The first pick sets the speed; in the
     * toolbar menu, pick(0) opens the 画面比例 entry and pick(2) chooses 拉伸, whose name then replaces
     * the first item's title.
     */
    static void menus(Activity a) {
        bar(a, ControlFunctionBarView.class, 5).performClick();
        pick(3);
        assertEquals("1.5X", text(bar(a, ControlFunctionBarView.class, 5)));
        View menu = bar(a, ControlToolBarView.class, 3);
        menu.performClick();
        assertEquals("画面比例", ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(0).getTitle().toString());
        pick(0);
        pick(2);
        menu.performClick();
        assertEquals("拉伸", ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(0).getTitle().toString());
    }

    // Pause saves the resume keys and the "ls" record; the same url resumes there and auto-advances, other urls start at episode 1.
    @Test
    public void pauseSavesAndSameUrlResumes() {
        // Kept as a controller so pause() can be driven; line index 1 and episode index 2 are
        // chosen before 3000 ms of playback.
        ActivityController<PlayerActivity> c = open(API + 19);
        PlayerActivity a = c.get();
        waitFor(() -> player(a).isPlaying());
        tap(a.getWindow().getDecorView(), R.id.byrecyxianlu, 1);
        tap(a.getWindow().getDecorView(), R.id.byrecy, 2);
        waitFor(() -> player(a).isPlaying());
        clock(3000);
        c.pause();
        // Resume keys are "url", "long", "polist" and "poxl" plus the detail url: media link,
        // position in ms (within 100), episode index and line index.
        assertEquals(MEDIA + "19-2-3.mp4", kv.getMMKVString("url" + API + 19));
        assertEquals(3000, kv.getMMKVLong("long" + API + 19), 100);
        assertEquals(2, kv.getMMKVInt("polist" + API + 19));
        assertEquals(1, kv.getMMKVInt("poxl" + API + 19));
        assertEquals("$$$url:" + API + 19 + REC, kv.getMMKVString("ls"));
        // Reopening the same url resumes at the saved line, episode and position. 8000 more ms
        // then reaches completion, so this episode ends less than 11000 ms in.
        PlayerActivity b = play(19);
        assertEquals("正在继续播放！", toast());
        assertTrue(player(b).getCurrentPosition() >= 3000);
        b.findViewById(R.id.fx).performClick();
        assertEquals(MEDIA + "19-2-3.mp4", clip(b));
        clock(8000);
        assertEquals("星际小队-第4集", title(b));
        bar(b, ControlFunctionBarView.class, 3).performClick();
        assertEquals("星际小队-第5集", title(b));
        b.findViewById(R.id.fx).performClick();
        assertEquals(MEDIA + "19-2-5.mp4", clip(b));
        // Another id ignores title 19's saved keys and starts at episode 1.
        assertEquals("灵境奇谈-第1集", title(play(20)));
    }

    // A detail url that answers an error shows the error view; retry asks again and shows the title.
    @Test
    public void errorViewRetries() {
        // Port 18080 answers this request with an error. The error view is the second child of
        // R.id.hold, with the message as child 0 and retry as child 1.
        PlayerActivity a = open("http://127.0.0.1:18080/api.php/provide/vod/?ac=videolist&ids=19").get();
        ViewGroup error = (ViewGroup) ((ViewGroup) a.findViewById(R.id.hold)).getChildAt(1);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("加载失败", text(error.getChildAt(0)));
        // Retry re-reads the intent's "url" extra, so changing it here makes the retry load the
        // working detail.
        a.getIntent().putExtra("url", API + 19);
        error.getChildAt(1).performClick();
        waitFor(() -> player(a).isPlaying());
        assertEquals(View.GONE, error.getVisibility());
        assertEquals("星际小队", text(a.findViewById(R.id.title)));
    }

    // splitString splits on literal text and keeps empty pieces.
    @Test
    public void splitStringEdges() {
        // Splits on the literal separator and keeps trailing empty pieces, unlike String.split.
        // Matching runs left to right, so "a$$$$b" gives "a" and "$b", and "" gives one empty
        // piece.
        assertArrayEquals(new String[]{"a", "b", ""}, PlayerActivity.splitString("a$$$b$$$", "$$$"));
        assertArrayEquals(new String[]{"a", "", "b"}, PlayerActivity.splitString("a$$$$$$b", "$$$"));
        assertArrayEquals(new String[]{"a", "$b"}, PlayerActivity.splitString("a$$$$b", "$$$"));
        assertArrayEquals(new String[]{"a#b"}, PlayerActivity.splitString("a#b", "$$$"));
        assertArrayEquals(new String[]{"$"}, PlayerActivity.splitString("$", "$$$"));
        assertArrayEquals(new String[]{""}, PlayerActivity.splitString("", "#"));
    }
}
