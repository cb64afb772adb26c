package com.jallario.guideon.bleutil;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

public class BleUtil {

    private BleUtil() {
        // Empty constructor.
    }

    /**
     * Check BLE support at the device level.
     *
     * @return {@code true} if the device has the BLE system feature.
     */
    public static boolean isBLESupported(final Context context) {
        // Checks only that the hardware feature exists. It says nothing about whether Bluetooth is
        // currently switched on.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * getSystemService returns null where no Bluetooth service is registered, and the cast passes
     * that null through.
     */
    public static BluetoothManager getManager(final Context context) {
        return (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
    }
}
