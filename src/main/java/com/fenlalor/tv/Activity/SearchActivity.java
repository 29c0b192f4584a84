/*
 * Runs the video search screen: typing asks a suggestion endpoint for keyword labels, a search
 * fetches a site list from FenlaLor.url, and the chosen site is queried for videos whose details
 * fill a result list that opens PlayerActivity. History labels, suggestion labels, hot-search
 * labels, the Enter key and an incoming FenlaLor.name all end in sou.performClick, so
 * setSearchOkgo is the one entry to a search. Search history lives in MMKV under textls as one
 * string in which every entry is preceded by $. setSearchOkgo fills arrayList and jsonnrs, which
 * setList's site clicks and setAllList then rely on, and searchId ties each reply to the search
 * that sent it.
 */
package com.fenlalor.tv.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hjq.toast.Toaster;
import com.kongzue.baseokhttp.util.JsonList;
import com.kongzue.baseokhttp.util.JsonMap;
import com.kongzue.holderview.HolderView;
import com.kongzue.stacklabelview.StackLabel;
import com.kongzue.stacklabelview.interfaces.OnLabelClickListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.fenlalor.tv.Activity.Base.BaseActivity;
import com.fenlalor.tv.Application.FenlaLor;
import com.fenlalor.tv.R;
import com.fenlalor.tv.Tool.MMKV.UaoanMMKV;
import com.fenlalor.tv.Tool.RecyclerView.UaoanByRecyclerView;
import com.fenlalor.tv.Tool.UaoanText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import me.jingbin.library.ByRecyclerView;
import me.jingbin.library.adapter.BaseByViewHolder;

/*
 * SearchActivity：搜索视频
 */
public class SearchActivity extends BaseActivity {
//工具
private JsonMap jsonnrs;
/**
 * stackLabel holds typed-keyword suggestions, stackLabel1 the search history and stackLabel2 the
 * hot-search titles.
 */
private StackLabel stackLabel,stackLabel1,stackLabel2;
private HolderView holderView;
/**
 * Shared by the suggestion and hot-search callbacks; each assigns a fresh list before filling it.
 */
private ArrayList<String>stackLabelArrayList=new ArrayList<>();
/**
 * History keywords, newest first after the reverse in onCreate.
 */
private ArrayList<String>stackLabelArrayList1=new ArrayList<>();
private UaoanText uaoanText=new UaoanText();
private UaoanByRecyclerView by=new UaoanByRecyclerView();
/**
 * Scratch map that is replaced for every site row and every result row built.
 */
private HashMap<String,Object> hashMap=new HashMap<>();
/**
 * Site column: row 0 is the 全部 placeholder, then one row per site with name, url (a query prefix
 * ending in wd=) and link (the site base).
 */
private ArrayList<HashMap<String,Object>> arrayList=new ArrayList<>();
/**
 * Result rows for the site being shown; setList empties it before each query.
 */
private ArrayList<HashMap<String,Object>> arrayList2=new ArrayList<>();
private UaoanMMKV mmkv=new UaoanMMKV();
/**
 * Index in arrayList of the highlighted site; 1 is the first real site after the placeholder.
 */
private int point=1;
/**
 * Counts the searches started, by keyword or by site; setList drops the replies of an earlier one.
 */
private int searchId=0;
/**
 * xxbj_guanjianci is shown and hidden together with the suggestion labels, xxbj_xxbj_sou_list
 * holds the site and result lists, and xxbj_remen holds the hot-search labels.
 */
private LinearLayout xxbj,xxbj_lishi,xxbj_xxbj_sou_list,xxbj_remen,xxbj_guanjianci;
private ImageView end,sou,dele;
private EditText editText;
private ByRecyclerView byRecyclerView1,byRecyclerView2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //界面
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        //控件
        end=findViewById(R.id.end);
        sou=findViewById(R.id.sou);
        xxbj=findViewById(R.id.xxbj);
        dele=findViewById(R.id.dele);
        xxbj_lishi=findViewById(R.id.xxbj_lishi);
        xxbj_remen=findViewById(R.id.xxbj_remen);
        xxbj_xxbj_sou_list=findViewById(R.id.xxbj_sou_list);
        xxbj_guanjianci=findViewById(R.id.xxbj_guanjianci);
        editText=findViewById(R.id.edit);
        holderView=findViewById(R.id.hold);
        byRecyclerView1=findViewById(R.id.byrecy1);
        byRecyclerView2=findViewById(R.id.byrecy2);
        stackLabel=findViewById(R.id.stackLabelView);
        stackLabel1=findViewById(R.id.stackLabelView1);
        stackLabel2=findViewById(R.id.stackLabelView2);

