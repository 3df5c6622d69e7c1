/*
 * Callback for a resolved location or an error message.
 */
package com.wellero.android.trueagent.location;

import android.location.Location;

public interface OnChangeLocationListener {
    void onLocation(Location location);
    void onLocationError(String errorMessage);
}
