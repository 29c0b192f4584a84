/*
 * Drives SearchActivity as reached from MainActivity's sousuo button. It checks hot keywords,
 * suggestions, per-site results, stored history and opening a result. rows creates and binds
 * holders straight from the adapter, so titles and marks see every type-0 item whether or not it
 * is laid out. search types a keyword, presses sou and waits until the set of result titles equals
 * the expected set. History lives under "textls" in UaoanMMKV.
 */
package com.fenlalor.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlalor.tv.Activity.MainActivity;
import com.fenlalor.tv.Activity.PlayerActivity;
import com.fenlalor.tv.Activity.SearchActivity;
import com.fenlalor.tv.Application.FenlaLor;
import com.fenlalor.tv.Tool.MMKV.UaoanMMKV;
import com.kongzue.stacklabelview.StackLabel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SearchTest extends AppTest {
    static final List<String> HOT = List.of("星河远航", "长安夜话", "孤岛求生", "迷雾追踪", "火焰之心", "长夜追凶", "大宋提刑录", "雾港迷踪", "周末欢乐会", "少年剑心");

    /**
     * FenlaLor.name is static and outlives each activity, so it is cleared before every test to
     * start all of them from the same value.
     */
    @Before
    public void noKeyword() {
        FenlaLor.name = "";
    }

    /**
     * Goes through MainActivity's click so the test uses the intent the app builds; it first
     * checks that intent targets SearchActivity.
     */
    static SearchActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.sousuo).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    /**
     * Only view type 0 is collected, so rows of other types are skipped; a null adapter gives an
     * empty list.
     */
    static List<View> rows(RecyclerView rv) {
        List<View> out = new ArrayList<>();
        RecyclerView.Adapter a = rv.getAdapter();
        for (int i = 0; a != null && i < a.getItemCount(); i++) {
            if (a.getItemViewType(i) == 0) {
                RecyclerView.ViewHolder h = a.createViewHolder(rv, 0);
                a.bindViewHolder(h, i);
                out.add(h.itemView);
            }
        }
        return out;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static List<String> titles(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (View v : rows(rv)) {
            out.add(text(v, R.id.title));
        }
        return out;
    }

    static List<String> labels(StackLabel s) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < s.getChildCount(); i++) {
            out.add(((TextView) s.getChildAt(i)).getText().toString());
        }
        return out;
    }

    /**
     * Compared as sets because the order of the replies is not fixed; waiting covers the
     * asynchronous search.
     */
    private static void search(SearchActivity a, String keyword, String... shown) {
        ((EditText) a.findViewById(R.id.edit)).setText(keyword);
        a.findViewById(R.id.sou).performClick();
        Set<String> want = Set.of(shown);
        waitFor(() -> new HashSet<>(titles(a.findViewById(R.id.byrecy2))).equals(want));
    }

    /**
     * The raw stored string, in the "$a$b" form checked by historyFormat.
     */
    private static String history() {
        return new UaoanMMKV().getMMKVString("textls");
    }

    // Hot titles; suggestions while typing, hidden on empty input and end_gb.
    @Test
    public void hotKeywordsAndSuggestions() {
        // Hot labels arrive asynchronously. Clearing the input hides the suggestion panel at once,
        // so no wait is needed there.
        SearchActivity a = open();
        StackLabel hot = a.findViewById(R.id.stackLabelView2);
        waitFor(() -> hot.getChildCount() > 0);
        assertEquals(HOT, labels(hot));
        View panel = a.findViewById(R.id.xxbj_guanjianci);
        EditText edit = a.findViewById(R.id.edit);
        edit.setText("星");
        waitFor(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals(Set.of("星河远航", "星际小队", "星光学院"), new HashSet<>(labels(a.findViewById(R.id.stackLabelView))));
        edit.setText("");
        assertEquals(View.GONE, panel.getVisibility());
        edit.setText("剑心");
        waitFor(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals(List.of("少年剑心"), labels(a.findViewById(R.id.stackLabelView)));
        a.findViewById(R.id.end_gb).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    // Site list, first site marked with its results; another site searches there (late replies of the one before are dropped); 全部 toasts.
    @Test
    public void searchListsSitesAndSearchesThePickedSite() {
        // Row 0 of the site list is 全部. linear_banyuan is visible only on the selected site, and
        // after a search that is the first real site.
        SearchActivity a = open();
        RecyclerView sites = a.findViewById(R.id.byrecy1);
        RecyclerView results = a.findViewById(R.id.byrecy2);
        search(a, "星", "星河远航", "星际小队");
        assertEquals(View.VISIBLE, a.findViewById(R.id.xxbj_sou_list).getVisibility());
        assertEquals(List.of("全部", "示例源一", "示例源二"), titles(sites));
        assertEquals(List.of(View.INVISIBLE, View.VISIBLE, View.INVISIBLE), marks(sites));
        assertEquals("示例源一", text(rows(results).get(0), R.id.content));
        rows(sites).get(2).findViewById(R.id.linear1).performClick();
        waitFor(() -> titles(results).equals(List.of("星光学院")));
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals("示例源二", text(rows(results).get(0), R.id.content));
        // 全部 only toasts; the results and the selected site stay on 示例源二.
        rows(sites).get(0).findViewById(R.id.linear1).performClick();
        assertEquals("暂不支持搜索全部！", ShadowToast.getTextOfLatestToast());
        waitFor(() -> true);
        assertEquals(List.of("星光学院"), titles(results));
        assertEquals(List.of(View.INVISIBLE, View.INVISIBLE, View.VISIBLE), marks(sites));
        // Two quick site taps: replies for the first site that arrive late must not replace the
        // second site's results, checked after one real second.
        rows(sites).get(1).findViewById(R.id.linear1).performClick();
        rows(sites).get(2).findViewById(R.id.linear1).performClick();
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(List.of("星光学院"), titles(results));
    }

    private static List<Integer> marks(RecyclerView sites) {
        List<Integer> out = new ArrayList<>();
        for (View v : rows(sites)) {
            out.add(v.findViewById(R.id.linear_banyuan).getVisibility());
        }
        return out;
    }

    // History newest first on the next open, a label searches again, dele deletes.
    @Test
    public void historyShownNewestFirstReusedAndDeleted() {
        // History is stored oldest first ("$星河$长夜") but shown newest first. Tapping a label fills
        // the input and searches again. dele removes the key itself, so a fresh open shows no
        // labels.
        SearchActivity a = open();
        search(a, "星河", "星河远航");
        search(a, "长夜", "长夜追凶");
        SearchActivity b = open();
        StackLabel labels = b.findViewById(R.id.stackLabelView1);
        assertEquals(List.of("长夜", "星河"), labels(labels));
        labels.getChildAt(1).performClick();
        assertEquals("星河", ((EditText) b.findViewById(R.id.edit)).getText().toString());
        waitFor(() -> titles(b.findViewById(R.id.byrecy2)).equals(List.of("星河远航")));
        b.findViewById(R.id.dele).performClick();
        assertEquals(0, labels.getChildCount());
        assertFalse(new UaoanMMKV().isContainsMMKVKey("textls"));
        assertEquals(0, ((StackLabel) open().findViewById(R.id.stackLabelView1)).getChildCount());
    }

    // Rule: empty keyword toasts, stores nothing; "$a$b", a contained keyword is not appended.
    @Test
    public void historyFormat() {
        // An empty keyword only toasts. Each new keyword is appended behind "$", and a keyword
        // already in the string is not added again.
        SearchActivity a = open();
        a.findViewById(R.id.sou).performClick();
        assertEquals("你还没输入关键词！", ShadowToast.getTextOfLatestToast());
        assertFalse(new UaoanMMKV().isContainsMMKVKey("textls"));
        search(a, "钢铁", "钢铁守望");
        assertEquals("$钢铁", history());
        search(a, "月光", "月光小镇");
        search(a, "钢铁", "钢铁守望");
        assertEquals("$钢铁$月光", history());
    }

    // A result opens PlayerActivity with its detail url; an "18" type only toasts.
    @Test
    public void resultOpensPlayerUnlessItsTypeIsBlocked() {
        // The result opens PlayerActivity with the same detail url PlayerTest builds as API + 6.
        SearchActivity a = open();
        RecyclerView results = a.findViewById(R.id.byrecy2);
        search(a, "雾港", "雾港迷踪");
        rows(results).get(0).findViewById(R.id.xxbj).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18081/api.php/provide/vod/?ac=videolist&ids=6", intent.getStringExtra("url"));
        search(a, "会员专享夜", "会员专享夜");
        rows(results).get(0).findViewById(R.id.xxbj).performClick();
        assertEquals("你已打开青少年模式，如不需要请去设置里关闭", ShadowToast.getTextOfLatestToast());
        // Null here proves no launch, because the earlier getNextStartedActivity call already
        // consumed the first intent.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
