/*
 * Builds a page with a settings icon and a history header that open their own screens, a vertical
 * menu of three fixed entries, and a horizontal row of recently watched items read from a
 * key-value store under "ls". onCreateView inflates the layout, wires the clicks and the menu
 * adapter, and hands the base fragment a resume callback. That callback refreshes the download
 * task count from the "m3u8" table and rebuilds the history row through setLsList. Both lists hold
 * string-keyed maps, which is the row type the recycler helper binds.
 */
package com.fenlalor.tv.Fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.kongzue.dbv3.DB;
import com.kongzue.dbv3.data.DBData;
import com.fenlalor.tv.Activity.LsHistoryActivity;
import com.fenlalor.tv.Activity.PlayerActivity;
import com.fenlalor.tv.Activity.SccollectActivity;
import com.fenlalor.tv.Activity.SetActivity;
import com.fenlalor.tv.Activity.VideoDownloadListActivity;
import com.fenlalor.tv.Activity.VideoPlayerActivity;
import com.fenlalor.tv.Application.FenlaLor;
import com.fenlalor.tv.R;
import com.fenlalor.tv.Tool.MMKV.UaoanMMKV;
import com.fenlalor.tv.Tool.RecyclerView.UaoanByRecyclerView;
import com.fenlalor.tv.Tool.UaoanText;
import com.fenlalor.tv.Tool.ViewPager2.UaoanRepeatFragment;
import com.fenlalor.tv.adapter.VideoDownloadListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import me.jingbin.library.ByRecyclerView;
import me.jingbin.library.adapter.BaseByViewHolder;

