/*
 * Keeps one device identifier consistent across three stores: the system settings table under key
 * "ngdid" and two config files in a hidden directory on external storage. saveDid writes a value
 * to all three, but only while nothing is cached yet. loadDid reads all three once, picks a value
 * by priority and writes it back to any store that differs. The result is cached in the singleton,
 * so later calls return it without touching storage.
 */
package com.brivovia.base.device;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;

/**
 * Description : 设备ID存储
 *
 */
public class DeviceIdStore {
    /**
     * Created lazily in getInstance with a check, lock, check sequence so that only one instance
     * is built.
     */
    private static DeviceIdStore instance;
    /**
     * Empty means not yet known; saveDid and loadDid assign it only while it is empty, so once it
     * is non-empty this class never changes it.
     */
    private String cachedDid = "";
    private String primaryPath = null;
    private String secondaryPath = null;
    private DeviceIdStore() {
        // If the external storage directory is null, both paths fall back to fixed locations under
        // /sdcard.
        File file = Environment.getExternalStorageDirectory();
        if(file !=null) {
            String dir = file.getAbsolutePath();
            primaryPath = dir + File.separator+".NGSystemStorage/ngdid.conf";
            secondaryPath = dir + File.separator+".NGSystemStorage/Global/ngdid.conf";
        } else {
            primaryPath="/sdcard/.NGSystemStorage/ngdid.conf";
            secondaryPath="/sdcard/.NGSystemStorage/Global/ngdid.conf";
        }
    }

    public static DeviceIdStore getInstance() {
        if (instance == null) {
            synchronized (DeviceIdStore.class){
                if(instance ==null) {
                    instance = new DeviceIdStore();
                }
            }
        }
        return instance;
    }

    /**
     * Loads the file if it is there, otherwise creates it, so that a write can seed a missing
     * store; callers still check the result for null.
     */
    private KeyValueFile openConfig(String path) {
        return KeyValueFile.exists(path) ? KeyValueFile.load(path) : KeyValueFile.create(path);
    }

    public boolean saveDid(String did) {
        try {
            // A cached value blocks any further save, and an empty or null did is rejected; both
            // cases return false.
            if(TextUtils.isEmpty(this.cachedDid) && !TextUtils.isEmpty(did)) {
                cachedDid = did;
                KeyValueFile primaryFile = openConfig(primaryPath);
                if(primaryFile != null) {
                    primaryFile.put("ngdid", did);
                }
                KeyValueFile secondaryFile = openConfig(secondaryPath);
                if(secondaryFile != null){
                    secondaryFile.put("ngdid", did);
                }
                // cachedDid is already set here, so if the settings write throws, the value stays
                // cached while the method returns false.
                Context context = AppContextHolder.getInstance().getContext();
                Settings.System.putString(context.getContentResolver(), "ngdid", did);
                return true;
            }
        } catch(Exception e) {
        }
        return false;
    }

    public String loadDid() {
        try {
            if(TextUtils.isEmpty(this.cachedDid)) {
                Context context = AppContextHolder.getInstance().getContext();
                String systemDid = Settings.System.getString(context.getContentResolver(), "ngdid");
                String globalDid = null;
                String primaryDid = null;
                KeyValueFile secondaryFile = openConfig(secondaryPath);
                if(secondaryFile != null) {
                    globalDid = secondaryFile.get("ngdid");
                }

                KeyValueFile primaryFile = openConfig(primaryPath);
                if(primaryFile != null) {
                    primaryDid = primaryFile.get("ngdid");
                }

                // Priority is settings, then primary file, then secondary file; for example
                // settings empty, primary "A" and secondary "B" gives "A".
                if (!TextUtils.isEmpty(systemDid)) {
                    this.cachedDid = systemDid;
                } else if(!TextUtils.isEmpty(primaryDid)) {
                    this.cachedDid = primaryDid;
                } else if(!TextUtils.isEmpty(globalDid)) {
                    this.cachedDid = globalDid;
                }

                // Write-back step: continuing the example, settings and the secondary file are
                // overwritten with "A", and the primary file is left as it is.
                if(!TextUtils.isEmpty(this.cachedDid)) {
                    if(!this.cachedDid.equals(systemDid)) {
                        Settings.System.putString(context.getContentResolver(), "ngdid", this.cachedDid);
                    }

                    if(primaryFile != null && !this.cachedDid.equals(primaryDid)) {
                        primaryFile.put("ngdid",this.cachedDid);
                    }

                    if (secondaryFile != null && !this.cachedDid.equals(globalDid)) {
                        secondaryFile.put("ngdid",this.cachedDid);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns "" when no store holds a value or when an exception is thrown before the cache
        // is set.
        return cachedDid;
    }
}
