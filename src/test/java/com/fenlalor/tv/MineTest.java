/*
 * Tests the 我的 tab and the screens it opens: history ("ls"), favourites ("sc"), the settings
 * teen-mode list, and the about and update dialogs. It also tests the UaoanText cutters that read
 * stored records. History and favourites are strings in UaoanMMKV made of records that each start
 * with $$$ and hold url, name, type and ima fields. Tests seed them with rec, open a screen, and
 * check the stored key after deletes. The h800dp qualifier gives a taller screen so whole lists
 * lay out and can be read as children.
 */
package com.fenlalor.tv;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlalor.tv.Activity.LsHistoryActivity;
import com.fenlalor.tv.Activity.MainActivity;
import com.fenlalor.tv.Activity.PlayerActivity;
import com.fenlalor.tv.Activity.SccollectActivity;
import com.fenlalor.tv.Activity.SetActivity;
import com.fenlalor.tv.Activity.VideoDownloadListActivity;
import com.fenlalor.tv.Fragment.WoDeFragment;
import com.fenlalor.tv.Tool.MMKV.UaoanMMKV;
import com.fenlalor.tv.Tool.UaoanText;
import com.android.iplayer.widget.VideoPlayer;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@Config(qualifiers = "h800dp")
public class MineTest extends AppTest {
    /**
     * A record's url field is this prefix plus the item id.
     */
    private static final String API = "http://127.0.0.1:18081/api.php/provide/vod/?ac=videolist&ids=";
    private final UaoanMMKV mmkv = new UaoanMMKV();

    /**
     * Builds one stored record: $$$ followed by url, name, type and ima fields separated by
     * commas. For example, rec("3", "C") puts API + "3" in the url field and C in the name field.
     */
    private static String rec(String id, String name) {
        return "$$$url:" + API + id + ",name:" + name + ",type:大陆,ima:http://127.0.0.1:18080/poster.png";
    }

