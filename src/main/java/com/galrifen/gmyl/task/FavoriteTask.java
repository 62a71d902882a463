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

/**
 * Adds an item to favorites and toasts the outcome. There is no status check, so whatever msg the
 * server sends is shown as is.
 */
final class FavoriteTask
  extends AsyncTask
{
  final UserRequests requests;
  private final Context context;
  private final String favoriteId;
  private ProgressDialog progressDialog;
  
  FavoriteTask(UserRequests paramUserRequests, Context paramContext, String paramString)
  {
    this.requests = paramUserRequests;
    this.context = paramContext;
    this.favoriteId = paramString;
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
    String str1 = this.context.getString(R.string.net_error_tragain);
    String str2 = SharedPrefs.getBaseUrl(this.context);
    if (TextUtils.isEmpty(str2)) {
      str2 = ApiConfig.baseUrl;
    }
    // The id is appended unencoded, for example "...args=c=favorites,id=" followed by favoriteId.
    // A null id is appended as the text "null".
    String str3 = HttpRequests.getText(this.context, str2 + "m=data&do=add1&args=c=favorites,id=" + this.favoriteId);
    if ((str3 == null) || (TextUtils.isEmpty(str3))) {
      // An empty reply, JSON that fails to parse, or JSON without msg all keep the network-error
      // text as the result.
      return str1;
    }
    try
    {
      JSONObject localJSONObject = new JSONObject(str3);
      str1 = localJSONObject.getString("msg");
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return str1;
  }
  
  protected final Object doInBackground(Object... paramVarArgs)
  {
    return requestFavorite();
  }
  
  protected final void onPostExecute(Object paramObject)
  {
    String str = (String)paramObject;
    if ((str == null) || (TextUtils.isEmpty(str))) {
      Toast.makeText(this.context, R.string.fav_error, 1).show();
    } else {
      Toast.makeText(this.context, str, 1).show();
    }
    if (this.progressDialog != null) {
      this.progressDialog.dismiss();
    }
  }
}
