/*
 * Shows a paged, filterable video catalogue. Once the resume callback runs, it downloads a JSON
 * config of categories, keeps the selected category's URL template and asks for a top refresh,
 * which fills the result list. Each template carries the tokens lx, dq, time and xl. These are
 * replaced with the current filter values, mapped to query values, and the page number is
 * appended. A category chip row and four filter rows, built from the config, write the shared
 * fields type, lx, dq, time, xl and topint before asking for a new refresh, while load-more
 * appends later pages to the same list.
 */
package com.fenlalor.tv.Fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.kongzue.baseokhttp.util.JsonList;
import com.kongzue.baseokhttp.util.JsonMap;
import com.kongzue.holderview.HolderView;
import com.kongzue.holderview.callback.OnRetryButtonClickListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.fenlalor.tv.Activity.SearchActivity;
import com.fenlalor.tv.Application.FenlaLor;
import com.fenlalor.tv.R;
import com.fenlalor.tv.Tool.RecyclerView.UaoanByRecyclerView;
import com.fenlalor.tv.Tool.ViewPager2.UaoanRepeatFragment;

import java.util.ArrayList;
import java.util.HashMap;

import me.jingbin.library.ByRecyclerView;
import me.jingbin.library.adapter.BaseByViewHolder;

public class FenleiFragment extends UaoanRepeatFragment {
    private ByRecyclerView byRecyclerView;
    private HolderView holderView;
    private UaoanByRecyclerView by = new UaoanByRecyclerView();
    /**
     * Page number appended to the request URL: 1 on every refresh, raised once per load-more.
     */
    private int ye = 1;
    /**
     * Holds the selected category's template with its tokens until the first substitution, then
     * the finished request URL without the page number.
     */
    private String url = " ";
    /**
     * Name of the highlighted category chip, matched against config names by plain string
     * equality.
     */
    private String type = "电影";
    /**
     * Current filter values for the lx, dq and time rows; the default "全部" is sent as "0".
     */
    private String lx = "全部";
    private String dq = "全部";
    private String time = "全部";
    /**
     * Sort value; "按热门" is sent as "hot" and "按更新" as "pubtime".
     */
    private String xl = "按热门";
    /**
     * Chip positions kept only to scroll the filter rows back to the chosen chip. Switching
     * category does not reset them.
     */
    private int int_lx = 0;
    private int int_dq = 0;
    private int int_time = 0;
    /**
     * true shows the vertical list layout, false the three-column staggered grid.
     */
    private boolean ve = true;
    /**
     * Reassigned before every row is built, so each list entry gets its own map.
     */
    private HashMap<String, Object> hashMap = new HashMap<>();
    /**
     * The config's "data" object. It stays null until the config request succeeds, and setAdapter
     * checks it before building the filter header.
     */
    private JsonMap jsonMap;

    /**
     * Items shown in the main list: cleared at the start of a refresh and extended by load-more.
     */
    private ArrayList<HashMap<String, Object>> arrayList = new ArrayList<>();

    /**
     * Buffer for one load-more page, merged into arrayList once the page is parsed.
     */
    private ArrayList<HashMap<String, Object>> arrayListAll = new ArrayList<>();

    /**
     * Scratch list for chip rows; setList replaces it with a new list for each row.
     */
    private ArrayList<HashMap<String, Object>> arrayfen = new ArrayList<>();

    /**
     * 1 until the header view has been attached, so setView attaches it only once.
     */
    private int view_int = 1;
    /**
     * Index of the selected category in the config list. It starts at 0, so the first entry is
     * used until a chip is tapped.
     */
    private int topint = 0;


