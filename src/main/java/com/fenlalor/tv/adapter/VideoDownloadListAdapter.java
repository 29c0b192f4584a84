/*
 * Binds each "m3u8" table row to a list item showing cover, title, progress, size and state. The
 * list is the activity's own object, refilled there before notifyDataSetChanged, so binding always
 * reads current rows. Taps pass a finished row's path and title to the static DownItem set through
 * setDownloadCallback; unfinished rows only toast.
 */
package com.fenlalor.tv.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.hjq.toast.Toaster;
import com.kongzue.dbv3.data.DBData;
import com.fenlalor.tv.R;

import java.util.List;

/**
 * Rows of the offline cache, one per "m3u8" table row. A finished row hands its local file and
 * title to the callback set last.
 */
public class VideoDownloadListAdapter extends RecyclerView.Adapter<VideoDownloadListAdapter.ViewHolder> {
    /**
     * Static, so one callback serves every adapter instance; it must be set before a finished row
     * is tapped.
     */
    private static DownItem downItem;
    private Context context;
    private List<DBData> list;

    public VideoDownloadListAdapter(Context context, List<DBData> list) {
        this.context = context;
        this.list = list;
    }

    public static void setDownloadCallback(DownItem item) {
        downItem = item;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.download_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The row is kept for the listener, and notifyDataSetChanged after a reload binds the new
        // row in its place.
        final DBData data = list.get(position);
        Glide.with(context).load(data.getString("pic")).into(holder.tx);
        holder.title.setText(data.getString("title"));
        holder.jd.setText(data.getInt("progress") + "%");
        holder.jdt1.setProgress(data.getInt("progress"));
        String size = data.getString("size");
        // An empty size shows nothing; otherwise the byte count is parsed and shown as readable
        // text, so a waiting task's "0" shows a zero size.
        holder.size.setText(size.equals("") ? "" : Formatter.formatFileSize(context, Long.parseLong(size)));
        holder.zt.setText(data.getString("state"));
        holder.DownloadItem_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the 已完成 state has a path; every other state toasts instead of calling the
                // callback.
                if (!data.getString("state").equals("已完成")) {
                    Toaster.show("视频尚未缓存完成");
                } else {
                    downItem.onclick(data.getString("path"), data.getString("title"));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface DownItem {
        void onclick(String url, String name);
    }

    /**
     * Looks up the item's views once per holder, so binding doesn't search the layout again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout DownloadItem_v;
        ImageView tx;
        TextView title, jd, size, zt;
        ProgressBar jdt1;

        ViewHolder(View itemView) {
            super(itemView);
            DownloadItem_v = itemView.findViewById(R.id.DownloadItem_v);
            tx = itemView.findViewById(R.id.tx);
            title = itemView.findViewById(R.id.title);
            jd = itemView.findViewById(R.id.jd);
            size = itemView.findViewById(R.id.size);
            zt = itemView.findViewById(R.id.zt);
            jdt1 = itemView.findViewById(R.id.jdt1);
        }
    }
}
