/*
 * Shows remote images in ImageViews from three sources in order: an in-memory map of soft
 * references keyed by URL, a file under a storage folder (the SD card when mounted, otherwise the
 * app's files directory), and a background ImageDownloadTask. A cached or stored bitmap is shown
 * only when the view's tag equals the URL. No download starts while pendingTasks already holds the
 * view's tag, and one starts only when a view is given. loadBitmap and saveBitmap build the same
 * path, so files written by one are read by the other.
 */
package com.galrifen.gmyl.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.galrifen.jokes.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 图像加载类
 * 
 */
public final class ImageLoader {
	/**
	 * Maps each URL to its running ImageDownloadTask; the task removes its entry in onPostExecute.
	 */
	HashMap pendingTasks = new HashMap();// 等待中
	
	/**
	 * Maps each URL to a SoftReference of its bitmap, filled by ImageDownloadTask; a hit still
	 * needs a null check on get().
	 */
	Map bitmapCache = new HashMap();//位图缓存
	
	 /**
	  * -1 means no placeholder; setDefaultPlaceholder sets a drawable resource.
	  */
	 int placeholderResId = -1; // 当前资源标识符
	
	/* 设置默认的占位图资源 */
	public final void setDefaultPlaceholder() {
		placeholderResId = R.drawable.default_h;
	}
	// 所有的值都是需要检查的,避免出错
	public final void display(String url, ImageView image,
			ProgressBar progressbar, String folder, Context context,OnBitmapLoadedListener onBitmapLoaded) {
		 
		 //从缓存中取得
		SoftReference softReference = (SoftReference) bitmapCache.get(url);// 获取图片
		Bitmap bitmap = null;
		if (softReference != null) bitmap = (Bitmap) softReference.get();
		
		String realFileName = "";
		if (url != null) {
			realFileName = ShareHelper.getInstance().getFileName(url);
		}
		// The disk lookup runs on the calling thread for every call, before the cache result is
		// used.
		Bitmap localBitmap = loadBitmap(context, realFileName, folder);

		// The tag test keeps a view that now shows another URL from receiving this image.
		if (softReference != null && image != null && bitmap!=null
				&& url.equals(image.getTag())) {
			image.setImageBitmap(bitmap);
			
			if (onBitmapLoaded != null) onBitmapLoaded.onBitmapLoaded(bitmap, url, image);
			
			if (progressbar!=null)progressbar.setVisibility(ProgressBar.GONE);
		} else if (localBitmap != null && image != null && url.equals(image.getTag())) {
			image.setImageBitmap(localBitmap);
			if (onBitmapLoaded != null) onBitmapLoaded.onBitmapLoaded(localBitmap, url, image);
			if (progressbar!=null)progressbar.setVisibility(ProgressBar.GONE);
		} else if (url != null) {
			
			boolean createTask = true;
			
			if (image != null) {
				String tag = (String) image.getTag();
				// 判断该URL是否已经正在下载
				if (pendingTasks != null && pendingTasks.get(tag) != null) {
					createTask = false;
				}
			}
			if (createTask) {
				ImageDownloadTask task = new ImageDownloadTask(this,url, image,
						progressbar, folder, context,onBitmapLoaded);
				if (image != null) {
					task.execute();
					pendingTasks.put(url, task);
				}
			}
		}
	}
 
	 /* 在本地获取图像文件 */
	public static Bitmap loadBitmap(Context context, String fileName, String folder) {
		Bitmap bitmap = null;
		try {
			// The directory is the storage root plus folder, with a slash added when it is
			// missing, and fileName is the file inside it. Returns null when the file is absent or
			// cannot be decoded.
			if (fileName != null) {
				String directory;
				if (ShareHelper.getInstance().isSdCardMounted()) {
					directory = ShareHelper.getInstance()
							.getSdCardPath()
							+ (folder==null||!folder.startsWith("/") ? "/" + folder : folder);
				} else
					directory =  context.getFilesDir().toString()
							+ (folder==null||!folder.startsWith("/") ? "/" + folder : folder);
				
				File file = new File(directory, fileName);
				if (file.exists()) {
					FileInputStream inputStream = new FileInputStream(file);
					bitmap = BitmapFactory.decodeStream(inputStream);
					inputStream.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	/**
	 * Writes PNG when fileName contains .png or .PNG, otherwise JPEG, at quality 90, which PNG
	 * ignores. Returns true only when creating, writing, flushing and closing all finish without
	 * an exception.
	 */
	public static boolean saveBitmap(String folder, Context context, String fileName, Bitmap bitmap) {

		boolean result = false;
		FileOutputStream outputStream = null;

		try {
			String directory;
			if (ShareHelper.getInstance().isSdCardMounted()) {
				directory = ShareHelper.getInstance().getSdCardPath()
						+ (folder == null || !folder.startsWith("/") ? "/" + folder
								: folder);
			} else
				directory =  context.getFilesDir().toString()
						+ (folder == null || !folder.startsWith("/") ? "/" + folder
								: folder);

			File file = new File(directory, fileName);
			if (file.exists() == false) {//判断文件是否存在
				// Missing parent directories are created first; FileOutputStream truncates an
				// existing file and rewrites it.
				new File(directory + "/").mkdirs();
			}
			file.createNewFile();

			//写入SD卡或应用目录下loadBitmap读取的文件
			outputStream = new FileOutputStream(file);
			if (fileName != null && (fileName.contains(".png") || fileName.contains(".PNG"))) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
			}else bitmap.compress(Bitmap.CompressFormat.JPEG, 90,  outputStream);
			outputStream.flush();

			if (outputStream != null) {
				outputStream.close();
			}
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;

	}
}