        //进入界面进行的初始化
        holderView.showWait();
        // Closing only hides the keyword panel; the typed text and results stay.
        findViewById(R.id.end_gb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {xxbj_guanjianci.setVisibility(View.GONE);
            }
        });

        //判断是否有搜索历史
        if(mmkv.isContainsMMKVKey("textls")){
            // The split uses [$] because a bare $ is a regex anchor; stored "$a$b" splits into "",
            // "a", "b", and the leading empty entry is skipped below.
            String[]textls=mmkv.getMMKVString("textls").split("[$]");
            for (int i=0;i<textls.length;i++){
                if(!textls[i].equals("")&&!textls[i].equals(" ")){
                    stackLabelArrayList1.add(textls[i]);
                }
            }
            // Entries are appended at the end, so reversing puts the newest first: "$a$b" shows as
            // b, a.
            Collections.reverse(stackLabelArrayList1);//反序
            stackLabel1.setLabels(stackLabelArrayList1);
            // This listener and the labels are set only here, so keywords saved later in the same
            // visit appear next time the screen opens.
            stackLabel1.setOnLabelClickListener(new OnLabelClickListener() {
                @Override
                public void onClick(int index, View clickView, String text) {
                    //标签点击回调，index表示标签序列顺位
                    editText.setText(text);
                    editText.setSelection(text.length());
                    sou.performClick();
                    xxbj_guanjianci.setVisibility(View.GONE);}});
        }

        //删除历史按钮
        dele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the key makes the next save take the first-entry branch, which writes
                // "$"+keyword.
                mmkv.setDeleMMKV("textls");
                stackLabelArrayList1.clear();
                stackLabel1.setLabels(stackLabelArrayList1);
            }
        });

        //清除输入按钮
        findViewById(R.id.ends).setOnClickListener(new View.OnClickListener() {@Override
        public void onClick(View v) {editText.setText("");}});

        //回车点击按钮
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false lets the default handling run as well.
                if (actionId==EditorInfo.IME_ACTION_SEARCH){sou.performClick();}
                return false;}});

        //当输入关键字时的执行事件
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Every change sends a request, including setText from label clicks; there is no
                // id check here, so whichever reply arrives last sets the labels.
                if (text.length()!=0){
                    // The keyword is Uri.encoded so spaces and non-ASCII characters survive in the
                    // query string.
                    OkGo.get("https://appvideo.xiaodutv.com/wisemess/sugrec?wd="+Uri.encode(text.toString())+"&prod=open_video_sp&oe=utf-8&terminal=pc&time=1696267063401&callback=jQuery111106579148728690845_1696267015528&_=1696267015555").execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            // A body containing "type" counts as having suggestions; anything else
                            // hides the panel.
                            if (response.body().contains("type")){
                                xxbj_remen.setVisibility(View.VISIBLE);
                                // The slide-up plays only when neither panel is on screen, so a
                                // visible panel is not animated again.
                                if (xxbj_xxbj_sou_list.getVisibility()!=View.VISIBLE&&xxbj_guanjianci.getVisibility()!=View.VISIBLE){
                                    Animation animation = AnimationUtils.loadAnimation(SearchActivity.this, R.anim.slide_up);
                                    xxbj_guanjianci.startAnimation(animation);
                                    xxbj_guanjianci.setVisibility(View.VISIBLE);
                                }
                                stackLabelArrayList=new ArrayList<>();
                                // The body is passed to uaoanText.qc with the callback prefix and
                                // ")", and the result is read as JSON whose list g gives one label
                                // per entry from its q field.
                                JsonList jsonList=new JsonMap(uaoanText.qc(response.body(),"/**/jQuery111106579148728690845_1696267015528(",")")).getList("g");
                                for (int i=0;i<jsonList.size();i++){
                                    JsonMap jsonMap=jsonList.getJsonMap(i);
                                    stackLabelArrayList.add(jsonMap.getString("q"));
                                }
                                stackLabel.setLabels(stackLabelArrayList);
                                // The results panel is made visible before the search so it shows
                                // at once when the reply lands.
                                stackLabel.setOnLabelClickListener(new OnLabelClickListener() {
                                    @Override
                                    public void onClick(int index, View clickView, String text) {
                                        //标签点击回调，index表示标签序列顺位
                                        editText.setText(text);
                                        editText.setSelection(text.length());
                                        xxbj_xxbj_sou_list.setVisibility(View.VISIBLE);
                                        sou.performClick();
                                        xxbj_guanjianci.setVisibility(View.GONE);}});
                            }else{
                                // Without results on screen the panel is hidden at once; with
                                // results showing it slides down, and only if it is not already
                                // gone.
                                if (xxbj_xxbj_sou_list.getVisibility()!=View.VISIBLE){
                                    if (xxbj_guanjianci.getVisibility()==View.VISIBLE){xxbj_guanjianci.setVisibility(View.GONE);}
                                }else{
                                    if (xxbj_guanjianci.getVisibility()!=View.GONE){
                                        Animation animation = AnimationUtils.loadAnimation(SearchActivity.this, R.anim.slide_down);
                                        xxbj_guanjianci.startAnimation(animation);
                                        xxbj_guanjianci.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                        @Override
                        public void onError(Response<String> response) {
                            // A failed request hides the panel the same way as a reply without
                            // suggestions.
                            if (xxbj_xxbj_sou_list.getVisibility()!=View.VISIBLE){
                                if (xxbj_guanjianci.getVisibility()==View.VISIBLE){xxbj_guanjianci.setVisibility(View.GONE);}
                            }else{
                                if (xxbj_guanjianci.getVisibility()!=View.GONE){
                                    Animation animation = AnimationUtils.loadAnimation(SearchActivity.this, R.anim.slide_down);
                                    xxbj_guanjianci.startAnimation(animation);
                                    xxbj_guanjianci.setVisibility(View.GONE);
                                }
                            }
                        }});
                }else{
                    // Clearing the text slides the keyword panel away and also hides the results
                    // panel.
                    if (xxbj_guanjianci.getVisibility()!=View.GONE){
                        Animation animation = AnimationUtils.loadAnimation(SearchActivity.this, R.anim.slide_down);
                        xxbj_guanjianci.startAnimation(animation);
                        xxbj_guanjianci.setVisibility(View.GONE);
                    }
                    xxbj_xxbj_sou_list.setVisibility(View.GONE);
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {}});

        //退出按钮
        end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //搜索按钮
        sou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the empty string is refused; a keyword of spaces is searched and saved.
                if (!editText.getText().toString().equals("")){
                    setSearchOkgo();
                    //保存
                    if(mmkv.isContainsMMKVKey("textls")){
                        // A keyword is appended only when it is not already one of the stored
                        // entries.
                        if (!(mmkv.getMMKVString("textls")+"$").contains("$"+editText.getText().toString()+"$")){
                            // With textls "$ab$c", keyword "c" matches "$c$" and is skipped, while
                            // "a" does not match inside "$ab$c$" and textls becomes "$ab$c$a".
                            mmkv.setMMKVString("textls",mmkv.getMMKVString("textls")+"$"+editText.getText().toString());
                        }
                    }else{
                        // The first entry also gets a leading $, so every entry is wrapped in $
                        // for the containment test above.
                        mmkv.setMMKVString("textls","$"+editText.getText().toString());
                    }
                }else{
                    Toaster.show("你还没输入关键词！");}}});
        //运行联网列表
        setRemenOkgo();
        // FenlaLor.name is a static keyword set by another screen. It is read only after all
        // listeners are attached, so setText and performClick run a full search. It is cleared so
        // the next visit does not search again.
        if(!FenlaLor.name.equals("")){
            editText.setText(FenlaLor.name);
            sou.performClick();
            FenlaLor.name="";
        }
    }

    //热门列表
    private void setRemenOkgo() {OkGo.get("https://node.video.qq.com/x/api/hot_search?type=json").execute(new StringCallback() {
    @Override
    public void onSuccess(Response<String> response) {if (response.body().contains("title")) {
        Animation animation = AnimationUtils.loadAnimation(SearchActivity.this, R.anim.slide_up);
        xxbj_remen.startAnimation(animation);
        xxbj_remen.setVisibility(View.VISIBLE);
        JsonList jsonList=new JsonMap(response.body()).getJsonMap("data").getJsonMap("mapResult").getJsonMap("0").getList("listInfo");
        stackLabelArrayList=new ArrayList<>();
        for (int i=0;i<jsonList.size();i++){
        JsonMap jsonMap=jsonList.getJsonMap(i);
        stackLabelArrayList.add(jsonMap.getString("title"));}
        stackLabel2.setLabels(stackLabelArrayList);
        stackLabel2.setOnLabelClickListener(new OnLabelClickListener() {
        @Override
        public void onClick(int index, View clickView, String text) {
        //标签点击回调，index表示标签序列顺位
        editText.setText(text);
        editText.setSelection(text.length());
        sou.performClick();}});
        }else{xxbj_remen.setVisibility(View.GONE);}}
    @Override
    public void onError(Response<String> response) {xxbj_remen.setVisibility(View.GONE);}});}

    //搜索点击事件
    private void setSearchOkgo() {
        // Each search restarts the highlight at the first real site and bumps searchId so replies
        // still pending from earlier site queries are ignored.
        point=1;
        searchId++;
        holderView.showWait();
        arrayList.clear();
        // FenlaLor.url returns JSON whose sites.data list gives a name and api field per site.
        OkGo.get(FenlaLor.url).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // A body containing "name" is accepted as the site config and kept in jsonnrs for
                // setAllList.
                if(response.body().contains("name")){
                    xxbj_guanjianci.setVisibility(View.GONE);
                    xxbj_xxbj_sou_list.setVisibility(View.VISIBLE);
                    jsonnrs=new JsonMap(response.body());
                    JsonList jsonList=jsonnrs.getJsonMap("sites").getList("data");
                    for (int i=0;i<jsonList.size();i++){
                        JsonMap jsonMap=jsonList.getJsonMap(i);
                        hashMap=new HashMap<>();
                        hashMap.put("name",jsonMap.getString("name"));
                        // Both values come from uaoanText.qc applied to api with "/api"; url adds
                        // the keyword search path that setList completes, and link stays the base
                        // used for detail and player requests.
                        hashMap.put("url",uaoanText.qc(jsonMap.getString("api"),null,"/api")+"/api.php/provide/vod/?wd=");
                        hashMap.put("link",uaoanText.qc(jsonMap.getString("api"),null,"/api"));
                        arrayList.add(hashMap);
                    }
                    HashMap<String,Object> map=new HashMap<>();
                    map.put("name","全部");
                    map.put("url","全部");
                    map.put("link","全部");
                    // Inserting the placeholder at index 0 moves every site to index i+1, which is
                    // why point starts at 1 and the first query uses index 1.
                    arrayList.add(0,map);
                    by.setAdapter(byRecyclerView1, R.layout.search_left_item, arrayList, new UaoanByRecyclerView.OnByRecyclerViewAdapter() {@Override
                    public void bindView(BaseByViewHolder<HashMap<String, Object>> holder, ArrayList<HashMap<String, Object>> arrayList, HashMap<String, Object> item, int position) {
                        LinearLayout linear1=holder.itemView.findViewById(R.id.linear1);
                        LinearLayout linear=holder.itemView.findViewById(R.id.linear_banyuan);
                        TextView title=holder.itemView.findViewById(R.id.title);
                        title.setText(arrayList.get(position).get("name").toString());
                        // The highlighted row shows its marker on a grey background; other rows
                        // use INVISIBLE so the marker keeps its space and rows stay aligned.
                        if (position==point){
                            linear.setVisibility(View.VISIBLE);
                            linear1.setBackgroundColor(Color.parseColor("#E0E0E0"));
                        }else{
                            linear.setVisibility(View.INVISIBLE);
                            linear1.setBackgroundColor(Color.WHITE);
                        }
                        linear1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Picking the placeholder shows a toast and leaves point
                                // unchanged; the redraw below still runs.
                                if (arrayList.get(position).get("name").toString().equals("全部")){
                                    Toaster.show("暂不支持搜索全部！");
                                }else{//按所选站点搜索
                                    // Changing point moves the highlight on the redraw, and
                                    // bumping searchId drops the earlier site's replies.
                                    point=position;
                                    searchId++;
                                    holderView.showWait();
                                    setList(arrayList.get(position).get("name").toString(),arrayList.get(position).get("url").toString(),arrayList.get(position).get("link").toString());
                                }
                                by.notifyDataSetChanged(byRecyclerView1);
                            }});}});
                    by.setLinearLayoutManager(byRecyclerView1,SearchActivity.this);
                    // The first real site is queried straight away; if sites.data is empty,
                    // arrayList holds only the placeholder and get(1) throws
                    // IndexOutOfBoundsException.
                    setList(arrayList.get(1).get("name").toString(),arrayList.get(1).get("url").toString(),arrayList.get(1).get("link").toString());
                }else{Toaster.show("搜索失败");xxbj_xxbj_sou_list.setVisibility(View.GONE);}}
            @Override
            public void onError(Response<String> response) {Toaster.show("搜索失败");xxbj_xxbj_sou_list.setVisibility(View.GONE);}});}

    //依次搜索全部站点
    private void setAllList(){
        // Depends on jsonnrs from a successful setSearchOkgo reply and builds url and link the
        // same way; all calls share the current searchId, so the id check passes for each site's
        // replies.
        JsonList jsonList=jsonnrs.getJsonMap("sites").getList("data");
        for(int i=0;i<jsonList.size();i++){
            JsonMap jsonMap=jsonList.getJsonMap(i);
            setList(jsonMap.getString("name"),uaoanText.qc(jsonMap.getString("api"),null,"/api")+"/api.php/provide/vod/?wd=",uaoanText.qc(jsonMap.getString("api"),null,"/api"));}}

    //列表寻找视屏函数
    private void setList(String name,String url,String link){
        // Results from the previous site are dropped before the new site is queried, and so are
        // its late replies.
        arrayList2.clear();
        // Example: site A is sent with id 3, the user clicks site B and searchId becomes 4, so A's
        // replies compare 3 with 4 and return.
        final int id=searchId;
        // The keyword is read when the request is sent and appended, encoded, after url's wd=.
        OkGo.get(url+Uri.encode(editText.getText().toString())).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (id!=searchId){return;}
                // A body containing "vod_name" counts as hits; each entry of list gives a vod_id
                // that is fetched in detail below.
                if (response.body().contains("vod_name")){
                    xxbj_guanjianci.setVisibility(View.GONE);
                    JsonList jsonList=new JsonMap(response.body()).getList("list");
                    // The holder leaves its wait state here, before any detail arrives, so it does
                    // not wait on detail requests that fail.
                    holderView.showSuccess();
                    for(int i=0;i<jsonList.size();i++){
                        JsonMap jsonMap=jsonList.getJsonMap(i);
                        // One detail request per hit; replies arrive in any order, so rows are
                        // added in reply order rather than list order.
                        OkGo.get(link+"/api.php/provide/vod/?ac=videolist&ids="+jsonMap.getString("vod_id")).execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                if (id!=searchId){return;}
                                if (response.body().contains("vod_pic")){
                                    JsonList jsonList1 = new JsonMap(response.body()).getList("list");
                                    // Each entry replaces hashMap, so only the map for the last
                                    // entry of the detail list is added below; type joins area,
                                    // language and year, e.g. "X/Y/2020".
                                    for (int j = 0; j < jsonList1.size(); j++) {
                                        hashMap = new HashMap<>();
                                        JsonMap jsonMap1 = jsonList1.getJsonMap(j);
                                        hashMap.put("title", jsonMap1.getString("vod_name"));
                                        hashMap.put("name", name);
                                        hashMap.put("id", jsonMap1.getString("vod_id"));
                                        hashMap.put("ima", jsonMap1.getString("vod_pic"));
                                        hashMap.put("type_name", jsonMap1.getString("type_name"));
                                        hashMap.put("type", jsonMap1.getString("vod_area") + "/" + jsonMap1.getString("vod_lang") + "/" + jsonMap1.getString("vod_year"));
                                    }
                                    arrayList2.add(hashMap);
                                    by.setAdapter(byRecyclerView2, R.layout.search_tem, arrayList2, new UaoanByRecyclerView.OnByRecyclerViewAdapter() {
                                        @Override
                                        public void bindView(BaseByViewHolder<HashMap<String, Object>> holder, ArrayList<HashMap<String, Object>> arrayList, HashMap<String, Object> item, int position) {
                                            LinearLayout linear = holder.itemView.findViewById(R.id.xxbj);
                                            ImageView imageView = holder.itemView.findViewById(R.id.tx);
                                            TextView title = holder.itemView.findViewById(R.id.title);
                                            TextView content = holder.itemView.findViewById(R.id.content);
                                            TextView type = holder.itemView.findViewById(R.id.type);
                                            title.setText(arrayList.get(position).get("title").toString());
                                            content.setText(arrayList.get(position).get("name").toString());
                                            type.setText(arrayList.get(position).get("type").toString());
                                            Glide.with(SearchActivity.this).load(arrayList.get(position).get("ima").toString()).into(imageView);
                                            linear.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // The string under MMKV key "18" is checked with
                                                    // contains, so a type_name matching any part of it
                                                    // blocks playback with a toast.
                                                    if (mmkv.getMMKVString("18").contains(arrayList.get(position).get("type_name").toString())) {
                                                        Toaster.show("你已打开青少年模式，如不需要请去设置里关闭");
                                                    } else {
                                                        Intent intent = new Intent(SearchActivity.this, PlayerActivity.class);
                                                        // The player receives the same detail URL that was
                                                        // queried for this row's id.
                                                        intent.putExtra("url", link + "/api.php/provide/vod/?ac=videolist&ids=" + arrayList.get(position).get("id").toString());
                                                        startActivity(intent);
                                                    }
                                                }
                                            });
                                        }
                                    });
                                    by.setLinearLayoutManager(byRecyclerView2, SearchActivity.this);
                                }
                            }
                        });
                    }
                }else{
                    // No hits: the holder shows its empty state and the keyword panel slides away.
                    holderView.showEmpty();
                    Animation animation = AnimationUtils.loadAnimation(SearchActivity.this, R.anim.slide_down);
                    xxbj_guanjianci.startAnimation(animation);
                    xxbj_guanjianci.setVisibility(View.GONE);
                }
            }
            @Override
            public void onError(Response<String> response) {
                // Only the reply for the current search may switch the holder to empty; stale
                // failures are ignored.
                if (id!=searchId){return;}
                holderView.showEmpty();
                Animation animation = AnimationUtils.loadAnimation(SearchActivity.this, R.anim.slide_down);
                xxbj_guanjianci.startAnimation(animation);
                xxbj_guanjianci.setVisibility(View.GONE);
            }
        });
    }
}
