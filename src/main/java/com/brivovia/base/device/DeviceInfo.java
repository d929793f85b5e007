/*
 * Collects device fields through package-private setters and turns them into a map for a request's
 * data. Each field starts as null and stays null until it is set, and toMap skips it while it is
 * null. The map therefore holds only the fields that were set, in the declared key order.
 */
package com.brivovia.base.device;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One snapshot of the device for the device report.
 */
class DeviceInfo {

    /**
     * A boxed Integer, so that an unset type is null and left out of the map, where an int would
     * report 0.
     */
    private Integer deviceType;
    private String deviceId;
    private String subscriberId;
    private String macAddress;
    private String serial;
    private String cid;
    private String csd;
    private String externalStorageSize;
    private String dataStorageSize;
    private String totalMemory;
    private String simSerialNumber;
    private String bluetoothAddress;
    private String appKey;
    private String did;

    void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    void setSubscriberId(String subscriberId) {
        this.subscriberId = subscriberId;
    }

    void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    void setSerial(String serial) {
        this.serial = serial;
    }

    void setCid(String cid) {
        this.cid = cid;
    }

    void setCsd(String csd) {
        this.csd = csd;
    }

    void setExternalStorageSize(String externalStorageSize) {
        this.externalStorageSize = externalStorageSize;
    }

    void setDataStorageSize(String dataStorageSize) {
        this.dataStorageSize = dataStorageSize;
    }

    void setTotalMemory(String totalMemory) {
        this.totalMemory = totalMemory;
    }

    void setSimSerialNumber(String simSerialNumber) {
        this.simSerialNumber = simSerialNumber;
    }

    void setBluetoothAddress(String bluetoothAddress) {
        this.bluetoothAddress = bluetoothAddress;
    }

    void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    void setDid(String did) {
        this.did = did;
    }

    /**
     * The fields by name, in a fixed order; a field never set is left out.
     */
    Map<String, Object> toMap() {
        // LinkedHashMap keeps insertion order, and that is what fixes the order; with only did and
        // deviceType set, for example, deviceType comes first and did second.
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        putIfSet(map, "deviceType", deviceType);
        putIfSet(map, "deviceId", deviceId);
        putIfSet(map, "subscriberId", subscriberId);
        putIfSet(map, "macAddress", macAddress);
        putIfSet(map, "serial", serial);
        putIfSet(map, "cid", cid);
        putIfSet(map, "csd", csd);
        putIfSet(map, "externalStorageSize", externalStorageSize);
        putIfSet(map, "dataStorageSize", dataStorageSize);
        putIfSet(map, "totalMemory", totalMemory);
        putIfSet(map, "simSerialNumber", simSerialNumber);
        putIfSet(map, "bluetoothAddress", bluetoothAddress);
        putIfSet(map, "appKey", appKey);
        putIfSet(map, "did", did);
        return map;
    }

    /**
     * Only null is skipped: an empty string stays as a key with an empty value, and a field set
     * back to null drops its key from later maps.
     */
    private static void putIfSet(Map<String, Object> map, String key, Object value) {
        if (value != null) {
            map.put(key, value);
        }
    }
}
