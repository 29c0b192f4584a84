/*
 * Shows one category's videos in a three-column staggered grid that loads page by page. A top
 * refresh resets ye to 1, clears both row lists, takes its base address from HomeFragment.url
 * through qc, and requests ac=videolist for HomeFragment.type at page ye. A bottom load-more
 * requests the next page into listall2 and merges it into listall. Resume and retry both go
 * through setTopRefreshing, so each return to the page reloads from page 1 with whatever category
 * HomeFragment.type holds then. Tapping a poster opens PlayerActivity with an ids query, unless
 * the saved "18" string contains the item's type_name.
 */
package com.fenlalor.tv.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hjq.toast.Toaster;
import com.kongzue.baseokhttp.util.JsonList;
import com.kongzue.baseokhttp.util.JsonMap;
import com.kongzue.holderview.HolderView;
import com.kongzue.holderview.callback.OnRetryButtonClickListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.fenlalor.tv.Activity.PlayerActivity;
import com.fenlalor.tv.R;
import com.fenlalor.tv.Tool.MMKV.UaoanMMKV;
import com.fenlalor.tv.Tool.RecyclerView.UaoanByRecyclerView;
import com.fenlalor.tv.Tool.UaoanText;
import com.fenlalor.tv.Tool.ViewPager2.UaoanRepeatFragment;

import java.util.ArrayList;
import java.util.HashMap;

import me.jingbin.library.ByRecyclerView;
import me.jingbin.library.adapter.BaseByViewHolder;

public class Home_ListFragment extends UaoanRepeatFragment {


    //使用自定义byrecy
    private UaoanByRecyclerView by = new UaoanByRecyclerView();

    //自定义变量
    private String url = "";
    /**
     * Read for the "18" key, which lists category names whose items may not be opened.
     */
    private UaoanMMKV mmkv = new UaoanMMKV();//读取设置
    private ByRecyclerView byRecyclerView;
    private HolderView holderView;

    //listall变量
    private ArrayList<HashMap<String, Object>> listall = new ArrayList<>();
    /**
     * Rows from load-more pages; it is emptied only by a top refresh, and its contents are merged
     * into listall after each page.
     */
    private ArrayList<HashMap<String, Object>> listall2 = new ArrayList<>();

    //hashmap
    private HashMap<String, Object> hashMap = new HashMap<>();

    /**
     * Page number sent as pg, starting at 1. A refresh resets it, and each load-more raises it
     * before its request and lowers it again if the request fails.
     */
    private int ye = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //加载布局
        View inflate = inflater.inflate(R.layout.fragment_home_list, container, false);

        //定义变量
        holderView = inflate.findViewById(R.id.hold);
        byRecyclerView = inflate.findViewById(R.id.byrecy);

        //显示加载框
        holderView.showWait();

        // Retry does not request directly; it triggers the same top-refresh path that resume uses.
        holderView.setOnRetryButtonClickListener(new OnRetryButtonClickListener() {
            @Override
            public void onClick(View view) {

                by.setTopRefreshing(byRecyclerView, true);

            }
        });

        //设置三列瀑布流
        by.setStaggeredGridLayoutManager(byRecyclerView, 3);

