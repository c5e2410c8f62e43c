package com.fennonia.lubeier.fragment;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class FragmentMainPermissionsDispatcher {
    /**
     * Request code shared by the direct request and the rationale request's proceed, so both
     * answers are matched by the switch in onRequestPermissionsResult.
     */
    private static final int REQUEST_SCANCODE = 1;

    private static final String[] PERMISSION_SCANCODE = new String[]{"android.permission.CAMERA"};

    private FragmentMainPermissionsDispatcher() {
    }

    static void scanCodeWithPermissionCheck(FragmentMain target) {
        FragmentActivity activity = target.requireActivity();
        // If the permission is already granted, the scan runs with no system dialog.
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_SCANCODE)) {
            target.scanCode();
        } else {
            // The rationale path lets the fragment explain first. The request object then either
            // re-issues the system request or reports a denial.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SCANCODE)) {
                target.showRationaleForCamera(new FragmentMainScanCodePermissionRequest(target));
            } else {
                target.requestPermissions(PERMISSION_SCANCODE, REQUEST_SCANCODE);
            }
        }
    }

    static void onRequestPermissionsResult(FragmentMain target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SCANCODE:
                // verifyPermissions checks that the grant results report a grant.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.scanCode();
                } else {
                    // After a denial, no rationale means the user chose never to ask again, so the
                    // fragment is told that instead of a plain denial.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SCANCODE)) {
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

    private static final class FragmentMainScanCodePermissionRequest implements PermissionRequest {
        /**
         * Held weakly so a rationale dialog left open does not keep a destroyed fragment alive.
         * Both callbacks do nothing once it has been collected.
         */
        private final WeakReference<FragmentMain> weakTarget;

        private FragmentMainScanCodePermissionRequest(FragmentMain target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            FragmentMain target = this.weakTarget.get();
            if (target == null) {
                return;
            }
            target.requestPermissions(PERMISSION_SCANCODE, REQUEST_SCANCODE);
        }

        @Override
        public void cancel() {
            FragmentMain target = this.weakTarget.get();
            if (target == null) {
                return;
            }
            target.showDeniedForCamera();
        }
    }
}
