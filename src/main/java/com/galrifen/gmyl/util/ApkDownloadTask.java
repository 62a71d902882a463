/*
 * Downloads an APK on a background thread into a file on external storage named after the task
 * key. It shows progress and result notifications and opens the installer on success. The
 * constructor fixes the target file and a notification number for each key. downloadFile streams
 * the body and publishes throttled progress, and onProgressUpdate and onPostExecute post
 * notifications under that same number, so each one replaces the last. The static active flag is
 * shared by all tasks: setting it false stops every download loop and suppresses their
 * notifications.
 */
package com.galrifen.gmyl.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.galrifen.jokes.DialogActivity;
import com.galrifen.jokes.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 下载升级包的异步任务类
 * 
 */
public final class ApkDownloadTask extends AsyncTask {

	/**
	 * 消息上下文
	 */
	private Context context;

	/**
	 * 通知消息管理器
	 */
	private NotificationManager notificationManager = null;

	/**
	 * 通知
	 */
	private Notification notification = null;

	/**
	 * 待定意图
	 */
	private PendingIntent pendingIntent = null;

	/**
	 * 下载文件名
	 */
	private String fileName = "";

	/**
	 * 该下载任务对应的键
	 */
	private String taskKey = null;

	/**
	 * 目标文件
	 */
	private File targetFile = null;

	/**
	 * 该任务的编号，即通知编号
	 */
	private int taskNumber;

	/**
	 * 下载任务编号计数器
	 */
	private static int taskCounter = 0;

	/**
	 * 为false时停止下载，且不再更新进度和结果通知
	 */
	public static boolean active = true;

	/**
	 * 结果数组中任务编号和错误码所在的下标
	 */
	private static final int TASK_NUMBER_POSITION = 1;
	/**
	 * The same two slots are reused in progress arrays, where slot 0 carries the percentage
	 * instead of an error code.
	 */
	private static final int TASK_ERROR_POSITION = 0;

	/**
	 * 保存的运行下载任务列表
	 */
	private static HashMap runningTasks = new HashMap();

	/**
	 * The target file is taskKey plus .apk under GMYL/Cache on external storage, so two tasks with
	 * the same key write to the same file.
	 */
	public ApkDownloadTask(Context context, String taskKey) {
		this.taskKey = taskKey;
		this.context = context;
		this.fileName = this.taskKey + ".apk";
		String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		
		final String path = sdPath + "/GMYL/Cache";
		File pathFile = new File(path);
		if (!pathFile.exists()) {
			pathFile.mkdirs();
		}
		targetFile = new File(pathFile, fileName);
		// A key already in runningTasks keeps its number, so a second task for that key shares its
		// notification. A new key gets the next counter value: the first key gets 1, the second
		// gets 2.
		if (!runningTasks.containsKey(this.taskKey)) {
			taskCounter++;
			runningTasks.put(this.taskKey, taskCounter);
		}
		taskNumber = (Integer) runningTasks.get(this.taskKey);
		// Because active is static, this re-enables every task that had been stopped, not just
		// this one.
		active = true;
	}

