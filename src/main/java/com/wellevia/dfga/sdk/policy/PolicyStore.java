package com.wellevia.dfga.sdk.policy;

import android.content.Context;

/**
 * The user's data-upload consent, kept in the app's preferences: status 0 (the default) allows
 * upload, any other status refuses it.
 */
public final class PolicyStore {
    private PolicyStore() {
    }

    public static boolean isAllowed(Context context) {
        return getStatus(context) == 0;
    }

    public static int getStatus(Context context) {
        return context.getSharedPreferences("dfga_policy", Context.MODE_PRIVATE).getInt("status", 0);
    }

    public static void setStatus(Context context, int status) {
        context.getSharedPreferences("dfga_policy", Context.MODE_PRIVATE).edit().putInt("status", status).apply();
    }
}
