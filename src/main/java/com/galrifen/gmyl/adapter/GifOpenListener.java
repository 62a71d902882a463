package com.galrifen.gmyl.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.galrifen.jokes.ShowGifActivity;

/**
 * Opens a tapped GIF in ShowGifActivity. A tap does nothing when the small URL is empty.
 */
final class GifOpenListener
  implements View.OnClickListener
{
  final ContentAdapter adapter;
  private final String smallUrl;
  private final String requestUrl;
  private final float scale;
  
  GifOpenListener(ContentAdapter paramContentAdapter, String paramString1, String paramString2, float paramFloat)
  {
    this.adapter = paramContentAdapter;
    this.smallUrl = paramString1;
    this.requestUrl = paramString2;
    this.scale = paramFloat;
  }
  
  public final void onClick(View paramView)
  {
    if (!TextUtils.isEmpty(this.smallUrl))
    {
      Intent localIntent = new Intent(this.adapter.fragment.getActivity(), ShowGifActivity.class);
      localIntent.putExtra("smallUrl", this.smallUrl);
      // Left out when empty, so the receiver gets no requrl extra at all rather than an empty one.
      if (!TextUtils.isEmpty(this.requestUrl)) {
        localIntent.putExtra("requrl", this.requestUrl);
      }
      localIntent.putExtra("sscale", this.scale);
      // FLAG_ACTIVITY_NEW_TASK
      localIntent.setFlags(268435456);
      this.adapter.fragment.startActivity(localIntent);
    }
  }
}
