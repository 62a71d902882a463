/*
 * Dialog button listener that finishes its DialogActivity on any click, whatever the dialog or
 * button; it keeps no other state.
 */
package com.galrifen.jokes;

import android.content.DialogInterface;

final class DialogCancelClickListener implements DialogInterface.OnClickListener {
    final DialogActivity activity;

    DialogCancelClickListener(DialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
