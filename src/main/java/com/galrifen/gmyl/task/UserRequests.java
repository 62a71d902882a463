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
import com.galrifen.gmyl.util.ShareHelper;
import com.galrifen.gmyl.util.SharedPrefs;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

/**
 * Entry point for user actions. Each call starts a new task because an AsyncTask instance can
 * execute only once.
 */
public final class UserRequests
{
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
   * Logs in with the given platform identity. Returns true only when the server answers status 0.
   * No response, an empty body or unparsable JSON all give false.
   */
  public static boolean userLogin(Context paramContext, String paramString1, String paramString2, String paramString3)
  {
    boolean bool = false;
    Object localObject1 = "";
    try
    {
      JSONObject localJSONObject1 = new JSONObject();
      localJSONObject1.put("AppID", paramString1);
      localJSONObject1.put("PlatfromType", paramString2);
      localJSONObject1.put("PlatfromID", paramString3);
      localObject1 = localJSONObject1.toString();
    }
    catch (Exception localException1)
    {
      localException1.printStackTrace();
    }
    // A stored base URL overrides the built-in one. The path is appended as is, so either base
    // must already end where query parameters can follow.
    String str1 = SharedPrefs.getBaseUrl(paramContext);
    if (TextUtils.isEmpty(str1)) {
      str1 = ApiConfig.baseUrl;
    }
    ShareHelper.getInstance();
    Log.d("GMYL", "userLogin request params : " + str1 + "m=user&do=login" + "---" + (String)localObject1);
    Object localObject2 = "";
    HttpPost localHttpPost = HttpUtils.buildPost(str1 + "m=user&do=login", ((String)localObject1));
    if (localHttpPost != null)
    {
        HttpResponse localHttpResponse = HttpUtils.execute(paramContext, localHttpPost);
      if (localHttpResponse != null)
      {
        // the session cookie is kept per login platform
        Header[] arrayOfHeader = localHttpResponse.getHeaders("set-cookie");
        // Each set-cookie value is written in turn, so the last header is the one that remains.
        // Platforms other than QQ and WB store nothing.
        for (int i = 0; i < arrayOfHeader.length; i++)
        {
          String str2 = arrayOfHeader[i].getValue();
          if ((paramString2 != null) && (paramString2.equals("QQ"))) {
            SharedPrefs.setQqSession(paramContext, str2);
          } else if ((paramString2 != null) && (paramString2.equals("WB"))) {
            SharedPrefs.setSinaSession(paramContext, str2);
          }
        }
        localObject2 = HttpUtils.readString(localHttpResponse);
      }
    }
    HttpUtils.abort(localHttpPost);
    try
    {
      if (!TextUtils.isEmpty((String)localObject2))
      {
        ShareHelper.getInstance();
        Log.d("GMYL", "userLogin request result : " + (String)localObject2);
        JSONObject localJSONObject2 = new JSONObject((String)localObject2);
        if (localJSONObject2.getInt("status") == 0) {
          bool = true;
        }
      }
    }
    catch (Exception localException2)
    {
      localException2.printStackTrace();
    }
    return bool;
  }
  
  /**
   * Registers the platform identity with DeviceType fixed to "A". Returns true only for status 0,
   * and false for no response or bad JSON.
   */
  public static boolean userRegister(Context paramContext, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5)
  {
    String str1 = "";
    try
    {
      JSONObject localJSONObject = new JSONObject();
      localJSONObject.put("AppID", paramString1);
      localJSONObject.put("PlatfromType", paramString2);
      localJSONObject.put("PlatfromID", paramString3);
      localJSONObject.put("DeviceType", "A");
      localJSONObject.put("ProfileUrl", paramString5);
      localJSONObject.put("NickName", paramString4);
      str1 = localJSONObject.toString();
      ShareHelper.getInstance();
      Log.d("GMYL", "userReg request params : " + str1);
    }
    catch (Exception localException1)
    {
      localException1.printStackTrace();
    }
    String str2 = SharedPrefs.getBaseUrl(paramContext);
    if (TextUtils.isEmpty(str2)) {
      str2 = ApiConfig.baseUrl;
    }
    String str3 = HttpRequests.postText(paramContext, str2 + "m=user&do=reg", str1);
    ShareHelper.getInstance();
    Log.d("GMYL", "userReg request result : " + str3);
    boolean bool = false;
    try
    {
      if (!TextUtils.isEmpty(str3))
      {
        JSONObject localJSONObject = new JSONObject(str3);
        // only status 0 counts as success
        bool = localJSONObject.getInt("status") == 0;
      }
    }
    catch (Exception localException2)
    {
      localException2.printStackTrace();
    }
    return bool;
  }
  
  public final void sendComment(Activity paramActivity, EditText paramEditText, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5)
  {
    // The third string is the platform and is passed first. The first two are the platform ID and
    // nickname, and the last two are the data ID and comment text.
    new CommentTask(this, paramString3, paramActivity, paramString1, paramString2, paramString4, paramString5, paramEditText).execute(new String[0]);
  }
  
  public final void voteGood(Context paramContext, BookInfo paramBookInfo, OnCompleteListener paramOnCompleteListener)
  {
    new GoodVoteTask(this, paramBookInfo, paramContext, paramOnCompleteListener).execute(new String[0]);
  }
  
  public final void addFavorite(Context paramContext, String paramString)
  {
    new FavoriteTask(this, paramContext, paramString).execute(new String[0]);
  }
  
  public final void voteBad(Context paramContext, BookInfo paramBookInfo, OnCompleteListener paramOnCompleteListener)
  {
    new BadVoteTask(this, paramBookInfo, paramContext, paramOnCompleteListener).execute(new String[0]);
  }
}
