/*
 * Shows a pull-to-refresh list of jokes, lets the user pick a sort mode from a title dropdown, and
 * opens detail screens. Loading runs on FirstPageLoader and NextPageLoader threads, which post
 * results to handler; HomeHandler then updates the adapter, the list and the paging state.
 * currPage and maxId are the shared paging state: a first-page result sets currPage to 2 and maxId
 * to the first item's id, and each next-page request sends both. listType picks the sort mode for
 * every reload and next-page request.
 */
package com.galrifen.jokes;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.adsmogo.adview.AdsMogoLayout;
import com.galrifen.gmyl.adapter.ContentAdapter;
import com.galrifen.gmyl.model.BookInfo;
import com.galrifen.gmyl.util.ShareHelper;
import com.galrifen.gmyl.util.SharedPrefs;
import com.galrifen.gmyl.widget.MarqueeText;
import com.galrifen.gmyl.widget.XListView;
import com.galrifen.gmyl.widget.XListViewListener;

import java.io.Serializable;
import java.util.List;

public final class HomeFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemLongClickListener, XListViewListener {
    /**
     * Message codes handled by HomeHandler.
     */
    static final int msgFirstLoaded = 100;
    /**
     * Sent by NextPageLoader with the new items, which the handler appends.
     */
    static final int msgMoreLoaded = 101;
    static final int msgNetError = 102;
    /**
     * Sent from onActivityResult after the detail screen returns its list and position.
     */
    static final int msgPositionUpdate = 103;
    static final int msgToast = 104;
    static final int msgEmpty = 105;
    /**
     * Sent once from onCreateView to show or hide the marquee bar.
     */
    static final int msgMarquee = 106;
    View rootView;
    /**
     * Id of the first item of the latest first page. Sent as "maxid" with every next-page
     * request.
     */
    int maxId;
    /**
     * Page number the next load-more request asks for. It starts at 1, becomes 2 after each
     * successful first page and grows by one per non-empty next page, so after the first page and
     * two further pages it is 4.
     */
    int currPage = 1;

    /**
     * Sort mode used by reload, onRefresh and onLoadMore. The menu listeners set it before calling
     * reload.
     */
    SortMode listType = SortMode.NEW;

    TextView titleView;
    ImageView arrowView;
    private TextView menuItem1;
    private TextView menuItem2;
    private TextView menuItem3;
    private TextView menuItem4;
    private TextView menuItem5;
    /**
     * Dropdown holding the five sort choices, built in onCreateView.
     */
    PopupWindow popupWindow;

    XListView listView;
    View marqueeLayout;
    MarqueeText marqueeText;
    AdsMogoLayout adsLayout;
    /**
     * Kept across view recreation. onCreateView reuses it when it already holds items.
     */
    ContentAdapter adapter;

    /**
     * Created with the no-argument Handler constructor during fragment construction, so messages
     * are handled on that thread's looper. The loader threads post to it instead of touching
     * views.
     */
    Handler handler = new HomeHandler(this);

    /**
     * listView may still be null before onCreateView() has run; the load starts either way.
     */
    final void reload() {
        if (listView != null) {
            listView.startRefresh();
        }
        loadData(listType);
    }

    /**
     * Each call starts a new thread, and nothing here cancels an earlier one.
     */
    private void loadData(SortMode type) {
        (new FirstPageLoader(this, type)).start();
    }

    /**
     * Pull-to-refresh reloads page one of the current mode without calling startRefresh.
     */
    @Override
    public final void onRefresh() {
        loadData(listType);
    }

    /**
     * Pull-to-load asks for page currPage after maxId in the current mode. The handler advances
     * currPage only when the page has items.
     */
    @Override
    public final void onLoadMore() {
        (new NextPageLoader(this, currPage, maxId, listType)).start();
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.home_view, null);

