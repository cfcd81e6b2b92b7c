/*
 * Checks the server for a newer app version and, when there is one, downloads the APK and hands it
 * to the installer. Clicking the button first runs threadTask, which sends a GET through the
 * shared client task; onResponse parses the JSON into updateRes and sets hasUpdate by comparing
 * version codes. The next click deletes any earlier file at the target path and starts a
 * DownloadTask, whose listener writes progress into the button. onFinish installs the file and
 * exits the app unless onCancelled or onError has set isCancelled, and isUpdating lets onDestroy
 * stop a running download.
 */
package com.obmeren.shanxidianli.options.personal;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.file.AppUtil;
import com.android.file.FileUtils;
import com.github.snowdream.android.app.downloader.DownloadListener;
import com.github.snowdream.android.app.downloader.DownloadManager;
import com.github.snowdream.android.app.downloader.DownloadTask;
import com.github.snowdream.android.util.Log;
import com.obmeren.shanxidianli.R;
import com.obmeren.shanxidianli.options.parent.ParentFragment;
import com.obmeren.shanxidianli.options.request.RequestURL;
import com.obmeren.shanxidianli.pojo.personal.CheckUpdateRes;
import com.obmeren.shanxidianli.service.ClientTask;
import com.obmeren.shanxidianli.service.DataFormat;
import com.obmeren.shanxidianli.service.MobileApplication;
import com.obmeren.shanxidianli.service.TaskID;

import java.io.File;

public class UpdateFragment extends ParentFragment {

    // APK下载文件夹地址
    private String UpdatePath = FileUtils.SDpath + File.separator
            + MobileApplication.UPDATE_FILEPATH + File.separator;

    private TextView update_verdson;
    private TextView update_content;
    private Button update_button;

    private DownloadManager downloadManager;
    private DownloadTask task;

    private CheckUpdateRes updateRes;

    /**
     * isCancelled is set by onCancelled or onError so that onFinish skips the install; hasUpdate
     * picks what a click does; isUpdating marks a download that onDestroy must stop.
     */
    private boolean isCancelled = false;
    private boolean hasUpdate = false;
    private boolean isUpdating = false;

    @Override
    protected int getLayoutId() {
        setUseMain_scrollview(false);
        setUseProgressFragment(true);
        return R.layout.fragment_update;
    }

    @Override
    protected void setupViews(View view) {
        update_verdson = (TextView) view.findViewById(R.id.update_verdson);
        update_content = (TextView) view.findViewById(R.id.update_content);
        update_button = (Button) view.findViewById(R.id.update_button);
    }

    @Override
    protected void initialized(Bundle savedInstanceState) {
        // No check runs when the fragment opens; the first check starts when the button is clicked
        // while hasUpdate is still false.
        update_button.setOnClickListener(onclick);
    }

    // 点击事件
    private View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // hasUpdate only becomes true inside onResponse after updateRes has been parsed, so
            // updateRes is non-null in this branch.
            if (hasUpdate) {
                // Disabling the button keeps a second click from starting another download while
                // this one runs.
                update_button.setEnabled(false);
                String apkFilePath = UpdatePath + updateRes.getApkName();
                // A file left at the same path by an earlier attempt is removed, so the download
                // writes a fresh APK there.
                if (FileUtils.isFileExist(apkFilePath)) {
                    FileUtils.deleteFile(apkFilePath);
                }
                downloadManager = new DownloadManager(activity);
                task = new DownloadTask(activity);
                // The server path is joined straight onto the base address, so it has to begin
                // with the path part of the address.
                task.setUrl(RequestURL.HTTP + updateRes.getPath());
                task.setPath(apkFilePath);
                // The task is registered with the manager before start is called on it, and both
                // calls use the same listener.
                downloadManager.add(task, listener);
                downloadManager.start(task, listener);
                isUpdating = true;
            } else {
                threadTask();
            }
        }
    };

    // 下载监听
    private DownloadListener<Integer, DownloadTask> listener = new DownloadListener<Integer, DownloadTask>() {
        @Override
        public void onAdd(DownloadTask task) {
            super.onAdd(task);
        }

        @Override
        public void onDelete(DownloadTask task) {
            super.onDelete(task);
        }

        @Override
        public void onStop(DownloadTask task) {
            super.onStop(task);
        }

        @Override
        public void onStart() {
            super.onStart();
            // The download has just begun, so the button shows the progress text with "0".
            update_button.setText(getResources().getString(
                    R.string.general_progress, "0"));
            isUpdating = true;
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // values[0] is the latest progress value; a value of 42 shows the general_progress
            // text with "42".
            update_button.setText(getResources().getString(
                    R.string.general_progress, values[0] + ""));
            isUpdating = true;
        }

        @Override
        public void onSuccess(DownloadTask task) {
            super.onSuccess(task);
            System.out.println("更新onSuccess");
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            isCancelled = true;
            isUpdating = false;
        }

        @Override
        public void onError(Throwable thr) {
            super.onError(thr);
            // 下载失败时不安装
            isCancelled = true;
            isUpdating = false;
        }

        @Override
        public void onFinish() {
            super.onFinish();
            System.out.println("更新onFinish");
            // After onCancelled or onError the flag is true and the file is not installed;
            // otherwise the file at the same path the task wrote to is installed.
            if (!isCancelled) {
                AppUtil.installAPK(activity, UpdatePath
                        + updateRes.getApkName());
                // The app exits right after the installer is started.
                MobileApplication.getInstance().exitApp(activity);
            }
            isUpdating = false;
        }
    };

    @Override
    public void threadTask() {
        // The loading type is set on the shared client task before the request is sent.
        MobileApplication.getInstance().clientTask
                .setLoadingType(ClientTask.LoadingType.CUSTUM_PRIVATE);
        // The reply comes back as a string to onResponse, tagged with TASK_UPDATE.
        MobileApplication.getInstance().clientTask.executeGet(
                TaskID.TASK_UPDATE, DataFormat.STRING,
                RequestURL.getCheckUpdateUrl(), this);
    }

    @Override
    public void onResponse(Object response, Enum<?> taskId) {
        super.onResponse(response, taskId);
        Log.i("Shanxi24hours", "---response---" + response);
        switch ((TaskID) taskId) {
        case TASK_UPDATE:
            // Version code of the installed app, compared with the server's value below.
            int versionCode = AppUtil.getVersionCode(activity);
            // A null response is treated the same as "no newer version".
            if (response != null) {
                updateRes = JSON.parseObject(response.toString(),
                        CheckUpdateRes.class);
                // With installed code 5 and server "6", 5 < 6 sets hasUpdate; a server value that
                // isn't an integer makes parseInt throw NumberFormatException.
                if (versionCode < Integer.parseInt(updateRes.getVersionCode())) {
                    // 有更新内容
                    hasUpdate = true;
                    update_button.setText("立即更新");
                    update_verdson.setText(getResources().getString(
                            R.string.update_title, updateRes.getVersionName()));
                    update_content.setText(Html.fromHtml(getResources()
                            .getString(R.string.update_content,
                                    updateRes.getRemarks())));
                } else {
                    // 当前已是最新版本
                    hasUpdate = false;
                    update_verdson.setText("当前已是最高版本");
                }
            } else {
                // 当前已是最新版本
                hasUpdate = false;
                update_verdson.setText("当前已是最高版本");
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onDestroy() {
        // downloadManager and task are only created in the click branch, and isUpdating is set
        // there, so stop only runs once they exist.
        if (isUpdating) {
            downloadManager.stop(task, listener);
        }
        super.onDestroy();
    }

}
