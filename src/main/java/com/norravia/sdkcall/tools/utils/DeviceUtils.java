package com.norravia.sdkcall.tools.utils;

import java.util.Locale;

public class DeviceUtils {

    /**
     * Language code of the app's current locale, e.g. "ja"; the default locale's before Utils.init.
     */
    public static String getAppLanguage() {
        Locale locale = Utils.getApp() == null ? Locale.getDefault()
                : Utils.getApp().getResources().getConfiguration().locale;
        return locale.getLanguage();
    }
}
