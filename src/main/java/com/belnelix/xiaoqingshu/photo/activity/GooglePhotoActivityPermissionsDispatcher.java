/*
 * Gates GooglePhotoActivity.startLoad behind the READ_EXTERNAL_STORAGE permission.
 * startLoadWithCheck loads at once when the permission is granted and otherwise asks the system.
 * The activity must pass the system's answer to onRequestPermissionsResult, which loads on a grant
 * or calls onReadExternalStorageDenied.
 */
package com.belnelix.xiaoqingshu.photo.activity;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class GooglePhotoActivityPermissionsDispatcher {
  /**
   * Request code 0 links the system callback to this check; any other code reaches the default
   * branch and is ignored.
   */
  private static final int REQUEST_STARTLOAD = 0;

  private static final String[] PERMISSION_STARTLOAD = new String[] {"android.permission.READ_EXTERNAL_STORAGE"};

  private GooglePhotoActivityPermissionsDispatcher() {
  }

  static void startLoadWithCheck(GooglePhotoActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTLOAD)) {
      target.startLoad();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_STARTLOAD, REQUEST_STARTLOAD);
    }
  }

  static void onRequestPermissionsResult(GooglePhotoActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_STARTLOAD:
      if (PermissionUtils.verifyPermissions(grantResults)) {target.startLoad();
      } else
      target.onReadExternalStorageDenied();
      break;
      default:
        break;
    }
  }
}
