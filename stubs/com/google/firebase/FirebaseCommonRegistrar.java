// Stand-in for firebase-common's FirebaseCommonRegistrar, whose served build lacks these members: each reads
// one fact from the Context as a version string.
package com.google.firebase;

import android.content.Context;
import android.content.pm.PackageManager;

public class FirebaseCommonRegistrar {

    static String installer(Context context) {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installer != null ? installer : "";
    }

    static String minSdk(Context context) {
        // No API check here; firebase-common returns "" below API 24, which lacks minSdkVersion.
        return String.valueOf(context.getApplicationInfo().minSdkVersion);
    }

    static String targetSdk(Context context) {
        return String.valueOf(context.getApplicationInfo().targetSdkVersion);
    }

    /** The device's kind: "tv", "watch", "auto", "embedded", or "" for a phone. */
    static String deviceKind(Context context) {
        PackageManager pm = context.getPackageManager();
        if (pm.hasSystemFeature(PackageManager.FEATURE_TELEVISION)) return "tv";
        if (pm.hasSystemFeature(PackageManager.FEATURE_WATCH)) return "watch";
        if (pm.hasSystemFeature(PackageManager.FEATURE_AUTOMOTIVE)) return "auto";
        if (pm.hasSystemFeature(PackageManager.FEATURE_EMBEDDED)) return "embedded";
        return "";
    }
}
