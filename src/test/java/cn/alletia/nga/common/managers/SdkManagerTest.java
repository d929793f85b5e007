/*
 * Tests SdkManager.init against the server from SdkTestSupport; setUp resets the shared singleton
 * before each test. A first init for an app the server knows stores the server's settings,
 * downloads the player library and stores the "active" and "setup" stats in that order. It also
 * reports the device id. A second init sends the stored stats and leaves only a new "setup"
 * stored. An init for an app the server was never given stays uninitialized until initSdk adds the
 * app and succeeds.
 */
package cn.alletia.nga.common.managers;

import static cn.alletia.nga.SdkTestSupport.await;
import static cn.alletia.nga.SdkTestSupport.baseUrl;
import static cn.alletia.nga.SdkTestSupport.calls;
import static cn.alletia.nga.SdkTestSupport.server;
import static cn.alletia.nga.SdkTestSupport.storedStatTypes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import cn.alletia.nga.SdkTestSupport;
import cn.alletia.nga.common.NetApi;
import cn.alletia.nga.common.managers.setting.SettingManager;

import com.brivovia.base.core.BaseSdk;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The same singleton serves every test, which is why setUp resets it.
     */
    private final SdkManager sdk = SdkManager.getInstance();

    @Before
    public void setUp() throws Exception {
        // Clears the initialized flag, caches and device id, so each test sees a first run.
        SdkTestSupport.freshSdk(context);
    }

    @Test
    public void initStoresTheConfigAndStartsThePlugin() throws Exception {
        // The app has to be registered before init; the second test leaves this out on purpose to
        // get the unanswered case.
        server.addApp("app-s1");
        sdk.init(context, "app-s1");
        final File player = new File(context.getApplicationInfo().dataDir, "ngalib/armeabi/libffmpeg.so");
        // The three conditions finish at different times, so the test waits for all of them
        // together; a size of 2 means "active" and "setup" are both stored.
        await(() -> sdk.isInitialized() && player.isFile() && storedStatTypes().size() == 2);

        SettingManager settings = sdk.getSettingManager();
        assertEquals(server.getPublicKey(), settings.getString("rk"));
        assertEquals(baseUrl + "template/ad.html?app=app-s1", settings.getString("t_url"));
        assertNotNull(settings.getString("templateVer"));
        assertEquals(baseUrl + "apollo/apollo.lib.7z", settings.getString("apolloLibUrl"));
        assertNotNull(settings.getString("st"));
        assertNotNull(settings.getString("td"));
        // Encoding has to complete without an exception once init has stored the server's key.
        NetApi.encodePayload(new JSONObject(), "ciphers set");
        // Oldest first, so "active" was stored before "setup".
        assertEquals(Arrays.asList("active", "setup"), storedStatTypes());
        // Device reports arrive asynchronously, so the test waits for one before reading the last.
        await(() -> !server.getDeviceReports().isEmpty());
        assertEquals(BaseSdk.getDid(), last(server.getDeviceReports()).getJSONObject("data").getString("did"));

        // the next run sends the stored events, and saves "setup" only
        sdk.setInitialized(false);
        // There is no reset here, so the stats stored by the first run are still there to be sent.
        sdk.init(context, "app-s1");
        await(() -> sdk.isInitialized() && storedStatTypes().equals(Collections.singletonList("setup"))
                && sentTypes().containsAll(Arrays.asList("active", "setup")));
    }

    @Test
    public void initAnsweredWithoutState200StaysUninitializedAndIsRetried() throws Exception {
        // The server is static and counts calls over the whole run, so the test waits for the
        // count to rise above the value noted here.
        final int before = calls("sdk.sys.init");
        sdk.init(context, "app-late");
        await(() -> calls("sdk.sys.init") > before);
        // Gives the client time to handle the answer before checking that the flag stayed false.
        Thread.sleep(500);
        assertFalse(sdk.isInitialized());

        // Adds the app and inits again; this returns only if the retry initializes.
        SdkTestSupport.initSdk(context, "app-late");
    }

    /**
     * Filters by appId because the shared server collects stats from every test.
     */
    private static List<String> sentTypes() throws Exception {
        List<String> types = new ArrayList<String>();
        for (JSONObject stat : server.getStats()) {
            if ("app-s1".equals(stat.optString("appId"))) {
                types.add(stat.optString("type"));
            }
        }
        return types;
    }

    private static JSONObject last(List<JSONObject> list) {
        // Throws on an empty list, which is why the device report is awaited first.
        return list.get(list.size() - 1);
    }
}
