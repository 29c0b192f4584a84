/*
 * Lists the offline download tasks and runs them. addVideoTaskIte, called on the main thread,
 * writes or resets the task's row, marks its url in queued and hands download to the single-thread
 * executor. download fetches either a playlist with its segments or one file, and every state or
 * progress change goes through setRow, which posts the row write back to the main thread. While
 * the activity is resumed, setList rereads the table and polls it every 500 ms as long as a task
 * is waiting or running; onPause stops the polling. The executor, handler and queued set are
 * static, so tasks keep running after the activity closes.
 */
package com.fenlalor.tv.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.toast.Toaster;
import com.kongzue.dbv3.DB;
import com.kongzue.dbv3.data.DBData;
import com.fenlalor.tv.Activity.Base.BaseActivity;
import com.fenlalor.tv.Application.FenlaLor;
import com.fenlalor.tv.R;
import com.fenlalor.tv.adapter.VideoDownloadListAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Offline cache. Each task is a row of the "m3u8" table with the keys url, pic, title, path,
 * state, progress (0-100) and size (bytes, as text). The files of a task go to
 * files/download/<_id>/: index.m3u8 with its numbered .ts segments, or video.mp4. path is set to
 * that file once the state is "已完成".
 */
public class VideoDownloadListActivity extends BaseActivity {
    /**
     * Row count of the table, last set by setList, addVideoTaskIte or setVideoTaskIte; setList
     * shows it in the title.
     */
    private static int videoTaskIte = 0;
    // Tasks download one at a time, off the main thread.
    private static ExecutorService executor = Executors.newSingleThreadExecutor();
    // Rows are written on the main thread only, as are the fields below.
    private static Handler handler = new Handler(Looper.getMainLooper());
    // Urls queued in this process and not finished yet.
    private static HashSet<String> queued = new HashSet<>();

