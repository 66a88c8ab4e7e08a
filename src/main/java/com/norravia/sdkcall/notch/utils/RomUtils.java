package com.norravia.sdkcall.notch.utils;

import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Names the device's ROM by its maker.
 */
public class RomUtils {

    public static class RomInfo {
        private final String name;

        RomInfo(String name) {
            this.name = name;
        }

        /** The maker in lower case, e.g. "samsung"; "unknown" when the build does not say. */
        public String getName() {
            return name;
        }
    }

    public static RomInfo getRomInfo() {
        String maker = Build.MANUFACTURER;
        return new RomInfo(TextUtils.isEmpty(maker) ? "unknown" : maker.toLowerCase(Locale.ROOT));
    }
}
