/*
 * STAND-IN for the ad service's settings (see AdLoader): only the placement that the screens name.
 */
package com.mivorio.dev761382.app1034225;

final class AdSettings {

    private AdSettings() {
    }

    enum Placement {
        CONTENT
    }
}
