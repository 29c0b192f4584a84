/*
 * Hosts the app's four main tabs by pairing a bottom navigation bar with a ViewPager2 of fragments
 * titled home, category, discover and mine. Menu item ids 0 to 3 are added in the same order as
 * the fragments, and two listeners keep them in step: a page change selects the matching item, and
 * an item selection moves the pager and shows the top bar only for the home tab. The search and
 * history buttons open SearchActivity and LsHistoryActivity, and a keyword list is stored under
 * key "18" on first run.
 */
package com.fenlalor.tv.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.hjq.toast.Toaster;
import com.fenlalor.tv.Activity.Base.BaseActivity;
import com.fenlalor.tv.Application.FenlaLor;
import com.fenlalor.tv.Fragment.FaXianFragment;
import com.fenlalor.tv.Fragment.FenleiFragment;
import com.fenlalor.tv.Fragment.HomeFragment;
import com.fenlalor.tv.Fragment.WoDeFragment;
import com.fenlalor.tv.R;
import com.fenlalor.tv.Tool.MMKV.UaoanMMKV;
import com.fenlalor.tv.Tool.ViewPager2.UaoanViewPager2;

public class MainActivity extends BaseActivity {
    private static final int REQUEST_CODE_STORAGE_PERMISSION = 100;
    /**
     * Static, so it is reached through the class; the xl button forwards its clicks here with
     * performClick.
     */
    public static TextView title;
    private BottomNavigationView bottomNavigationView;
    private ViewPager2 viewPager2;
    private LinearLayout xxbj_top;
    public UaoanMMKV mm = new UaoanMMKV();
    public UaoanViewPager2 vp = new UaoanViewPager2();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        this.bottomNavigationView = findViewById(R.id.view_bottom);
        this.viewPager2 = findViewById(R.id.pager);
        title = findViewById(R.id.title);
        this.xxbj_top = findViewById(R.id.xxbj_top);
        new FenlaLor().setUpdate(this, false);
        new FenlaLor().setContent(this);
        findViewById(R.id.xl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.title.performClick();
            }
        });
        // Item ids equal page indexes, so both listeners below map one to the other by the same
        // number.
        this.bottomNavigationView.getMenu().add(0, 0, 0, "首页").setIcon(R.mipmap.sy);
        this.bottomNavigationView.getMenu().add(0, 1, 0, "分类").setIcon(R.mipmap.fl2);
        this.bottomNavigationView.getMenu().add(0, 2, 0, "发现").setIcon(R.mipmap.fx);
        this.bottomNavigationView.getMenu().add(0, 3, 0, "我的").setIcon(R.mipmap.wod);
        // Fragment order must match the menu order above; adding a page means adding a menu item
        // with the next id and a branch in each listener.
        this.vp.newFragment().addFragment(new HomeFragment()).addFragment(new FenleiFragment()).addFragment(new FaXianFragment()).addFragment(new WoDeFragment()).setAdapter(this.viewPager2, this);
        this.vp.setNoScroll(this.viewPager2);
        this.vp.setOffscreenPageLimit(this.viewPager2, 3);
        this.vp.setonSlidingevent(this.viewPager2, new UaoanViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int i) {
                // Only indexes 0 to 3 are handled; any other index leaves the bar unchanged.
                if (i == 0) {
                    MainActivity.this.bottomNavigationView.setSelectedItemId(0);
                }
                if (i == 1) {
                    MainActivity.this.bottomNavigationView.setSelectedItemId(1);
                }
                if (i == 2) {
                    MainActivity.this.bottomNavigationView.setSelectedItemId(2);
                }
                if (i == 3) {
                    MainActivity.this.bottomNavigationView.setSelectedItemId(3);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }
        });
        this.bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == 0) {
                    // The top bar shows only on the home page.
                    MainActivity.this.xxbj_top.setVisibility(View.VISIBLE);
                    MainActivity.this.vp.setCurrentItems(MainActivity.this.viewPager2, 0);
                }
                if (itemId == 1) {
                    MainActivity.this.xxbj_top.setVisibility(View.GONE);
                    MainActivity.this.vp.setCurrentItems(MainActivity.this.viewPager2, 1);
                }
                if (itemId == 2) {
                    MainActivity.this.xxbj_top.setVisibility(View.GONE);
                    MainActivity.this.vp.setCurrentItems(MainActivity.this.viewPager2, 2);
                }
                if (itemId == 3) {
                    MainActivity.this.xxbj_top.setVisibility(View.GONE);
                    MainActivity.this.vp.setCurrentItems(MainActivity.this.viewPager2, 3);
                }
                // Returning true tells BottomNavigationView to show the tapped item as selected.
                return true;
            }
        });
        // Clicks on the title, including those forwarded from xl, only show a please-wait toast.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toaster.show("请等待加载完成！");
            }
        });
        findViewById(R.id.sousuo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.startActivity(new Intent(MainActivity.this, SearchActivity.class));
            }
        });
        findViewById(R.id.lishi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.startActivity(new Intent(MainActivity.this, LsHistoryActivity.class));
            }
        });
        // Written only when the key is absent, so an existing value survives every later launch.
        if (!this.mm.isContainsMMKVKey("18")) {
            this.mm.setMMKVString("18", "伦理片,论理片,倫理片,福利片,激情片,理论片,理论片,写真,情色片,美女,街拍,赤足,性感,里番,VIP");
        }
    }
}
