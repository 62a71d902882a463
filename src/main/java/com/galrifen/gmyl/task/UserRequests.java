/*
 * Talks to the user and content endpoints of the configured server. userLogin and userRegister are
 * blocking static calls that send a JSON body and report success only for status 0. userLogin also
 * stores the returned session cookie for the "QQ" or "WB" platform. Each instance method starts
 * one background task for commenting, voting or adding a favorite. Every endpoint URL is built
 * from the saved base URL, falling back to ApiConfig.baseUrl when none is saved.
 */
package com.galrifen.gmyl.task;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;

import com.galrifen.gmyl.model.BookInfo;
import com.galrifen.gmyl.net.HttpRequests;
import com.galrifen.gmyl.net.HttpUtils;
import com.galrifen.gmyl.util.ApiConfig;
import com.galrifen.gmyl.util.OnCompleteListener;
import com.galrifen.gmyl.util.SharedPrefs;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

public final class UserRequests
{
  /**
   * Created on the first getInstance call and reused after that.
   */
  private static UserRequests instance;
  
  private UserRequests() {}
  
  public static UserRequests getInstance()
  {
    if (instance == null) {
      instance = new UserRequests();
    }
    return instance;
  }
  
  /**
   * Runs its network call on the calling thread; CommentTask calls it from doInBackground.
   */
  public static boolean userLogin(Context context, String appId, String platformType, String platformId)
  {
    boolean loggedIn = false;
    String params = "";
    try
    {
      JSONObject request = new JSONObject();
      request.put("AppID", appId);
      request.put("PlatfromType", platformType);
      request.put("PlatfromID", platformId);
      params = request.toString();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    String baseUrl = SharedPrefs.getBaseUrl(context);
    if (TextUtils.isEmpty(baseUrl)) {
      baseUrl = ApiConfig.baseUrl;
    }
    Log.d("GMYL", "userLogin request params : " + baseUrl + "m=user&do=login" + "---" + params);
    String result = "";
    HttpPost post = HttpUtils.buildPost(baseUrl + "m=user&do=login", params);
    if (post != null)
    {
        HttpResponse response = HttpUtils.execute(context, post);
      if (response != null)
      {
        // the session cookie is kept per login platform
        Header[] cookieHeaders = response.getHeaders("set-cookie");
        // Each header overwrites the same stored value, so when there are several set-cookie
        // headers only the last is kept. A platform other than "QQ" or "WB" stores nothing.
        for (int i = 0; i < cookieHeaders.length; i++)
        {
          String cookie = cookieHeaders[i].getValue();
          if ((platformType != null) && (platformType.equals("QQ"))) {
            SharedPrefs.setQqSession(context, cookie);
          } else if ((platformType != null) && (platformType.equals("WB"))) {
            SharedPrefs.setSinaSession(context, cookie);
          }
        }
        // The body is read after the cookies, so a login whose body is unreadable can still have
        // saved a cookie.
        result = HttpUtils.readString(response);
      }
    }
    HttpUtils.abort(post);
    try
    {
      if (!TextUtils.isEmpty(result))
      {
        Log.d("GMYL", "userLogin request result : " + result);
        JSONObject reply = new JSONObject(result);
        // Any status other than 0, an empty body or malformed JSON leaves the result false.
        if (reply.getInt("status") == 0) {
          loggedIn = true;
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return loggedIn;
  }
  
  /**
   * Sends the profile with DeviceType fixed to "A" and returns whether the server answered status
   * 0; the stored session is left untouched.
   */
  public static boolean userRegister(Context context, String appId, String platformType, String platformId, String nickName, String profileUrl)
  {
    String params = "";
    try
    {
      JSONObject request = new JSONObject();
      request.put("AppID", appId);
      request.put("PlatfromType", platformType);
      request.put("PlatfromID", platformId);
      request.put("DeviceType", "A");
      request.put("ProfileUrl", profileUrl);
      request.put("NickName", nickName);
      params = request.toString();
      Log.d("GMYL", "userReg request params : " + params);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    String baseUrl = SharedPrefs.getBaseUrl(context);
    if (TextUtils.isEmpty(baseUrl)) {
      baseUrl = ApiConfig.baseUrl;
    }
    // postText runs on the calling thread; CommentTask calls this from doInBackground.
    String result = HttpRequests.postText(context, baseUrl + "m=user&do=reg", params);
    Log.d("GMYL", "userReg request result : " + result);
    boolean registered = false;
    try
    {
      if (!TextUtils.isEmpty(result))
      {
        JSONObject reply = new JSONObject(result);
        // only status 0 counts as success
        registered = reply.getInt("status") == 0;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return registered;
  }
  
  public final void sendComment(Activity activity, EditText inputText, String platformId, String nickName, String platform, String dataId, String contentText)
  {
    // Each call builds a new task, so repeated taps start separate requests. The empty String
    // array is passed to execute, and doInBackground ignores it.
    new CommentTask(this, platform, activity, platformId, nickName, dataId, contentText, inputText).execute(new String[0]);
  }
  
  public final void voteGood(Context context, BookInfo joke, OnCompleteListener callback)
  {
    new GoodVoteTask(this, joke, context, callback).execute(new String[0]);
  }
  
  public final void addFavorite(Context context, String favoriteId)
  {
    new FavoriteTask(this, context, favoriteId).execute(new String[0]);
  }
  
  public final void voteBad(Context context, BookInfo joke, OnCompleteListener callback)
  {
    new BadVoteTask(this, joke, context, callback).execute(new String[0]);
  }
}
