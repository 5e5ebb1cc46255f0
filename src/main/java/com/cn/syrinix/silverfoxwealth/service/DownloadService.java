/*
 * Bound service that downloads the new install package from the address returned by
 * AppContext.getAppVersion(). A client binds, registers callbacks through DownloadBinder, then
 * calls start. The download runs on a worker thread; the result is handed back on the main thread,
 * where every callback gets the File, or null on failure. The install screen opens only on
 * success, and the service then stops itself.
 */
package com.cn.syrinix.silverfoxwealth.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.cn.syrinix.silverfoxwealth.AppContext;
import com.cn.syrinix.silverfoxwealth.util.TLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载新版本安装包（地址为 AppContext.getAppVersion()），完成后回调并打开安装界面。
 */
public class DownloadService extends Service {
	/**
	 * Read and changed on the main thread in finishDownload; the shown code never removes
	 * callbacks.
	 */
	private final List<ICallbackResult> callbacks = new ArrayList<ICallbackResult>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Guards against overlapping downloads; start sets it and finishDownload clears it.
	 */
	private boolean downloading;

	@Override
	public IBinder onBind(Intent intent) {
		return new DownloadBinder();
	}

	public class DownloadBinder extends Binder {

		public void addCallback(ICallbackResult callback) {
			callbacks.add(callback);
		}

		public void start() {
			// A second start while one is running returns at once, so two threads never write the
			// same file.
			if (downloading)
				return;
			downloading = true;
			final String url = AppContext.getAppVersion();
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Network and disk work runs here, off the main thread.
					final File apk = download(url);
					// Posting to the main looper makes the callbacks and startActivity run on the
					// UI thread.
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							finishDownload(apk);
						}
					});
				}
			}).start();
		}
	}

	private File download(String url) {
		// Uses the external cache when it is available and otherwise the internal cache; the fixed
		// name means each download overwrites the previous package.
		File apk = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), "silverfoxwealth.apk");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// try-with-resources closes both streams, and the finally block disconnects even when
			// copying fails.
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				conn.disconnect();
			}
			return apk;
		} catch (Exception e) {
			TLog.error("DownloadService", "download failed: " + e);
			return null;
		}
	}

	private void finishDownload(File apk) {
		downloading = false;
		// Callbacks run before the null check, so they also hear of failures.
		for (ICallbackResult callback : callbacks) {
			callback.OnBackResult(apk);
		}
		if (apk != null) {
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(install);
		}
		// Stops the service after each attempt, whether it succeeded or failed.
		stopSelf();
	}
}
