/*
 * Fetches one image URL for ImageLoader on a background thread. It reports percentage progress to
 * an optional ProgressBar, decodes the body into a bitmap, saves it under the loader's folder and
 * caches it by URL as a soft reference. onPreExecute resets the progress bar and shows the
 * placeholder on the UI thread, doInBackground runs download, and onPostExecute removes the URL
 * from the loader's pendingTasks and passes a bitmap to the listener. Each task serves the single
 * URL and view given at construction.
 */
package com.galrifen.gmyl.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

final class ImageDownloadTask extends AsyncTask {

	/**
	 * The loader owns pendingTasks and bitmapCache, both updated by this task, and
	 * placeholderResId.
	 */
	final ImageLoader loader; // 所属的图像加载器
	private ImageView view;
	private String url;
	private String folder;
	private Context context;
	private ProgressBar progressBar;
	private OnBitmapLoadedListener  callback;
	
	public ImageDownloadTask(ImageLoader imageLoader,String url,ImageView imageView,ProgressBar progress,String folder ,Context context,OnBitmapLoadedListener callback) {
		this.loader = imageLoader;
		this.view = imageView;
		this.url = url;
		this.folder = folder;
		this.context = context;
		this.callback = callback;
		this.progressBar = progress;
	}
	
	/**
	 * Buffers the whole body in memory in 128-byte reads, then decodes, saves and caches it.
	 * Returns null when url is null or when the request or decoding fails; exceptions are printed,
	 * not thrown.
	 */
	private Bitmap download() {
		Bitmap bitmap = null;
		int downloadSize = 0; // 当前下载的大小
		
		if (url != null) {// 网络连接

			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(url);
			InputStream inputStream = null;
			ByteArrayOutputStream outputStream = null;

			try {
				HttpResponse response = client.execute(get);
				final HttpEntity entity = response.getEntity();
				long totalLength = entity.getContentLength();
				try {
					inputStream = entity.getContent();
					if (inputStream != null) {
						byte[] buffer;
						outputStream = new ByteArrayOutputStream();
						
						int byteLength = 0;
						buffer = new byte[128];
						
						while ((byteLength = inputStream.read(buffer)) != -1) {
							 
							outputStream.write(buffer, 0, byteLength);
							// 更新进度条事件
							downloadSize += byteLength;
							// Progress is a percentage of the reported content length, when there
							// is one. Example: 640 of 1280 bytes gives 50.
							int progress = (int) (downloadSize * 100.0F / totalLength);
							
							if (totalLength > 0) publishProgress(new Integer[] { progress });
						}
						buffer = outputStream.toByteArray();
						
						// decodeByteArray returns null for bytes that are not an image; the steps
						// below still run with that null.
						bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
						
						//下载以后自动存库
						String newPath = ShareHelper.getInstance().getFileName(url);
						if (!ImageLoader.saveBitmap( folder,  context, newPath, bitmap)) {
							// 保存失败时删除残留文件
							try {
								// The directory is built the same way as in
								// ImageLoader.saveBitmap, so the delete targets the file just
								// written. Example: folder img becomes the storage root plus /img.
								String directory;
								if (ShareHelper.getInstance().isSdCardMounted()) {
									directory = ShareHelper.getInstance().getSdCardPath()
											+ (folder == null || !folder.startsWith("/") ? "/" + folder
													: folder);
								} else
									directory = context.getFilesDir().toString()
											+ (folder == null || !folder.startsWith("/") ? "/" + folder
													: folder);
								new File(directory, newPath).delete();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						// The entry is a soft reference, so the garbage collector may clear it and
						// readers must check get() for null.
						loader.bitmapCache.put(url, new SoftReference(bitmap));
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
					
				} finally {
					try {
						if (outputStream != null) {
							outputStream.close();
						}
						if (inputStream != null) {
							inputStream.close();
						}

					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Shutting down the connection manager releases the connection whether or not the
				// download succeeded.
				client.getConnectionManager().shutdown();
			}
		}
		return bitmap;
	}
	
	@Override
	protected final Object doInBackground(Object... params) {  
		return download();
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		// The URL leaves the pending map either way, so a failed image is fetched again on the
		// next display. On success the bitmap goes to the callback. Otherwise the callback
		// receives whatever is stored on disk, which may be null.
		Bitmap bmp = (Bitmap) result;
		// 从等待列表里删除
		if (url != null) {
			if (loader.pendingTasks != null
					&& loader.pendingTasks.get(url) != null) {
				loader.pendingTasks.remove(url);
			}
		}

		if ( callback != null && bmp != null) {
			callback.onBitmapLoaded(bmp,url, view);
		} else {
			if (callback != null) {
				String newPath = "";
				if (url != null) {
					newPath = ShareHelper.getInstance().getFileName(url);
				}
				Bitmap bitmap = ImageLoader.loadBitmap(context, newPath, folder);
				callback.onBitmapLoaded(bitmap, url, view);
			}
		}
		
		if (progressBar != null) {
			progressBar.setVisibility(ProgressBar.GONE);
		}

		super.onPostExecute(result);
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		
		// Runs on the UI thread before the download starts. The placeholder is used only when
		// placeholderResId is positive; otherwise the view is cleared.
		if (progressBar != null) {
			progressBar.setProgress(0);
			progressBar.setVisibility(ProgressBar.VISIBLE);
		}

		if (view != null) {
			if (loader.placeholderResId > 0) {
				// 图像加载不出来所使用的占位图像
				view.setImageResource(loader.placeholderResId);
			} else {
				view.setImageBitmap(null);
			}
		}
	}
 
	@Override
	protected final void onProgressUpdate(Object... progress) {
		try {
			// Values arrive as the Integer[] passed to publishProgress; a failed cast or a missing
			// value is ignored.
			int value = ((Integer[])progress)[0].intValue();
			if (progressBar != null) progressBar.setProgress(value);
		} catch (Exception exception) {
			// 忽略进度更新异常
		}
		super.onProgressUpdate(progress);
	}
	
}
