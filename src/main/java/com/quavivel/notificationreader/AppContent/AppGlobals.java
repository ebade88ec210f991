/*
 * Application subclass used here as a holder of static values: a static initialiser sets the font
 * asset name read by ActivityHome and two store URL prefixes, while the bitmap and file fields
 * start as null.
 */
package com.quavivel.notificationreader.AppContent;

import android.app.Application;
import android.graphics.Bitmap;

import java.io.File;

public class AppGlobals extends Application {
    public static String fontFileName;

    public static String developerStoreUrl;
    public static String appStoreDetailsUrl;

    public static Bitmap appIconBitmap;
    public static File cacheFile;

    static {
        developerStoreUrl = "https://play.google.com/store/apps/developer?id=";
        appStoreDetailsUrl = "https://play.google.com/store/apps/details?id=";
        fontFileName = "Roboto-Regular.ttf";
    }
}
