package com.galrifen.gmyl.adapter;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.galrifen.jokes.R;
import com.galrifen.gmyl.model.BookInfo;
import com.galrifen.gmyl.util.ShareHelper;

/**
 * Handles a tap on a link. The content URL wins and goes through a download confirmation dialog
 * first.
 */
final class LinkClickListener
  implements View.OnClickListener
{
  final ContentAdapter adapter;
  private final BookInfo item;
  
  LinkClickListener(ContentAdapter paramContentAdapter, BookInfo paramBookInfo)
  {
    this.adapter = paramContentAdapter;
    this.item = paramBookInfo;
  }
  
  public final void onClick(View paramView)
  {
    String str1 = this.item.getContentUrl();
    String str2 = this.item.getCoverUrl();
    if (!TextUtils.isEmpty(str1)) {
      ShareHelper.showDownloadDialog(this.adapter.fragment.getActivity(), this.adapter.fragment.getResources().getString(R.string.app_download_confirm), str1);
    } else if ((TextUtils.isEmpty(str1)) && (!TextUtils.isEmpty(str2))) {
      // Reached only when there is no content URL: the cover URL is handed to a viewer. With both
      // URLs empty the tap is ignored.
      Intent localIntent = new Intent();
      localIntent.setAction("android.intent.action.VIEW");
      localIntent.setData(Uri.parse(str2));
      // FLAG_ACTIVITY_NEW_TASK
      localIntent.setFlags(268435456);
      this.adapter.fragment.startActivity(localIntent);
    }
  }
}
