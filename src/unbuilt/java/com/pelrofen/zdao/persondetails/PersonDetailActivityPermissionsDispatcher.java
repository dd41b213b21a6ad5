/*
 * Gates two actions of PersonDetailActivity behind runtime permissions: taking a photo needs
 * camera and storage-write access under request code 3, and opening the gallery needs storage-read
 * access under code 4. When the permissions are already held, the activity method runs at once.
 * Otherwise a request is sent, and onRequestPermissionsResult, given the result with the same
 * code, finishes or reports the action. The photo path parks its tag in a static pending request,
 * so only one photo request waits at a time and a later call replaces it.
 */
package com.pelrofen.zdao.persondetails;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

final class PersonDetailActivityPermissionsDispatcher {
    /**
     * Static and shared by every activity instance; set when a photo request is sent and cleared
     * whenever a code 3 result is handled past the early return.
     */
    private static GrantableRequest PENDING_DOTAKEPHOTO;
    private static final String[] PERMISSION_DOTAKEPHOTO;
    private static final String[] PERMISSION_GO2GALLERY;
    private static final int REQUEST_DOTAKEPHOTO = 3;
    private static final int REQUEST_GO2GALLERY = 4;

    static {
        String[] strArr = new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};
        PERMISSION_DOTAKEPHOTO = strArr;
        strArr = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};
        PERMISSION_GO2GALLERY = strArr;
    }

    private PersonDetailActivityPermissionsDispatcher() {
    }

    static void doTakePhotoWithCheck(PersonDetailActivity target, int tag) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_DOTAKEPHOTO)) {
            target.doTakePhoto(tag);
            return;
        }
        PENDING_DOTAKEPHOTO = new DoTakePhotoPermissionRequest(target, tag);
        // The code 3 here and in proceed must match the case in onRequestPermissionsResult, or the
        // pending request would never be granted or cleared.
        ActivityCompat.requestPermissions(target, PERMISSION_DOTAKEPHOTO, 3);
    }

    static void go2GalleryWithCheck(PersonDetailActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GO2GALLERY)) {
            target.go2Gallery();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_GO2GALLERY, 4);
        }
    }

    static void onRequestPermissionsResult(PersonDetailActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 3:
                // below API 23 a missing permission leaves the pending request untouched
                if (target.getApplicationInfo().targetSdkVersion < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_DOTAKEPHOTO)) {
                    return;
                }
                // A denied photo request calls nothing on the activity; the pending object is
                // dropped either way.
                if (PermissionUtils.verifyPermissions(grantResults) && PENDING_DOTAKEPHOTO != null) {
                    PENDING_DOTAKEPHOTO.grant();
                }
                PENDING_DOTAKEPHOTO = null;
                return;
            case 4:
                // Granted runs go2Gallery. A denial with no rationale to show, meaning the user
                // asked not to be asked again, goes to onReadExternalNeverAskAgain. Any other
                // denial, or a pre-23 target still lacking the permission, goes to
                // onReadExternalStorageDenied.
                if (target.getApplicationInfo().targetSdkVersion >= 23 || PermissionUtils.hasSelfPermissions(target, PERMISSION_GO2GALLERY)) {
                    if (PermissionUtils.verifyPermissions(grantResults)) {
                        target.go2Gallery();
                        return;
                    } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GO2GALLERY)) {
                        target.onReadExternalNeverAskAgain();
                        return;
                    } else {
                        target.onReadExternalStorageDenied();
                        return;
                    }
                }
                target.onReadExternalStorageDenied();
            default:
        }
    }

    private static final class DoTakePhotoPermissionRequest implements GrantableRequest {
        /**
         * The activity is held weakly, so it can be collected while the request waits; grant and
         * proceed then do nothing.
         */
        private final WeakReference<PersonDetailActivity> weakTarget;
        /**
         * Despite its name, this holds the caller's tag, which grant passes back to doTakePhoto
         * unchanged.
         */
        private final int requestCode;

        private DoTakePhotoPermissionRequest(PersonDetailActivity target, int requestCode) {
            weakTarget = new WeakReference<>(target);
            this.requestCode = requestCode;
        }

        public void proceed() {
            PersonDetailActivity target = weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target,
                        PersonDetailActivityPermissionsDispatcher.PERMISSION_DOTAKEPHOTO, 3);
            }
        }

        public void cancel() {
        }

        @Override
        public void grant() {
            PersonDetailActivity target = weakTarget.get();
            if (target != null) {
                target.doTakePhoto(requestCode);
            }
        }
    }
}
