package io.nlopez.smartlocation;

import android.location.Location;

/** Stand-in for SmartLocation's OnLocationUpdatedListener: gets each location fix. */
public interface OnLocationUpdatedListener {
    void onLocationUpdated(Location location);
}