	/**
	 * 执行一个下载任务
	 * 
	 * @param urls
	 * @return 下载的状态码，0下载成功，-1错误；和下载任务的编号（两个元素的数组）
	 */
	private Object downloadFile(String... urls) {
		HttpEntity entity = null;
		InputStream inputStream = null;
		FileOutputStream fos = null;
		// Slot 0 stays 0 on success and becomes -1 on any exception. Slot 1 always holds the task
		// number.
		int[] result = new int[2];
		result[TASK_NUMBER_POSITION] = taskNumber;
		final String serverUrl = urls[0];
		try {
			HttpParams httpParameters = new BasicHttpParams();
			// Only a 5000 ms connect timeout is set, and no socket timeout is set here.
			int timeoutConnection = 5000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			HttpClient client = new DefaultHttpClient(httpParameters);
			HttpGet get = new HttpGet(serverUrl);
			HttpResponse response = client.execute(get);
			// 服务器返回错误状态时按下载失败处理
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
			}
			entity = response.getEntity();
			// HttpEntity reports a negative length when the length is unknown, and that turns off
			// progress updates below.
			final long contentLength = entity.getContentLength();
			inputStream = entity.getContent();
			if (inputStream != null) {
				if (targetFile.exists()) {
					targetFile.delete();
				}
				fos = new FileOutputStream(targetFile);
				byte[] buf = new byte[1024];
				int readRealNum = 0;
				int readNum = 0;
				int currNum = 0;
				while (active) {
					readNum = inputStream.read(buf);
					if (readNum == -1) {
						break;
					}
					fos.write(buf, 0, readNum);
					currNum += readNum;
					// 长度已知时才更新：首次读取后总是更新，之后进度需超过已更新次数加5
					boolean shouldStatus = contentLength > 0 && (readRealNum == 0 || (int) (currNum * 100 / contentLength) - 5 > readRealNum);
					// readRealNum counts updates, not percent. With a contentLength of 100000, the
					// first 1024-byte chunk publishes 1% and sets readRealNum to 1. The next
					// update needs the percentage to pass 6, which takes 7000 bytes, then to pass
					// 7, and so on. After the start this gives roughly one update per percent.
					if (shouldStatus) {
						readRealNum++;
						float percent = (float) currNum / (float) contentLength;
						float pro = percent * 100;
						publishProgress(new Integer[] { (int) pro, result[TASK_NUMBER_POSITION] });
					}
				}
				// When the task is stopped through active, its progress notification is removed.
				// Slot 0 stays 0, but onPostExecute ignores the result while active is false.
				if (!active) {
					this.notificationManager.cancel(result[TASK_NUMBER_POSITION]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result[TASK_ERROR_POSITION] = -1;
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 显示下载结果通知
	 * 
	 * @param title
	 * @param content
	 * @param intent
	 * @param number
	 */
	private void showNotification(String title, String content, Intent intent, int number) {
		String ns = Context.NOTIFICATION_SERVICE;
		notificationManager = (NotificationManager) context.getSystemService(ns);

		int icon = android.R.drawable.stat_sys_download_done;
		CharSequence tickerText = title;
		long when = System.currentTimeMillis();

		notification = new Notification(icon, tickerText, when);
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		pendingIntent = PendingIntent.getActivity(context, 0, intent, flags);

		notification.setLatestEventInfo(context, title, content, pendingIntent);
		notificationManager.notify(number, notification);
	}

	/**
	 * 后台线程实现的方法
	 * 
	 * @param urls
	 */
	@Override
	protected final Object doInBackground(Object... urls) {
		// The cast requires the varargs array itself to be a String[], and only urls[0] is used.
		return downloadFile((String[]) urls);
	}

	/**
	 * 在UI线程设置结果后被调用的方法
	 * 
	 * @param result
	 */
	@Override
	protected final void onPostExecute(Object result) {
		// 任务不处于活动状态时不处理结果
		if (active) {
			int[] results = (int[]) result;
			if (results[TASK_ERROR_POSITION] != -1) {
				// 如果下载成功
				Intent updateIntent = new Intent("android.intent.action.VIEW");
				// The file URI with the package-archive MIME type lets the installer open the
				// downloaded APK.
				updateIntent.setDataAndType(Uri.parse("file://" + targetFile.getAbsolutePath()), "application/vnd.android.package-archive");
				updateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				String intentTitle = fileName;
				String intentContent = context.getString(R.string.download_over_lable);
				// 显示下载完成通知
				showNotification(intentTitle, intentContent, updateIntent, results[TASK_NUMBER_POSITION]);
				// 启动安装界面
				context.startActivity(updateIntent);
			} else {
				// 如果下载失败，显示下载失败的通知
				Intent intent = new Intent();
				String intentTitle = fileName;
				String intentContent = context.getString(R.string.download_error_lable);
				showNotification(intentTitle, intentContent, intent, results[TASK_NUMBER_POSITION]);
			}
		}
		// The key is removed even after a failure, so a later task with the same key gets a new
		// number.
		runningTasks.remove(this.taskKey);
	}

	/**
	 * 执行之前的预备方法，如分配资源
	 */
	@Override
	protected final void onPreExecute() {
		if (active) {
			// Without mounted external storage, the task is cancelled before any download starts
			// and a toast is shown instead.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Toast.makeText(context, R.string.start_download_lable, Toast.LENGTH_LONG).show();
			} else {
				this.cancel(true);
				// 提示用户sd卡不可用，不能下载升级包
				Toast.makeText(context, R.string.download_not_sdcard, Toast.LENGTH_LONG).show();
			}
		}
		super.onPreExecute();
	}

	/**
	 * 执行一些进度更新后的UI操作
	 * 
	 * @param progress
	 */
	@Override
	protected final void onProgressUpdate(Object... progress) {
		Integer[] pro = (Integer[]) progress;
		if (active) {
			Intent intent = new Intent(context, DialogActivity.class);
			String intentTitle = fileName;
			String intentContent = context.getString(R.string.download_curr) + pro[TASK_ERROR_POSITION] + "%";
			int number = pro[TASK_NUMBER_POSITION];
			String ns = Context.NOTIFICATION_SERVICE;
			notificationManager = (NotificationManager) context.getSystemService(ns);
			int icon = android.R.drawable.stat_sys_download;
			CharSequence tickerText = intentTitle;
			long when = System.currentTimeMillis();
			notification = new Notification(icon, tickerText, when);
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			// This assignment replaces the previous flag value, so the progress notification is
			// ongoing and not auto-cancelled until the result notification replaces it under the
			// same number.
			notification.flags = Notification.FLAG_ONGOING_EVENT;
			int flags = PendingIntent.FLAG_UPDATE_CURRENT;
			// Tapping the progress notification opens DialogActivity.
			pendingIntent = PendingIntent.getActivity(context, 0, intent, flags);
			notification.setLatestEventInfo(context, intentTitle, intentContent, pendingIntent);
			notificationManager.notify(number, notification);
			super.onProgressUpdate(pro);
		}
	}

}
