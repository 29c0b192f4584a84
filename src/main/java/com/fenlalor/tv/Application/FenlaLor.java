/*
 * Sets up the process at start: MMKV, Toaster, OkGo and the "fenlalor" database are initialised in
 * onCreate before any screen runs, and the application context is kept in a static for code that
 * runs without an activity. The instance methods fetch the config JSON at url, setUpdate to
 * compare its update.version with the installed versionName and offer the update link, setContent
 * to show its notice. Each method makes its own request, so showing both fetches the config twice.
 */
package com.fenlalor.tv.Application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.hjq.toast.Toaster;
import com.kongzue.baseokhttp.util.JsonMap;
import com.kongzue.dbv3.DB;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.fenlalor.tv.R;
import com.tencent.mmkv.MMKV;

public class FenlaLor extends Application {
    // Config with the source list ("sites"), the latest version ("update") and the notice.
    public static String url = "https://tv-config.example/config/source.json";
    // Keyword handed to SearchActivity, which reads it once and clears it.
    public static String name = "";
    // Kept for the download tasks, which run without an activity.
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before anything else, so getContext has a value by the time any download task
        // asks for it.
        context = getApplicationContext();
        MMKV.initialize(this);
        Toaster.init(this);
        OkGo.getInstance().init(this);
        // DB.getTable calls anywhere else in the program rely on this init having run first.
        DB.init(this, "fenlalor");
    }

    public static Context getContext() {
        return context;
    }

    //版本号
    public String sdk_ban(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package yields "", which isNewer reads as version 0, so any newer version
            // number offers the update.
            return "";
        }
    }

    //检测更新
    public void setUpdate(final Activity activity, final boolean manual) {
        // manual decides whether quiet outcomes are reported: a startup check shows nothing when
        // already up to date or failed, a user-started one toasts either way.
        OkGo.get(url).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // The reply only has to contain the text "version" somewhere; any other body
                // counts as a failed check.
                if (response.body().contains("version")) {
                    final JsonMap update = new JsonMap(response.body()).getJsonMap("update");
                    String version = update.getString("version");
                    // Compared as numbers, so an update to "1.10" is offered over an installed
                    // "1.9".
                    if (isNewer(version, sdk_ban(activity))) {
                        View inflate = activity.getLayoutInflater().inflate(R.layout.update_dialog, null);
                        TextView content = inflate.findViewById(R.id.content);
                        content.setText(update.getString("content"));
                        final AlertDialog dialog = new MaterialAlertDialogBuilder(activity)
                                .setTitle("发现新版本" + version)
                                .setView(inflate)
                                .show();
                        inflate.findViewById(R.id.update).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens update.url with a view intent and closes the dialog.
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(update.getString("url"))));
                                dialog.dismiss();
                            }
                        });
                    } else if (manual) {
                        Toaster.show("已是最新版本");
                    }
                } else if (manual) {
                    Toaster.show("检测更新失败");
                }
            }

            @Override
            public void onError(Response<String> response) {
                if (manual) {
                    Toaster.show("检测更新失败");
                }
            }
        });
    }

    //公告
    public void setContent(final Activity activity) {
        OkGo.get(url).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // A missing, null or empty notice shows no dialog, and onError is silent, so the
                // notice never gets in the way.
                if (response.body().contains("notice")) {
                    String notice = new JsonMap(response.body()).getString("notice");
                    if (notice != null && !notice.equals("")) {
                        new MaterialAlertDialogBuilder(activity)
                                .setTitle("公告")
                                .setMessage(notice)
                                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                })
                                .show();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
            }
        });
    }

    // Compares dot-separated numbers, so "1.10" is newer than "1.9"; missing parts count as 0.
    private boolean isNewer(String version, String current) {
        String[] a = version.split("\\.");
        // A null current becomes "", which gives one part of value 0.
        String[] b = (current == null ? "" : current).split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? number(a[i]) : 0;
            int y = i < b.length ? number(b[i]) : 0;
            if (x != y) {
                // The first differing part decides: "2.0.1" against "2.0" compares 1 with 0 at the
                // third part and returns true.
                return x > y;
            }
        }
        // Equal versions are not newer, so the installed version never offers itself.
        return false;
    }

    private int number(String part) {
        // Non-digits are stripped, so "1-beta" reads as 1, "2a3" as 23, and "rc" as 0.
        String digits = part.replaceAll("\\D", "");
        return digits.equals("") ? 0 : Integer.parseInt(digits);
    }
}
