/*
 * Shows the user's saved favourites, kept as one string under the "sc" key of the MMKV wrapper, in
 * a three-column staggered grid. onCreate splits that string into records, turns each into a map
 * of url, name, type and ima, reverses the order and binds the maps to item views. Tapping an
 * image opens PlayerActivity with its url, and long-pressing removes that record from both the
 * stored string and the list. The delete button clears every favourite after a confirmation.
 * arrayList is shared by the parsing, the adapter and both delete paths, and holderView shows its
 * empty state whenever nothing is left to show.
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

public class SccollectActivity extends BaseActivity {
    private ByRecyclerView byRecyclerView;
    private UaoanMMKV mmkv = new UaoanMMKV();
    private UaoanByRecyclerView by = new UaoanByRecyclerView();
    /**
     * Scratch slot for the record being parsed; a fresh map is created per record so the entries
     * added to arrayList never share one instance.
     */
    private HashMap<String, Object> hashMap = new HashMap<>();
    private UaoanText uaoanText = new UaoanText();
    private HolderView holderView;
    /**
     * Parsed favourites in display order, newest first; passed to setAdapter and changed in place
     * by both delete paths before each notifyDataSetChanged call.
     */
    private ArrayList<HashMap<String, Object>> arrayList = new ArrayList<>();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sc_collect);
        byRecyclerView = findViewById(R.id.byrecy);
        holderView = findViewById(R.id.hold);
        findViewById(R.id.end).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.dele).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // The confirmation is offered only when the key exists; with nothing stored, a
                // toast is shown instead.
                if (mmkv.isContainsMMKVKey("sc")) {
                    new MaterialAlertDialogBuilder(SccollectActivity.this)
                            .setTitle("删除")//设置对话框标题
                            .setMessage("确定要删除全部收藏吗？")//设置对话框提示消息
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override public void onClick(DialogInterface dialogInterface, int i) {
                                }
                            }).setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                @Override public void onClick(DialogInterface dialogInterface, int i) {
                                    // Clears the in-memory list, removes the stored key and
                                    // refreshes the grid, so screen and storage end up empty
                                    // together.
                                    arrayList.clear();
                                    mmkv.setDeleMMKV("sc");
                                    by.notifyDataSetChanged(byRecyclerView);
                                    holderView.showEmpty();

                                }
                            }).show();//显示对话框
                } else {
                    Toaster.show("没有可删除的数据");
                }


            }
        });
        if (mmkv.isContainsMMKVKey("sc")) {
            // The regex "[$$$]" is a character class holding only '$', so the string is split at
            // every single '$'; for example "A$$$B" yields "A", "", "", "B".
            String[] scStrings = mmkv.getMMKVString("sc").split("[$$$]");
            for (int i = 0; i < scStrings.length; i++) {
                String string = scStrings[i];
                // Drops pieces that are a lone space or contain no "http", which covers the empty
                // pieces left between consecutive '$' characters.
                if (!string.equals(" ") && string.contains("http")) {
                    hashMap = new HashMap<>();
                    // Each kept piece is read with the same field markers that the single-entry
                    // delete uses when it rebuilds a record.
                    hashMap.put("url", uaoanText.qc(string, "url:", ","));
                    hashMap.put("name", uaoanText.qc(string, "name:", ","));
                    hashMap.put("type", uaoanText.qc(string, "type:", ","));
                    hashMap.put("ima", uaoanText.qc(string, "ima:", null));
                    arrayList.add(hashMap);
                }

            }
            // Newest entries first
            Collections.reverse(arrayList);


            by.setAdapter(byRecyclerView, R.layout.item, arrayList, new UaoanByRecyclerView.OnByRecyclerViewAdapter() {
                @Override public void bindView(BaseByViewHolder<HashMap<String, Object>> holder, ArrayList<HashMap<String, Object>> data, HashMap<String, Object> objectHashMap, int position) {
                    TextView textView1 = holder.itemView.findViewById(R.id.title);
                    TextView textView2 = holder.itemView.findViewById(R.id.wb);
                    ImageView imageView = holder.itemView.findViewById(R.id.tx);
                    textView1.setText(data.get(position).get("name").toString());
                    textView2.setText(data.get(position).get("type").toString());
                    Glide.with(SccollectActivity.this)
                            .load(data.get(position).get("ima").toString())
                            .into(imageView);
                    imageView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override public boolean onLongClick(View view) {
                            new MaterialAlertDialogBuilder(SccollectActivity.this)
                                    .setTitle("删除")//设置对话框标题
                                    .setMessage("确定要删除该收藏吗？")//设置对话框提示消息
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override public void onClick(DialogInterface dialogInterface, int i) {
                                        }
                                    }).setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                        @Override public void onClick(DialogInterface dialogInterface, int i) {
                                            String url = (data.get(position).get("url") != null ? "url:" + data.get(position).get("url").toString() : "");
                                            String name = (data.get(position).get("name") != null ? ",name:" + data.get(position).get("name").toString() : "");
                                            String type = (data.get(position).get("type") != null ? ",type:" + data.get(position).get("type").toString() : "");
                                            String ima = (data.get(position).get("ima") != null ? ",ima:" + data.get(position).get("ima").toString() : "");
                                            // String.replace removes every occurrence of that
                                            // text, while the '$' separators around it stay; later
                                            // parses skip the resulting empty pieces.
                                            String string = mmkv.getMMKVString("sc").replace(url + name + type + ima, "");
                                            mmkv.setMMKVString("sc", string);
                                            // Removes the entry at the position captured when this
                                            // view was bound, keeping the list in step with the
                                            // stored string.
                                            arrayList.remove(position);
                                            if (byRecyclerView.getAdapter().getItemCount() < 1) {
                                                holderView.showEmpty();
                                            }
                                            by.notifyDataSetChanged(byRecyclerView);
                                        }
                                    }).show();//显示对话框
                            // Returning true marks the long press as handled, so the tap listener
                            // on the same image does not also run.
                            return true;
                        }
                    });
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View view) {
                            // A tap opens the player and passes this favourite's stored url as the
                            // "url" extra.
                            Intent intent = new Intent(SccollectActivity.this, PlayerActivity.class);
                            intent.putExtra("url", data.get(position).get("url").toString());
                            startActivity(intent);
                        }
                    });

                }
            });
            by.setStaggeredGridLayoutManager(byRecyclerView, 3);
            // Records may exist under the key yet all fail the filter above; the empty state
            // covers that case too.
            if (byRecyclerView.getAdapter().getItemCount() < 1) {
                holderView.showEmpty();
            }
        } else {
            // With no "sc" key at all, nothing is parsed and only the empty state is shown.
            holderView.showEmpty();
        }

    }
}
