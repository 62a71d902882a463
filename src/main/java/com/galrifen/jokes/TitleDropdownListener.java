/*
 * Opens the sort dropdown under the title bar and flips the arrow up; PopupTouchListener flips it
 * back down. The x offset is half of the visible frame width left after the title's width, for
 * example (720 - 300) / 2 = 210 pixels.
 */
package com.galrifen.jokes;

import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;

final class TitleDropdownListener implements View.OnClickListener {
    final HomeFragment fragment;

    TitleDropdownListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        LinearLayout pop = (LinearLayout) fragment.rootView.findViewById(R.id.btn_titletl);
        Rect frame = new Rect();
        fragment.getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        fragment.popupWindow.showAsDropDown(pop, (frame.width() - fragment.titleView.getWidth()) / 2, 0);
        fragment.arrowView.setImageResource(R.drawable.arrow_up);
    }
}
