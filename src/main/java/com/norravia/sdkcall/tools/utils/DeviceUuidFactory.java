package com.norravia.sdkcall.tools.utils;

import java.util.Locale;

/**
 * Emulator check from the system properties an emulator sets (read through CommandUtil).
 */
public class DeviceUuidFactory {

    /** 1 on an emulator, 0 on a device (R_VIRTUAL). */
    public static int isVirtual() {
        return isVir() ? 1 : 0;
    }

    /**
     * True when the kernel is qemu's (ro.kernel.qemu 1), the hardware is an emulator board
     * (goldfish, ranchu, vbox86) or the product is a generic or SDK build.
     */
    public static boolean isVir() {
        CommandUtil cmd = CommandUtil.getSingleInstance();
        if ("1".equals(cmd.getProperty("ro.kernel.qemu"))) {
            return true;
        }
        String hardware = lower(cmd.getProperty("ro.hardware"));
        if (hardware.contains("goldfish") || hardware.contains("ranchu") || hardware.contains("vbox86")) {
            return true;
        }
        String model = lower(cmd.getProperty("ro.product.model"));
        String device = lower(cmd.getProperty("ro.product.device"));
        return model.contains("sdk") || model.contains("emulator") || device.startsWith("generic");
    }

    private static String lower(String value) {
        return value == null ? "" : value.toLowerCase(Locale.ROOT);
    }
}
