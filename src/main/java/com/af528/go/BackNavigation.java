package com.af528.go;

import androidx.fragment.app.WebBackCallback;

import compat.BaseActivity;

/**
 * Hooks the back callback into onBackPressed, which every API level calls while the manifest does not opt
 * in to OnBackInvokedCallback.
 */
final class BackNavigation {

    static void register(BaseActivity activity, WebBackCallback callback) {
        activity.backCallback = callback;
    }
}
