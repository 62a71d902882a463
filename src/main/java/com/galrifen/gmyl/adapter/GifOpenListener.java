/*
 * Opens ShowGifActivity when a list item's image is tapped. It passes the stored small URL as
 * "smallUrl" and the scale as "sscale", and the activity is started from the adapter's fragment.
 * An empty small URL makes the tap do nothing.
 */
package com.galrifen.gmyl.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.galrifen.jokes.ShowGifActivity;

final class GifOpenListener
  implements View.OnClickListener
{
  final ContentAdapter adapter;
  private final String smallUrl;
  private final String requestUrl;
  private final float scale;
  
  GifOpenListener(ContentAdapter adapter, String smallUrl, String requestUrl, float scale)
  {
    this.adapter = adapter;
    this.smallUrl = smallUrl;
    this.requestUrl = requestUrl;
    this.scale = scale;
  }
  
  public final void onClick(View v)
  {
    if (!TextUtils.isEmpty(this.smallUrl))
    {
      Intent intent = new Intent(this.adapter.fragment.getActivity(), ShowGifActivity.class);
      intent.putExtra("smallUrl", this.smallUrl);
      // When the request URL is empty, "requrl" is left out of the intent entirely rather than
      // sent blank.
      if (!TextUtils.isEmpty(this.requestUrl)) {
        intent.putExtra("requrl", this.requestUrl);
      }
      intent.putExtra("sscale", this.scale);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      this.adapter.fragment.startActivity(intent);
    }
  }
}
