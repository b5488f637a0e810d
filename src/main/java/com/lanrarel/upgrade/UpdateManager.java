/*
 * Compares the server's version code with the installed versionCode. When the server's is higher,
 * it shows a prompt, then a progress dialog while a worker thread saves the package as
 * download/truck.apk on external storage, and then opens the installer. The thread shares
 * progress, mSavePath and cancelUpdate with the UI and reaches it only through mHandler messages.
 */
package com.lanrarel.upgrade;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.lanrarel.slab.util.MySharedPreference;
import com.lanrarel.truck.R;

/**
 * 软件更新：服务器版本号高于本机时提示下载安装
 */
public class UpdateManager {

	/**
	 * Message codes sent by the download thread; mHandler turns each one into a UI step.
	 */
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	private static final int DOWNLOAD_FAILED = 3;

	private Context mContext;
	private int serviceCode;
	private String mSavePath;
	private int progress;
	/**
	 * Set by the cancel button and checked by the download loop after each written chunk. Once it
	 * is true, the loop ends without a finish message, and a later error is not reported.
	 */
	private boolean cancelUpdate = false;
	private ProgressBar mProgress;
	private Dialog mDownloadDialog;

	/**
	 * Built without a looper argument, so it runs on the thread that creates the manager. A failed
	 * download dismisses the progress dialog and brings back the first prompt, so the user can
	 * retry or postpone.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				mProgress.setProgress(progress);
				break;
			case DOWNLOAD_FINISH:
				mDownloadDialog.dismiss();
				installApk();
				break;
			case DOWNLOAD_FAILED:
				mDownloadDialog.dismiss();
				showNoticeDialog();
				break;
			default:
				break;
			}
		}
	};

	public UpdateManager(Context context, int serviceCode) {
		this.mContext = context;
		this.serviceCode = serviceCode;
	}

	/**
	 * 检测软件更新
	 */
	public void checkUpdate(int serviceCode) {
		this.serviceCode = serviceCode;
		if (isUpdate()) {
			showNoticeDialog();
		}
	}

	private boolean isUpdate() {
		return serviceCode > getVersionCode(mContext);
	}

	/**
	 * A lookup failure yields 0, so any positive server code then counts as newer.
	 */
	private int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	private void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.soft_update_title);
		builder.setMessage(R.string.soft_update_info);
		builder.setPositiveButton(R.string.soft_update_updatebtn, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog();
			}
		});
		builder.setNegativeButton(R.string.soft_update_later, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.soft_updating);
		View v = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		builder.setView(v);
		builder.setNegativeButton(R.string.soft_update_cancel, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				cancelUpdate = true;
			}
		});
		mDownloadDialog = builder.create();
		mDownloadDialog.show();
		// Started only after mProgress and mDownloadDialog are assigned, because the handler uses
		// both.
		new DownloadApkThread().start();
	}

	/**
	 * 下载安装包，地址为登录时保存的 url
	 */
	private class DownloadApkThread extends Thread {
		@Override
		public void run() {
			try {
				String url = new MySharedPreference(mContext).find("url");
				mSavePath = Environment.getExternalStorageDirectory() + "/download";
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				// getContentLength gives -1 when the server sends no length, and progress then
				// stays at 0.
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				File file = new File(mSavePath);
				if (!file.exists()) {
					file.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(new File(mSavePath, "truck.apk"));
				int count = 0;
				byte buf[] = new byte[1024];
				do {
					int numread = is.read(buf);
					// End of stream (read returns -1) sends DOWNLOAD_FINISH. A cancel leaves
					// through the loop condition instead, so no install follows.
					if (numread <= 0) {
						mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
						break;
					}
					count += numread;
					// Percent done: 512000 of 2048000 bytes gives 0.25, and times 100 gives 25.
					// The float cast keeps integer division from yielding 0.
					progress = length > 0 ? (int) (((float) count / length) * 100) : 0;
					mHandler.sendEmptyMessage(DOWNLOAD);
					fos.write(buf, 0, numread);
				} while (!cancelUpdate);
				fos.close();
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
				// After a cancel, an error stays silent; otherwise the user is offered the
				// download again.
				if (!cancelUpdate) {
					mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
				}
			}
		}
	}

	private void installApk() {
		File apkfile = new File(mSavePath, "truck.apk");
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
		mContext.startActivity(i);
	}
}
