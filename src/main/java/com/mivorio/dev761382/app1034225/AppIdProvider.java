/*
 * Returns the app's Linux user id, read from its ApplicationInfo.
 */
package com.mivorio.dev761382.app1034225;

import android.content.Context;

final class AppIdProvider {

    private AppIdProvider() {
    }

    static int getAppId(Context context) {
        return context.getApplicationInfo().uid;
    }
}
