/*
 * Shows the jokes whose ids are saved as favourites in SharedPrefs. refreshList reads the ids and
 * either shows the empty label or starts a FavoriteListLoadThread, which fetches the jokes off the
 * UI thread and posts the result to the FavoriteJokeHandler built in the constructor. That handler
 * fills the adapter and stops the list's refresh indicator. The adapter is kept in a field across
 * view recreation, so a new view reuses loaded items without another request. Tapping an item
 * opens DetailFavJokeActivity with the whole list, and a long press copies an item's text to the
 * clipboard.
 */
package com.galrifen.jokes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.galrifen.gmyl.adapter.ContentAdapter;
import com.galrifen.gmyl.model.BookInfo;
import com.galrifen.gmyl.util.SharedPrefs;
import com.galrifen.gmyl.widget.XListView;
import com.galrifen.gmyl.widget.XListViewListener;

import java.io.Serializable;
import java.util.List;

/**
 * 收藏夹
 */
public final class FavoriteJokeFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener,
        XListViewListener {
    /**
     * Message codes handled by FavoriteJokeHandler.
     */
    static final int MSG_LOAD_SUCCESS = 100;
    /**
     * Posted by FavoriteListLoadThread when the response is empty or cannot be parsed; the handler
     * shows a retry toast.
     */
    static final int MSG_NET_ERROR = 101;
    /**
     * Carries the server's message in msg.obj when the reply status is above 1.
     */
    static final int MSG_TOAST = 102;
    /**
     * Posted when the reply status is 1, meaning no favourites came back.
     */
    static final int MSG_LOAD_EMPTY = 103;

    private View emptyView;
    XListView listView;
    ContentAdapter adapter;
    /**
     * Set in the constructor, before any view exists. A Handler made without a Looper argument
     * binds to the constructing thread's looper, so the load thread's messages are handled on that
     * thread.
     */
    Handler handler;

    public FavoriteJokeFragment() {
        handler = new FavoriteJokeHandler(this);
    }

    /**
     * 刷新列表
     */
    private void refreshList() {
        // The ids come from local prefs; a null or empty list shows the empty label and sends no
        // request.
        List favIds = SharedPrefs.getFavIds(getActivity());
        if (favIds != null && !favIds.isEmpty()) {
            // emptyView and listView are only assigned in onCreateView, so they are null if
            // this runs first.
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
            if (listView != null) {
                listView.setVisibility(View.VISIBLE);
                listView.startRefresh();
            }
            // Each call starts a new thread; its outcome returns through handler as one of the
            // MSG_ codes above.
            new FavoriteListLoadThread(this, favIds).start();
        } else {
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }
            if (listView != null) {
                listView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onRefresh() {
        refreshList();
    }

    @Override
    public final void onLoadMore() {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fav_joke_view, null);

        // 初始View
        view.findViewById(R.id.btn_showmenu).setOnClickListener(new FavoriteMenuClickListener(this));
        emptyView = view.findViewById(R.id.fav_joke_empty_lable);
        // xlistview
        listView = (XListView) view.findViewById(R.id.xListView);
        listView.setListener(this);
        // Pull-to-load-more starts off and is switched on below only for a retained adapter
        // holding ten or more items.
        listView.enablePullLoad(false);
        listView.showHeader();
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        // A retained adapter with items is reattached with no new request. Example: 12 items
        // enables pull load, 9 items leaves it off.
        if (adapter != null && adapter.getCount() > 0) {
            listView.setAdapter(adapter);
            if (adapter.getCount() >= 10) {
                listView.enablePullLoad(true);
            } else {
                listView.enablePullLoad(false);
            }
        } else {
            // Otherwise a fresh adapter gets this fragment and the handler, and refreshList fills
            // it asynchronously.
            adapter = new ContentAdapter(this, handler, listView);
            adapter.setItemClickListener(this);
            listView.setAdapter(adapter);
            refreshList();
        }

        return view;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 34 with result code 35 is handled. The returned comment count replaces
        // the item's comment count only when it is larger, so the count never drops.
        if (requestCode == 34 && resultCode == 35) {
            // Both extras default to 0, so a missing position points at the first item.
            int currPos = data.getIntExtra("currPos", 0);
            int commCount = data.getIntExtra("commCount", 0);
            try {
                // Example: an item showing 5 comments becomes 7 if 7 is returned but stays 5 if 3
                // is returned. Any exception here, such as from a null adapter, is logged and the
                // list left as it was.
                BookInfo bean = adapter.getItemAt(currPos);
                if (commCount > bean.getCommentCount()) {
                    bean.setCommentCount(commCount);
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_content_top:
            case R.id.layout_content_center:
                try {
                    // The item position is read from the clicked view's tag; a null or non-Integer
                    // tag throws and the catch logs it.
                    int pos = (Integer) v.getTag();
                    if (adapter != null) {
                        List<BookInfo> beans = adapter.getItems();
                        if (beans != null) {
                            Intent intent = new Intent(getActivity(), DetailFavJokeActivity.class);
                            // The whole item list goes as one extra, with the clicked position
                            // beside it; the Serializable cast throws at runtime if the adapter's
                            // list type is not Serializable, and the catch logs it.
                            intent.putExtra("jokes", (Serializable) beans);
                            intent.putExtra("pos", pos);
                            startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter != null) {
            try {
                // showHeader above adds a header row at position 0, so adapter item i sits at list
                // position i + 1; a failing lookup is silently ignored.
                String str = adapter.getItemAt(position - 1).getContent();
                ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(str);
                Toast.makeText(getActivity(), R.string.copy_over, Toast.LENGTH_LONG).show();
            } catch (Exception ex) {
                // ignore exception
            }
        }
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }
}