    private TextView title;
    /**
     * The adapter holds this same list object, so setList refills it in place with clear and
     * addAll rather than replacing it.
     */
    private ArrayList<DBData> list = new ArrayList<>();
    private VideoDownloadListAdapter adapter;
    /**
     * The one polling step, posted on the static handler; removing it at the start of setList and
     * in onPause keeps at most one pending.
     */
    private Runnable refresh = new Runnable() {
        @Override
        public void run() {
            setList();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloadlist);
        title = findViewById(R.id.title);
        RecyclerView recyclerView = findViewById(R.id.VideoDownloadListActivity_v);
        findViewById(R.id.end).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        adapter = new VideoDownloadListAdapter(this, list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Without this the handler would keep rereading the table and touching this activity's
        // views after it left the screen.
        handler.removeCallbacks(refresh);
    }

    // Reads every task again, and keeps doing so every 500 ms while one is waiting or running.
    private void setList() {
        // Drops a pending poll first, so a call from onResume and one from the poll itself never
        // leave two timers running.
        handler.removeCallbacks(refresh);
        list.clear();
        list.addAll(DB.getTable("m3u8").find());
        videoTaskIte = list.size();
        title.setText("离线缓存(" + videoTaskIte + ")");
        adapter.notifyDataSetChanged();
        for (DBData data : list) {
            // Only waiting or running rows keep the poll alive: with rows in the 已完成 and 下载中
            // states a poll is scheduled, and once every row is done or failed the loop stops
            // rescheduling.
            if (data.getString("state").equals("等待中") || data.getString("state").equals("下载中")) {
                handler.postDelayed(refresh, 500);
                break;
            }
        }
    }

    public void StartDownloadActivity(Activity activity) {
        activity.startActivity(new Intent(activity, VideoDownloadListActivity.class));
    }

    public static void setVideoTaskIte(int ite) {
        videoTaskIte = ite;
    }

    // Called on the main thread. A url that is waiting, running or done is not queued again; a
    // failed one, or one cut off by the end of the process, is fetched again into its own row.
    public static void addVideoTaskIte(final String url, String pic, String title) {
        DB table = DB.getTable("m3u8");
        DBData data = null;
        // If several rows share the url, the last one found is used.
        for (DBData row : table.find()) {
            if (row.getString("url").equals(url)) {
                data = row;
            }
        }
        // A url in queued is waiting or running in this process; a done row is refused by its
        // state. A failed row, or one left waiting after the process ended, passes both checks and
        // is fetched again.
        if (queued.contains(url) || (data != null && data.getString("state").equals("已完成"))) {
            Toaster.show("已在下载列表中");
            return;
        }
        // A reused row keeps its _id, so a retry writes into the same download directory as the
        // earlier attempt.
        boolean isNew = data == null;
        if (isNew) {
            data = new DBData();
        }
        // Every field is reset, so the list shows the task as waiting at 0% with no size and no
        // path until the download thread reports.
        data.set("url", url).set("pic", pic).set("title", title).set("path", "")
                .set("state", "等待中").set("progress", 0).set("size", "0");
        if (isNew) {
            table.add(data);
        } else {
            table.update(data);
        }
        // The url is marked before the work is submitted, so a second tap before the download
        // thread starts is refused.
        queued.add(url);
        videoTaskIte = table.find().size();
        Toaster.show("已加入下载列表");
        final DBData task = data;
        // The directory is named by the row's _id, read after the row has been added or updated.
        final File dir = new File(FenlaLor.getContext().getFilesDir(), "download/" + data.getString("_id"));
        // The executor has one thread, so tasks run one after another in the order they were
        // queued; a later task stays in the 等待中 state until the earlier ones end.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(task, url, dir);
            }
        });
    }

    // Runs on the download thread.
    private static void download(DBData data, String url, File dir) {
        // Goes through the handler like every other write, so the download thread never writes the
        // table itself.
        setRow(data, "下载中", 0, 0, "");
        try {
            dir.mkdirs();
            // Each task builds its own client.
            OkHttpClient client = new OkHttpClient();
            File file;
            long size;
            // Any url containing "m3u8" anywhere, the query included, is treated as a playlist;
            // everything else is saved as one mp4 file.
            if (url.contains("m3u8")) {
                file = new File(dir, "index.m3u8");
                size = saveM3u8(client, data, url, file);
            } else {
                file = new File(dir, "video.mp4");
                size = save(client, url, file, data);
            }
            setRow(data, "已完成", 100, size, file.getPath());
        } catch (Exception e) {
            setRow(data, "下载失败", 0, 0, "");
        }
    }

    // Saves every segment as 0.ts, 1.ts, ... next to file, then writes file as a copy of the
    // playlist that names those local files. Returns the bytes of the segments.
    private static long saveM3u8(OkHttpClient client, DBData data, String url, File file) throws IOException {
        // The segment lines are counted first so progress can be given as a percentage of
        // segments; lines ending in "\r" are handled by the trims below.
        String[] lines = text(client, url).split("\n");
        int count = 0;
        for (String line : lines) {
            if (isUri(line)) {
                count++;
            }
        }
        StringBuilder playlist = new StringBuilder();
        long size = 0;
        int done = 0;
        for (String line : lines) {
            line = line.trim();
            if (isUri(line)) {
                String name = done + ".ts";
                size += save(client, HttpUrl.get(url).resolve(line).toString(), new File(file.getParentFile(), name), null);
                done++;
                // count is at least done here, since this line is only reached for a counted
                // entry; with 4 segments progress goes 25, 50, 75, 100.
                setRow(data, "下载中", done * 100 / count, size, "");
                // The entry is replaced by its local file name, while tag and comment lines are
                // copied unchanged.
                line = name;
            }
            playlist.append(line).append("\n");
        }
        // The playlist is written only after every segment has been saved, so a failed task leaves
        // no index.m3u8.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(playlist.toString().getBytes("UTF-8"));
        }
        // The playlist file's own length is not counted.
        return size;
    }

    private static boolean isUri(String line) {
        // Blank lines and lines starting with "#" (tags and comments) are not segment entries.
        return !line.trim().equals("") && !line.trim().startsWith("#");
    }

    private static String text(OkHttpClient client, String url) throws IOException {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            // A non-2xx status becomes an IOException, which download turns into the failed state.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            return response.body().string();
        }
    }

    // Streams the reply into file and returns its length. With a row given, the progress goes into
    // it as the bytes arrive (when the length is known).
    private static long save(OkHttpClient client, String url, File file, DBData data) throws IOException {
        // The output file is opened before the status is checked, so a failed status still leaves
        // an empty file behind.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute();
             FileOutputStream out = new FileOutputStream(file)) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            // contentLength is -1 when the server gives no length; progress then stays unreported
            // until the file is done.
            long length = response.body().contentLength();
            InputStream in = response.body().byteStream();
            byte[] buffer = new byte[8192];
            long done = 0;
            int progress = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                // A row is posted only when the whole percent rises: with a length of 81920, the
                // first 8192 bytes post 10, and a chunk that does not raise the percent posts
                // nothing.
                if (data != null && length > 0 && done * 100 / length > progress) {
                    progress = (int) (done * 100 / length);
                    setRow(data, "下载中", progress, done, "");
                }
            }
            // Returns the bytes actually read, not the advertised length.
            return done;
        }
    }

    // Writes the row on the main thread; a finished or failed task leaves the queue.
    private static void setRow(final DBData data, final String state, final int progress, final long size, final String path) {
        // All writes are posted to the main thread in the order they were made, so a later state
        // never lands before an earlier one.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // size is stored as text; the adapter parses it back with Long.parseLong.
                data.set("state", state).set("progress", progress).set("size", String.valueOf(size)).set("path", path);
                DB.getTable("m3u8").update(data);
                // Only a final state frees the url, so a running task can't be queued twice; a
                // done url stays blocked by its row's state instead.
                if (state.equals("已完成") || state.equals("下载失败")) {
                    queued.remove(data.getString("url"));
                }
            }
        });
    }
}
