/*
 * Wraps a continuous SmartLocation location control configured with the NAVIGATION parameters.
 * start begins updates; each new fix is stored and then handed to every registered listener, in
 * the order they were added, until stop is called. Listeners live in a lazily created list that
 * ignores duplicates. getLocation returns the last fix delivered through this object, while
 * getLastLocation asks the library directly.
 */
package com.wellero.android.trueagent.location;

import android.content.Context;
import android.location.Location;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.location.config.LocationParams;

import java.util.ArrayList;
import java.util.List;

public class LocationManager
{
    private Context mContext;

    /**
     * Built once in the constructor and reused for start, stop and the state queries.
     */
    private SmartLocation.LocationControl mLocationControl;
    /**
     * Null until the first fix arrives after start.
     */
    private Location mLocation;

    private List<OnLocationUpdatedListener> mLocationUpdatedListenerList;

    public LocationManager(Context context)
    {
        mContext = context;

        initSmartLocation();
    }

    private void initSmartLocation()
    {
        mLocationControl = SmartLocation.with(mContext)
                .location()
                .continuous()
                .config(LocationParams.NAVIGATION);
    }

    public void start()
    {
        // The fix is stored before the listeners run, so a listener that calls getLocation sees
        // the new value.
        mLocationControl.start(location -> {
            mLocation = location;
            updateListener(location);
        });
    }

    public void stop()
    {
        mLocationControl.stop();
    }

    private void updateListener(Location location)
    {
        if (mLocationUpdatedListenerList != null && mLocationUpdatedListenerList.size() > 0)
        {
            // Listeners are called from a copy, so a listener may add or remove listeners during
            // the callback without disturbing this loop.
            ArrayList<OnLocationUpdatedListener> copyOfListeners = new ArrayList<>();
            copyOfListeners.addAll(mLocationUpdatedListenerList);

            for (OnLocationUpdatedListener listener : copyOfListeners)
                listener.onLocationUpdated(location);
        }
    }

    public Location getLastLocation()
    {
        return mLocationControl.getLastLocation();
    }

    public Location getLocation()
    {
        return mLocation;
    }

    public LocationManager addOnLocationUpdatedListener(OnLocationUpdatedListener listener)
    {
        if (listener != null)
        {
            if (mLocationUpdatedListenerList == null) mLocationUpdatedListenerList = new ArrayList<>();
            // Adding the same listener twice keeps a single entry, so it is notified only once per
            // fix.
            if (!mLocationUpdatedListenerList.contains(listener)) mLocationUpdatedListenerList.add(listener);
        }

        return this;
    }

    public LocationManager removeOnLocationUpdatedListener(OnLocationUpdatedListener listener)
    {
        if (listener != null)
            if (mLocationUpdatedListenerList != null)
                mLocationUpdatedListenerList.remove(listener);

        return this;
    }

    public LocationManager clearOnLocationUpdatedListener()
    {
        if (mLocationUpdatedListenerList != null) mLocationUpdatedListenerList.clear();
        return this;
    }

    public boolean locationServicesEnabled()
    {
        // These checks report the device's location-provider state through the library and do not
        // depend on start having been called.
        return mLocationControl.state().locationServicesEnabled();
    }

    public boolean isAnyProviderAvailable()
    {
        return mLocationControl.state().isAnyProviderAvailable();
    }

    public boolean isGpsAvailable()
    {
        return mLocationControl.state().isGpsAvailable();
    }
}
