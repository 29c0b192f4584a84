/*
 * Tests the category tab (FenleiFragment) and the discover tab (FaXianFragment) of MainActivity.
 * Each test starts the app, finds the tab's fragment view and selects the tab through the bottom
 * navigation. It then reads the five filter rows (byrecy1 to byrecy5) and the result list (byrecy)
 * with SearchTest's rows, titles and text helpers. FenlaLor.name carries the title passed to
 * SearchActivity, so it is cleared before each test and checked after taps.
 */
package com.fenlalor.tv;

import static com.fenlalor.tv.SearchTest.rows;
import static com.fenlalor.tv.SearchTest.text;
import static com.fenlalor.tv.SearchTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.fenlalor.tv.Activity.MainActivity;
import com.fenlalor.tv.Activity.SearchActivity;
import com.fenlalor.tv.Application.FenlaLor;
import com.fenlalor.tv.Fragment.FaXianFragment;
import com.fenlalor.tv.Fragment.FenleiFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

public class CategoryTest extends AppTest {
    /**
     * These are the first category's titles in server order. The first 8 are checked after the tab
     * opens, and all 15 after scrolling to the end.
     */
    private static final List<String> MOVIES = List.of("星河远航", "孤岛求生", "长夜追凶", "雾港迷踪", "喜从天降", "钢铁守望", "时间旅者", "月光小镇",
            "暗巷疑云", "笑闹江湖", "极速追击", "初恋那年", "开心假期", "樱花落时", "龙门快刀");
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private View page;
    private RecyclerView rv;

    @Before
    public void noKeyword() {
        // The static keyword is shared across tests, so clearing it keeps one test's tap from
        // leaking into the next test's assertions.
        FenlaLor.name = "";
    }

    private void open(int item, Class<?> type) {
        show(type);
        select(item, type);
        // Waits until the list holds at least 8 titles for the category tab or 10 for the discover
        // tab.
        waitFor(() -> titles(rv).size() >= (type == FenleiFragment.class ? 8 : 10));
    }

