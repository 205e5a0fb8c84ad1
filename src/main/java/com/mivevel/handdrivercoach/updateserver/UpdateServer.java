/*
 * Background service that, each time it is started, stores the installed versionCode in
 * Constants.verCode and posts to the version-check endpoint. The reply is parsed as a VerResult.
 * When the server's version number is greater than the local code and a download path is present,
 * the service opens UpdateActivity in a new task and attaches the result as the apkInfo extra.
 * Nothing binds to it, and request failures are ignored.
 */
package com.mivevel.handdrivercoach.updateserver;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mivevel.handdrivercoach.Constants;
import com.mivevel.handdrivercoach.activity.personal.SetUpActivity;
import com.mivevel.handdrivercoach.base.BaseRequestCallBack;
import com.mivevel.handdrivercoach.util.UrlUtil;

public class UpdateServer extends Service {
    SetUpActivity.VerResult verResult;
    private Context context;

    public IBinder onBind(Intent intent) {
        return null;
    }

    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Kept so the success callback can build the UpdateActivity intent.
        this.context = base;
    }

    public void onCreate() {
        super.onCreate();
    }

    @Deprecated
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        checkVer();
    }

    private void checkVer() {
        try {
            PackageInfo info = this.getPackageManager().getPackageInfo(
                    this.getPackageName(), 0);
            // Stored as a string and parsed back to int below; if the lookup fails, the value set
            // earlier stays in place.
            Constants.verCode = info.versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        http.send(HttpRequest.HttpMethod.POST, UrlUtil.CHECK_VER_UPDATE, params,
                new BaseRequestCallBack<String>() {
                    public void onStart() {
                        super.onStart();
                    }

                    public void onSuccess(ResponseInfo<String> arg0) {
                        super.onSuccess(arg0);
                        Gson gson = new Gson();
                        try {
                            verResult = gson.fromJson(arg0.result,
                                    SetUpActivity.VerResult.class);
                            if (verResult != null) {
                                // Both sides are parsed as integers, so the server's versionNo
                                // must be numeric. For example, local 12 and server "13" give -1
                                // and open UpdateActivity. A value such as "1.3" throws and leads
                                // to the error toast.
                                int compare = Integer.compare(Integer.parseInt(Constants.verCode), Integer.parseInt(verResult.getJlAppVersion().getVersionNo()));
                                if (compare < 0&&verResult.getJlAppVersion().getDownloadPath()!=null) {
                                    Intent intent = new Intent(context, UpdateActivity.class);
                                    intent.putExtra("apkInfo", verResult);
                                    // NEW_TASK is required to start an activity from a service
                                    // context; CLEAR_TOP with SINGLE_TOP reuses an UpdateActivity
                                    // already on top instead of stacking another.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    UpdateServer.this.startActivity(intent);
                                }
                            }
                        } catch (Exception e) {
                            // Reached on malformed JSON, a missing version object or a non-numeric
                            // version.
                            Toast.makeText(UpdateServer.this, "服务器错误",
                                    Toast.LENGTH_SHORT).show();

                        }
                    }

                    public void onFailure(HttpException arg0, String arg1) {
                        super.onFailure(arg0, arg1);
                    }
                });
    }

}
