package com.zenrimex.android.sdk.ads.self.support.location;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.zenrimex.android.sdk.ads.self.support.device.DeviceInfo;
import com.zenrimex.android.sdk.ads.self.support.SdkLogger;
import com.zenrimex.android.sdk.ads.utils.location.LocationAccess;

/**
 * Location handler.
 * in charge of requesting user's gps and network location
 *
 */
public final class LocationHandler {
  
  /** private LocationHandler constructor */
  private LocationHandler() {
  }
  
  /** holder of the singleton LocationHandler instance */
  private static final class Holder {
    private static LocationHandler instance = new LocationHandler();
  }
  
  /** return LocationHandler singleton instance */
  public static LocationHandler getInstance() {
    return Holder.instance;
  }
  
  /** the last known location */
  private volatile Location lastLocation = null;
  /** time the last known location was retrieved */
  private volatile long lastLocTime = 0;
  /** LocationManager instance */
  private LocationManager locationManager;
  /** time after which a request that brought no location is given up */
  private static final long REQUEST_TIMEOUT = 60 * 1000;
  /** main looper handler that gives up a request */
  private final Handler handler = new Handler(Looper.getMainLooper());
  
  /**
   * request gps location to get user's location to make location related ad relative to the user
   * @param context context to request location
   * @return the last known location, or null if none has been received yet
   */
  public synchronized Location getLocation(final Context context) {
    boolean isLocationFresh = System.currentTimeMillis() - lastLocTime < 10 * 60 * 1000;
    if (lastLocation == null || !isLocationFresh) {
      // decide location permission level
      LocationAccess level = DeviceInfo.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
          ? LocationAccess.LEVEL_FINE
          : DeviceInfo.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
              ? LocationAccess.LEVEL_COARSE
              : LocationAccess.LEVEL_OFF;
      
      // request location according to permission level
      if (level != LocationAccess.LEVEL_OFF
          && (DeviceInfo.isProviderEnabled(context, LocationManager.GPS_PROVIDER) || DeviceInfo.isProviderEnabled(context, LocationManager.NETWORK_PROVIDER))) {
        switch (level) {
        case LEVEL_FINE:
          SdkLogger.log("LoationgHandler", "request gps location");
          if (DeviceInfo.isProviderEnabled(context, LocationManager.GPS_PROVIDER)) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
              locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1, 0.1f, listener, context.getMainLooper());
            }
          }
          requestNetworkLocation(context);
          break;
          
        case LEVEL_COARSE:
          requestNetworkLocation(context);
          break;

        default:
          break;
        }
        // stop listening if no location arrives in time (a location arriving stops it earlier)
        handler.removeCallbacks(stopUpdates);
        handler.postDelayed(stopUpdates, REQUEST_TIMEOUT);
      }
    }
    return lastLocation;
  }
  
  private void requestNetworkLocation(final Context context) {
    SdkLogger.log("LoationgHandler", "request network location");
    if (DeviceInfo.isProviderEnabled(context, LocationManager.NETWORK_PROVIDER)) {
      locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
      if (locationManager != null) {
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1, 0.1f, listener, context.getMainLooper());
      }
    }
  }
  
  /** removes the listener from the location updates */
  private final Runnable stopUpdates = new Runnable() {
    @Override
    public void run() {
      if (locationManager != null) {
        locationManager.removeUpdates(listener);
      }
    }
  };
  
  /** provide the LocationListener to respond in case of new coming location */
  private final LocationListener listener = new LocationListener() {
    @Override
    public void onLocationChanged(final Location location) {
      if (location != null) {
        lastLocation = location;
        lastLocTime = System.currentTimeMillis();
        if (locationManager != null) {
          SdkLogger.log("LoationgHandler", "remove loc listener");
          locationManager.removeUpdates(listener);
        }
      }
    }
    
    @Override
    public void onProviderDisabled(final String provider) {
    }
    
    @Override
    public void onProviderEnabled(final String provider) {
    }
    
    @Override
    public void onStatusChanged(final String provider, final int status, final Bundle extras) {
    }
  };
  
}
