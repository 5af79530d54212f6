// Stand-in for Google Maps' UiSettings. The stand-in map draws no toolbar; the setting is ignored.
package com.google.android.gms.maps;

public final class UiSettings {
    UiSettings() {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }
}
