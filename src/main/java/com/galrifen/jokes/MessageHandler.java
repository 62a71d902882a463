/*
 * Applies background results to the detail screen on the UI thread. JokeListLoadThread posts 101,
 * 102, 104 and 105. These update the loading-page widgets that the pager adapter handed to the
 * activity, append new joke pages, or show a toast. Case 103 rebuilds the pager adapter, and the
 * other codes only show toasts.
 */
package com.galrifen.jokes;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.util.List;

/**
 * Receives results posted by the background loaders. The no-argument Handler constructor binds to
 * the looper of the thread that builds it. Every case touches views, so this must be built on the
 * UI thread.
 */
final class MessageHandler extends Handler {
    final DetailHomeJokeActivity activity;

    MessageHandler(DetailHomeJokeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch(msg.what) {
            case 105: // nothing more to load
                // The loading-page fields are null until the adapter has instantiated that page,
                // so each one is checked.
                if(activity.loadingLabel != null)
                    activity.loadingLabel.setText(R.string.last_empty);
                if(activity.progressBar != null)
                    activity.progressBar.setVisibility(View.GONE);
                Toast.makeText(activity.getApplicationContext(),
                        R.string.load_empty, Toast.LENGTH_LONG).show();
                break;
            case 102: // network failure, offer a retry
                if(activity.actionButton != null) {
                    activity.actionButton.setVisibility(View.VISIBLE);
                    // The retry listener reads the activity's currentPage and maxId when clicked,
                    // not now.
                    activity.actionButton
                            .setOnClickListener(new RetryClickListener(this));
                }
                Toast.makeText(activity.getApplicationContext(),
                        R.string.net_error_tragain, Toast.LENGTH_LONG).show();
                break;
            case 103: // rebuild the adapter and step back one page
                // Keeps the position across the rebuild: on page 5 the pager returns to page 4.
                int currentItem = activity.viewPager.getCurrentItem();
                // The new adapter wraps the same views and jokes lists, so no page data is lost.
                activity.adapter = new JokePagerAdapter(
                        activity, activity, activity.views, activity.jokes);
                if(activity.viewPager != null)
                    activity.viewPager.setAdapter(activity.adapter);
                activity.viewPager.setCurrentItem(currentItem - 1);
                if(activity.adapter != null)
                    activity.adapter.notifyDataSetChanged();
                break;
            case 101: // a new page of jokes arrived
                try {
                    List resultJokes = (List) msg.obj;
                    if(resultJokes != null && !resultJokes.isEmpty()) {
                        // containsAll compares with each element's equals. If every result is
                        // already present, nothing is appended and last_empty is shown. If even
                        // one is new, the whole batch is appended.
                        if(activity.jokes != null && !activity.jokes.containsAll(resultJokes)) {
                            // Inflates one page per new joke, so views grows by the same count as
                            // jokes.
                            for(int i = 0; i < resultJokes.size(); i++) {
                                View itemView = activity.inflater.inflate(R.layout.detail_joke_item, null);
                                activity.views.add(itemView);
                            }

                            // currentPage advances only when something is appended, and retries
                            // reuse it.
                            activity.currentPage++;
                            activity.jokes.addAll(resultJokes);
                            if(activity.adapter != null)
                                activity.adapter.notifyDataSetChanged();
                            if(activity.loadingLabel != null)
                                activity.loadingLabel.setText(R.string.loadover);
                            if(activity.progressBar != null)
                                activity.progressBar.setVisibility(View.GONE);
                        } else {
                            Toast.makeText(activity.getApplicationContext(),
                                    R.string.last_empty, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(activity.getApplicationContext(),
                                R.string.last_empty, Toast.LENGTH_LONG).show();
                    }

                    // Runs after both appended and empty results, but is skipped if anything above
                    // throws.
                    DetailHomeJokeActivity.onLoadFinished(activity);
                } catch(Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1123194: // share failed
                // A null obj leaves errorStr null and a non-String obj leaves it empty. Either way
                // the plain share_error toast is shown.
                String errorStr = "";
                try {
                    errorStr = (String) msg.obj;
                } catch(Exception e) {
                }
                // With errorStr "timeout" the toast reads the share_error text, then ":timeout".
                if(!TextUtils.isEmpty(errorStr))
                    Toast.makeText(activity.getApplicationContext(),
                            (new StringBuilder(String.valueOf(activity.getResources()
                                    .getString(R.string.share_error)))).append(":").append(errorStr)
                            .toString(), Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity.getApplicationContext(),
                            R.string.share_error, Toast.LENGTH_LONG).show();
                break;
            case 1123196:
                Toast.makeText(activity.getApplicationContext(),
                        R.string.weibo_auth_error, Toast.LENGTH_LONG).show();
                break;
            case 1123193:
                Toast.makeText(activity.getApplicationContext(),
                        R.string.share_ok, Toast.LENGTH_LONG).show();
                break;
            case 104: // message text sent by the server
                // The server message may be null or empty, and then no toast is shown.
                String errorInfo = (String) msg.obj;
                if(!TextUtils.isEmpty(errorInfo))
                    Toast.makeText(activity.getApplicationContext(),
                            errorInfo, Toast.LENGTH_LONG).show();
                break;
            // Unknown codes are ignored.
            default:
                break;
        }
    }
}
