/*
 * Checks BaseSdk's device id. The first init makes a 32-character id and writes it to two files on
 * external storage and to system settings. A second init, with one file deleted and the in-memory
 * id forgotten, reads the same id back from the remaining stores and rewrites the missing file.
 * Each init also leads to a device report on the test server, and the test waits until two reports
 * match.
 */
package com.brivovia.base.core;

import static cn.alletia.nga.SdkTestSupport.await;
import static cn.alletia.nga.SdkTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;

import cn.alletia.nga.SdkTestSupport;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseSdkTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theDeviceIdIsMadeOnceKeptInThreeStoresAndReported() throws Exception {
        SdkTestSupport.freshSdk(context);
        File primary = new File(Environment.getExternalStorageDirectory(), ".NGSystemStorage/ngdid.conf");
        File global = new File(Environment.getExternalStorageDirectory(), ".NGSystemStorage/Global/ngdid.conf");
        BaseSdk.init("com.example.game", "2.1", context);
        final String did = BaseSdk.getDid();
        assertEquals(32, did.length());
        assertTrue(read(primary).contains("ngdid=" + did));
        assertTrue(read(global).contains("ngdid=" + did));
        assertEquals(did, Settings.System.getString(context.getContentResolver(), "ngdid"));

        // a later start of the app, with one store cleared
        SdkTestSupport.forgetDeviceId();
        assertTrue(primary.delete());
        BaseSdk.init("com.example.game", "2.1", context);
        assertEquals(did, BaseSdk.getDid());
        assertTrue(read(primary).contains("ngdid=" + did));
        // await keeps polling until both reports have arrived, one for each init, so the report
        // count is checked only after the reports are in.
        await(() -> reports(did) == 2);
    }

    /**
     * Counts the reports whose data carries this did and the game's app key. Reports for other ids
     * or apps add zero, so only the two inits above can reach the expected 2.
     */
    private static int reports(String did) throws Exception {
        int n = 0;
        for (JSONObject report : server.getDeviceReports()) {
            JSONObject data = report.getJSONObject("data");
            n += did.equals(data.getString("did")) && "com.example.game".equals(data.getString("appKey")) ? 1 : 0;
        }
        return n;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }
}
