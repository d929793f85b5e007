/*
 * Gathers hardware, telephony, network and storage identifiers into one DeviceInfo via
 * collectDeviceInfo, the only non-private entry point apart from the three eMMC readers. Each
 * getter catches its own exceptions and returns a default ("", null or -1), so a missing
 * permission or file leaves one field empty instead of aborting the whole collection. The serial,
 * cid and csd values are first read from whichever mmcblk device reports type "sd", and fall back
 * to the fixed mmcblk0 files when that read yields nothing. Telephony and memory getters take the
 * application context from AppContextHolder, so it must be set before collection.
 */
package com.brivovia.base.device;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * Description : 收集设备信息的工具类
 *
 */
final class DeviceInfoCollector {

    /**
     * Builds a fresh DeviceInfo on each call; nothing is cached between calls.
     */
    public static DeviceInfo collectDeviceInfo() {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setDeviceType(getDeviceType());
        deviceInfo.setDeviceId(getDeviceId());
        deviceInfo.setSubscriberId(getSubscriberId());
        deviceInfo.setMacAddress(getWifiMacAddress());
        String serial = readDeviceFile("serial");
        // An empty or null result from the SD device falls back to the mmcblk0 file, so a device
        // without an "sd" block still reports eMMC values when readable.
        deviceInfo.setSerial(TextUtils.isEmpty(serial) ? readEmmcSerial() : serial);
        String cid = readDeviceFile("cid");
        deviceInfo.setCid(TextUtils.isEmpty(cid) ? readEmmcCid() : cid);
        String csd = readDeviceFile("csd");
        deviceInfo.setCsd(TextUtils.isEmpty(csd) ? readEmmcCsd() : csd);
        // Sizes are stored as decimal strings, with "-1" meaning the size could not be read.
        deviceInfo.setExternalStorageSize(getExternalStorageSize() + "");
        deviceInfo.setDataStorageSize(getDataStorageSize() + "");
        deviceInfo.setTotalMemory(getTotalMemory());
        deviceInfo.setSimSerialNumber(getSimSerialNumber());
        deviceInfo.setBluetoothAddress(getBluetoothAddress());
        return deviceInfo;
    }


    /**
     * 从 SD 卡设备目录读取 serial、cid、csd 等信息的第一行
     */
    private static String readDeviceFile(String fileName) {

        // findSdCardPath returns a directory ending in "/", so fileName "cid" yields a path like
        // /sys/block/mmcblk1/device/cid.
        String path = findSdCardPath();
        // An empty path means no device reported type "sd", and the method returns "" without
        // opening anything.
        if (!TextUtils.isEmpty(path)) {
            FileReader fileReader = null;
            BufferedReader bufferedReader = null;
            try {
                fileReader = new FileReader(path + fileName);
                bufferedReader = new BufferedReader(fileReader);
                // Only the first line is returned; an empty file gives null, which the caller
                // treats the same as "".
                return bufferedReader.readLine();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeQuietly(fileReader);
                closeQuietly(bufferedReader);
            }
        }
        return "";
    }

    /**
     * Close failures are printed and ignored, so cleanup in a finally block cannot throw.
     */
    private static void closeQuietly(Closeable closeable) {
        if(closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
        }
    }


    /**
     * 系统读取 emmc mmcblk0 中的 serial 序列号(型号)
     */
    public static String readEmmcSerial() {
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        String value = null;
        try {
            // Unlike readDeviceFile, this returns null rather than "" when the file cannot be
            // opened.
            File file = new File("/sys/block/mmcblk0/device/serial");
            fileReader = new FileReader(file);
            bufferedReader = new BufferedReader(fileReader);
            StringBuilder stringBuilder = new StringBuilder();
            String line = null;
            try {
                // Lines are joined with no separator, so a two-line file "ab" and "cd" becomes
                // "abcd".
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                value = stringBuilder.toString();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fileReader);
            closeQuietly(bufferedReader);
        }
        return value;
    }


    /**
     * 系统读取 emmc mmcblk0 中的 CID 序列号(型号)
     */
    public static String readEmmcCid() {
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        String value = null;
        try {
            // Same read pattern as readEmmcSerial, applied to the cid file.
            File file = new File("/sys/block/mmcblk0/device/cid");
            fileReader = new FileReader(file);
            bufferedReader = new BufferedReader(fileReader);
            StringBuilder stringBuilder = new StringBuilder();
            String line = null;
            try {
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                value = stringBuilder.toString();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fileReader);
            closeQuietly(bufferedReader);
        }
        return value;
    }


