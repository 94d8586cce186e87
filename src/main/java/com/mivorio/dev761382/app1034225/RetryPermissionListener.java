/*
 * Handles the buttons of the storage-permission rationale dialog: OK requests
 * WRITE_EXTERNAL_STORAGE again with the activity's pending request code, so the answer returns to
 * its onRequestPermissionsResult, while Cancel and any other button do nothing.
 */
package com.mivorio.dev761382.app1034225;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class RetryPermissionListener implements DialogInterface.OnClickListener {
    final Photogallery_1618513672_b19370b6dc activity;

    RetryPermissionListener(final Photogallery_1618513672_b19370b6dc activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, activity.pendingRequestCode);
                break;
        }
    }
}
