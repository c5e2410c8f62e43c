/*
 * Routes CityListActivity's location action through a runtime check for fine location.
 * locationWithPermissionCheck does one of three things: it runs target.location() at once, hands a
 * rationale request to the activity, or asks the system for the permission. The activity must
 * forward its permission result to onRequestPermissionsResult, which then calls location() or one
 * of the denial callbacks. Every path uses request code 0, and results are matched by that code
 * alone.
 */
package com.fennonia.lubeier.activity;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class CityListActivityPermissionsDispatcher {
  private static final int REQUEST_LOCATION = 0;

  private static final String[] PERMISSION_LOCATION = new String[] {"android.permission.ACCESS_FINE_LOCATION"};

  private CityListActivityPermissionsDispatcher() {
  }

  static void locationWithPermissionCheck(CityListActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_LOCATION)) {
      target.location();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LOCATION)) {
        target.showRationaleForCamera(new CityListActivityLocationPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_LOCATION, REQUEST_LOCATION);
      }
    }
  }

  static void onRequestPermissionsResult(CityListActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_LOCATION:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.location();
        } else {
          // After a denial, a false rationale flag means the user chose not to be asked again, so
          // the permanent-denial callback runs; otherwise the ordinary denial callback runs.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LOCATION)) {
            target.showNeverAskForCamera();
          } else {
            target.showDeniedForCamera();
          }
        }
        break;
    }
  }

  private static final class CityListActivityLocationPermissionRequest implements PermissionRequest {
    /**
     * Held weakly so a pending rationale prompt does not keep a finished activity alive; proceed
     * and cancel return silently once it is collected.
     */
    private final WeakReference<CityListActivity> weakTarget;

    private CityListActivityLocationPermissionRequest(CityListActivity target) {
      this.weakTarget = new WeakReference<CityListActivity>(target);
    }

    @Override
    public void proceed() {
      CityListActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_LOCATION, REQUEST_LOCATION);
    }

    @Override
    public void cancel() {
      CityListActivity target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForCamera();
    }
  }
}