        final View popView = getActivity().getLayoutInflater().inflate(R.layout.popview, null);
        popupWindow = new PopupWindow(popView, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        menuItem1 = (TextView) popView.findViewById(R.id.pop1);
        menuItem2 = (TextView) popView.findViewById(R.id.pop2);
        menuItem3 = (TextView) popView.findViewById(R.id.pop3);
        menuItem4 = (TextView) popView.findViewById(R.id.pop4);
        menuItem5 = (TextView) popView.findViewById(R.id.pop5);
        // setOutsideTouchable lets touches outside the popup arrive as ACTION_OUTSIDE, which
        // PopupTouchListener uses to dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Each item's listener sets a sort mode and the title text, reloads and closes the popup.
        menuItem1.setOnClickListener(new NewTypeClickListener(this));
        menuItem2.setOnClickListener(new HotTypeListener(this));
        menuItem3.setOnClickListener(new FavTypeListener(this));
        menuItem4.setOnClickListener(new RndTypeListener(this));
        menuItem5.setOnClickListener(new YanTypeClickListener(this));

        titleView = (TextView) rootView.findViewById(R.id.title_pop);
        // Matches the NEW mode that onCreateView sets further down.
        titleView.setText((new StringBuilder()).append(getString(R.string.app_name)).append(" - ").append(getString(R.string.new_type)).toString());
        arrowView = (ImageView) rootView.findViewById(R.id.image);

        titleView.setOnClickListener(new TitleDropdownListener(this));
        popupWindow.setTouchInterceptor(new PopupTouchListener(this));

        adsLayout = (AdsMogoLayout) rootView.findViewById(R.id.adsMogoView);

        listView = (XListView) rootView.findViewById(R.id.xListView);
        listView.setListener(this);
        listView.enablePullLoad(true);
        listView.showHeader();
        listView.setOnItemLongClickListener(this);

        marqueeLayout = rootView.findViewById(R.id.layout_marquee);
        marqueeText = (MarqueeText) rootView.findViewById(R.id.tv_marquee_msg);

        rootView.findViewById(R.id.btn_showmenu).setOnClickListener(new HomeMenuClickListener(this));
        rootView.findViewById(R.id.btn_refresh).setOnClickListener(new RefreshClickListener(this));

        // The adapter is reused after the view is rebuilt: it is attached to the new list view,
        // and load-more is offered only when it holds at least 10 items, so 9 cached items disable
        // it.
        if (adapter != null && adapter.getCount() > 0) {
            adapter.setListView(listView);
            listView.setAdapter(adapter);
            if (adapter.getCount() >= 10) {
                listView.enablePullLoad(true);
            } else {
                listView.enablePullLoad(false);
            }

        } else {
            // First creation gets a fresh adapter bound to the handler, plus a one-time check of
            // the network type.
            adapter = new ContentAdapter(this, handler, listView);
            adapter.setItemClickListener(this);
            listView.setAdapter(adapter);

            boolean show_net_noti = SharedPrefs.isShowNetDialog(getActivity());
            boolean show_pic = SharedPrefs.isShowPic(getActivity());
            // Stays -1 when there is no connectivity service or no active network, which never
            // equals TYPE_MOBILE, so the dialog is skipped.
            int netType = -1;
            ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Activity.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                if (info != null) {
                    netType = info.getType();
                }
            }
            // The dialog appears only on mobile data, when the user has not turned it off,
            // pictures are enabled in preferences and the activity shows pictures.
            if (netType == ConnectivityManager.TYPE_MOBILE && show_net_noti && show_pic && ((MainActivity) getActivity()).showPicture) {
                final Dialog notiDialog = new Dialog(getActivity());
                notiDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                notiDialog.getWindow().getDecorView().setBackgroundDrawable(null);
                notiDialog.setContentView(R.layout.dialog_net_check);
                // Not cancelable, so it closes only through one of its two buttons.
                notiDialog.setCanceledOnTouchOutside(false);
                notiDialog.setCancelable(false);
                notiDialog.show();

                CheckBox noti_cb = (CheckBox) notiDialog.findViewById(R.id.cb_next_noti);
                Button btn_cancel = (Button) notiDialog.findViewById(R.id.btn_cancel);
                Button btn_ok = (Button) notiDialog.findViewById(R.id.btn_ok);

                btn_cancel.setOnClickListener(new NetCheckCancelListener(this, notiDialog, noti_cb));
                btn_ok.setOnClickListener(new NetCheckConfirmListener(this, notiDialog, noti_cb));
            }
        }

