/*
 * Checks the server for a newer app version on launch, then either opens the guide or main screen
 * or offers to download and install the new package. onCreate issues a GET tagged TASK_UPDATE,
 * with this activity as both the success and the error listener. A null reply, an equal or newer
 * local version, a failed request or a declined dialog all lead to toMain. Accepting the dialog
 * starts a download into the update directory. The shared flags isDownloading and isCancelled
 * decide whether the back key asks before leaving and whether onFinish installs the file.
 */
package com.obmeren.shanxidianli.options.login;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.android.file.AppUtil;
import com.android.file.FileUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.github.snowdream.android.app.downloader.DownloadListener;
import com.github.snowdream.android.app.downloader.DownloadManager;
import com.github.snowdream.android.app.downloader.DownloadTask;
import com.github.snowdream.android.util.Log;
import com.obmeren.shanxidianli.R;
import com.obmeren.shanxidianli.options.MainActivity;
import com.obmeren.shanxidianli.options.request.RequestURL;
import com.obmeren.shanxidianli.pojo.personal.CheckUpdateRes;
import com.obmeren.shanxidianli.service.ClientTask;
import com.obmeren.shanxidianli.service.DataFormat;
import com.obmeren.shanxidianli.service.MobileApplication;
import com.obmeren.shanxidianli.service.TaskID;
import com.obmeren.shanxidianli.view.dialog.GeneralDialog;

import java.io.File;
import java.io.IOException;

/**
 * 启动页面：检测更新后进入引导页或首页
 */
