/*
 * Runs MainFragment.intentToActivity only once the camera permission is held, and asks for it
 * first if it is missing. intentToActivityWithPermissionCheck either calls through at once or
 * stores a request object holding towhich in a static field and asks the fragment for the
 * permission. onRequestPermissionsResult later grants that stored request if every result was
 * granted, and clears it in every case.
 */
package com.elsania.eyehealth.main;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class MainFragmentPermissionsDispatcher {
    private static final String[]         PERMISSION_INTENTTOACTIVITY = new String[]{"android.permission.CAMERA",};
    private static final int              REQUEST_INTENTTOACTIVITY    = 1;
    /**
     * Only one request can be waiting at a time; a second call before the result arrives replaces
     * the first, so only the latest towhich is launched.
     */
    private static       GrantableRequest PENDING_INTENTTOACTIVITY;

    private MainFragmentPermissionsDispatcher() { }

    static void intentToActivityWithPermissionCheck(@NonNull MainFragment target, int towhich) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_INTENTTOACTIVITY)) {
            target.intentToActivity(towhich);
        } else {
            PENDING_INTENTTOACTIVITY = new MainFragmentIntentToActivityPermissionRequest(target, towhich);
            target.requestPermissions(PERMISSION_INTENTTOACTIVITY, REQUEST_INTENTTOACTIVITY);
        }
    }

    static void onRequestPermissionsResult(@NonNull MainFragment target, int requestCode, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_INTENTTOACTIVITY:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_INTENTTOACTIVITY != null) {
                        PENDING_INTENTTOACTIVITY.grant();
                    }
                }
                // The field is cleared on grant and on denial alike, so a denied request is
                // dropped and nothing is launched.
                PENDING_INTENTTOACTIVITY = null;
                break;
            default:
                break;
        }
    }

    private static final class MainFragmentIntentToActivityPermissionRequest implements GrantableRequest {
        /**
         * The fragment is held weakly so the static waiting request does not keep a destroyed
         * fragment alive; grant and proceed do nothing once it has been collected.
         */
        private final WeakReference<MainFragment> weakTarget;
        private final int                         towhich;

        private MainFragmentIntentToActivityPermissionRequest(@NonNull MainFragment target, int towhich) {
            this.weakTarget = new WeakReference<>(target);
            this.towhich = towhich;
        }

        @Override
        public void proceed() {
            MainFragment target = weakTarget.get();
            if (target == null) { return; }
            target.requestPermissions(MainFragmentPermissionsDispatcher.PERMISSION_INTENTTOACTIVITY, REQUEST_INTENTTOACTIVITY);
        }

        @Override
        public void grant() {
            MainFragment target = weakTarget.get();
            if (target == null) { return; }
            target.intentToActivity(towhich);
        }

        @Override
        public void cancel() {
        }
    }
}
