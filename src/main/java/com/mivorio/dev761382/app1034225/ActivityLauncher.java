/*
 * Starts another activity from the given activity's context with the intent exactly as passed.
 */
package com.mivorio.dev761382.app1034225;

import android.app.Activity;
import android.content.Intent;

final class ActivityLauncher {

    private ActivityLauncher() {
    }

    static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