    // Starts the app and finds the tab's page, made beside the first one before it is selected.
    private void show(Class<?> type) {
        // setup() drives create, start and resume, so MainActivity builds its fragments before the
        // wait below.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        waitFor(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> type.isInstance(f) && f.getView() != null));
        // Keeps the view of the last fragment of the wanted type. The wait above guarantees that
        // at least one such fragment has a view.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            page = type.isInstance(f) ? f.getView() : page;
        }
        rv = page.findViewById(R.id.byrecy);
    }

    private void select(int item, Class<?> type) {
        ((BottomNavigationView) main.findViewById(R.id.view_bottom)).setSelectedItemId(item);
        // Waits for the fragment to be resumed, not merely created, since its page already exists
        // before the tab is picked.
        waitFor(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> type.isInstance(f) && f.isResumed()));
    }

    private RecyclerView row(int n) {
        // Rows are numbered from 1. Row 1 holds the categories, rows 2 to 4 the genre, area and
        // year filters, and row 5 the sort order.
        return page.findViewById(new int[]{R.id.byrecy1, R.id.byrecy2, R.id.byrecy3, R.id.byrecy4, R.id.byrecy5}[n - 1]);
    }

    private void pick(int n, int option) {
        // option is a 0-based position in the row. The click is sent to the item's title view
        // rather than to the row itself.
        rows(row(n)).get(option).findViewById(R.id.title).performClick();
    }

    private Intent started() {
        // getNextStartedActivity removes the recorded intent, so each call checks a new start.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    // Category and filter rows from the config, results, paged load-more to the end.
    @Test
    public void categoryTabShowsFiltersAndPagesResults() {
        open(1, FenleiFragment.class);
        assertEquals(List.of("电影", "电视剧", "动漫"), titles(row(1)));
        assertEquals(List.of("全部", "动作", "喜剧", "科幻", "爱情", "悬疑"), titles(row(2)));
        assertEquals(List.of("全部", "大陆", "美国", "香港", "日本", "韩国"), titles(row(3)));
        assertEquals(List.of("全部", "2024", "2023", "2022", "2021"), titles(row(4)));
        assertEquals(List.of("按热门", "按更新"), titles(row(5)));
        assertEquals(MOVIES.subList(0, 8), titles(rv).subList(0, 8));
        // Scrolling to the last adapter position asks for the next page. A count of 15 means both
        // pages are in.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        waitFor(() -> titles(rv).size() == 15);
        assertEquals(MOVIES, titles(rv));
        // Scrolls again on every poll until the last position is a TextView footer showing the
        // end-of-list text instead of a result row.
        waitFor(() -> {
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            View footer = rv.getLayoutManager().findViewByPosition(rv.getAdapter().getItemCount() - 1);
            return footer instanceof TextView && "没有更多了".contentEquals(((TextView) footer).getText());
        });
    }

    // An area pick filters; a category pick reloads it with filters reset; a resume reloads the picked category.
    @Test
    public void filterAndCategoryPicksReload() {
        open(1, FenleiFragment.class);
        // Option 2 of row 3 is 美国. The four expected titles are the results for that area.
        pick(3, 2);
        waitFor(() -> titles(rv).equals(List.of("星河远航", "孤岛求生", "钢铁守望", "时间旅者")));
        // Switches the category to 电视剧. The wait also checks the first title, because the list
        // size alone would not show that the reload happened.
        pick(1, 1);
        waitFor(() -> titles(rv).size() >= 8 && titles(rv).get(0).equals("长安夜话"));
        assertEquals(List.of("长安夜话", "迷雾追踪", "大宋提刑录", "职场新人", "律政风云", "都市微光", "首尔之恋", "深海密令"), titles(rv).subList(0, 8));
        // The genre row is rebuilt from the new category's options.
        assertEquals(List.of("全部", "古装", "都市", "悬疑", "家庭", "爱情"), titles(row(2)));
        // Concatenates every title drawn in the highlight colour 0xFFFF9800, so a row with no
        // marked item or two marked items fails. The expected marks are the picked category plus
        // the defaults 全部, 全部, 全部 and 按热门.
        for (int n = 1; n <= 5; n++) {
            String marked = "";
            for (View v : rows(row(n))) {
                marked += ((TextView) v.findViewById(R.id.title)).getCurrentTextColor() == 0xFFFF9800 ? text(v, R.id.title) : "";
            }
            assertEquals(new String[]{"电视剧", "全部", "全部", "全部", "按热门"}[n - 1], marked);
        }
        // Option 1 of the rebuilt genre row is 古装.
        pick(2, 1);
        waitFor(() -> titles(rv).equals(List.of("长安夜话", "大宋提刑录", "山河故人行")));
        // Holds the current adapter so the wait can tell a fresh load (a new adapter) from the
        // list already shown.
        RecyclerView.Adapter<?> old = rv.getAdapter();
        controller.pause().resume();
        waitFor(() -> rv.getAdapter() != old && !titles(rv).isEmpty());
        // The same three titles after resume show that both the category and the genre pick are
        // reused.
        assertEquals(List.of("长安夜话", "大宋提刑录", "山河故人行"), titles(rv));
    }

    // Rule: labels mapped into the request (全部→0, 按热门→hot, 按更新→pubtime).
    @Test
    public void filterLabelsAreMappedIntoTheRequest() {
        open(1, FenleiFragment.class);
        // Option 1 of row 4 is the year 2024.
        pick(4, 1);
        waitFor(() -> titles(rv).equals(List.of("星河远航", "孤岛求生", "雾港迷踪", "喜从天降", "月光小镇")));
        // Option 1 of row 5 is 按更新, which returns the same five titles reordered.
        pick(5, 1);
        waitFor(() -> titles(rv).equals(List.of("月光小镇", "星河远航", "孤岛求生", "雾港迷踪", "喜从天降")));
        // Each row's date (text2) must start with 2024 and must not be later than the row before
        // it, which means newest first. Since "9" sorts after any digit-led date, the first row
        // always passes, for example "2024-05-01" compared with "9".
        String last = "9";
        for (View v : rows(rv)) {
            String date = text(v, R.id.text2);
            assertTrue(date, date.startsWith("2024") && date.compareTo(last) <= 0);
            last = date;
        }
        // Option 0 (按热门) brings back the original order.
        pick(5, 0);
        waitFor(() -> titles(rv).equals(List.of("星河远航", "孤岛求生", "雾港迷踪", "喜从天降", "月光小镇")));
    }

    // qiehuan swaps list and grid, also before the config has arrived; a grid item opens SearchActivity.
    @Test
    public void qiehuanTogglesListAndGrid() {
        show(FenleiFragment.class);
        // The toggle is pressed before the tab is selected, and it must switch to the grid layout
        // straight away.
        page.findViewById(R.id.qiehuan).performClick();
        assertTrue(rv.getLayoutManager() instanceof StaggeredGridLayoutManager);
        select(1, FenleiFragment.class);
        waitFor(() -> titles(rv).size() >= 8);
        assertEquals(List.of("电影", "电视剧", "动漫"), titles(row(1)));
        assertTrue(rv.getLayoutManager() instanceof StaggeredGridLayoutManager);
        View cell = rows(rv).get(1);
        // Grid cells have no text1 view and show the date in pingfen.
        assertNull(cell.findViewById(R.id.text1));
        assertEquals("2024-05-01", text(cell, R.id.pingfen));
        // Grid cells are clicked through linear_click1, while list rows use linear1 (see the next
        // test).
        cell.findViewById(R.id.linear_click1).performClick();
        assertEquals("孤岛求生", FenlaLor.name);
        started();
        page.findViewById(R.id.qiehuan).performClick();
        assertTrue(rv.getLayoutManager() instanceof LinearLayoutManager);
        assertNotNull(rows(rv).get(0).findViewById(R.id.text1));
    }

    // A list item's title is searched by SearchActivity.
    @Test
    public void categoryItemOpensSearchForItsTitle() {
        open(1, FenleiFragment.class);
        rows(rv).get(0).findViewById(R.id.linear1).performClick();
        assertEquals("星河远航", FenlaLor.name);
        // Builds SearchActivity from the captured intent. The assertions show it moves
        // FenlaLor.name into its edit box and clears the field.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started()).setup().get();
        assertEquals("星河远航", ((EditText) search.findViewById(R.id.edit)).getText().toString());
        assertEquals("", FenlaLor.name);
        // SearchActivity shows its results in byrecy2.
        waitFor(() -> titles(search.findViewById(R.id.byrecy2)).equals(List.of("星河远航")));
    }

    // Hot titles as rows; a tap opens SearchActivity with that title.
    @Test
    public void discoverTabListsHotTitlesAndSearchesATap() {
        open(2, FaXianFragment.class);
        // The discover list must equal SearchTest's hot list exactly.
        assertEquals(SearchTest.HOT, titles(rv));
        // Row 3 is tapped through its xxbj view.
        rows(rv).get(3).findViewById(R.id.xxbj).performClick();
        assertEquals("迷雾追踪", FenlaLor.name);
        started();
    }
}
