package com.galrifen.gmyl.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.galrifen.jokes.R;
import com.galrifen.gmyl.net.HttpUtils;
import com.galrifen.gmyl.net.NetworkProxy;
import com.galrifen.gmyl.util.ApiConfig;
import com.galrifen.gmyl.util.ShareHelper;
import com.galrifen.gmyl.util.SharedPrefs;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

/**
 * Posts a comment with the session cookie of the QQ or WB login. When no session is stored, it
 * registers and logs in first.
 */
final class CommentTask
  extends AsyncTask
{
  final UserRequests requests;
  private final Activity activity;
  private final String platform;
  private final String platformId;
  private final String dataId;
  private final String nickName;
  private final EditText inputText;
  private ProgressDialog progressDialog;
  private final String contentText;
  
  CommentTask(UserRequests paramUserRequests, String paramString1, Activity paramActivity, String paramString2, String paramString3, String paramString4, String paramString5, EditText paramEditText)
  {
    this.requests = paramUserRequests;
    this.platform = paramString1;
    this.activity = paramActivity;
    this.platformId = paramString2;
    this.nickName = paramString3;
    this.dataId = paramString4;
    this.contentText = paramString5;
    this.inputText = paramEditText;
  }
  
  protected final void onPreExecute()
  {
    this.progressDialog = new ProgressDialog(this.activity);
    this.progressDialog.setCanceledOnTouchOutside(false);
    this.progressDialog.setMessage(this.activity.getString(R.string.opering));
    this.progressDialog.show();
  }
  
  private String requestComment()
  {
    String str1 = "";
    Object localObject1 = "";
    // Only "QQ" and "WB" have stored sessions and head URLs. Any other platform starts with an
    // empty session and so always goes through register and login.
    if ((this.platform != null) && (this.platform.equals("QQ")))
    {
      str1 = SharedPrefs.getQqSession(this.activity);
      localObject1 = SharedPrefs.getQqHeadUrl(this.activity);
    }
    else if ((this.platform != null) && (this.platform.equals("WB")))
    {
      str1 = SharedPrefs.getSinaSession(this.activity);
      localObject1 = SharedPrefs.getSinaHeadUrl(this.activity);
    }
    // no stored session: register and log in first
    if (TextUtils.isEmpty(str1))
    {
      // Registration is attempted on every missing session before login. The head URL sent is
      // whatever was stored for the platform, or empty for other platforms.
      boolean bool1 = UserRequests.userRegister(this.activity, "1", this.platform, this.platformId, this.nickName, (String)localObject1);
      boolean bool2 = UserRequests.userLogin(this.activity, "1", this.platform, this.platformId);
      if (bool2) {
        if ((this.platform != null) && (this.platform.equals("QQ"))) {
          str1 = SharedPrefs.getQqSession(this.activity);
        } else if ((this.platform != null) && (this.platform.equals("WB"))) {
          str1 = SharedPrefs.getSinaSession(this.activity);
        }
      }
      // Registration may fail for an account that already exists; without a login there is no
      // session to post with, so a failed login gives up.
      if (!bool2) {
        // A null result makes onPostExecute show send_comm_error.
        return null;
      }
    }
    String str2 = "";
    try
    {
      JSONObject localJSONObject = new JSONObject();
      localJSONObject.put("DataID", this.dataId);
      localJSONObject.put("ContentText", this.contentText);
      str2 = localJSONObject.toString();
      ShareHelper.getInstance();
      Log.d("GMYL", "userSendComm request params : " + str2);
    }
    catch (Exception localException1)
    {
      localException1.printStackTrace();
    }
    String str3 = "";
    try
    {
      String str4 = SharedPrefs.getBaseUrl(this.activity);
      if (TextUtils.isEmpty(str4)) {
        str4 = ApiConfig.baseUrl;
      }
      HttpPost localHttpPost = HttpUtils.buildPost(str4 + "m=comment&do=add", str2);
      if (localHttpPost != null)
      {
        Object localObject2 = new DefaultHttpClient();
        if (NetworkProxy.isProxyEnabled(this.activity))
        {
          // The proxy port is always 80.
          HttpHost localHttpHost = new HttpHost(NetworkProxy.getProxyHost(this.activity), 80);
          ((HttpClient)localObject2).getParams().setParameter("http.route.default-proxy", localHttpHost);
        }
        // Both timeouts are 50000 ms: 50 seconds to connect and 50 seconds of silence while
        // reading.
        HttpConnectionParams.setConnectionTimeout(((HttpClient)localObject2).getParams(), 50000);
        HttpConnectionParams.setSoTimeout(((HttpClient)localObject2).getParams(), 50000);
        localHttpPost.addHeader("Content-Type", "application/x-www-form-urlencoded");
        localHttpPost.addHeader("Charset", "UTF-8");
        localHttpPost.addHeader("Connection", "Keep-Alive");
        localHttpPost.addHeader("Cookie", str1);
        localObject2 = ((HttpClient)localObject2).execute(localHttpPost);
        if (localObject2 != null) {
          str3 = HttpUtils.readString((HttpResponse)localObject2);
        }
      }
    }
    catch (Exception localException2)
    {
      // Any failure here leaves the result empty, which onPostExecute reports as a send error.
      localException2.printStackTrace();
    }
    ShareHelper.getInstance();
    Log.d("GMYL", "userSendComm request result : " + str3);
    
    return str3;
  }
  
  protected final Object doInBackground(Object... paramVarArgs)
  {
    return requestComment();
  }
  
  protected final void onPostExecute(Object paramObject)
  {
    String str1 = (String)paramObject;
    if ((str1 == null) || (TextUtils.isEmpty(str1))) {
      Toast.makeText(this.activity, R.string.send_comm_error, 1).show();
    } else {
      try
      {
        JSONObject localJSONObject = new JSONObject(str1);
        int i = localJSONObject.getInt("status");
        if (i == 0)
        {
          if (this.inputText != null) {
            this.inputText.getText().clear();
          }
          if (this.activity != null) {
            // On success the input is cleared and the screen is closed. The toast below still uses
            // this activity as its context.
            this.activity.finish();
          }
          Toast.makeText(this.activity, R.string.send_comm_ok, 1).show();
        }
        else if (i == 10)
        {
          // status 10: the stored session is dropped
          if ((this.platform != null) && (this.platform.equals("QQ"))) {
            // No toast is shown for status 10. With the session emptied, the next send registers
            // and logs in again.
            SharedPrefs.setQqSession(this.activity, "");
          } else if ((this.platform != null) && (this.platform.equals("WB"))) {
            SharedPrefs.setSinaSession(this.activity, "");
          }
        }
        else
        {
          String str2 = localJSONObject.getString("msg");
          Toast.makeText(this.activity, str2, 1).show();
        }
      }
      catch (Exception localException)
      {
        // A reply that is not JSON, or lacks status or msg, is reported as a send error.
        Toast.makeText(this.activity, R.string.send_comm_error, 1).show();
      }
    }
    // This runs after the try, so the dialog closes even when the reply is not JSON or lacks
    // status.
    if (this.progressDialog != null) {
      this.progressDialog.dismiss();
    }
  }
}
