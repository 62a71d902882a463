/*
 * Groups the views of one content row with the adapter that owns it. The constructor sets only the
 * adapter reference; each view field starts null until code outside this class assigns it.
 */
package com.galrifen.gmyl.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class ItemViewHolder
{
  View contentView;
  Button downloadButton;
  ImageButton shareButton;
  ImageButton favoriteButton;
  Button commentButton;
  ImageView contentImage;
  TextView titleText;
  TextView contentText;
  ImageView thumbnail;
  ProgressBar progressBar;
  TextView countText;
  View footerView;
  View actionsView;
  final ContentAdapter adapter;
  
  ItemViewHolder(ContentAdapter adapter)
  {
    this.adapter = adapter;
  }
}
