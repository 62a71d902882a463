/*
 * Downloads a GIF over HTTP off the main thread, shows percentage progress, then plays the GIF in
 * ShowGifActivity. download buffers the whole body in memory and passes the bytes to
 * activity.saveFileAndOpen, with a file name that ShareHelper derives from the URL. The stream
 * that call returns becomes the task's result. On the main thread, onPreExecute shows the bar and
 * the rotating indicator. onPostExecute hides the bar, decodes frames with ShareHelper.parseStream
 * and starts a GifPlayer on activity.gifView. The task works on the activity's view fields
 * directly.
 */
package com.galrifen.jokes;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.galrifen.gmyl.util.GifFrame;
import com.galrifen.gmyl.util.ShareHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

final class ImageDownloadTask extends AsyncTask<String, Integer, InputStream> {
	
	private String url;
	private String cachePath;
	private Context context;
	final ShowGifActivity activity;
	
	public ImageDownloadTask(ShowGifActivity gifActivity, String url, String cachePath, Context context) {
		activity = gifActivity;
		this.url=url;
		this.cachePath = cachePath;
		this.context = context;
	}
	
	/**
	 * Returns null if url is null, the server answers an error status, the entity has no content,
	 * memory runs out, the request fails or saving throws.
	 * In those cases onPostExecute starts no playback.
	 */
	private InputStream download() {
				
				InputStream inputStream = null;
				// A null url skips the request and ends at the final return null.
				if(url!=null) {
					HttpClient httpClient = new DefaultHttpClient();
					HttpGet httpGet = new HttpGet(url);
					ByteArrayOutputStream byteArrayOutputStream = null;		
					try {
						HttpResponse response = httpClient.execute(httpGet);
						// an error page is not saved as the GIF
						if(response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
							return null;
						}
						HttpEntity httpEntity = response.getEntity();
						// getContentLength is negative when the server declares no length. The
						// loop still reads everything, but the length > 0 check below then
						// publishes no progress.
						long length = httpEntity.getContentLength();
						int count = 0;
		                int totalLength = 0;
		                inputStream = httpEntity.getContent();
						if(null!=inputStream) {
							byteArrayOutputStream = new ByteArrayOutputStream();
							// Each read returns at most 1024 bytes. A 2048-byte body read in two
							// full chunks publishes 50 and then 100.
							byte[] buff = new byte[1024];
							// a download cut short by memory running out is not saved
							try {
								while((count = inputStream.read(buff)) != -1)  
			                    {	
			                        byteArrayOutputStream.write(buff, 0, count);	
			                        totalLength += count;
			                        // This is a percentage of the declared Content-Length, when there
			                        // is one. For example, 512 of 2048 bytes gives 25.
			                        double progress = ((totalLength*100.0f) / length);
			                        if(length > 0) publishProgress((int)progress);
			                    } 
							} catch (OutOfMemoryError e) {
								e.printStackTrace();
								return null;
							}
							byte[] byteArray = byteArrayOutputStream.toByteArray();
							try {
								String fileName = ShareHelper.getInstance().getFileName(url);
								// The finally block still runs after this return, closing the
								// network stream and the buffer. Exceptions from naming or saving
								// are swallowed, and the method ends at the last return null.
								return activity.saveFileAndOpen(cachePath,context,fileName,byteArray);
							} catch (Exception e) {}
						}else {
							return null;
						}						
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					}catch (IOException e) {
						e.printStackTrace();
					}finally{
						try {
							if(null!=byteArrayOutputStream) {
								byteArrayOutputStream.close();
							}
							if(null!=inputStream) {
								inputStream.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				return null;
			}
	
	@Override
	protected final InputStream doInBackground(String... uri) {		
		return download();
	}
	
	@Override  
    protected final void onProgressUpdate(Integer... progress){   
		// Runs on the main thread. Only the first value is used, and exceptions from the bar are
		// ignored.
		try{
            if(activity.downloadProgress!=null) {
            	activity.downloadProgress.setProgress(progress[0]);
            }
        }catch(Exception e) {}
		super.onProgressUpdate(progress);  
    }  
  
	@Override  
    protected final void onPostExecute(InputStream result) {
		// The bar is hidden whether or not the download succeeded. The rotating indicator stays
		// visible on failure, because it is hidden only after playback starts.
		if(activity.downloadProgress!=null) {
			activity.downloadProgress.setVisibility(View.GONE);  
		}
		GifFrame[] gifFrames = null;
		if(null!=result) {
			gifFrames = ShareHelper.getInstance().parseStream(result);
			try {
				// The player is stored in activity.gifPlayer. The rotating indicator and save
				// button change only if construction and start do not throw.
				activity.gifPlayer = new GifPlayer(activity,activity.gifView,gifFrames);
				activity.gifPlayer.start();
				if(activity.rotateProgress!=null) {
					activity.rotateProgress.setVisibility(View.GONE);  
				}
				if(activity.saveButton!=null) {
					activity.saveButton.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	
		super.onPostExecute(result);  
	}  
  
    @Override  
    protected final void onPreExecute() {  
        super.onPreExecute();  
        // Resets the bar to 0 before showing it, so a new task on the same bar does not start at
        // an old value.
        if(activity.downloadProgress!=null) {
        	activity.downloadProgress.setProgress(0);
            activity.downloadProgress.setVisibility(View.VISIBLE);
        }
        if(activity.rotateProgress!=null) {
            activity.rotateProgress.setVisibility(View.VISIBLE);
        }
    }  
  
}
