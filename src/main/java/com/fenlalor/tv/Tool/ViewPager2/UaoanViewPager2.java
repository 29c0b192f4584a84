/*
 * Builds the pages of a ViewPager2 and its tabs. Pages are gathered by newFragment and a chain of
 * addFragment calls, each getting an id from a process-wide counter; setAdapter then binds a
 * FragmentStateAdapter to the lists as they are at that moment. setTabLayoutTitle must run after
 * setAdapter, because attaching a TabLayoutMediator needs the pager's adapter. The other methods
 * pass scrolling, paging and callback settings straight to the ViewPager2.
 */
package com.fenlalor.tv.Tool.ViewPager2;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;

public class UaoanViewPager2 {
    // Shared by every helper, so pages of different pagers never get the same id.
    private static long nextId = 0;
    /**
     * Without newFragment, addFragment appends to the same list an earlier adapter reads.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<Long> ids = new ArrayList<>();
    /**
     * Kept so a later call can detach the tabs from the previous adapter.
     */
    private TabLayoutMediator mediator;

    // Starts a new page list; adapters set before keep the old one.
    public UaoanViewPager2 newFragment() {
        fragments = new ArrayList<>();
        ids = new ArrayList<>();
        return this;
    }

    public UaoanViewPager2 addFragment(Fragment fragment) {
        fragments.add(fragment);
        // The counter is static, so ids never repeat: a first helper's pages get 0, 1, 2 and the
        // next helper's start at 3.
        ids.add(nextId++);
        return this;
    }

    // Each page has its own id, so a rebuilt page list shows its new fragments instead of the old
    // ones the adapter kept under the same position.
    public void setAdapter(ViewPager2 viewPager2, FragmentActivity activity) {
        // The adapter keeps these two lists, so a later newFragment builds new ones without
        // changing what this adapter shows.
        final ArrayList<Fragment> pages = fragments;
        final ArrayList<Long> pageIds = ids;
        viewPager2.setAdapter(new FragmentStateAdapter(activity) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return pages.get(position);
            }

            @Override
            public int getItemCount() {
                return pages.size();
            }

            @Override
            public long getItemId(int position) {
                // Ids come from pageIds rather than the position, so a rebuilt list at the same
                // positions has different ids.
                return pageIds.get(position);
            }

            @Override
            public boolean containsItem(long itemId) {
                // Must agree with getItemId, since the adapter uses it to tell which kept
                // fragments still belong to a page.
                return pageIds.contains(itemId);
            }
        });
    }

    //禁止滑动
    public void setNoScroll(ViewPager2 viewPager2) {
        viewPager2.setUserInputEnabled(false);
    }

    public void setOffscreenPageLimit(ViewPager2 viewPager2, int limit) {
        // ViewPager2 accepts only values of 1 or more, or its default-limit constant, and throws
        // on anything else.
        viewPager2.setOffscreenPageLimit(limit);
    }

    // Scrolls to the page.
    public void setCurrentItem(ViewPager2 viewPager2, int item) {
        viewPager2.setCurrentItem(item);
    }

    // Jumps to the page without scrolling.
    public void setCurrentItems(ViewPager2 viewPager2, int item) {
        viewPager2.setCurrentItem(item, false);
    }

    public void setonSlidingevent(ViewPager2 viewPager2, final OnPageChangeCallback callback) {
        // Each call registers one more callback; earlier ones stay registered.
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                callback.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                callback.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                callback.onPageScrollStateChanged(state);
            }
        });
    }

    // Ties the tabs to the pager's current adapter; the previous mediator, if any, is detached.
    public void setTabLayoutTitle(ViewPager2 viewPager2, TabLayout tabLayout, final OnTabLayoutMediator onTabLayoutMediator) {
        // Detaching first keeps the old mediator from still updating these tabs for the previous
        // adapter.
        if (mediator != null) {
            mediator.detach();
        }
        mediator = new TabLayoutMediator(tabLayout, viewPager2, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                onTabLayoutMediator.setText(tab, position);
            }
        });
        mediator.attach();
    }

    public interface OnPageChangeCallback {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public interface OnTabLayoutMediator {
        void setText(TabLayout.Tab tab, int position);
    }
}