    private static List<String> texts(RecyclerView rv, int id) {
        // Reading children only works once every item is laid out, so this waits until the child
        // count equals the item count. It returns the chosen TextView's text for each row in
        // screen order.
        waitFor(() -> rv.getChildCount() == rv.getAdapter().getItemCount());
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(((TextView) rv.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

    private static void click(View v) {
        v.performClick();
        // Idles after the click so that posted work, such as showing a dialog or updating an
        // adapter, is done before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirm(int button) {
        // Clicks a button of the most recent AlertDialog, for example BUTTON_POSITIVE to confirm a
        // delete.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button));
    }

    // Presses the poster past the long-press time and lifts: the delete dialog opens and no player.
    private static void longPressAndDelete(RecyclerView rv, int row) {
        View tx = rv.getChildAt(row).findViewById(R.id.tx);
        long t = SystemClock.uptimeMillis();
        tx.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The extra 100 ms ensures the long-press callback scheduled at the timeout has run before
        // the up event is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        tx.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertNull(shadowOf((Activity) rv.getContext()).getNextStartedActivity());
    }

    private static Intent started(Activity a, Class<?> type) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }

    private static boolean shows(View v, String text) {
        // An invisible view hides its whole subtree from the search.
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        // Only an exact text match counts.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static View minePage(MainActivity main) {
        ((BottomNavigationView) main.findViewById(R.id.view_bottom)).setSelectedItemId(3);
        // A one-element array is used because the lambda can only write through an effectively
        // final local.
        View[] page = new View[1];
        waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof WoDeFragment && f.isResumed()) {
                    page[0] = f.getView();
                }
            }
            return page[0] != null;
        });
        return page[0];
    }

    // Strip newest first and its tap, the header buttons, the rows and the about dialog.
    @Test
    public void mineTab() {
        // Records are seeded oldest first, and the strip shows newest first, so the record for id
        // 3 appears first.
        mmkv.setMMKVString("ls", rec("1", "星河远航") + rec("2", "长夜追凶") + rec("3", "笑闹江湖"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = minePage(main);
        RecyclerView strip = page.findViewById(R.id.byrecy1);
        assertEquals(asList("笑闹江湖", "长夜追凶", "星河远航"), texts(strip, R.id.title));
        assertEquals("大陆", ((TextView) strip.getChildAt(0).findViewById(R.id.content)).getText().toString());
        click(strip.getChildAt(0).findViewById(R.id.tx));
        // The first poster is the record for id 3, so its URL ends in 3.
        assertEquals(API + "3", started(main, PlayerActivity.class).getStringExtra("url"));
        click(page.findViewById(R.id.xxbj_ls));
        started(main, LsHistoryActivity.class);
        click(page.findViewById(R.id.set));
        started(main, SetActivity.class);
        RecyclerView rows = page.findViewById(R.id.byrecy2);
        // The row list holds exactly these three entries, in this order.
        assertEquals(asList("我的收藏", "离线缓存", "关于软件"), texts(rows, R.id.title));
        click(rows.getChildAt(0));
        started(main, SccollectActivity.class);
        click(rows.getChildAt(1));
        started(main, VideoDownloadListActivity.class);
        rows.getChildAt(2).performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        // Both content and bb show the app's version name, v1.1 in this build.
        assertEquals("v1.1", ((TextView) about.findViewById(R.id.content)).getText().toString());
        assertEquals("v1.1", ((TextView) about.findViewById(R.id.bb)).getText().toString());
        // xxbj1 opens a message dialog with the changelog. The about dialog stays referenced so
        // that later clicks can use it.
        about.findViewById(R.id.xxbj1).performClick();
        TextView log = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(log.getText().toString().contains("v1.1\n-修复缓存完成的视频无法播放的bug"));
        // lin_xxbj fires a VIEW intent with a custom scheme. Only the action and the scheme are
        // checked.
        about.findViewById(R.id.lin_xxbj).performClick();
        Intent group = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, group.getAction());
        assertEquals("mqqapi", group.getData().getScheme());
        Fragment mine = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof WoDeFragment).findFirst().get();
        // Detaching and re-attaching recreates the fragment view. The row list must then hold
        // exactly 3 items, with no rows added twice.
        main.getSupportFragmentManager().beginTransaction().detach(mine).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(mine).commitNow();
        assertEquals(3, ((RecyclerView) mine.getView().findViewById(R.id.byrecy2)).getAdapter().getItemCount());
    }

    // The 青少年模式 dialog shows the stored "18" list and 确定 saves the edit.
    @Test
    public void teenModeList() {
        // The list is stored as one comma-separated string and shown unchanged in the edit box.
        mmkv.setMMKVString("18", "伦理片,VIP");
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        RecyclerView rows = set.findViewById(R.id.byrecy);
        assertEquals(asList("青少年模式"), texts(rows, R.id.title));
        click(rows.getChildAt(0));
        EditText edit = ShadowDialog.getLatestDialog().findViewById(R.id.edit);
        assertEquals("伦理片,VIP", edit.getText().toString());
        edit.setText("伦理片,VIP,动作");
        // This dialog saves through BUTTON_NEGATIVE.
        confirm(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("伦理片,VIP,动作", mmkv.getMMKVString("18"));
        // Reopening the dialog reads the saved value back.
        click(rows.getChildAt(0));
        edit = ShadowDialog.getLatestDialog().findViewById(R.id.edit);
        assertEquals("伦理片,VIP,动作", edit.getText().toString());
    }

    // History newest first, tap, delete one, delete all, and delete with nothing stored.
    @Test
    public void history() {
        mmkv.setMMKVString("ls", rec("1", "A") + rec("2", "B") + rec("3", "C"));
        LsHistoryActivity ls = Robolectric.buildActivity(LsHistoryActivity.class).setup().get();
        RecyclerView rv = ls.findViewById(R.id.byrecy);
        assertEquals(asList("C", "B", "A"), texts(rv, R.id.title));
        click(rv.getChildAt(0).findViewById(R.id.tx));
        assertEquals(API + "3", started(ls, PlayerActivity.class).getStringExtra("url"));
        // Screen row 1 is B (id 2). Deleting it leaves the string compared on the next assertion.
        longPressAndDelete(rv, 1);
        assertEquals(asList("C", "A"), texts(rv, R.id.title));
        assertEquals(rec("1", "A") + "$$$" + rec("3", "C"), mmkv.getMMKVString("ls"));
        // Delete-all asks for confirmation. Afterwards the key itself is removed, not set to an
        // empty value.
        click(ls.findViewById(R.id.dele));
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertFalse(mmkv.isContainsMMKVKey("ls"));
        assertEquals(0, rv.getAdapter().getItemCount());
        assertTrue(shows(ls.findViewById(R.id.hold), "暂无数据"));
        // A second delete-all on the emptied list gives the nothing-to-delete toast.
        click(ls.findViewById(R.id.dele));
        assertEquals("没有可删除的数据", ShadowToast.getTextOfLatestToast());
    }

    // Favourites newest first (c, b, a) and delete one.
    @Test
    public void favourites() {
        mmkv.setMMKVString("sc", rec("1", "a") + rec("2", "b") + rec("3", "c"));
        SccollectActivity sc = Robolectric.buildActivity(SccollectActivity.class).setup().get();
        RecyclerView rv = sc.findViewById(R.id.byrecy);
        // Favourites use the same newest-first order as history.
        assertEquals(asList("c", "b", "a"), texts(rv, R.id.title));
        longPressAndDelete(rv, 1);
        assertEquals(asList("c", "a"), texts(rv, R.id.title));
        assertEquals(rec("1", "a") + "$$$" + rec("3", "c"), mmkv.getMMKVString("sc"));
    }

    // Silent and up to date at the start says nothing; asked it says so; a newer build shows update_dialog.
    @Test
    public void updateCheck() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Reports an installed version of 9.9 so the server's 1.2 is not newer.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).versionName = "9.9";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until at least one startup dialog is shown before opening the tab.
        waitFor(() -> !ShadowDialog.getShownDialogs().isEmpty());
        View page = minePage(main);
        RecyclerView rows = page.findViewById(R.id.byrecy2);
        texts(rows, R.id.title);
        // Row 2 is 关于软件.
        rows.getChildAt(2).performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        about.findViewById(R.id.xxbj).performClick();
        // Asking explicitly gives the up-to-date toast. A total toast count of 1 shows that the
        // startup check raised none.
        waitFor(() -> ShadowToast.showedToast("已是最新版本"));
        assertEquals(1, ShadowToast.shownToastCount());
        // No shown dialog may contain the update button.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertNull(d.findViewById(R.id.update));
        }
        // Lowers the installed version to 1.1 so the server's 1.2 counts as newer.
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(pkg).versionName = "1.1";
        about.findViewById(R.id.xxbj).performClick();
        // The update dialog is recognised by its update button.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.update) != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本1.2", ((TextView) update.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("1. 新增第二个数据源\n2. 分类页支持按更新排序\n3. 修复若干已知问题",
                ((TextView) update.findViewById(R.id.content)).getText().toString());
        // Tapping update opens the APK link in a VIEW intent and closes the dialog.
        click(update.findViewById(R.id.update));
        Intent get = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, get.getAction());
        assertEquals("http://127.0.0.1:18080/download/app-1.2.apk", get.getDataString());
        assertFalse(update.isShowing());
    }

    // Rule: qc and substringBetween cut records: markers absent, null markers, empty content.
    @Test
    public void textCuts() {
        UaoanText t = new UaoanText();
        String r = "url:http://h/?ids=1,name:N,type:T,ima:http://p";
        // The qc cases below expect the text between the start marker and the next end marker
        // after it. A null end marker keeps the rest, and a null start marker reads from the
        // beginning.
        assertEquals("http://h/?ids=1", t.qc(r, "url:", ","));
        assertEquals("T", t.qc(r, "type:", ","));
        assertEquals("x", t.qc("a,url:x,y", "url:", ","));
        assertEquals("http://p", t.qc(r, "ima:", null));
        assertEquals("url", t.qc(r, null, ":"));
        // null is expected when the start marker is absent, when no end marker follows it, when
        // both markers are null, and for empty input.
        assertNull(t.qc(r, "sc:", ","));
        assertNull(t.qc("ima:x", "ima:", ","));
        assertNull(t.qc(r, null, "#"));
        assertNull(t.qc(r, null, null));
        assertNull(t.qc("", "url:", ","));
        // The leading "]" comes before "[" and is ignored, so the result is the text between "["
        // and the first "]" after it: b.
        assertEquals("b", t.substringBetween("]a[b]c", "[", "]"));
        // A null close marker keeps everything after the open marker. A null open marker keeps
        // everything before the close marker.
        assertEquals("b]c", t.substringBetween("a[b]c", "[", null));
        assertEquals("a[b", t.substringBetween("a[b]c", null, "]"));
        // A missing open or close marker gives null, as does an empty input.
        assertNull(t.substringBetween("a[b]c", "<", "]"));
        assertNull(t.substringBetween("a[b]c", "[", ">"));
        assertNull(t.substringBetween("", "[", "]"));
        assertEquals("a-b-c", t.th("a,b,c", ",", "-"));
    }

    // Rule: the records PlayerActivity writes (and an old braces record) are shown and removed by the two lists.
    @Test
    public void playerRecordsRoundTrip() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the first home poster. The parent of its wb label also holds the tx poster
        // that is clicked.
        waitFor(() -> main.findViewById(R.id.wb) != null);
        ((View) main.findViewById(R.id.wb).getParent()).findViewById(R.id.tx).performClick();
        Intent intent = started(main, PlayerActivity.class);
        String url = intent.getStringExtra("url");
        // Seeded after the intent is captured and before the player opens, so the player's record
        // is added next to this brace-wrapped one.
        mmkv.setMMKVString("ls", "$$${url:http://old.example/?ids=9,name:旧片,type:香港,ima:http://127.0.0.1:18080/poster.png}");
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        VideoPlayer video = player.get().findViewById(R.id.player);
        // Plays the item and taps sc_xxbj to add a favourite before pausing.
        waitFor(video::isPlaying);
        String name = ((TextView) player.get().findViewById(R.id.title)).getText().toString();
        click(player.get().findViewById(R.id.sc_xxbj));
        player.pause();
        LsHistoryActivity ls = Robolectric.buildActivity(LsHistoryActivity.class).setup().get();
        RecyclerView rv = ls.findViewById(R.id.byrecy);
        // The history read after pause() lists the played title first, then the seeded brace
        // record.
        assertEquals(asList(name, "旧片"), texts(rv, R.id.title));
        // Deleting the brace record must remove it from the stored string. Deleting the player's
        // record then leaves no URL at all.
        longPressAndDelete(rv, 1);
        assertFalse(mmkv.getMMKVString("ls").contains("old.example"));
        longPressAndDelete(rv, 0);
        assertFalse(mmkv.getMMKVString("ls").contains("http"));
        assertTrue(shows(ls.findViewById(R.id.hold), "暂无数据"));
        SccollectActivity sc = Robolectric.buildActivity(SccollectActivity.class).setup().get();
        RecyclerView scv = sc.findViewById(R.id.byrecy);
        assertEquals(asList(name), texts(scv, R.id.title));
        // The favourite added through sc_xxbj is removed by the same long-press delete.
        longPressAndDelete(scv, 0);
        assertFalse(mmkv.getMMKVString("sc").contains(url));
    }
}
