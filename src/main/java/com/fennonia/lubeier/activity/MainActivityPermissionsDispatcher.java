/*
 * Guards MainActivity.location() behind the fine-location permission. If the permission is held,
 * location runs at once; if a rationale is due, MainActivity shows its dialog with a request
 * object; otherwise the system is asked directly. The system's answer comes back through
 * onRequestPermissionsResult under request code 2 and either starts location or picks one of the
 * two denial messages.
 */
package com.fennonia.lubeier.activity;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class MainActivityPermissionsDispatcher {
    /**
     * Ties the system request to the matching case in onRequestPermissionsResult, so both must use
     * the same value.
     */
    private static final int REQUEST_LOCATION = 2;

    private static final String[] PERMISSION_LOCATION = new String[]{"android.permission.ACCESS_FINE_LOCATION"};

    private MainActivityPermissionsDispatcher() {
    }

    static void locationWithPermissionCheck(@NonNull MainActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_LOCATION)) {
            target.location();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LOCATION)) {
            target.showRationaleForCamera(new MainActivityLocationPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_LOCATION, REQUEST_LOCATION);
        }
    }

    static void onRequestPermissionsResult(@NonNull MainActivity target, int requestCode, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_LOCATION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.location();
                } else {
                    // After a denial, no rationale being due means the user chose not to be asked
                    // again.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LOCATION)) {
                        target.showNeverAskForCamera();
                    } else {
                        target.showDeniedForCamera();
                    }
                }
                break;
            default:
                break;
        }
    }

    private static final class MainActivityLocationPermissionRequest implements PermissionRequest {
        /**
         * The weak reference keeps this request from holding the activity alive; once the activity
         * is collected, proceed and cancel do nothing.
         */
        private final WeakReference<MainActivity> weakTarget;

        private MainActivityLocationPermissionRequest(@NonNull MainActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            MainActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_LOCATION, REQUEST_LOCATION);
        }

        @Override
        public void cancel() {
            MainActivity target = weakTarget.get();
            if (target == null) return;
            target.showDeniedForCamera();
        }
    }
}
