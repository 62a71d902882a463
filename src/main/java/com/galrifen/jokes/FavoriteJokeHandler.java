/*
 * Runs on the looper it was created on and applies the outcomes that FavoriteListLoadThread posts
 * to the fragment's adapter and list, plus share and weibo result codes. Each of the three load
 * outcomes, success, network error and empty, ends by stopping the list's refresh and load-more
 * indicators and setting the header time text. It reads the fragment's adapter and listView fields
 * directly and checks them for null before most uses.
 */
package com.galrifen.jokes;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.galrifen.gmyl.model.BookInfo;

import java.util.List;

final class FavoriteJokeHandler extends Handler {
    final FavoriteJokeFragment fragment;

    FavoriteJokeHandler(FavoriteJokeFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case FavoriteJokeFragment.MSG_LOAD_SUCCESS: {
                try {
                    List<BookInfo> items = (List<BookInfo>) msg.obj;
                    // A null or empty list, or a missing adapter, keeps the current items and only
                    // shows the load_empty toast; an msg.obj that is not a List throws here and
                    // the catch logs it.
                    if (items != null && !items.isEmpty() && fragment.adapter != null) {
                        fragment.adapter.setItems(items);
                        fragment.adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(fragment.getActivity(), R.string.load_empty, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A separate try, so a failure while updating the adapter still stops the refresh
                // indicator.
                try {
                    if (fragment.listView != null) {
                        fragment.listView.stopRefresh();
                        fragment.listView.stopLoadMore();
                        // The header shows the "just" string rather than a timestamp.
                        fragment.listView.setHeaderTime(fragment.getResources().getString(R.string.just));
                    }
                } catch (Exception e) {
                    // ignore exception
                }
                break;
            }

            case FavoriteJokeFragment.MSG_NET_ERROR: {
                Toast.makeText(fragment.getActivity(), R.string.net_error_tragain, Toast.LENGTH_LONG).show();
                try {
                    if (fragment.listView != null) {
                        fragment.listView.stopRefresh();
                        fragment.listView.stopLoadMore();
                        fragment.listView.setHeaderTime(fragment.getResources().getString(R.string.just));
                    }
                } catch (Exception e) {
                    // ignore exception
                }
                break;
            }

            case FavoriteJokeFragment.MSG_TOAST: {
                // The server's message for a status above 1; a null or empty message shows
                // nothing.
                String msgStr = (String) msg.obj;
                if (!TextUtils.isEmpty(msgStr)) {
                    Toast.makeText(fragment.getActivity(), msgStr, Toast.LENGTH_LONG).show();
                }
                break;
            }

            // The server has no favourites: the adapter's items are cleared here, on the UI thread,
            // and the emptied list redrawn.
            case FavoriteJokeFragment.MSG_LOAD_EMPTY:
                if (fragment.adapter != null) {
                    if (null != fragment.adapter.getItems()) {
                        fragment.adapter.getItems().clear();
                    }
                    fragment.adapter.notifyDataSetChanged();
                }
                fragment.listView.enablePullLoad(false);
                Toast.makeText(fragment.getActivity(), R.string.load_empty, Toast.LENGTH_LONG).show();
                try {
                    if (fragment.listView != null) {
                        fragment.listView.stopRefresh();
                        fragment.listView.stopLoadMore();
                        fragment.listView.setHeaderTime(fragment.getResources().getString(R.string.just));
                    }
                } catch (Exception e) {
                    // ignore exception
                }
                break;

            // The share and weibo codes use their own numbers, far from the 100 to 103 load codes,
            // so the two sets cannot collide.
            case 1123193: // 分享成功
                Toast.makeText(fragment.getActivity(), R.string.share_ok, Toast.LENGTH_LONG).show();
                break;
            case 1123194: // 分享失败
                String tip_error = "";
                // An msg.obj that is not a String makes the cast throw; the catch keeps the empty
                // default, so the plain error toast shows.
                try {
                    tip_error = (String) msg.obj;
                } catch (Exception e) {
                    // ignore;
                }

                if (!TextUtils.isEmpty(tip_error)) {
                    // With a message, the toast reads the share_error text, a colon, then the
                    // message.
                    Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.share_error) + ":" + tip_error, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(fragment.getActivity(), R.string.share_error, Toast.LENGTH_LONG).show();
                }

                break;
            case 1123196: // 微博授权失败
                Toast.makeText(fragment.getActivity(), R.string.weibo_auth_error, Toast.LENGTH_LONG).show();
                break;
        }
    }
}