        by.setOnTopRefreshListener(byRecyclerView, new UaoanByRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {

                //清空列表
                ye = 1;
                // Both lists are emptied so a refresh starts again from page 1 without rows from
                // an earlier category or page.
                listall.clear();
                listall2.clear();

                UaoanText uaoanText = new UaoanText();

                // The base address is derived from HomeFragment.url on every refresh, so a change
                // of source takes effect here at the next refresh.
                url = uaoanText.qc(HomeFragment.url, null, "/api");


                // For type 5 at page 1 the query ends in "?ac=videolist&t=5&pg=1".
                OkGo.get(url + "/api.php/provide/vod/?ac=videolist&t=" + HomeFragment.type + "&pg=" + ye).execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        // A page whose body lacks "vod_name" shows the error view, and the refresh
                        // spinner stops in every outcome.
                        if (response.body().contains("vod_name")) {
                            holderView.showSuccess();
                            by.setTopRefreshing(byRecyclerView, false);

                            //获取数据
                            JsonMap jsonMap = new JsonMap(response.body());

                            JsonList list = jsonMap.getList("list");


                            for (int i = 0; i < list.size(); i++) {
                                JsonMap jsonMap1 = list.getJsonMap(i);
                                //listall
                                hashMap = new HashMap<>();
                                // Six fields are kept as strings; bindView shows vod_name,
                                // type_name and vod_pic, and the tap uses vod_id and type_name.
                                hashMap.put("vod_id", jsonMap1.getString("vod_id"));
                                hashMap.put("vod_name", jsonMap1.getString("vod_name"));
                                hashMap.put("type_id", jsonMap1.getString("type_id"));
                                hashMap.put("type_name", jsonMap1.getString("type_name"));
                                hashMap.put("vod_remarks", jsonMap1.getString("vod_remarks"));
                                hashMap.put("vod_pic", jsonMap1.getString("vod_pic"));


                                listall.add(hashMap);

                            }

                            by.setAdapter(byRecyclerView, R.layout.item, listall, new UaoanByRecyclerView.OnByRecyclerViewAdapter() {
                                @Override
                                public void bindView(BaseByViewHolder<HashMap<String, Object>> holder, ArrayList<HashMap<String, Object>> data, HashMap<String, Object> item, int position) {

                                    //定义
                                    LinearLayout xxbj = holder.itemView.findViewById(R.id.xxbj);
                                    TextView title = holder.itemView.findViewById(R.id.title);
                                    TextView wb = holder.itemView.findViewById(R.id.wb);
                                    ImageView tx = holder.itemView.findViewById(R.id.tx);


                                    title.setText(data.get(position).get("vod_name").toString());
                                    wb.setText(data.get(position).get("type_name").toString());
                                    Glide.with(getActivity()).load(data.get(position).get("vod_pic").toString()).into(tx);

                                    //设置点击事件
                                    tx.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            //判断是不是18+
                                            if (mmkv.getMMKVString("18").contains(data.get(position).get("type_name").toString())) {
                                                Toaster.show("你已打开青少年模式，如不需要请去设置里关闭");

                                            } else {
                                                //跳转
                                                Intent intent = new Intent(getActivity(), PlayerActivity.class);
                                                // The player gets an address built from the same
                                                // base, e.g. vod_id 42 gives
                                                // ".../api.php/provide/vod/?ac=videolist&ids=42".
                                                intent.putExtra("url", url + "/api.php/provide/vod/?ac=videolist&ids=" + data.get(position).get("vod_id").toString());


                                                getActivity().startActivity(intent);
                                            }
                                        }
                                    });

                                }
                            });
                        } else {
                            holderView.showError();
                            by.setTopRefreshing(byRecyclerView, false);

                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        holderView.showError();
                        by.setTopRefreshing(byRecyclerView, false);
                    }
                });


            }
        });

        //加载更多
        by.setOnBottomLoadMoreListener(byRecyclerView, new UaoanByRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {


                // ye is raised before the request and lowered again if the request fails, so a
                // retry asks for the same page.
                ye += 1;

                UaoanText uaoanText = new UaoanText();

                url = uaoanText.qc(HomeFragment.url, null, "/api");

                // After a refresh, the first load-more asks for pg=2 of the same category.
                OkGo.get(url + "/api.php/provide/vod/?ac=videolist&t=" + HomeFragment.type + "&pg=" + ye).execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        // A body without "vod_name" ends loading through setNoVoidBottomLayout,
                        // and in that case ye keeps its raised value.
                        if (response.body().contains("vod_name")) {
                            by.setBottomMoreComplete(byRecyclerView);
                            by.setTopRefreshing(byRecyclerView, false);

                            //获取数据
                            JsonMap jsonMap = new JsonMap(response.body());

                            JsonList list = jsonMap.getList("list");


                            for (int i = 0; i < list.size(); i++) {
                                JsonMap jsonMap1 = list.getJsonMap(i);
                                //listall2
                                hashMap = new HashMap<>();
                                hashMap.put("vod_id", jsonMap1.getString("vod_id"));
                                hashMap.put("vod_name", jsonMap1.getString("vod_name"));
                                hashMap.put("type_id", jsonMap1.getString("type_id"));
                                hashMap.put("type_name", jsonMap1.getString("type_name"));
                                hashMap.put("vod_remarks", jsonMap1.getString("vod_remarks"));
                                hashMap.put("vod_pic", jsonMap1.getString("vod_pic"));

                                listall2.add(hashMap);


                            }
                            by.addAll(listall, listall2);

                            by.notifyDataSetChanged(byRecyclerView);

                        } else {
                            by.setNoVoidBottomLayout(byRecyclerView);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        ye -= 1;
                        by.setErrorBottomLayout(byRecyclerView);
                    }
                });


            }
        });


        // Every resume starts a top refresh, reloading page 1 with the current HomeFragment.type.
        setResume(new OnResume() {
            @Override
            public void onResume() {

                by.setTopRefreshing(byRecyclerView, true);
            }
        });
        return inflate;
    }


    /**
     * Only forwards to the superclass.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

}