    /**
     * Only wires views and listeners. No data is requested here, and the wait state stays until
     * the config callback reports success or error.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fenlei, container, false);
        holderView = view.findViewById(R.id.hold);
        byRecyclerView = view.findViewById(R.id.byrecy);
        holderView.showWait();


        ImageView tx = view.findViewById(R.id.qiehuan);

        tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the mode and rebuilds the adapter, because the two modes use different
                // item layouts and layout managers.
                if (ve){
                    tx.setImageResource(R.mipmap.xianxing);
                    ve = false;
                    setAdapter();
                    by.notifyDataSetChanged(byRecyclerView);
                }else {
                    tx.setImageResource(R.mipmap.wangge);
                    ve = true;
                    setAdapter();
                    by.notifyDataSetChanged(byRecyclerView);
                }
            }
        });


        by.setOnTopRefreshListener(byRecyclerView, new UaoanByRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is emptied before the request, so a failed refresh leaves it empty
                // behind the error view.
                arrayList.clear();
                ye=1;
                // Tokens are replaced in this order. On a template such as "/v/lx/dq/time/xl/"
                // with default filters, the result is "/v/0/0/0/hot/", and the request below
                // appends "1". Once the tokens are gone, repeating these calls changes nothing, so
                // new filter values take effect only after url is reset to a raw template.
                url = url.replace("lx",lx);
                url = url.replace("dq",dq);
                url = url.replace("time",time);
                url = url.replace("xl",xl);

                // Runs after the token pass, so display values that were just inserted are turned
                // into the values the server expects.
                url = url.replace("全部","0");
                url = url.replace("按热门","hot");
                url = url.replace("按更新","pubtime");

                // The page number is appended directly to the end of the URL, so templates must
                // end where the page belongs.
                OkGo.get(url+ye).execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // A body counts as a result only if it contains the substring "url"; any
                        // other body shows the error view. The rows are read from
                        // videoshow.videos.
                        if (response.body().contains("url")){
                            holderView.showSuccess();
                            JsonMap jsonObj = new JsonMap(response.body());

                            JsonList jsonArray = jsonObj
                                    .getJsonMap("videoshow")
                                    .getList("videos");

                            for (int i = 0; i<jsonArray.size();i++){
                                JsonMap jsonObject = jsonArray.getJsonMap(i);

                                // Renames keys for the item binders: imgh_url becomes "ima" and
                                // date becomes "time".
                                hashMap = new HashMap<>();
                                hashMap.put("title",jsonObject.getString("title"));
                                hashMap.put("ima",jsonObject.getString("imgh_url"));
                                hashMap.put("update",jsonObject.getString("update"));
                                hashMap.put("time",jsonObject.getString("date"));
                                hashMap.put("intro",jsonObject.getString("intro"));
                                arrayList.add(hashMap);
                            }
                            // Rebuilds the adapter and, once the config is present, the filter
                            // header on every refresh.
                            setAdapter();
                        }else {
                            by.setTopRefreshing(byRecyclerView, false);
                            // The error view's retry button is installed by the config callback,
                            // so before the config arrives no retry action is set.
                            holderView.showError();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        by.setTopRefreshing(byRecyclerView, false);
                        holderView.showError();
                    }
                });
            }
        });



        by.setOnBottomLoadMoreListener(byRecyclerView, new UaoanByRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Raised before the request, so the request asks for the next page, and lowered
                // again if it fails.
                ye++;
                // Only this page's rows are collected here; arrayList keeps earlier pages.
                arrayListAll.clear();

                url = url.replace("lx",lx);
                url = url.replace("dq",dq);
                url = url.replace("time",time);
                url = url.replace("xl",xl);

                url = url.replace("全部","0");
                url = url.replace("按热门","hot");
                url = url.replace("按更新","pubtime");

                OkGo.get(url+ye).execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // A body without "url" ends paging through setNoVoidBottomLayout without
                        // lowering ye.
                        if (response.body().contains("url")){
                            by.setBottomMoreComplete(byRecyclerView);
                            JsonMap jsonObj = new JsonMap(response.body());

                            JsonList jsonArray = jsonObj
                                    .getJsonMap("videoshow")
                                    .getList("videos");

                            // Rows use the same key mapping as the refresh path so that both bind
                            // through one adapter.
                            for (int i = 0; i<jsonArray.size();i++){
                                JsonMap jsonObject = jsonArray.getJsonMap(i);

                                hashMap = new HashMap<>();
                                hashMap.put("title",jsonObject.getString("title"));
                                hashMap.put("ima",jsonObject.getString("imgh_url"));
                                hashMap.put("update",jsonObject.getString("update"));
                                hashMap.put("time",jsonObject.getString("date"));
                                hashMap.put("intro",jsonObject.getString("intro"));
                                arrayListAll.add(hashMap);
                            }

                            by.addAll(arrayList,arrayListAll);
                            by.notifyDataSetChanged(byRecyclerView);
                        }else {
                            by.setNoVoidBottomLayout(byRecyclerView);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        ye--;
                        by.setErrorBottomLayout(byRecyclerView);
                    }
                });
            }
        });

        // Everything that needs the config runs from this callback. Until it succeeds, jsonMap
        // stays null and no filter header is built.
        setResume(new OnResume() {
            @Override
            public void onResume() {

                OkGo.get("https://tv-config.example/config/Movies_classify.json").execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The config counts as valid only if its body contains the substring
                        // "name".
                        if (response.body().contains("name")) {

                            JsonMap jsonObj = new JsonMap(response.body());
                            jsonMap = jsonObj.getJsonMap("data");
                            // The selected category's raw template is kept here. Retry reloads it so
                            // that substitution starts again from the unsubstituted tokens.
                            url = jsonMap.getList("list").getJsonMap(topint).getString("url");
                            holderView.setOnRetryButtonClickListener(new OnRetryButtonClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Restores the raw template before asking again, since the
                                    // refresh path substitutes only tokens that are still present.
                                    url = jsonMap.getList("list").getJsonMap(topint).getString("url");
                                    by.setTopRefreshing(byRecyclerView, true);
                                }
                            });
                            by.setTopRefreshing(byRecyclerView, true);
                        }else {
                            holderView.showError();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        holderView.showError();
                    }

                });

            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Rebuilds the result adapter for the current mode, then the filter header for the selected
     * category once the config has arrived.
     */
    private void setAdapter(){
        int layout;
        // Vertical mode uses a linear manager. Grid mode below uses a staggered grid with three
        // spans.
        if (ve){
            layout = R.layout.fenlei_vertical_item;
            by.setLinearLayoutManager(byRecyclerView, getActivity());
        }else {
            layout = R.layout.fenlei_item;
            by.setStaggeredGridLayoutManager(byRecyclerView, 3);
        }

        by.setAdapter(byRecyclerView, layout, arrayList, new UaoanByRecyclerView.OnByRecyclerViewAdapter() {
            @Override
            public void bindView(BaseByViewHolder<HashMap<String, Object>> holder, final ArrayList<HashMap<String, Object>> data, HashMap<String, Object> item, final int position) {
                // Values come from data.get(position). Vertical items show image, title, update,
                // date and intro, while grid items show image, title and date only.
                if (ve){
                    LinearLayout linear1 = holder.itemView.findViewById(R.id.linear1);
                    ImageView im1 = holder.itemView.findViewById(R.id.imageview1);
                    TextView ti = holder.itemView.findViewById(R.id.title);
                    TextView text1 = holder.itemView.findViewById(R.id.text1);
                    TextView text2 = holder.itemView.findViewById(R.id.text2);
                    TextView time = holder.itemView.findViewById(R.id.time);

                    Glide.with(getActivity()).load(data.get(position).get("ima").toString()).into(im1);
                    ti.setText(data.get(position).get("title").toString());
                    text1.setText(data.get(position).get("update").toString());
                    text2.setText(data.get(position).get("time").toString());
                    time.setText(data.get(position).get("intro").toString());

                    linear1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The title goes to SearchActivity through the static field
                            // FenlaLor.name, so it must be set before the activity starts.
                            FenlaLor.name = data.get( position).get("title").toString();
                            getActivity().startActivity(new Intent(getActivity(),SearchActivity.class));
                        }
                    });
                }else {
                    LinearLayout linear1 = holder.itemView.findViewById(R.id.linear_click1);
                    ImageView im1 = holder.itemView.findViewById(R.id.imageview1);
                    TextView ti = holder.itemView.findViewById(R.id.title);
                    TextView text1 = holder.itemView.findViewById(R.id.pingfen);

                    Glide.with(getActivity()).load(data.get(position).get("ima").toString()).into(im1);
                    ti.setText(data.get(position).get("title").toString());
                    text1.setText(data.get(position).get("time").toString());

                    linear1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            FenlaLor.name = data.get( position).get("title").toString();
                            getActivity().startActivity(new Intent(getActivity(),SearchActivity.class));
                        }
                    });
                }

            }
        });

        // A mode toggle before the config arrives rebuilds only the result list, with no header.
        if (jsonMap != null) {
            setView(topint);
        }
    }


    /**
     * Attaches the header view on the first call, then rebuilds the category row and the four
     * filter rows for category po.
     */
    private void setView(final int po){
        arrayfen.clear();
        int layout = R.layout.fenlei_layout_view;
        int layout2 = R.layout.play_item;

        if (view_int == 1){
            by.setTopView(byRecyclerView,layout,getActivity());
            view_int++;
        }

        View view = by.getTopView();

        final ByRecyclerView byrecy1 = view.findViewById(R.id.byrecy1);
        final ByRecyclerView byrecy2 = view.findViewById(R.id.byrecy2);
        final ByRecyclerView byrecy3 = view.findViewById(R.id.byrecy3);
        final ByRecyclerView byrecy4 = view.findViewById(R.id.byrecy4);
        final ByRecyclerView byrecy5 = view.findViewById(R.id.byrecy5);


        // One chip per config entry, each keeping its name and its own raw URL template.
        JsonList jsonArray = jsonMap.getList("list");
        for (int i = 0; i < jsonArray.size(); i++){
            final JsonMap jsonnr = jsonArray.getJsonMap(i);
            hashMap = new HashMap<>();

            hashMap.put("name",jsonnr.getString("name"));
            hashMap.put("url",jsonnr.getString("url"));
            arrayfen.add(hashMap);
        }

        by.setAdapter(byrecy1, layout2, arrayfen, new UaoanByRecyclerView.OnByRecyclerViewAdapter() {
            @Override
            public void bindView(BaseByViewHolder<HashMap<String, Object>> holder, final ArrayList<HashMap<String, Object>> data, HashMap<String, Object> item, final int position) {
                TextView text = holder.itemView.findViewById(R.id.title);
                CardView cardView = holder.itemView.findViewById(R.id.card1);
                text.setText(data.get(position).get("name").toString());

                // The highlight follows the name, so two entries with the same name would both be
                // highlighted.
                if (type.equals(data.get(position).get("name").toString())){
                    cardView.setCardBackgroundColor(Color.parseColor("#E1E1E1"));
                    text.setTextColor(Color.parseColor("#FF9800"));
                }else {
                    cardView.setCardBackgroundColor(Color.WHITE);
                    text.setTextColor(Color.parseColor("#55000000"));
                }

                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The row is re-bound right away so the highlight moves to the tapped
                        // chip.
                        type  = data.get(position).get("name").toString();
                        by.notifyDataSetChanged(byrecy1);

                        url = data.get(position).get("url").toString();

                        url = url.replace("lx",lx);
                        url = url.replace("dq",dq);
                        url = url.replace("time",time);
                        url = url.replace("xl",xl);

                        // Switching category resets every filter to its default. The chip
                        // positions in int_lx, int_dq and int_time keep their old values.
                        lx = "全部";
                        dq = "全部";
                        time = "全部";
                        xl = "按热门";

                        // Recorded so that later header rebuilds and the retry button use this
                        // category.
                        topint = position;

                        // The raw template is reloaded and filled with the defaults just set, for
                        // example "/v/lx/dq/time/xl/" becomes "/v/0/0/0/hot/".
                        url = data.get(position).get("url").toString();

                        url = url.replace("lx",lx);
                        url = url.replace("dq",dq);
                        url = url.replace("time",time);
                        url = url.replace("xl",xl);

                        url = url.replace("全部","0");
                        url = url.replace("按热门","hot");
                        url = url.replace("按更新","pubtime");

                        // The filter rows come from the new category's own fields, because
                        // categories can offer different options.
                        setList(byrecy2,"lx",position);
                        setList(byrecy3,"dq",position);
                        setList(byrecy4,"time",position);
                        setList(byrecy5,"xl",position);

                        by.setScrollToPosition(byrecy2,int_lx);
                        by.setScrollToPosition(byrecy3,int_dq);
                        by.setScrollToPosition(byrecy4,int_time);



                        by.setTopRefreshing(byRecyclerView,true);
                    }
                });
            }
        });

        by.setHorizontalLinearLayoutManager(byrecy1,getActivity());
        // Builds the filter rows for the category passed in, which is topint when called from
        // setAdapter.
        setList(byrecy2,"lx",po);
        setList(byrecy3,"dq",po);
        setList(byrecy4,"time",po);
        setList(byrecy5,"xl",po);

        by.setScrollToPosition(byrecy2,int_lx);
        by.setScrollToPosition(byrecy3,int_dq);
        by.setScrollToPosition(byrecy4,int_time);
    }

    /**
     * Builds one filter row from the category field name1, split on "-": "X-Y-Z" gives three chips
     * X, Y and Z. An empty field gives one chip with an empty name.
     */
    private void setList(final ByRecyclerView byrecl, final String name1, final int i){
        // A new list per row means the lists handed to earlier rows are not cleared or refilled by
        // this one.
        arrayfen = new ArrayList<>();
        int layout = R.layout.play_item;
        // The category is fixed when the row is built, so its chips always reload this category's
        // template.
        final JsonMap jsonnr = jsonMap.getList("list").getJsonMap(i);
        String[] strings = jsonnr.getString(name1).split("-");
        for (int i1 = 0; i1 < strings.length; i1++) {
            hashMap = new HashMap<>();
            hashMap.put("name",strings[i1]);
            arrayfen.add(hashMap);
        }

        by.setAdapter(byrecl, layout, arrayfen, new UaoanByRecyclerView.OnByRecyclerViewAdapter() {
            @Override
            public void bindView(BaseByViewHolder<HashMap<String, Object>> holder, final ArrayList<HashMap<String, Object>> data, HashMap<String, Object> item, final int position) {
                TextView text =  holder.itemView.findViewById(R.id.title);
                CardView cardView =  holder.itemView.findViewById(R.id.card1);

                text.setText(data.get(position).get("name").toString());

                // Picks the current value of the filter this row controls. For any other name1 it
                // stays "", so nothing is highlighted.
                String name2 = "";

                if (name1.equals("lx"))
                    name2 = lx;

                if (name1.equals("dq"))
                    name2 = dq;

                if (name1.equals("time"))
                    name2 = time;

                if (name1.equals("xl"))
                    name2 = xl;

                if (name2.equals(data.get(position).get("name").toString())){
                    cardView.setCardBackgroundColor(Color.parseColor("#E1E1E1"));
                    text.setTextColor(Color.parseColor("#FF9800"));
                }else {
                    cardView.setCardBackgroundColor(Color.WHITE);
                    text.setTextColor(Color.parseColor("#55000000"));
                }

                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Resets to the raw template so the refresh path substitutes the filter
                        // value chosen below.
                        url = jsonnr.getString("url");

                        if (name1.equals("lx")) {
                            lx = data.get(position).get("name").toString();
                            int_lx = position;
                        }

                        if (name1.equals("dq")) {
                            dq = data.get(position).get("name").toString();
                            int_dq = position;
                        }

                        if (name1.equals("time")) {
                            time = data.get(position).get("name").toString();
                            int_time = position;
                        }

                        // The sort row keeps no chip position, so it is never scrolled back like
                        // the other three rows.
                        if (name1.equals("xl"))
                            xl = data.get(position).get("name").toString();


                        by.notifyDataSetChanged(byrecl);
                        by.setTopRefreshing(byRecyclerView,true);
                    }
                });
            }
        });

        by.setHorizontalLinearLayoutManager(byrecl,getActivity());

    }


}
