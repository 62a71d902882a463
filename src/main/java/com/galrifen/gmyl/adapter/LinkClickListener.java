package com.galrifen.gmyl.adapter;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.galrifen.jokes.R;
import com.galrifen.gmyl.model.BookInfo;
import com.galrifen.gmyl.util.ShareHelper;

/**
 * Handles a tap on a link. The download URL wins and goes through a download confirmation dialog
 * first.
 */
final class LinkClickListener
  implements View.OnClickListener
{
  final ContentAdapter adapter;
  private final BookInfo item;
  
  LinkClickListener(ContentAdapter adapter, BookInfo item)
  {
    this.adapter = adapter;
    this.item = item;
  }
  
  public final void onClick(View v)
  {
    String url = this.item.getDownloadUrl();
    String link = this.item.getLinkUrl();
    if (!TextUtils.isEmpty(url)) {
      ShareHelper.showDownloadDialog(this.adapter.fragment.getActivity(), this.adapter.fragment.getResources().getString(R.string.app_download_confirm), url);
    } else if ((TextUtils.isEmpty(url)) && (!TextUtils.isEmpty(link))) {
      // Reached only when there is no download URL: the link URL is handed to a viewer. With both
      // URLs empty the tap is ignored.
      Intent intent = new Intent();
      intent.setAction("android.intent.action.VIEW");
      intent.setData(Uri.parse(link));
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      this.adapter.fragment.startActivity(intent);
    }
  }
}
