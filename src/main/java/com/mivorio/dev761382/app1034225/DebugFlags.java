package com.mivorio.dev761382.app1034225;

final class DebugFlags {

    /** Turns every wallpaper action off when true. */
    private static final boolean WALLPAPER_DISABLED = false;

    private DebugFlags() {
    }

    static boolean isWallpaperDisabled() {
        return WALLPAPER_DISABLED;
    }
}
