/*
 * Tells whether a package is signed with the same certificate as the android system package, using
 * a PackageManager taken once from the given context.
 */
package app.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 *  Check Signature of a Package  is signed by system or not
 */

@SuppressLint("WrongConstant")
public class SignatureChecker {

    private PackageManager packageManager = null;

    public SignatureChecker(Context context) {
        packageManager = context.getPackageManager();
    }

    public boolean isSignedBySystem(String packageName) {

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
            PackageInfo sys = packageManager.getPackageInfo("android",
                    PackageManager.GET_SIGNATURES);
            // Only the first signature of each package is compared; a package name that cannot be
            // found, in either lookup, yields false.
            return packageInfo != null && packageInfo.signatures != null && sys.signatures[0]
                    .equals(packageInfo.signatures[0]);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }



}