public class StartActivity extends Activity implements
		Response.Listener<Object>, Response.ErrorListener {

	private TextView progress_TextView;
	/**
	 * Directory for downloaded packages on external storage, ending in a separator so a file name
	 * can be appended directly.
	 */
	private String UpdatePath = FileUtils.SDpath + File.separator
			+ MobileApplication.UPDATE_FILEPATH + File.separator;
	private CheckUpdateRes updateRes;
	/**
	 * Becomes true only in the progress callback and false again in onFinish.
	 */
	private boolean isDownloading;
	/**
	 * Set by cancellation or error and never reset, so once set the finished download is not
	 * installed.
	 */
	private boolean isCancelled;
	private DownloadManager downloadManager;
	private DownloadTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		Log.setEnabled(true);
		progress_TextView = (TextView) findViewById(R.id.start_version_TextView);

		// APP检测更新
		MobileApplication.getInstance().clientTask
				.setLoadingType(ClientTask.LoadingType.CUSTUM_PRIVATE);
		MobileApplication.getInstance().clientTask.executeGet(
				TaskID.TASK_UPDATE, DataFormat.STRING,
				RequestURL.getCheckUpdateUrl(), this, this);
	}

	// 判断是否首次

	private void toMain() {
		// 从Sharedpreferences中获取标记，判断是否首次进入应用
		SharedPreferences sharedPreferences = getSharedPreferences("guide",
				Activity.MODE_PRIVATE);
		// Defaults to true, so a device with no stored flag is treated as a first launch and sent
		// to WelcomeActivity.
		boolean isFirstOpen = sharedPreferences.getBoolean("first", true);
		if (isFirstOpen) {
			// 如果是第一次启动，则跳到引导页
			Intent it = new Intent(this, WelcomeActivity.class);
			startActivity(it);
			// 关闭（销毁）启动页面
			finish();
		} else {
			Intent it = new Intent(this, MainActivity.class);
			startActivity(it);
			// 关闭（销毁）启动页面
			finish();
		}

	}

	@Override
	public void onResponse(Object response, Enum<?> reqId) {
		MobileApplication.getInstance().clientTask.cancelLoadingView();
		Log.i("Shanxi24hours", "---response---" + response);
		switch ((TaskID) reqId) {
		case TASK_UPDATE:
			int localVersionCode = AppUtil.getVersionCode(this);
			if (response == null) {
				toMain();
			} else {
				updateRes = JSON.parseObject(response.toString(),
						CheckUpdateRes.class);
				// The server version arrives as a string and is parsed here. For example, local 5
				// against "6" shows the update dialog, while local 6 against "6" goes straight on.
				if (localVersionCode >= Integer.parseInt(updateRes
						.getVersionCode()))
					toMain();
				else {

					GeneralDialog updataDialog = new GeneralDialog(this,
							new UpdateDialogListener(updateRes));
					String title = getResources().getString(
							R.string.update_title, updateRes.getVersionName());
					// Html.fromHtml followed by toString drops any markup in the formatted
					// remarks, leaving plain text for the dialog.
					String content = Html.fromHtml(
							getResources().getString(R.string.update_content,
									updateRes.getRemarks())).toString();
					updataDialog.setContent(content);
					updataDialog.setTitle(title);
					updataDialog.show();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		VolleyLog.e("Error: ", error.getMessage());
		// 检测更新失败时照常进入
		toMain();
		if (error.networkResponse == null) {
			return;
		}
	}

	// 下载中拦截返回键事件，弹出退出确认对话框
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the release of the back key is handled, so one press does not trigger the dialog
		// twice.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			if (isDownloading) {
				GeneralDialog exitDialog = new GeneralDialog(this,
						new ExitDialogListener());
				String content = getResources().getString(
						R.string.update_exit);
				exitDialog.setContent(content);
				exitDialog.setTitle(R.string.parentdialog_title);
				exitDialog.show();
				// Consuming the event keeps the activity open while the exit confirmation is
				// shown.
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	// 更新对话框监听器
	private class UpdateDialogListener implements GeneralDialog.ClickListener {
		private CheckUpdateRes updateRes;

		public UpdateDialogListener(CheckUpdateRes updateRes) {
			this.updateRes = updateRes;
		}

		@Override
		public void onDialogButtonClick(View v) {
			switch (v.getId()) {
			case R.id.parentdialog_cancel_Button:
				toMain();
				break;
			case R.id.parentdialog_confirm_Button:
				// 删除本地已有更新文件
				String localPath = getLocalApkPath(updateRes.getApkName());
				if (localPath == null) {
					toMain();
					break;
				}
				// An older file with the same name is removed first so the download writes a fresh
				// copy.
				if (FileUtils.isFileExist(localPath)) {
					FileUtils.deleteFile(localPath);
				}

				// 下载
				downloadManager = new DownloadManager(StartActivity.this);
				task = new DownloadTask(StartActivity.this);
				// The package URL is RequestURL.HTTP followed by the path from the server reply.
				task.setUrl(RequestURL.HTTP + updateRes.getPath());
				task.setPath(localPath);
				// The same listener is passed when adding and starting, so its callbacks drive the
				// progress text and flags for this task.
				downloadManager.add(task, listener);
				downloadManager.start(task, listener);
				break;
			default:
				break;
			}
		}
	}

	// 更新文件的本地路径，必须位于更新目录之内
	private String getLocalApkPath(String apkName) {
		// A null or empty name gives null, which the caller treats as skipping the update.
		if (apkName == null || apkName.length() == 0) {
			return null;
		}
		File base = new File(UpdatePath);
		File target = new File(base, apkName);
		try {
			// Both paths are made canonical so ".." and links are resolved before comparing. For
			// example, "../x.apk" resolves to the parent of the update directory, does not start
			// with basePath and gives null, while "app.apk" passes and returns UpdatePath +
			// "app.apk". The trailing separator stops a sibling directory whose name merely begins
			// with the same text from matching.
			String basePath = base.getCanonicalPath() + File.separator;
			if (!target.getCanonicalPath().startsWith(basePath)) {
				return null;
			}
		} catch (IOException e) {
			return null;
		}
		return UpdatePath + apkName;
	}

	// 退出监听器
	private class ExitDialogListener implements GeneralDialog.ClickListener {
		@Override
		public void onDialogButtonClick(View v) {
			switch (v.getId()) {
			case R.id.parentdialog_confirm_Button:
				// Stops the running task before the activity closes.
				downloadManager.stop(task, listener);
				finish();
				break;

			default:
				break;
			}
		}
	}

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
			progress_TextView.setVisibility(View.VISIBLE);
			progress_TextView.setText(getResources().getString(
					R.string.general_progress, "0"));
		}

		@Override
		public void onProgressUpdate(Integer... process) {
			super.onProgressUpdate(process);
			isDownloading = true;
			progress_TextView.setVisibility(View.VISIBLE);
			progress_TextView.setText(getResources().getString(
					R.string.general_progress, "" + process[0]));
		}

		@Override
		public void onSuccess(DownloadTask task) {
			super.onSuccess(task);
			System.out.println("更新onSuccess");
		}

		@Override
		public void onCancelled() {
			super.onCancelled();
			// Keeps onFinish from installing.
			isCancelled = true;
		}

		@Override
		public void onError(Throwable t) {
			super.onError(t);
			// 下载失败：不安装，照常进入
			isCancelled = true;
			// Leaves the start screen for the guide or main screen even though the download
			// failed.
			toMain();
		}

		@Override
		public void onFinish() {
			super.onFinish();
			System.out.println("更新onFinish");
			isDownloading = false;
			// Installs from UpdatePath plus the package name, the same location given to the
			// download task, then closes the start screen.
			if (!isCancelled) {
				AppUtil.installAPK(StartActivity.this, UpdatePath
						+ updateRes.getApkName());
				finish();
			}

		}
	};

	// 极光SDK初始化
	private void init() {
		JPushInterface.init(getApplicationContext());

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the visible state to the push SDK; the onPause call below pairs with it.
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
}
