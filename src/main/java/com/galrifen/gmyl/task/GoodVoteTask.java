package com.galrifen.gmyl.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.galrifen.jokes.R;
import com.galrifen.gmyl.model.BookInfo;
import com.galrifen.gmyl.net.HttpRequests;
import com.galrifen.gmyl.util.ApiConfig;
import com.galrifen.gmyl.util.OnCompleteListener;
import com.galrifen.gmyl.util.SharedPrefs;

import org.json.JSONObject;

/**
 * Sends an up-vote for an item and shows the server message. The dialog is created before the
 * request and dismissed after it on every path.
 */
final class GoodVoteTask
  extends AsyncTask
{
  final UserRequests requests;
  private final Context context;
  private ProgressDialog progressDialog;
  private final BookInfo comment;
  private final OnCompleteListener callback;
  private boolean voted;
  
  GoodVoteTask(UserRequests paramUserRequests, BookInfo paramBookInfo, Context paramContext, OnCompleteListener paramOnCompleteListener)
  {
    this.requests = paramUserRequests;
    this.comment = paramBookInfo;
    this.context = paramContext;
    this.callback = paramOnCompleteListener;
  }
  
  protected final void onPreExecute()
  {
    this.progressDialog = new ProgressDialog(this.context);
    this.progressDialog.setCanceledOnTouchOutside(false);
    this.progressDialog.setMessage(this.context.getString(R.string.opering));
    this.progressDialog.show();
  }
  
  private String requestVote()
  {
    int i = 0;
    if (this.comment != null) {
      i = this.comment.getSortOrder();
    }
    String str1 = this.context.getString(R.string.net_error_tragain);
    String str2 = SharedPrefs.getBaseUrl(this.context);
    if (TextUtils.isEmpty(str2)) {
      str2 = ApiConfig.baseUrl;
    }
    // The item's sort order is the vote id. For example, sort order 42 gives
    // "...args=c=good,id=42", and a null item sends id=0.
    String str3 = HttpRequests.getText(this.context, str2 + "m=data&do=add1&args=c=good,id=" + i);
    if ((str3 == null) || (TextUtils.isEmpty(str3))) {
      return str1;
    }
    try
    {
      JSONObject localJSONObject = new JSONObject(str3);
      if (localJSONObject.getInt("status") == 0) {
        this.voted = true;
        if (this.comment != null) {
          // Only status 0 adds one to the item's width locally. Other statuses leave it as it was
          // but still return msg.
          this.comment.setWidth(this.comment.getWidth() + 1);
        }
      }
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
    return requestVote();
  }
  
  protected final void onPostExecute(Object paramObject)
  {
    String str = (String)paramObject;
    if ((str == null) || (TextUtils.isEmpty(str)))
    {
      // 1 is Toast.LENGTH_LONG.
      Toast.makeText(this.context, R.string.oper_error, 1).show();
    }
    else
    {
      // Any non-empty text is shown, but the id is saved and the callback runs only when the
      // server counted the vote (status 0).
      if (this.voted) {
        SharedPrefs.saveDingId(this.context, this.comment.getSortOrder());
        if (this.callback != null) {
          this.callback.onComplete();
        }
      }
      Toast.makeText(this.context, str, 1).show();
    }
    if (this.progressDialog != null) {
      this.progressDialog.dismiss();
    }
  }
}
