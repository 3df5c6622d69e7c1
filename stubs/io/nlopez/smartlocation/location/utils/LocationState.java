package io.nlopez.smartlocation.location.utils;

import android.location.LocationManager;

/** Stand-in for SmartLocation's LocationState: the host LocationManager's switches. */
public class LocationState {

    private final LocationManager manager;

    public LocationState(LocationManager manager) {
        this.manager = manager;
    }

    public boolean locationServicesEnabled() {
        return manager.isLocationEnabled();
    }

    public boolean isAnyProviderAvailable() {
        return isGpsAvailable() || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public boolean isGpsAvailable() {
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