public class WoDeFragment extends UaoanRepeatFragment {
    private ImageView set;
    private LinearLayout xxbj_ls;
    private ByRecyclerView byRecyclerView1,byRecyclerView2;
    /**
     * Helper that attaches an adapter and a layout manager to a ByRecyclerView; this one instance
     * serves both lists.
     */
    private UaoanByRecyclerView by = new UaoanByRecyclerView();
    /**
     * Used by setLsList to cut the labelled fields out of each history entry.
     */
    private UaoanText uaoanText = new UaoanText();
    /**
     * Source of the history string stored under the key "ls".
     */
    private UaoanMMKV mmkv = new UaoanMMKV();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        View inflate = inflater.inflate(R.layout.fragment_wode, container, false);
        set = inflate.findViewById(R.id.set);
        xxbj_ls = inflate.findViewById(R.id.xxbj_ls);
        byRecyclerView1 = inflate.findViewById(R.id.byrecy1);
        byRecyclerView2 = inflate.findViewById(R.id.byrecy2);
        set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), SetActivity.class));
            }
        });
        xxbj_ls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), LsHistoryActivity.class));
            }
        });
        // Menu labels; each is wrapped in a map under "name" to match the adapter's row type. The
        // lists are fields, so they are emptied first when the view is made again.
        listname.clear();
        arrayList2.clear();
        listname.add("我的收藏");
        listname.add("离线缓存");
        listname.add("关于软件");
        for (int i = 0; i < listname.size(); i++) {
            // A new map is made for each label; reusing one map would leave every row pointing at
            // the same object, so all rows would show the last label.
            hashlist = new HashMap<>();
            hashlist.put("name",listname.get(i));
            arrayList2.add(hashlist);
        }
        by.setAdapter(byRecyclerView2, R.layout.wode_set_item, arrayList2, new UaoanByRecyclerView.OnByRecyclerViewAdapter() {
            @Override
            public void bindView(
                    BaseByViewHolder<HashMap<String, Object>> holder,
                    ArrayList<HashMap<String, Object>> data,
                    HashMap<String, Object> item,
                    int position
            ) {
                LinearLayout xxbj = holder.itemView.findViewById(R.id.xxbj);
                ImageView tx = holder.itemView.findViewById(R.id.tx);
                TextView title = holder.itemView.findViewById(R.id.title);

                title.setText(data.get(position).get("name").toString());

                // Rows are told apart by their label text rather than by position, so each branch
                // sets the icon and click action only for its own label; a label changed in
                // listname must also be changed in its branch here.
                if(data.get(position).get("name").toString().equals("我的收藏")){
                    tx.setImageResource(R.mipmap.sc1);
                    xxbj.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivity(new Intent(getActivity(), SccollectActivity.class));
                        }
                    });
                }

                if(data.get(position).get("name").toString().equals("离线缓存")){
                    tx.setImageResource(R.mipmap.down);
                    xxbj.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Starts the download list screen, then sets the adapter's static
                            // callback, so that when the adapter calls it with an address and a
                            // title, VideoPlayerActivity opens with them as the "url" and "name"
                            // extras.
                            new VideoDownloadListActivity().StartDownloadActivity(getActivity());
                            VideoDownloadListAdapter.setDownloadCallback(new VideoDownloadListAdapter.DownItem() {
                                @Override
                                public void onclick(String urldz, String title) {
                                    Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
                                    intent.putExtra("url", urldz);
                                    intent.putExtra("name", title);
                                    startActivity(intent);
                                }
                            });
                        }
                    });
                }

                if(data.get(position).get("name").toString().equals("关于软件")){
                    tx.setImageResource(R.mipmap.guanyu);
                    xxbj.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Inflated with a null parent because the dialog builder supplies its
                            // own container for the view.
                            View inflate_ = getActivity().getLayoutInflater().inflate(R.layout.myapp_dialog, null);
                            LinearLayout xxbj = inflate_.findViewById(R.id.xxbj);
                            LinearLayout xxbj1 = inflate_.findViewById(R.id.xxbj1);
                            TextView content = inflate_.findViewById(R.id.content);
                            TextView bb = inflate_.findViewById(R.id.bb);
                            LinearLayout lin_xxbj = inflate_.findViewById(R.id.lin_xxbj);
                            new MaterialAlertDialogBuilder(getActivity())
                                    .setTitle("关于软件")
                                    .setView(inflate_)
                                    .show();

                            // Both text views get the same value from sdk_ban, prefixed with "v";
                            // they are filled after show(), which still works because the dialog
                            // displays this same inflated view.
                            content.setText("v"+new FenlaLor().sdk_ban(getActivity()));
                            bb.setText("v"+new FenlaLor().sdk_ban(getActivity()));

                            xxbj.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    //检测更新
                                    new FenlaLor().setUpdate(getActivity(),true);
                                }
                            });

                            lin_xxbj.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Opens the fixed URI with ACTION_VIEW and lets the system
                                    // pick the handling app; if no app can handle it,
                                    // startActivity throws ActivityNotFoundException.
                                    Intent intent = new Intent();
                                    intent.setData(Uri.parse("mqqapi://card/show_pslcard?src_type=internal&version=1&uin=100000001&card_type=group&source=qrcode"));
                                    intent.setAction(Intent.ACTION_VIEW);
                                    getActivity().startActivity(intent);
                                }
                            });

                            xxbj1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    new MaterialAlertDialogBuilder(getActivity())
                                            .setTitle("更新日志")
                                            .setMessage("v1.0\n2023-10-3\n第一版本诞生。\n\nv1.1\n" +
                                                    "-修复缓存完成的视频无法播放的bug\n" +
                                                    "-新增影片分类\n" +
                                                    "-新增发现页面\n" +
                                                    "-投屏功能暂时搁置")
                                            .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                                                // Empty handler; the dialog builder's buttons
                                                // already close the dialog when pressed.
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {

                                                }
                                            })
                                            .show();
                                }
                            });
                        }
                    });
                }
            }
        });
        by.setLinearLayoutManager(byRecyclerView2, getActivity());
        // Callback handed to the base fragment through setResume; it rereads the download table
        // and rebuilds the history row.
        setResume(new OnResume() {
            @Override
            public void onResume() {
                // Reads every row of the "m3u8" table. The loop calls setVideoTaskIte once per
                // row, always with the total row count, so an empty table makes no call.
                List<DBData> m3u8 = DB.getTable("m3u8").find();
                for (DBData mm3u8 : m3u8) {
                    VideoDownloadListActivity.setVideoTaskIte(m3u8.size());
                }
                setLsList();
            }
        });
        return inflate;
    }

    /**
     * Rebuilds arrayList from the stored "ls" string and binds it to the horizontal list, or hides
     * the list when the key is absent. Clearing first keeps repeated resumes from duplicating
     * entries.
     */
    private void setLsList(){
        arrayList.clear();
        if(mmkv.isContainsMMKVKey("ls")){
            byRecyclerView1.setVisibility(View.VISIBLE);
            String s = mmkv.getMMKVString("ls");
            // The regex "[$$$]" is a character class that matches one '$', so every '$' splits the
            // string; "a$$$b" gives "a", "", "", "b", and the empty pieces are skipped below
            // because they lack "http".
            String[] split = s.split("[$$$]");
            for (int i = 0; i < split.length; i++) {
                // Pieces that are a single space are skipped, and any other piece must contain
                // "http" to count as an entry.
                if(!split[i].equals(" ")){
                    if(split[i].contains("http")){
                        // A fresh map is made for each entry so that rows do not share one object.
                        hashMap = new HashMap<>();
                        hashMap.put("url",uaoanText.qc(split[i],"url:",","));
                        hashMap.put("name",uaoanText.qc(split[i],"name:",","));
                        hashMap.put("type",uaoanText.qc(split[i],"type:",","));
                        hashMap.put("ima",uaoanText.qc(split[i],"ima:",null));
                        arrayList.add(hashMap);
                    }
                }
            }
            // Newest entries first
            Collections.reverse(arrayList);
            by.setAdapter(byRecyclerView1, R.layout.items, arrayList, new UaoanByRecyclerView.OnByRecyclerViewAdapter() {
                @Override
                public void bindView(
                        BaseByViewHolder<HashMap<String, Object>> holder,
                        ArrayList<HashMap<String, Object>> data,
                        HashMap<String, Object> item,
                        int position
                ) {
                    TextView titl = holder.itemView.findViewById(R.id.title);
                    TextView content = holder.itemView.findViewById(R.id.content);
                    ImageView tx = holder.itemView.findViewById(R.id.tx);

                    titl.setText(data.get(position).get("name").toString());
                    content.setText(data.get(position).get("type").toString());
                    // Glide ties the image load to the hosting activity's lifecycle.
                    Glide.with(getActivity()).load(data.get(position).get("ima").toString()).into(tx);

                    // Only the poster image is clickable; it opens PlayerActivity with just the
                    // entry's url and not its name.
                    tx.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i = new Intent(getActivity(), PlayerActivity.class);
                            i.putExtra("url",data.get(position).get("url").toString());
                            startActivity(i);
                        }
                    });
                }
            });
            by.setHorizontalLinearLayoutManager(byRecyclerView1,getActivity());
        }
        else {
            // With no "ls" key the row is hidden and no adapter is set.
            byRecyclerView1.setVisibility(View.GONE);
        }
    }

    /**
     * Menu labels, refilled by onCreateView; their text also picks each row's icon and action.
     */
    private
    ArrayList<String> listname = new ArrayList<>();

    /**
     * Scratch map, replaced for each parsed history entry.
     */
    private HashMap<String,Object> hashMap = new HashMap<>();
    /**
     * History rows, cleared and refilled by setLsList and reversed so the newest come first.
     */
    private ArrayList<HashMap<String, Object>> arrayList = new ArrayList<>();
    /**
     * Scratch map, replaced for each menu label.
     */
    private HashMap<String,Object> hashlist = new HashMap<>();
    /**
     * Menu rows bound to byRecyclerView2, one map per label under "name".
     */
    private ArrayList<HashMap<String, Object>> arrayList2 = new ArrayList<>();

    /**
     * Does nothing beyond calling the superclass.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
