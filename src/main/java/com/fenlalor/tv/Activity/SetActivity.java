/*
 * Builds a settings screen whose list holds a single entry, the teen-mode item, rendered through a
 * recycler view helper. Each row comes from a map holding a "name" string, and the bind callback
 * matches that name to pick the row's icon and click action. Clicking the teen-mode row opens a
 * dialog whose text is saved to key-value storage under the key "18" and read back into the field
 * each time the dialog opens, so the saved text persists between visits.
 */
package com.fenlalor.tv.Activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.hjq.toast.Toaster;
import com.fenlalor.tv.Activity.Base.BaseActivity;
import com.fenlalor.tv.R;
import com.fenlalor.tv.Tool.MMKV.UaoanMMKV;
import com.fenlalor.tv.Tool.RecyclerView.UaoanByRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import me.jingbin.library.ByRecyclerView;
import me.jingbin.library.adapter.BaseByViewHolder;

public class SetActivity extends BaseActivity {
    private UaoanByRecyclerView by = new UaoanByRecyclerView();
    private ByRecyclerView byRecyclerView;
    /**
     * Row labels; the loop in onCreate turns each string into one row.
     */
    private ArrayList<String> arrayString = new ArrayList<>();
    private HashMap<String,Object> hashMap = new HashMap<>();
    private UaoanMMKV mmkv = new UaoanMMKV();
    private  ArrayList<HashMap<String,Object>> arrayList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
         byRecyclerView = findViewById(R.id.byrecy);
        findViewById(R.id.end).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        arrayString.add("青少年模式");
        for (int i = 0; i < arrayString.size(); i++) {
            // A fresh map per label keeps rows independent; reusing one instance would make every
            // list entry point at the same map and show the last label.
            hashMap = new HashMap<>();
            hashMap.put("name", arrayString.get(i));
            arrayList.add(hashMap);
        }
        by.setAdapter(byRecyclerView, R.layout.set_item, arrayList, new UaoanByRecyclerView.OnByRecyclerViewAdapter() {
            @Override
            public void bindView(BaseByViewHolder<HashMap<String, Object>> holder, ArrayList<HashMap<String, Object>> mData, HashMap<String, Object> uaoan, int position) {
                LinearLayout layout1 = holder.itemView.findViewById(R.id.xxbj);
                ImageView imageView = holder.itemView.findViewById(R.id.tx);
                TextView title = holder.itemView.findViewById(R.id.title);
                TextView content = holder.itemView.findViewById(R.id.content);
                // Rows here show a title only, so the secondary text is hidden on every bind.
                content.setVisibility(View.GONE);
                title.setText(mData.get(position).get("name").toString());
                // Behaviour is chosen by comparing the row label, so renaming the string added to
                // arrayString also requires changing this check.
                if (mData.get(position).get("name").toString().equals("青少年模式")) {
                    imageView.setImageResource(R.mipmap.qsn);
                    layout1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            View views = getLayoutInflater().inflate(R.layout.editer_dialog, null);
                            TextInputEditText edit = views.findViewById(R.id.edit);
                            MaterialAlertDialogBuilder materialAlertDialogBuilder = new MaterialAlertDialogBuilder(SetActivity.this)
                                    .setTitle("青少年模式")
                                    .setMessage("请在下列输入框输入禁止显示的内容，用英文状态下的 ”，“")
                                    .setView(views)
                                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Stores the raw text as typed, commas included; the
                                            // negative button carries the confirm label, and it is
                                            // the only button in this dialog that saves.
                                            mmkv.setMMKVString("18", edit.getText().toString());
                                            Toaster.show("保存成功");

                                        }
                                    });
                            materialAlertDialogBuilder.show();
                            // Prefills the field with the previously saved text, so the user edits
                            // the existing content rather than starting from an empty field.
                            edit.setText(mmkv.getMMKVString("18"));

                        }
                    });


                }

            }
        });
        by.setLinearLayoutManager(byRecyclerView, this);
    }
}
