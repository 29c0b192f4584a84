/*
 * Shows saved watch history as a grid of cover images parsed from the "ls" key in persistent
 * storage. onCreate reads the stored string, turns each record into a map with url, name, type and
 * ima keys, reverses the list and binds it. A tap on a cover opens PlayerActivity with that url, a
 * long press deletes one record, and the dele button wipes all. Every delete edits the in-memory
 * list and the stored string together so screen and storage stay in step, and the holder view
 * switches to its empty state whenever nothing is left.
 */
package com.fenlalor.tv.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.hjq.toast.Toaster;
import com.kongzue.holderview.HolderView;
import com.fenlalor.tv.Activity.Base.BaseActivity;
import com.fenlalor.tv.R;
import com.fenlalor.tv.Tool.MMKV.UaoanMMKV;
import com.fenlalor.tv.Tool.RecyclerView.UaoanByRecyclerView;
import com.fenlalor.tv.Tool.UaoanText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import me.jingbin.library.ByRecyclerView;
import me.jingbin.library.adapter.BaseByViewHolder;

public class LsHistoryActivity extends BaseActivity {
    private ByRecyclerView byRecyclerView;
    private HolderView holderView;
    private UaoanMMKV mmkv = new UaoanMMKV();
    private UaoanByRecyclerView by = new UaoanByRecyclerView();
    private HashMap<String, Object> hashMap = new HashMap<>();
    private UaoanText uaoanText = new UaoanText();
    /**
     * Backing list handed to the adapter; parsing fills it and both delete paths mutate it before
     * a refresh, so it must stay the same instance the adapter holds.
     */
    private ArrayList<HashMap<String, Object>> arrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ls_history);
        this.byRecyclerView = findViewById(R.id.byrecy);
        this.holderView = findViewById(R.id.hold);
        findViewById(R.id.end).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LsHistoryActivity.this.finish();
            }
        });
        findViewById(R.id.dele).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the key there is nothing to remove, so only a toast is shown; onCreate
                // also binds no adapter in that case.
                if (LsHistoryActivity.this.mmkv.isContainsMMKVKey("ls")) {
                    new MaterialAlertDialogBuilder(LsHistoryActivity.this).setTitle("删除").setMessage("确定要删除全部记录吗？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialoginterface, int i) {
                        }
                    }).setPositiveButton("删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialoginterface, int i) {
                            // Clears the in-memory list and the stored history together, then
                            // refreshes, so the grid and storage both end up empty.
                            LsHistoryActivity.this.arrayList.clear();
                            LsHistoryActivity.this.mmkv.setDeleMMKV("ls");
                            LsHistoryActivity.this.by.notifyDataSetChanged(LsHistoryActivity.this.byRecyclerView);
                            LsHistoryActivity.this.holderView.showEmpty();
                        }
                    }).show();
                } else {
                    Toaster.show("没有可删除的数据");
                }
            }
        });
        // Parsing and binding happen only when history exists; otherwise control falls through to
        // the empty state at the end of the method.
        if (this.mmkv.isContainsMMKVKey("ls")) {
            // Stored history is a "$"-separated list of "{url:..,name:..,type:..,ima:..}" records
            String[] split = this.mmkv.getMMKVString("ls").replace("{,}", "").replace("},{", "").replace("{", "").replace("}", "").split("[$$$]");
            // The regex "[$$$]" is a character class, so each single "$" ends a piece; braces were
            // already stripped, leaving pieces shaped like url:…,name:…,type:…,ima:….
            for (int i = 0; i < split.length; i++) {
                // Drops blank pieces and pieces without "http"; this also discards the empty "{}"
                // remnants that single-record deletes leave behind, because their braces are
                // stripped above and nothing remains.
                if (!split[i].equals(" ") && split[i].contains("http")) {
                    // A fresh map per record is required; reusing one would make every list entry
                    // point at the same map holding only the last record.
                    this.hashMap = new HashMap<>();
                    this.hashMap.put("url", this.uaoanText.qc(split[i], "url:", ","));
                    this.hashMap.put("name", this.uaoanText.qc(split[i], "name:", ","));
                    this.hashMap.put("type", this.uaoanText.qc(split[i], "type:", ","));
                    // ima is the last field of a record, so no trailing comma follows it.
                    this.hashMap.put("ima", this.uaoanText.qc(split[i], "ima:", null));
                    this.arrayList.add(this.hashMap);
                }
            }
            // Newest entries first
            Collections.reverse(this.arrayList);
            // Every listener bound here reads its entry through data.get(position), so each one
            // relies on position still matching the list index when it fires.
            this.by.setAdapter(this.byRecyclerView, R.layout.item, this.arrayList, new UaoanByRecyclerView.OnByRecyclerViewAdapter() {
                @Override
                public void bindView(BaseByViewHolder<HashMap<String, Object>> baseByViewHolder, ArrayList<HashMap<String, Object>> data, HashMap<String, Object> hashMap, final int position) {
                    TextView textView = baseByViewHolder.itemView.findViewById(R.id.title);
                    TextView textView2 = baseByViewHolder.itemView.findViewById(R.id.wb);
                    ImageView imageView = baseByViewHolder.itemView.findViewById(R.id.tx);
                    textView.setText(data.get(position).get("name").toString());
                    textView2.setText(data.get(position).get("type").toString());
                    Glide.with(LsHistoryActivity.this).load(data.get(position).get("ima").toString()).into(imageView);
                    imageView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(final View v) {
                            new MaterialAlertDialogBuilder(LsHistoryActivity.this).setTitle("删除").setMessage("确定要删除该记录吗？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialoginterface, int i3) {
                                }
                            }).setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialoginterface, int i3) {
                                    // Rebuild the stored record text so it can be cut out of the saved history
                                    String url = data.get(position).get("url") != null ? "url:" + data.get(position).get("url").toString() : "";
                                    String name = data.get(position).get("name") != null ? ",name:" + data.get(position).get("name").toString() : "";
                                    String type = data.get(position).get("type") != null ? ",type:" + data.get(position).get("type").toString() : "";
                                    String ima = data.get(position).get("ima") != null ? ",ima:" + data.get(position).get("ima").toString() : "";
                                    String replace = LsHistoryActivity.this.mmkv.getMMKVString("ls").replace(url + name + type + ima, "");
                                    LsHistoryActivity.this.mmkv.setMMKVString("ls", replace);
                                    // The bound position matches the list index
                                    // because the list is not reordered after reversing.
                                    LsHistoryActivity.this.arrayList.remove(position);
                                    // The count is read after the removal, so deleting the last
                                    // entry gives 0 and switches to the empty state.
                                    if (LsHistoryActivity.this.byRecyclerView.getAdapter().getItemCount() < 1) {
                                        LsHistoryActivity.this.holderView.showEmpty();
                                    }
                                    LsHistoryActivity.this.by.notifyDataSetChanged(LsHistoryActivity.this.byRecyclerView);
                                }
                            }).show();
                            // Returning true consumes the long press, so the click listener below
                            // does not also fire and open the player.
                            return true;
                        }
                    });
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(LsHistoryActivity.this, PlayerActivity.class);
                            intent.putExtra("url", data.get(position).get("url").toString());
                            LsHistoryActivity.this.startActivity(intent);
                        }
                    });
                }
            });
            this.by.setStaggeredGridLayoutManager(this.byRecyclerView, 3);
            // Records can exist in storage yet all fail the filter above, leaving an empty
            // adapter; this catches that case.
            if (this.byRecyclerView.getAdapter().getItemCount() < 1) {
                this.holderView.showEmpty();
            }
            // Returning here limits the unconditional empty state below to the no-history path.
            return;
        }
        this.holderView.showEmpty();
    }
}
