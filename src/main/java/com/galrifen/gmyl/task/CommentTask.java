/*
 * Posts a comment in the background and shows a progress dialog until the reply is handled.
 * requestComment picks the stored session cookie and head image URL for the "QQ" or "WB" platform.
 * With no session it registers and logs in, which stores a new cookie, then reads that cookie
 * back. It sends DataID and ContentText as a JSON body to the comment endpoint with the cookie
 * attached. onPostExecute reads the JSON status: 0 clears the input and closes the activity, 10
 * drops the stored session, and any other status shows the server's msg.
 */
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
import com.galrifen.gmyl.util.SharedPrefs;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

final class CommentTask
  extends AsyncTask
{
  final UserRequests requests;
  private final Activity activity;
  /**
   * Login platform string. Only "QQ" and "WB" select a stored session; any other value, or null,
   * leaves session and head URL empty.
   */
  private final String platform;
  private final String platformId;
  private final String dataId;
  private final String nickName;
  /**
   * Input box that is cleared after a successful send; it may be null.
   */
  private final EditText inputText;
  private ProgressDialog progressDialog;
  private final String contentText;
  
  CommentTask(UserRequests requests, String platform, Activity activity, String platformId, String nickName, String dataId, String contentText, EditText inputText)
  {
    this.requests = requests;
    this.platform = platform;
    this.activity = activity;
    this.platformId = platformId;
    this.nickName = nickName;
    this.dataId = dataId;
    this.contentText = contentText;
    this.inputText = inputText;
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
    String session = "";
    String headUrl = "";
    if ((this.platform != null) && (this.platform.equals("QQ")))
    {
      session = SharedPrefs.getQqSession(this.activity);
      headUrl = SharedPrefs.getQqHeadUrl(this.activity);
    }
    else if ((this.platform != null) && (this.platform.equals("WB")))
    {
      session = SharedPrefs.getSinaSession(this.activity);
      headUrl = SharedPrefs.getSinaHeadUrl(this.activity);
    }
    // no stored session: register and log in first
    if (TextUtils.isEmpty(session))
    {
      boolean registered = UserRequests.userRegister(this.activity, "1", this.platform, this.platformId, this.nickName, headUrl);
      // userLogin stores the set-cookie value only for "QQ" or "WB", which is why the session is
      // read back here. For any other platform it stays empty even after a good login.
      boolean loggedIn = UserRequests.userLogin(this.activity, "1", this.platform, this.platformId);
      if (loggedIn) {
        if ((this.platform != null) && (this.platform.equals("QQ"))) {
          session = SharedPrefs.getQqSession(this.activity);
        } else if ((this.platform != null) && (this.platform.equals("WB"))) {
          session = SharedPrefs.getSinaSession(this.activity);
        }
      }
      // Registration may fail for an account that already exists; without a login there is no
      // session to post with, so a failed login gives up.
      if (!loggedIn) {
        return null;
      }
    }
    // If building the JSON fails, the body stays an empty string and the request is still sent.
    String params = "";
    try
    {
      JSONObject request = new JSONObject();
      request.put("DataID", this.dataId);
      request.put("ContentText", this.contentText);
      params = request.toString();
      Log.d("GMYL", "userSendComm request params : " + params);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    String result = "";
    try
    {
      String baseUrl = SharedPrefs.getBaseUrl(this.activity);
      if (TextUtils.isEmpty(baseUrl)) {
        baseUrl = ApiConfig.baseUrl;
      }
      // When buildPost yields null, nothing is sent and result stays empty, which onPostExecute
      // reports as a send error.
      HttpPost post = HttpUtils.buildPost(baseUrl + "m=comment&do=add", params);
      if (post != null)
      {
        HttpClient client = new DefaultHttpClient();
        if (NetworkProxy.isProxyEnabled(this.activity))
        {
          // The proxy host comes from NetworkProxy, with the port fixed at 80.
          HttpHost proxy = new HttpHost(NetworkProxy.getProxyHost(this.activity), 80);
          client.getParams().setParameter("http.route.default-proxy", proxy);
        }
        // The connect and read timeouts are both 50000 ms, that is 50 seconds each.
        HttpConnectionParams.setConnectionTimeout(client.getParams(), 50000);
        HttpConnectionParams.setSoTimeout(client.getParams(), 50000);
        post.addHeader("Content-Type", "application/x-www-form-urlencoded");
        post.addHeader("Charset", "UTF-8");
        post.addHeader("Connection", "Keep-Alive");
        // The stored session cookie authenticates the post; it is empty when login produced no
        // cookie for this platform.
        post.addHeader("Cookie", session);
        HttpResponse response = client.execute(post);
        if (response != null) {
          result = HttpUtils.readString(response);
        }
      }
    }
    catch (Exception e)
    {
      // Network or read failures are swallowed here, so an empty string is returned.
      e.printStackTrace();
    }
    Log.d("GMYL", "userSendComm request result : " + result);
    
    return result;
  }
  
  protected final Object doInBackground(Object... params)
  {
    return requestComment();
  }
  
  protected final void onPostExecute(Object result)
  {
    String reply = (String)result;
    // null comes only from a failed login; empty comes from a post that was not sent, failed or
    // had no body. Both show the send error.
    if ((reply == null) || (TextUtils.isEmpty(reply))) {
      Toast.makeText(this.activity, R.string.send_comm_error, Toast.LENGTH_LONG).show();
    } else {
      try
      {
        JSONObject json = new JSONObject(reply);
        int status = json.getInt("status");
        if (status == 0)
        {
          if (this.inputText != null) {
            this.inputText.getText().clear();
          }
          if (this.activity != null) {
            // The activity is closed on success, and the toast then uses it as its context.
            this.activity.finish();
          }
          Toast.makeText(this.activity, R.string.send_comm_ok, Toast.LENGTH_LONG).show();
        }
        else if (status == 10)
        {
          // status 10: the stored session is dropped
          if ((this.platform != null) && (this.platform.equals("QQ"))) {
            // Status 10 shows no toast. Because the cookie is cleared, the next send registers and
            // logs in again.
            SharedPrefs.setQqSession(this.activity, "");
          } else if ((this.platform != null) && (this.platform.equals("WB"))) {
            SharedPrefs.setSinaSession(this.activity, "");
          }
        }
        else
        {
          String message = json.getString("msg");
          Toast.makeText(this.activity, message, Toast.LENGTH_LONG).show();
        }
      }
      catch (Exception e)
      {
        // A reply that is not JSON, or lacks status or msg, is reported as a send error.
        Toast.makeText(this.activity, R.string.send_comm_error, Toast.LENGTH_LONG).show();
      }
    }
    // The dialog is dismissed on every path, including status 10 and the error branches.
    if (this.progressDialog != null) {
      this.progressDialog.dismiss();
    }
  }
}