        // Shows or hides the marquee bar once the views exist.
        handler.sendEmptyMessage(msgMarquee);
        // Every new view starts in NEW mode, matching the title set above, and reloads page one.
        listType = SortMode.NEW;
        reload();

        return rootView;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Return from the detail screen started in onClick: currPage is taken back, and the
        // handler replaces the items with the returned list and scrolls to the returned position.
        if ((requestCode == 200) && (resultCode == 300)) {
            currPage = data.getIntExtra("currPage", 1);
            int position = data.getIntExtra("pos", 1);
            List<BookInfo> list = (List<BookInfo>) (data.getSerializableExtra("jokes"));
            Message msg = new Message();
            msg.what = msgPositionUpdate;
            msg.obj = list;
            msg.arg1 = position;
            handler.sendMessage(msg);
        } else if (requestCode == 34 && (resultCode == 35)) {
            int currPos = data.getIntExtra("currPos", 0);
            int commCount = data.getIntExtra("commCount", 0);
            try {
                BookInfo item = adapter.getItemAt(currPos);
                if (commCount > item.getCommentCount()) {
                    item.setCommentCount(commCount);
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onClick(View v) {
        // These item views carry their list position as their tag.
        switch (v.getId()) {
            case R.id.layout_content_top:
            case R.id.iv_content:
            case R.id.btn_play_img:
            case R.id.layout_content_center:
                try {
                    int position = (Integer) v.getTag();
                    if (adapter == null) {
                        return;
                    }
                    List<BookInfo> list = adapter.getItems();
                    // Id above 0 opens the detail screen with the whole list and the
                    // paging state. Id 0 does not open details. A non-empty download URL
                    // shows the download dialog; otherwise a non-empty link URL opens with a VIEW
                    // intent. Anything else does nothing.
                    if ((list != null) && (list.get(position) != null) && (list.get(position).getId() > 0)) {
                        Intent intent = new Intent(getActivity(), DetailHomeJokeActivity.class);
                        // The whole list, position, paging state and mode go to the detail screen.
                        // Its result returns to onActivityResult under request code 200.
                        intent.putExtra("jokes", (Serializable) list);
                        intent.putExtra("pos", position);
                        intent.putExtra("currPage", currPage);
                        intent.putExtra("maxid", maxId);
                        intent.putExtra("currJoke", listType);
                        startActivityForResult(intent, 200);
                    } else if ((list != null) && (list.get(position) != null) && (list.get(position).getId() == 0)) {
                        BookInfo info = list.get(position);
                        String downUrl = info.getDownloadUrl();
                        String viewUrl = info.getLinkUrl();
                        if (TextUtils.isEmpty(downUrl) == false) {
                            ShareHelper.showDownloadDialog(getActivity(), getActivity().getResources().getString(R.string.app_download_confirm), downUrl);
                        } else if (TextUtils.isEmpty(downUrl) && TextUtils.isEmpty(viewUrl) == false) {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            intent.setData(Uri.parse(viewUrl));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter != null) {
            try {
                // Subtracting one maps the list position to an adapter index, the same offset
                // HomeHandler adds for setSelection.
                BookInfo bookInfo = adapter.getItemAt(position - 1);
                String content = bookInfo.getContent();
                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the item's text to the clipboard. Any failure here is swallowed without a
                // message.
                cm.setText(content);
                Toast.makeText(getActivity(), R.string.copy_over, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
            }
        }
        // Always reports the long press as handled, even with no adapter.
        return true;
    }

}
