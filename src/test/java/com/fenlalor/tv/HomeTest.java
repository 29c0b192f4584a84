/*
 * Tests the home tab of MainActivity against the local servers. It covers the startup dialogs, the
 * bottom navigation, the per-category poster grids inside HomeFragment's own ViewPager2, source
 * choice saved in UaoanMMKV, the category chooser and the error view. Helpers reach into a pager's
 * inner RecyclerView to find a page's grid, scroll rows into view before reading them, and find
 * dialogs by searching their visible text. Most waits poll until a grid holds an expected count.
 */
package com.fenlalor.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager2.widget.ViewPager2;

import com.fenlalor.tv.Activity.MainActivity;
import com.fenlalor.tv.Activity.PlayerActivity;
import com.fenlalor.tv.Fragment.HomeFragment;
import com.fenlalor.tv.Tool.MMKV.UaoanMMKV;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class HomeTest extends AppTest {
    /**
     * Reads and writes the same keys the app uses ("18", "name", "url"), so tests can seed values
     * and check them.
     */
    private final UaoanMMKV mm = new UaoanMMKV();

    private static ActivityController<MainActivity> launch() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // Startup counts as finished only when both the notice and the version 1.2 update dialog
        // are showing.
        waitFor(() -> dialog("公告") != null && dialog("发现新版本1.2") != null);
        return c;
    }

    private static MainActivity start() {
        return launch().get();
    }

    private static View home(MainActivity a) {
        // Returns the view of the first HomeFragment, or null before that fragment exists.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                return f.getView();
            }
        }
        return null;
    }

    private static String tabs(MainActivity a) {
        TabLayout t = home(a).findViewById(R.id.tablay);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < t.getTabCount(); i++) {
            s.append(t.getTabAt(i).getText()).append(' ');
        }
        return s.toString().trim();
    }

    private static ViewPager2 homePager(MainActivity a) {
        // This is HomeFragment's own pager, not the activity pager that shares the id.
        return home(a) == null ? null : home(a).findViewById(R.id.pager);
    }

    private static RecyclerView grid(MainActivity a, int page) {
        // ViewPager2 keeps its pages in an internal RecyclerView at child 0. A page's view exists
        // only once it has been laid out, so null is returned until then.
        View v = homePager(a) == null ? null : ((RecyclerView) homePager(a).getChildAt(0)).getLayoutManager().findViewByPosition(page);
        return v == null ? null : v.findViewById(R.id.byrecy);
    }

    private static int count(RecyclerView rv) {
        // A missing grid or adapter counts as empty, so waits can poll before the page exists.
        return rv == null || rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    private static View row(RecyclerView rv, int i) {
        // Scrolls and idles first, because findViewByPosition only returns views that have been
        // laid out.
        rv.scrollToPosition(i);
        shadowOf(Looper.getMainLooper()).idle();
        return rv.getLayoutManager().findViewByPosition(i);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Adds the text of every visible TextView, depth first, each followed by "|". A hidden
        // view also hides its subtree, so a check such as "加载失败|重试" sees only what is on screen.
        String s = v instanceof TextView ? ((TextView) v).getText() + "|" : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s += texts(((ViewGroup) v).getChildAt(i));
        }
        return s;
    }

    private static Dialog dialog(String text) {
        // Keeps the last shown dialog whose visible text matches, so a later copy of the same
        // dialog wins. Returns null when none matches.
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (texts(d.getWindow().getDecorView()).contains(text)) {
                found = d;
            }
        }
        return found;
    }

    private static boolean checked(RecyclerView rv, int i) {
        // Reads child views, so only rows that are laid out can be checked. Each row is itself a
        // CheckBox.
        return ((CheckBox) rv.getChildAt(i)).isChecked();
    }

    // Four tabs, bar and pager follow each other, top bar on 首页 only, "18" seeded once, notice and update dialogs.
    @Test
    public void startShowsTabsDialogsAndSeeds18Once() {
        MainActivity a = start();
        BottomNavigationView nav = a.findViewById(R.id.view_bottom);
        ViewPager2 pager = a.findViewById(R.id.pager);
        View top = a.findViewById(R.id.xxbj_top);
        String titles = "";
        for (int i = 0; i < nav.getMenu().size(); i++) {
            titles += nav.getMenu().getItem(i).getTitle();
        }
        assertEquals("首页分类发现我的", titles);
        assertEquals(View.VISIBLE, top.getVisibility());
        // Menu item ids equal the page indexes 0 to 3, so selecting id 2 moves the activity pager
        // to page 2 and hides the top bar.
        nav.setSelectedItemId(2);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.GONE, top.getVisibility());
        // The link runs both ways: moving the pager changes the selected navigation item.
        pager.setCurrentItem(3, false);
        assertEquals(3, nav.getSelectedItemId());
        assertEquals(View.GONE, top.getVisibility());
        pager.setCurrentItem(0, false);
        assertEquals(0, nav.getSelectedItemId());
        assertEquals(View.VISIBLE, top.getVisibility());
        assertTrue(texts(dialog("公告").getWindow().getDecorView()).contains("欢迎使用！本应用的内容来自本机测试服务器"));
        assertTrue(texts(dialog("发现新版本1.2").getWindow().getDecorView()).contains("1. 新增第二个数据源\n2. 分类页支持按更新排序"));

        // The first start seeds "18" with a list containing VIP. Once the test overwrites it, a
        // second start must leave the value alone.
        assertTrue(mm.getMMKVString("18").contains("VIP"));
        mm.setMMKVString("18", "综艺");
        start();
        assertEquals("综艺", mm.getMMKVString("18"));
    }

    // First source's tabs, 3-column grid, poster opens the player or is blocked by "18", load-more (a failed page retried) to the end, pull refresh.
    @Test
    public void homeGridOpensPostersLoadsMoreAndRefreshes() {
        MainActivity a = start();
        waitFor(() -> count(grid(a, 0)) == 10);
        assertEquals("示例源一", MainActivity.title.getText().toString());
        assertEquals("最新 电影 电视剧 动漫 VIP", tabs(a));
        RecyclerView rv = grid(a, 0);
        // The grid has three columns.
        assertEquals(3, ((StaggeredGridLayoutManager) rv.getLayoutManager()).getSpanCount());

        // Row 2 is the first film. Tapping its poster (tx) starts PlayerActivity with the source's
        // videolist URL for id 1.
        View poster = row(rv, 2);
        assertEquals("星河远航", text(poster, R.id.title));
        poster.findViewById(R.id.tx).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18081/api.php/provide/vod/?ac=videolist&ids=1", intent.getStringExtra("url"));
        // Row 3 is blocked by the seeded "18" list, so the tap only shows the teen-mode toast and
        // starts nothing.
        View vip = row(rv, 3);
        assertEquals("会员专享夜", text(vip, R.id.title));
        vip.findViewById(R.id.tx).performClick();
        assertEquals("你已打开青少年模式，如不需要请去设置里关闭", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        // Points the shared static HomeFragment.url at a server path whose request fails. The next
        // page load then errors and the footer offers a retry.
        String base = HomeFragment.url;
        HomeFragment.url = "http://127.0.0.1:18080/api.php/provide/vod/";
        waitFor(() -> "加载失败，点击重试".equals(((TextView) row(rv, count(rv) - 1)).getText().toString()));
        // The URL is restored before the footer is tapped, so the retry succeeds.
        HomeFragment.url = base;
        row(rv, count(rv) - 1).performClick();
        // Polls until the footer shows the end-of-list text.
        waitFor(() -> {
            View footer = row(rv, count(rv) - 1);
            return footer instanceof TextView && "没有更多了".equals(((TextView) footer).getText().toString());
        });
        // The 23 items are 22 posters plus the footer at position 22.
        assertEquals(23, count(rv));
        assertEquals("长夜追凶", text(row(rv, 9), R.id.title));
        assertEquals("首尔之恋", text(row(rv, 10), R.id.title));
        assertEquals("家有喜事多", text(row(rv, 21), R.id.title));

        // Brings row 0 into view so the list is at its top. The down event at y=10 and the up
        // event at y=400 then form a downward drag that triggers pull-to-refresh.
        row(rv, 0);
        long t = SystemClock.uptimeMillis();
        rv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        rv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 400, 0));
        // Right after the refresh the adapter holds 2 items, and the reload brings it back to 10
        // with 月光小镇 first.
        assertEquals(2, count(rv));
        waitFor(() -> count(rv) == 10);
        assertEquals("月光小镇", text(row(rv, 0), R.id.title));
    }

    // title/xl opens the chooser with the current source checked; a pick saves name/url; the next start uses it.
    @Test
    public void sourcePickIsSavedAndUsedByNextStart() {
        MainActivity a = start();
        waitFor(() -> count(grid(a, 0)) == 10);
        // Both xl and title open the source chooser; title is used after the restart.
        a.findViewById(R.id.xl).performClick();
        Dialog d = dialog("选择数据源");
        RecyclerView list = d.findViewById(R.id.byrecy);
        // There are two configured sources. The rows are read as children, so the test waits for
        // both to be laid out.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("示例源一", ((CheckBox) list.getChildAt(0)).getText().toString());
        assertTrue(checked(list, 0));
        assertFalse(checked(list, 1));
        // Picking the second source stores its name and URL at once, shows the restart toast and
        // closes the dialog.
        list.getChildAt(1).performClick();
        assertEquals("示例源二", mm.getMMKVString("name"));
        assertEquals("http://127.0.0.1:18082/api.php/provide/vod/", mm.getMMKVString("url"));
        assertEquals("重启后生效！", ShadowToast.getTextOfLatestToast());
        assertFalse(d.isShowing());

        // A new MainActivity reads the saved source, so its title, its fifth tab (综艺 instead of
        // VIP) and its first poster all change.
        MainActivity b = start();
        assertEquals("示例源二", MainActivity.title.getText().toString());
        waitFor(() -> count(grid(b, 0)) == 10);
        assertEquals("最新 电影 电视剧 动漫 综艺", tabs(b));
        assertEquals("迷雾追踪", text(row(grid(b, 0), 0), R.id.title));
        b.findViewById(R.id.title).performClick();
        RecyclerView list2 = dialog("选择数据源").findViewById(R.id.byrecy);
        waitFor(() -> list2.getChildCount() == 2);
        // In the reopened chooser the saved second source is the checked one.
        assertFalse(checked(list2, 0));
        assertTrue(checked(list2, 1));
    }

    // textzk lists the tab titles; a pick moves the home pager, whose page then shows that category.
    @Test
    public void categoryPickMovesHomePager() {
        MainActivity a = start();
        waitFor(() -> count(grid(a, 0)) == 10);
        home(a).findViewById(R.id.textzk).performClick();
        // textzk shows a plain AlertDialog list of the five tab titles. Items are compared after
        // trim().
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(5, items.getAdapter().getCount());
        assertEquals("最新", items.getAdapter().getItem(0).toString().trim());
        assertEquals("电视剧", items.getAdapter().getItem(2).toString().trim());
        // Picking index 2 moves only HomeFragment's inner pager, while MainActivity's pager stays
        // on page 0.
        items.performItemClick(null, 2, 2);
        assertEquals(2, homePager(a).getCurrentItem());
        assertEquals(0, ((ViewPager2) a.findViewById(R.id.pager)).getCurrentItem());
        // Idles one second of looper time so that delayed work posted by the pick can run before
        // polling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The 电视剧 page holds 8 items, and each row's wb label names its category.
        waitFor(() -> count(grid(a, 2)) == 8);
        assertEquals("律政风云", text(row(grid(a, 2), 0), R.id.title));
        assertEquals("电视剧", text(row(grid(a, 2), 6), R.id.wb));
    }

    // Back on home (resume reloads): each chooser still lists every source and title once.
    @Test
    public void resumeKeepsChoosersFreeOfRepeats() {
        ActivityController<MainActivity> c = launch();
        MainActivity a = c.get();
        waitFor(() -> count(grid(a, 0)) == 10);
        // The resume is expected to install a new pager adapter. Holding the old one lets the wait
        // detect the reload.
        RecyclerView.Adapter<?> old = homePager(a).getAdapter();
        c.pause().resume();
        waitFor(() -> homePager(a).getAdapter() != old && count(grid(a, 0)) == 10);
        home(a).findViewById(R.id.textzk).performClick();
        // Still five titles, so the reload must not have appended the tabs a second time.
        assertEquals(5, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getCount());
        ShadowDialog.getLatestDialog().dismiss();
        a.findViewById(R.id.title).performClick();
        RecyclerView list = dialog("选择数据源").findViewById(R.id.byrecy);
        waitFor(() -> list.getChildCount() >= 2);
        // Uses the adapter count rather than the child count, so a repeated source would be
        // counted even when it is off screen.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    // A saved source that fails (request error, or a reply without categories) shows the home error view.
    @Test
    public void failingSourceShowsError() {
        // Tries a path whose request fails and then a config URL whose reply has no categories.
        // Each is saved as the current source before the activity starts.
        for (String url : new String[]{"http://127.0.0.1:18080/api.php/provide/vod/", "https://tv-config.example/config/source.json"}) {
            mm.setMMKVString("name", "坏源");
            mm.setMMKVString("url", url);
            MainActivity a = start();
            // The error view is recognised by its texts 加载失败 and 重试, which sit next to each other
            // in the depth-first order used by texts.
            waitFor(() -> home(a) != null && texts(home(a)).contains("加载失败|重试"));
            assertEquals("坏源", MainActivity.title.getText().toString());
            // No tabs are built for a failing source.
            assertEquals("", tabs(a));
        }
    }
}
