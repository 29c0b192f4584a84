/*
 * Shows the home screen: it picks a data source, loads that source's categories and builds one
 * swipeable page per category under a TabLayout. setLoad runs from the resume callback and uses
 * the source saved in MMKV under "name" and "url", or else fetches the source list from
 * FenlaLor.url and takes its first entry. Either way setGetUrl stores the source address in the
 * static url, fetches the category list, and keeps the static type on the selected page's
 * "type_id"; Home_ListFragment reads both statics to build its requests. Tapping
 * MainActivity.title opens a source picker whose choice is saved to MMKV, after which setExit
 * relaunches the app so setLoad reads the new source.
 */
package com.fenlalor.tv.Fragment;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.tabs.TabLayout;
import com.hjq.toast.Toaster;
import com.kongzue.baseokhttp.util.JsonList;
import com.kongzue.baseokhttp.util.JsonMap;
import com.kongzue.holderview.HolderView;
import com.kongzue.holderview.callback.OnRetryButtonClickListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.fenlalor.tv.Activity.MainActivity;
import com.fenlalor.tv.Application.FenlaLor;
import com.fenlalor.tv.R;
import com.fenlalor.tv.Tool.MMKV.UaoanMMKV;
import com.fenlalor.tv.Tool.RecyclerView.UaoanByRecyclerView;
import com.fenlalor.tv.Tool.UaoanText;
import com.fenlalor.tv.Tool.ViewPager2.UaoanRepeatFragment;
import com.fenlalor.tv.Tool.ViewPager2.UaoanViewPager2;

import java.util.ArrayList;
import java.util.HashMap;

import me.jingbin.library.ByRecyclerView;
import me.jingbin.library.adapter.BaseByViewHolder;

public class HomeFragment extends UaoanRepeatFragment {


    //控件
    public static int type;
    /**
     * Tapping this view opens a list of all category names that jumps to the chosen page.
     */
    private TextView textzk;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private HolderView holderView;

    //使用工具类
    public UaoanMMKV mm = new UaoanMMKV();
    /**
     * Kept in a field so a checkbox inside the dialog can dismiss the dialog that holds it.
     */
    private AlertDialog sjtc;//tc界面
    private UaoanViewPager2 viewPagerHelper = new UaoanViewPager2();//多级界面

    //返回二级地址
    public static String url = "";

    /**
     * Tab titles in page order, rebuilt on each setGetUrl; the picker on textzk shows these, so
     * index i here is page i.
     */
    private ArrayList<String> stringArrayList = new ArrayList<String>();
    /**
     * Source rows, each a map with "name" and "api" stored under "url"; the title dialog's adapter
     * binds this list.
     */
    private ArrayList<HashMap<String, Object>> list = new ArrayList<>();
    /**
     * Scratch reference; a new map is assigned for every source row so list entries never share
     * one map object.
     */
    private HashMap<String, Object> hashMap = new HashMap<>();


    //使用byrecy
    private UaoanByRecyclerView by = new UaoanByRecyclerView();

