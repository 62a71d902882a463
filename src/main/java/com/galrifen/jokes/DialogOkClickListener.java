/*
 * Dialog button listener that finishes its DialogActivity and then sets the static
 * ApkDownloadTask.active flag to false, so any code reading that shared flag sees it cleared.
 */
package com.galrifen.jokes;

import android.content.DialogInterface;

import com.galrifen.gmyl.util.ApkDownloadTask;

final class DialogOkClickListener implements DialogInterface.OnClickListener {
    final DialogActivity activity;

    DialogOkClickListener(DialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
        ApkDownloadTask.active = false;
    }
}
