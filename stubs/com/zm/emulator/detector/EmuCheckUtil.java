/*
 * Stand-in for a third-party emulator detector that no registry serves: a small check of its own
 * for the traces that QEMU-based Android emulators leave on a device.
 */
package com.zm.emulator.detector;

import android.os.Build;

import java.io.File;

public class EmuCheckUtil {

    private static final String[] QEMU_FILES = {"/dev/socket/qemud", "/dev/qemu_pipe"};

    public static boolean getFinalResult() {
        if (Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")) {
            return true;
        }
        for (String path : QEMU_FILES) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
