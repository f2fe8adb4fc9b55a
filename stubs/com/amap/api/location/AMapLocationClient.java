/*
 * Stand-in for AMap location's AMapLocationClient (not served; AMap's location service cannot be
 * had here): it answers with the device's newest last known location from LocationManager and,
 * when an address is asked for, the city found by the platform Geocoder. Without a location, a
 * permission or a city it answers an error code (1, 2 or 3) instead.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class AMapLocationClient {
    private final Context context;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption locationOption) {
        option = locationOption;
    }

    public void setLocationListener(AMapLocationListener locationListener) {
        listener = locationListener;
    }

    /**
     * Looks the location up once off the main thread (the Geocoder may block) and hands the answer
     * to the listener on the main thread, later, as AMap does.
     */
    public void startLocation() {
        final AMapLocationListener target = listener;
        if (target == null) {
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final AMapLocation answer = locate();
            main.post(() -> target.onLocationChanged(answer));
        }, "amap-location").start();
    }

    private AMapLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        try {
            for (String provider : manager.getAllProviders()) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                    newest = last;
                }
            }
        } catch (SecurityException e) {
            return new AMapLocation(1, "no location permission");
        }
        if (newest == null) {
            return new AMapLocation(2, "no known location");
        }
        AMapLocation location = new AMapLocation(newest);
        if (option.needAddress) {
            location.city = city(newest);
            if (location.city == null) {
                return new AMapLocation(3, "no city for the location");
            }
        }
        return location;
    }

    private String city(Location fix) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> found = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (found == null || found.isEmpty()) {
                return null;
            }
            Address address = found.get(0);
            // a municipality such as Beijing is its own province: its name stands in the admin area
            return address.getLocality() != null ? address.getLocality() : address.getAdminArea();
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}
