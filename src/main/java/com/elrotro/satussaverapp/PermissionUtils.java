/*
 * Checks and requests storage permissions, choosing the permission set by Android version so that
 * the check and the request always cover the same permissions.
 */
package com.elrotro.satussaverapp;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtils extends Activity {


	/**
	 * Returns true only when every permission in the version's set is granted. Below Android 11
	 * (API 30) both read and write external storage are needed. From Android 11 on, read alone is
	 * enough.
	 */
	public boolean per_check(Context mContext) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
			int readcheck = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE);
			int writecheck = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (readcheck == PackageManager.PERMISSION_GRANTED && writecheck == PackageManager.PERMISSION_GRANTED) {
				return true;
			} else {
				return false;
			}
		} else {
			int readcheck = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE);

			if (readcheck == PackageManager.PERMISSION_GRANTED) {
				return true;
			} else {
				return false;
			}

		}
	}

	/**
	 * Works on the passed activity, not on this instance, and the user's answer arrives in that
	 * activity's onRequestPermissionsResult under the given request code.
	 */
	public void requestPermission(Activity mActivity, int PERMISSION_REQUEST_CODE) {

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
			ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
		} else {
			ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
		}

	}

}
