/*
 * Sends this install's versionCode to the server at startup and applies the response to
 * LoadingActivity fields and preferences. It then always posts message 0 two seconds later so
 * LoadingHandler can move on. On status 0 it saves a normalized base URL and reads the notice text
 * and the picture and ad flags. It marks a new version when data[0].AppVersion is higher and
 * AppLink is non-empty.
 */
package com.galrifen.jokes;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.galrifen.gmyl.net.HttpRequests;
import com.galrifen.gmyl.util.ApiConfig;
import com.galrifen.gmyl.util.SharedPrefs;

import org.json.JSONArray;
import org.json.JSONObject;

final class VersionCheckThread extends Thread {
	final LoadingActivity activity; 
	
	VersionCheckThread(LoadingActivity activity){
		this.activity = activity;
	}
	
	public final void run(){
		// Stays 1 if the package lookup fails, so the server then receives NowVer=1.
		int versionCode = 1;
		try {
			PackageManager pm = activity.getPackageManager();
			String packageName = activity.getApplicationContext().getPackageName();
			PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
			versionCode = pi.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		// This request always goes to ApiConfig.baseUrl; its response is what sets the saved base
		// URL.
		String result = HttpRequests.getText(activity.getApplicationContext(),ApiConfig.baseUrl+"m=common&do=ver&args=pt=A&NowVer="+versionCode);
		if(!TextUtils.isEmpty(result)){
			Log.d("GMYL", "checkServeUrl result : " + result);
			try{
				JSONObject object = new JSONObject(result);
				
				int status = object.getInt("status");
				String msg = object.getString("msg");
				if(status == 0){
					try{
						String baseUrl = object.isNull("BaseURL")? "" : object.getString("BaseURL");
						if(!TextUtils.isEmpty(baseUrl)&&!baseUrl.startsWith("http://")&&!baseUrl.startsWith("https://")){
							baseUrl = "http://"+baseUrl;
						}
						if(!TextUtils.isEmpty(baseUrl)&&(baseUrl.startsWith("http://")||baseUrl.startsWith("https://"))){
							baseUrl = baseUrl + "/OpenAPI/jpnhdz/index.php?";
							SharedPrefs.setBaseUrl(activity.getApplicationContext(), baseUrl);
						}else{
							SharedPrefs.setBaseUrl(activity.getApplicationContext(), "");
						}	
					}catch(Exception e){
						e.printStackTrace();
						SharedPrefs.setBaseUrl(activity.getApplicationContext(), "");
					}
					// A missing AppSet or data array throws to the outer catch and skips the
					// remaining steps, but the delayed message still goes out.
					JSONArray array = object.getJSONArray("AppSet");
					JSONObject appSet = array.getJSONObject(0);
					try{
						String marqueeMsg = object.getString("Notify");
						// The notice replaces marqueeMsg only when the activity already holds a
						// non-null value and the new text is non-empty.
						if(activity.marqueeMsg != null &&marqueeMsg != null&&!TextUtils.isEmpty(marqueeMsg))
							activity.marqueeMsg = marqueeMsg;
					}catch(Exception e){
						e.printStackTrace();
					}
					try{
						// Any non-zero value turns the flag on; a missing key leaves the previous
						// value.
						int showPic = appSet.getInt("ShowPic");
						if(showPic == 0){
							activity.showPic = false;			
						}else{
							activity.showPic = true;				
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					try{
						int showAD = appSet.getInt("MainAD");
						if(showAD == 0){
							activity.showAd = false;			
						}else{
							activity.showAd = true;				
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					JSONArray data = object.getJSONArray("data");
					JSONObject dataItem = data.getJSONObject(0);
					int appVersion = dataItem.getInt("AppVersion");
					String appLink = dataItem.getString("AppLink");
					String intro = dataItem.getString("Intro");
					if(appVersion > versionCode&&!TextUtils.isEmpty(appLink)){
						activity.markNewVersion(activity);
						activity.appLink = appLink.trim();
						activity.intro = intro;
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}		
		activity.handler.sendEmptyMessageDelayed(0, 2000);
	}	
}
