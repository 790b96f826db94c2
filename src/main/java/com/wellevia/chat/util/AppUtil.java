/*
 * Static helpers read the device's first system locale, turn a locale into a language tag string,
 * and report the maker, model and OS release from android.os.Build.
 */
package com.wellevia.chat.util;

import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

/**
 * Device and locale facts of the chat SDK.
 */
public class AppUtil {

    public static Locale getSystemLocale() {
        // Takes the first entry of the system configuration's locale list, so the device's top
        // locale is used, not the app's resources.
        return Resources.getSystem().getConfiguration().getLocales().get(0);
    }

    /** "language-COUNTRY", or the language alone when the locale has no country. */
    public static String getLanguageStrFromLocale(Locale locale) {
        if (locale == null) {
            return "";
        }
        String country = locale.getCountry();
        // Example: Locale("en", "US") gives "en-US" and Locale("fr") gives "fr", since its country
        // is empty.
        return country.isEmpty() ? locale.getLanguage() : locale.getLanguage() + "-" + country;
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getPhoneSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
