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
 * Sends a down-vote for an item and shows the server message. The dialog is created before the
 * request and dismissed after it on every path.
 */
final class BadVoteTask
  extends AsyncTask
{
  final UserRequests requests;
  private final Context context;
  private ProgressDialog progressDialog;
  private final BookInfo joke;
  private final OnCompleteListener callback;
  private boolean voted;
  
  BadVoteTask(UserRequests requests, BookInfo joke, Context context, OnCompleteListener callback)
  {
    this.requests = requests;
    this.joke = joke;
    this.context = context;
    this.callback = callback;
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
    int id = 0;
    if (this.joke != null) {
      id = this.joke.getId();
    }
    String message = this.context.getString(R.string.net_error_tragain);
    String baseUrl = SharedPrefs.getBaseUrl(this.context);
    if (TextUtils.isEmpty(baseUrl)) {
      baseUrl = ApiConfig.baseUrl;
    }
    // The item's id is the vote id. For example, id 42 gives
    // "...args=c=bad,id=42", and a null item sends id=0.
    String reply = HttpRequests.getText(this.context, baseUrl + "m=data&do=add1&args=c=bad,id=" + id);
    if ((reply == null) || (TextUtils.isEmpty(reply))) {
      return message;
    }
    try
    {
      JSONObject json = new JSONObject(reply);
      if (json.getInt("status") == 0) {
        this.voted = true;
        if (this.joke != null) {
          // Only status 0 adds one to the item's bad count locally. Other statuses leave it as it was
          // but still return msg.
          this.joke.setBadCount(this.joke.getBadCount() + 1);
        }
      }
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
    return requestVote();
  }
  
  protected final void onPostExecute(Object result)
  {
    String message = (String)result;
    if ((message == null) || (TextUtils.isEmpty(message)))
    {
      Toast.makeText(this.context, R.string.oper_error, Toast.LENGTH_LONG).show();
    }
    else
    {
      // Any non-empty text is shown, but the id is saved and the callback runs only when the
      // server counted the vote (status 0).
      if (this.voted) {
        SharedPrefs.saveDingId(this.context, this.joke.getId());
        if (this.callback != null) {
          this.callback.onComplete();
        }
      }
      Toast.makeText(this.context, message, Toast.LENGTH_LONG).show();
    }
    if (this.progressDialog != null) {
      this.progressDialog.dismiss();
    }
  }
}
