package io.nlopez.smartlocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import io.nlopez.smartlocation.location.config.LocationParams;
import io.nlopez.smartlocation.location.utils.LocationState;

/**
 * Stand-in for SmartLocation, over the host's android.location.LocationManager (under Robolectric,
 * ShadowLocationManager: enable providers and simulate fixes there). start() asks the enabled GPS
 * and network providers for updates on the main looper; each fix goes to the listener, and without
 * continuous() the first fix ends the updates. getLastLocation() is the last fix, else the newest
 * last-known location of the two providers.
 */
public class SmartLocation {

    private final Context context;

    private SmartLocation(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static SmartLocation with(Context context) {
        return new SmartLocation(context);
    }

    public LocationControl location() {
        return new LocationControl((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
    }

    public static class LocationControl {
        private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

        private final LocationManager manager;
        private LocationParams params = LocationParams.NAVIGATION;
        private boolean continuous;
        private Location last;
        private LocationListener listener;

        LocationControl(LocationManager manager) {
            this.manager = manager;
        }

        public LocationControl continuous() {
            continuous = true;
            return this;
        }

        public LocationControl config(LocationParams params) {
            this.params = params;
            return this;
        }

        public LocationState state() {
            return new LocationState(manager);
        }

        public void start(final OnLocationUpdatedListener updated) {
            stop();
            listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    last = location;
                    if (!continuous) {
                        stop();
                    }
                    updated.onLocationUpdated(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            for (String provider : PROVIDERS) {
                try {
                    if (manager.isProviderEnabled(provider)) {
                        manager.requestLocationUpdates(provider, params.getInterval(), params.getDistance(), listener, Looper.getMainLooper());
                    }
                } catch (SecurityException | IllegalArgumentException e) {
                    // No permission or no such provider: that provider gives nothing.
                }
            }
        }

        public void stop() {
            if (listener != null) {
                manager.removeUpdates(listener);
                listener = null;
            }
        }

        public Location getLastLocation() {
            if (last != null) {
                return last;
            }
            Location best = null;
            for (String provider : PROVIDERS) {
                try {
                    Location l = manager.getLastKnownLocation(provider);
                    if (l != null && (best == null || l.getTime() > best.getTime())) {
                        best = l;
                    }
                } catch (SecurityException | IllegalArgumentException e) {
                    // No permission or no such provider.
                }
            }
            return best;
        }
    }
}
