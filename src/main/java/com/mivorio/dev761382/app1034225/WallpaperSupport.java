package com.mivorio.dev761382.app1034225;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

final class WallpaperSupport {

    private WallpaperSupport() {
    }

    /**
     * From Gingerbread (API 9) on, a photo is handed to other apps with ACTION_ATTACH_DATA.
     */
    static boolean useSetAsIntent() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * The system's wallpaper picker, ACTION_SET_WALLPAPER, exists on every API level.
     */
    static boolean hasFallback() {
        return true;
    }

    static void openFallback(Context context) {
        Intent chooser = Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                context.getString(R.string.set_as_chooser_title));
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
