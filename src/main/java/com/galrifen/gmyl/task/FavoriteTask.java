/*
 * Adds an item to favorites in the background behind a progress dialog and toasts the outcome.
 * requestFavorite calls the add1 endpoint with c=favorites and the given id, and returns the
 * server's msg whatever the status. onPostExecute shows that text, or a favorite error when it is
 * empty.
 */
package com.galrifen.gmyl.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.galrifen.jokes.R;
import com.galrifen.gmyl.net.HttpRequests;
import com.galrifen.gmyl.util.ApiConfig;
import com.galrifen.gmyl.util.SharedPrefs;

import org.json.JSONObject;

final class FavoriteTask
  extends AsyncTask
{
  final UserRequests requests;
  private final Context context;
  /**
   * Sent as-is in the URL; for example, "7" gives "...args=c=favorites,id=7".
   */
  private final String favoriteId;
  private ProgressDialog progressDialog;
  
  FavoriteTask(UserRequests requests, Context context, String favoriteId)
  {
    this.requests = requests;
    this.context = context;
    this.favoriteId = favoriteId;
  }
  
  protected final void onPreExecute()
  {
    this.progressDialog = new ProgressDialog(this.context);
    this.progressDialog.setCanceledOnTouchOutside(false);
    this.progressDialog.setMessage(this.context.getString(R.string.faving));
    this.progressDialog.show();
  }
  
  private String requestFavorite()
  {
    // Returned unchanged when the reply is empty, or is not JSON with a msg field. A network
    // failure therefore shows this retry message rather than the favorite error.
    String message = this.context.getString(R.string.net_error_tragain);
    String baseUrl = SharedPrefs.getBaseUrl(this.context);
    if (TextUtils.isEmpty(baseUrl)) {
      baseUrl = ApiConfig.baseUrl;
    }
    String reply = HttpRequests.getText(this.context, baseUrl + "m=data&do=add1&args=c=favorites,id=" + this.favoriteId);
    if ((reply == null) || (TextUtils.isEmpty(reply))) {
      return message;
    }
    try
    {
      JSONObject json = new JSONObject(reply);
      message = json.getString("msg");
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return message;
  }
  
  protected final Object doInBackground(Object... params)
  {
    return requestFavorite();
  }
  
  protected final void onPostExecute(Object result)
  {
    String message = (String)result;
    if ((message == null) || (TextUtils.isEmpty(message))) {
      Toast.makeText(this.context, R.string.fav_error, Toast.LENGTH_LONG).show();
    } else {
      Toast.makeText(this.context, message, Toast.LENGTH_LONG).show();
    }
    if (this.progressDialog != null) {
      this.progressDialog.dismiss();
    }
  }
}
