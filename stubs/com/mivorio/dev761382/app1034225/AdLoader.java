/*
 * STAND-IN for the ad service, which is not rebuilt here: it shows no ad and leaves the layout
 * that the screens hand it empty.
 */
package com.mivorio.dev761382.app1034225;

import android.app.Activity;
import android.widget.LinearLayout;

final class AdLoader {

    private AdLoader() {
    }

    static void loadAd(Activity activity, LinearLayout layout, AdSettings.Placement placement) {
    }
}