    /**
     * 系统读取 emmc mmcblk0 中的 CSD 序列号(型号)
     */
    public static String readEmmcCsd() {
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        String value = null;
        try {
            // Same read pattern as readEmmcSerial, applied to the csd file.
            File file = new File("/sys/block/mmcblk0/device/csd");
            fileReader = new FileReader(file);
            bufferedReader = new BufferedReader(fileReader);
            StringBuilder stringBuilder = new StringBuilder();
            String line = null;
            try {
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                value = stringBuilder.toString();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fileReader);
            closeQuietly(bufferedReader);
        }
        return value;
    }


    private static long getExternalStorageSize() {
        long totalSize = 0;
        try {
            File directory = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(directory.getAbsolutePath());
            // The long variants exist from API 18; older releases use the int getters, whose
            // values are widened to long before multiplying.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                long sz = sf.getBlockSizeLong();
                long bc = sf.getBlockCountLong();
                // Total size is block count times block size, for example 1,000,000 blocks of 4096
                // bytes gives 4,096,000,000 bytes.
                totalSize = bc * sz;
            } else {
                long sz =  sf.getBlockSize();
                long bc = sf.getBlockCount();
                totalSize = bc * sz;
            }
        } catch (Exception e) {
            // Any failure, including a null storage directory, is reported as -1 rather than 0.
            totalSize = -1;
            e.printStackTrace();
        }
        return totalSize;
    }


    /**
     * Same calculation as getExternalStorageSize, applied to the data partition.
     */
    private static long getDataStorageSize() {
        long totalSize = 0;
        try {
            File directory = Environment.getDataDirectory();
            StatFs sf = new StatFs(directory.getAbsolutePath());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                long sz = sf.getBlockSizeLong();
                long bc = sf.getBlockCountLong();
                totalSize = bc * sz;
            } else {
                long sz =  sf.getBlockSize();
                long bc = sf.getBlockCount();
                totalSize = bc * sz;
            }
        } catch (Exception e) {
            totalSize = -1;
            e.printStackTrace();
        }
        return totalSize;
    }

    private static String getTotalMemory() {
        // MemoryInfo.totalMem exists only from API 16, so older releases and failures both return
        // "".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            try {
                ActivityManager am = (ActivityManager) AppContextHolder.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(memInfo);
                return memInfo.totalMem + "";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 查找类型为 sd 的 mmcblk 设备目录，找不到时返回空串
     */
    private static String findSdCardPath() {

        // Only mmcblk0 to mmcblk2 are probed, in that order, and the first one whose type is "sd"
        // wins.
        String[] typePaths = {"/sys/block/mmcblk0/device/type", "/sys/block/mmcblk1/device/type", "/sys/block/mmcblk2/device/type"} ;

        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        for(int num=0; num<3 ;num++) {
            try {
                fileReader = new FileReader(typePaths[num]);
                bufferedReader = new BufferedReader(fileReader);
                String type = bufferedReader.readLine();
                // An empty type file makes type null; the resulting exception is caught and the
                // next device is tried.
                if (type.toLowerCase().contentEquals("sd")) {
                    // Removing "type" leaves the device directory with its trailing slash, such as
                    // /sys/block/mmcblk1/device/, ready to have a file name appended.
                    return typePaths[num].replace("type", "");
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Readers are closed on every iteration, so a failed probe does not leave the
                // previous file open.
                closeQuietly(fileReader);
                closeQuietly(bufferedReader);
            }
        }

        return "";
    }

    private static String getWifiMacAddress() {
        Context context = AppContextHolder.getInstance().getContext();
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // Returns "" when the Wi-Fi service or its connection info is unavailable.
            if (wifi != null && wifi.getConnectionInfo() != null) {
                return wifi.getConnectionInfo().getMacAddress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String getSubscriberId() {
        String subscriberId = "";
        Context context = AppContextHolder.getInstance().getContext();
        if (context != null) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // A null TelephonyManager gives "", but getSubscriberId itself may still return
                // null when no value is available.
                subscriberId = tm != null ? tm.getSubscriberId() : "";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return subscriberId;
    }

    private static String getBluetoothAddress() {
        try {
            BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
            if (defaultAdapter != null) {
                return defaultAdapter.getAddress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null, not "", when there is no Bluetooth adapter or the lookup throws.
        return null;
    }

    private static Integer getDeviceType() {
        // Always reports type 1 regardless of the hardware.
        return 1;
    }

    /**
     * Same pattern as getSubscriberId: "" when the context or TelephonyManager is missing or the
     * call throws.
     */
    private static String getDeviceId() {
        String deviceId = "";
        Context context = AppContextHolder.getInstance().getContext();
        if (context != null) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = tm != null ? tm.getDeviceId() : "";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deviceId;
    }

    private static String getSimSerialNumber() {
        String strSerialNumber = "";
        Context context = AppContextHolder.getInstance().getContext();
        if (context != null) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                strSerialNumber = tm != null ? tm.getSimSerialNumber() : "";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return strSerialNumber;
    }
}
