/*
 * Shows the current hot search titles. The view starts in the wait state, and setLoad runs from
 * the resume hook and from the retry button. On success the titles are copied into arrayList and
 * bound through UaoanByRecyclerView; on failure the holder shows its error state. A tapped row
 * puts its title in FenlaLor.name and opens SearchActivity.
 */
package com.fenlalor.tv.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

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

/**
 * Discover screen: the current hot search titles, one per row. A tap searches for the title.
 */
public class FaXianFragment extends UaoanRepeatFragment {
    private ByRecyclerView byRecyclerView;
    private HolderView holderView;
    private UaoanByRecyclerView by = new UaoanByRecyclerView();
    /**
     * Reassigned for every row, so each row gets its own map instead of all rows sharing one.
     */
    private HashMap<String, Object> hashMap = new HashMap<>();
    private ArrayList<HashMap<String, Object>> arrayList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_faxian, container, false);
        holderView = view.findViewById(R.id.hold);
        byRecyclerView = view.findViewById(R.id.byrecy);
        // Stays in the wait state until the first load from the resume hook answers.
        holderView.showWait();

        holderView.setOnRetryButtonClickListener(new OnRetryButtonClickListener() {
            @Override
            public void onClick(View view) {
                // The retry button runs the same load as a resume.
                setLoad();
            }
        });

        // Reloads on every resume, so the list follows the current hot titles.
        setResume(new OnResume() {
            @Override
            public void onResume() {
                setLoad();
            }
        });

        return view;
    }

    //加载
    private void setLoad() {
        // Same address and reply as SearchActivity's hot keywords: data.mapResult."0".listInfo.
        OkGo.get("https://node.video.qq.com/x/api/hot_search?type=json").execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // A reply without the text "title" anywhere counts as a failure.
                if (response.body().contains("title")) {
                    holderView.showSuccess();
                    // Cleared first, so a reload on every resume replaces the rows instead of
                    // appending them again.
                    arrayList.clear();
                    JsonList jsonList = new JsonMap(response.body()).getJsonMap("data").getJsonMap("mapResult").getJsonMap("0").getList("listInfo");
                    for (int i = 0; i < jsonList.size(); i++) {
                        hashMap = new HashMap<>();
                        hashMap.put("title", jsonList.getJsonMap(i).getString("title"));
                        arrayList.add(hashMap);
                    }
                    by.setAdapter(byRecyclerView, R.layout.faxian_item, arrayList, new UaoanByRecyclerView.OnByRecyclerViewAdapter() {
                        @Override
                        public void bindView(BaseByViewHolder<HashMap<String, Object>> holder, final ArrayList<HashMap<String, Object>> data, HashMap<String, Object> item, final int position) {
                            LinearLayout xxbj = holder.itemView.findViewById(R.id.xxbj);
                            TextView title = holder.itemView.findViewById(R.id.title);
                            // The title is read from data at position, the same list the click
                            // listener reads when tapped.
                            title.setText(data.get(position).get("title").toString());
                            xxbj.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The title reaches SearchActivity through the static field.
                                    FenlaLor.name = data.get(position).get("title").toString();
                                    getActivity().startActivity(new Intent(getActivity(), SearchActivity.class));
                                }
                            });
                        }
                    });
                    by.setLinearLayoutManager(byRecyclerView, getActivity());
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
}