    /**
     * Inflates the layout, shows the waiting state and registers setLoad as the resume action; no
     * network call is made here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //加载布局
        View inflate = inflater.inflate(R.layout.fragment_home, container, false);

        //定义变量
        tabLayout = inflate.findViewById(R.id.tablay);
        viewPager = inflate.findViewById(R.id.pager);
        holderView = inflate.findViewById(R.id.hold);
        textzk = inflate.findViewById(R.id.textzk);


        //显示
        holderView.showWait();

        holderView.setOnRetryButtonClickListener(new OnRetryButtonClickListener() {
            @Override
            public void onClick(View view) {


            }
        });

        // setLoad is handed to setResume rather than called directly, so loading happens from that
        // callback instead of during view creation.
        setResume(new OnResume() {
            @Override
            public void onResume() {

                setLoad();

            }
        });


        return inflate;
    }


    //加载
    public void setLoad() {

        // A saved "url" means the user picked a source before; otherwise the first entry of the
        // fetched source list becomes the default.
        if (mm.isContainsMMKVKey("url")) {//判断自定义有没有东西

            MainActivity.title.setText(mm.getMMKVString("name"));
            //获取二级
            setGetUrl(mm.getMMKVString("url"));


            //设置标题栏弹出选项tc
            MainActivity.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The list is cleared on every tap because this branch refills it from a fresh
                    // request each time the dialog opens.
                    list.clear();

                    //显示资源站显示源
                    View inflate1 = getActivity().getLayoutInflater().inflate(R.layout.home_item_title_list, null);
                    sjtc = new MaterialAlertDialogBuilder(getActivity())
                            .setTitle("选择数据源")
                            .setView(inflate1)
                            .show();
                    //定义byrecy等
                    ByRecyclerView byrecy = inflate1.findViewById(R.id.byrecy);
                    //读取holderview
                    HolderView hold2 = inflate1.findViewById(R.id.hold);
                    //显示加载框
                    hold2.showWait();
                    OkGo.get(FenlaLor.url).execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {


                            // A plain substring check on the raw body stands in for validating the
                            // JSON; a body without "name" shows the dialog's error state.
                            if (response.body().contains("name")) {

                                //显示加载框
                                hold2.showSuccess();
                                //获取数据
                                JsonMap jsonMap = new JsonMap(response.body());
                                // The expected shape is {"sites":{"data":[{"name":...,"api":...},
                                // ...]}}; each entry's "api" becomes the row's "url".
                                JsonMap sites = jsonMap.getJsonMap("sites");
                                JsonList data = sites.getList("data");

                                for (int i = 0; i < data.size(); i++) {
                                    JsonMap jsonMap1 = data.getJsonMap(i);
                                    hashMap = new HashMap<>();
                                    hashMap.put("name", jsonMap1.getString("name"));
                                    hashMap.put("url", jsonMap1.getString("api"));
                                    list.add(hashMap);
                                }

                                //设置勾选效果
                                by.setStaggeredGridLayoutManager(byrecy, 2);
                                by.setAdapter(byrecy, R.layout.home_item_title, list, new UaoanByRecyclerView.OnByRecyclerViewAdapter() {
                                    @Override
                                    public void bindView(BaseByViewHolder<HashMap<String, Object>> holder, ArrayList<HashMap<String, Object>> data, HashMap<String, Object> item, int position) {

                                        //设置数据和效果
                                        CheckBox checkbox = holder.itemView.findViewById(R.id.checkbox);
                                        // The checkbox is ticked only for the row whose name
                                        // equals the current title text, and the grid scrolls to
                                        // that row.
                                        String key = MainActivity.title.getText().toString();
                                        if (key.equals(data.get(position).get("name"))) {
                                            checkbox.setChecked(true);
                                            by.setScrollToPosition(byrecy, position);

                                        } else {
                                            checkbox.setChecked(false);
                                        }

                                        checkbox.setText(data.get(position).get("name").toString());

                                        //设置点击事件
                                        checkbox.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {


                                                //存进去
                                                mm.setMMKVString("name", data.get(position).get("name").toString());
                                                mm.setMMKVString("url", data.get(position).get("url").toString());

                                                sjtc.dismiss();

                                                Toaster.show("重启后生效！");

                                                //重启
                                                setExit();
                                            }
                                        });

                                    }
                                });
                            } else {
                                // A reply without "name" or a failed request leaves the picker
                                // empty and shows its error view.
                                hold2.showError();
                            }

                        }

                        @Override
                        public void onError(Response<String> response) {
                            hold2.showError();
                        }
                    });


                }
            });


        } else {


            //先获取一级网址
            OkGo.get(FenlaLor.url).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {

                    // Same substring check as in the dialog; on failure the whole home view shows
                    // its error state instead.
                    if (response.body().contains("name")) {
                        //代表获取到了json数据,调用工具类,解析这
                        JsonMap jsonMap = new JsonMap(response.body());

                        //先解析标题,

                        JsonMap sites = jsonMap.getJsonMap("sites");


                        JsonList data = sites.getList("data");


                        // Cleared before filling because this path runs on each resume and would
                        // otherwise append the same sources again.
                        list.clear();
                        for (int i = 0; i < data.size(); i++) {
                            JsonMap jsonMap1 = data.getJsonMap(i);
                            hashMap = new HashMap<>();
                            hashMap.put("name", jsonMap1.getString("name"));
                            hashMap.put("url", jsonMap1.getString("api"));
                            list.add(hashMap);

                        }
                        //获取默认
                        JsonMap jsonMap1 = data.getJsonMap(0);


                        //设置tc
                        //tc弹出
                        MainActivity.title.setOnClickListener(new View.OnClickListener() {
                            // In this branch the dialog reuses the list filled above rather than
                            // fetching again, so it has no waiting or error state.
                            @Override
                            public void onClick(View v) {
                                //显示资源站显示源
                                View inflate1 = getActivity().getLayoutInflater().inflate(R.layout.home_item_title_list, null);
                                sjtc = new MaterialAlertDialogBuilder(getActivity())
                                        .setTitle("选择数据源")
                                        .setView(inflate1)
                                        .show();
                                //定义byrecy等
                                ByRecyclerView byrecy = inflate1.findViewById(R.id.byrecy);
                                //读取holderview
                                HolderView hold2 = inflate1.findViewById(R.id.hold);


                                //设置勾选效果
                                by.setStaggeredGridLayoutManager(byrecy, 2);
                                by.setAdapter(byrecy, R.layout.home_item_title, list, new UaoanByRecyclerView.OnByRecyclerViewAdapter() {
                                    @Override
                                    public void bindView(BaseByViewHolder<HashMap<String, Object>> holder, ArrayList<HashMap<String, Object>> data, HashMap<String, Object> item, int position) {
                                        CheckBox checkbox = holder.itemView.findViewById(R.id.checkbox);
                                        //设置数据和效果
                                        String key = MainActivity.title.getText().toString();
                                        if (key.equals(data.get(position).get("name"))) {
                                            checkbox.setChecked(true);
                                            by.setScrollToPosition(byrecy, position);

                                        } else {
                                            checkbox.setChecked(false);
                                        }

                                        checkbox.setText(data.get(position).get("name").toString());

                                        //设置点击事件
                                        checkbox.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {


                                                //存进去
                                                mm.setMMKVString("name", data.get(position).get("name").toString());
                                                mm.setMMKVString("url", data.get(position).get("url").toString());

                                                sjtc.dismiss();

                                                Toaster.show("重启后生效！");

                                                //重启
                                                setExit();
                                            }
                                        });

                                    }
                                });

                            }
                        });


                        // The title shows the default source's name, which bindView then compares
                        // against each row's name to tick one box.
                        MainActivity.title.setText(jsonMap1.getString("name"));

                        //获取二级
                        setGetUrl(jsonMap1.getString("api"));

                    } else {
                        //显示错误
                        holderView.showError();

                    }


                }

                @Override
                public void onError(Response<String> response) {
                    holderView.showError();
                }
            });
        }
    }

    //退出
    public void setExit() {

        // When the package manager returns no launch intent, nothing happens and the app keeps
        // running.
        Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(getActivity().getPackageName());

        if (intent != null) {

            // The 400 ms delay gives the dismissed dialog and the toast time to show before the
            // process ends.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //新任务并清空旧任务
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);


                    startActivity(intent);

                    ActivityManager mActivityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);

                    // Kills this package's background processes, then the current process, so the
                    // next start reads MMKV from scratch.
                    mActivityManager.killBackgroundProcesses("com.fenlalor.tv");

                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);

                    getActivity().finish();
                }
            }, 400);
        }

    }


    //获取二级
    public void setGetUrl(String url1) {
        url = url1;
        OkGo.get(url1).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {

                // The body must contain "type_name"; otherwise, or on a network error, the home
                // view shows its error state.
                if (response.body().contains("type_name")) {

                    holderView.showSuccess();

                    //获取数据
                    JsonMap jsonMap = new JsonMap(response.body());

                    //获取类表
                    JsonList list = jsonMap.getList("class");
                    //添加
                    list.add(0, "type_name");

                    viewPagerHelper.newFragment();

                    stringArrayList.clear();
                    // One title and one Home_ListFragment per entry, including the inserted one,
                    // so list, stringArrayList and page indices all line up.
                    for (int i = 0; i < list.size(); i++) {
                        JsonMap jsonMap1 = list.getJsonMap(i);

                        stringArrayList.add(jsonMap1.getString("type_name"));

                        viewPagerHelper.addFragment(new Home_ListFragment());

                    }
                    //初始化
                    type = list.getJsonMap(0).getInt("type_id");

                    viewPagerHelper.setAdapter(viewPager, getActivity());


                    // The limit equals the page count, so the pager keeps every category page
                    // alive offscreen.
                    viewPagerHelper.setOffscreenPageLimit(viewPager, list.size());


                    viewPagerHelper.setonSlidingevent(viewPager, new UaoanViewPager2.OnPageChangeCallback() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            // Pages do not hold their own category; each reads HomeFragment.type
                            // when it refreshes, so this assignment decides what a page loads.
                            type = list.getJsonMap(position).getInt("type_id");
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });


                    viewPagerHelper.setTabLayoutTitle(viewPager, tabLayout, new UaoanViewPager2.OnTabLayoutMediator() {
                        @Override
                        public void setText(TabLayout.Tab tab, int position) {

                            JsonMap jsonMap1 = list.getJsonMap(position);
                            if (position == 0) {
                                // Overwrites the name stored in the entry at position 0, so that
                                // tab shows "最新".
                                jsonMap1.set("type_name", "最新");
                            }


                            tab.setText(jsonMap1.getString("type_name"));
                        }


                    });

                    // Each setGetUrl call replaces this listener, so the picker always reflects
                    // the latest category list.
                    textzk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            //获取数据
                            UaoanText uaoanText = new UaoanText();

                            //保存
                            stringArrayList.set(0, " 最新");


                            // The list text, such as "[ 最新, Movies, Series]", is passed through qc
                            // with "[" and "]", then split on commas, so item i maps to page i as
                            // long as no name contains a comma.
                            String s = uaoanText.qc(stringArrayList.toString(), "[", "]");


                            new MaterialAlertDialogBuilder(getActivity())
                                    .setTitle("选择")
                                    .setItems(s.split(","), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            viewPagerHelper.setCurrentItem(viewPager, which);

                                        }
                                    }).show();
                        }
                    });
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
     * Only forwards to the superclass.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

}
