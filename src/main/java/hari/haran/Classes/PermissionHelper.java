/*
 * Checks and requests three runtime permissions for the activity given to the constructor: write
 * storage, fine location and read storage. Each check compares the current grant state with
 * PERMISSION_GRANTED. Each request either shows a toast, when the system says a rationale should
 * be shown, or opens the system permission dialog with its own request code, and the answer
 * arrives in that activity's onRequestPermissionsResult.
 */
package hari.haran.Classes;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

public class PermissionHelper {
    Activity activity;
    public PermissionHelper(Activity activity){
        this.activity=activity;
    }
    /**
     * True only if the permission is granted at this moment; the user can revoke it in settings
     * later, so check again before each use.
     */
    public boolean isWriteStorageGranted() {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }

    }
    public boolean isLocationGranted() {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
    }
    public boolean isReadStorageGranted() {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }

    }

    /**
     * When the user has denied it before, only a toast is shown and no request is made.
     */
    public void requestWriteStoragePermission() {

        // The rationale flag is false on the very first request and after the user chose not to be
        // asked again, so both cases reach requestPermissions, where the system may deny at once
        // without a dialog.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Permission was denied before: explain why it is needed
            Toast.makeText(activity,"External Storage permission needed. Please allow in App Settings for additional functionality.",Toast.LENGTH_LONG).show();
        } else {
            // Request codes 2, 255 and 5 tell the three requests apart in the result callback.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);

        }
    }

    public void requestLocationPermission() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Permission was denied before: explain why it is needed
            Toast.makeText(activity,"Location permission needed. Please allow in App Settings for additional functionality.",Toast.LENGTH_LONG).show();

        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 255);


        }
    }




    public void requestReadStoragePermission() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // Permission was denied before: explain why it is needed
            Toast.makeText(activity,"Read External Storage needed. Please allow in App Settings for additional functionality.",Toast.LENGTH_LONG).show();

        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);

        }
    }
}
