/*
 * Checks the upload path for stored statistics. A record saved through StatDbProvider is picked up
 * when StatService.startStat runs and is sent to the shared test server. The record is removed
 * from storage after a successful upload and kept when the upload fails. Both tests use the
 * application context for the SDK.
 */
package cn.alletia.nga.plugin.statistics.report.core;

import static cn.alletia.nga.SdkTestSupport.await;
import static cn.alletia.nga.SdkTestSupport.calls;
import static cn.alletia.nga.SdkTestSupport.server;
import static cn.alletia.nga.SdkTestSupport.storedStatTypes;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.alletia.nga.SdkTestSupport;
import cn.alletia.nga.plugin.stat.common.StatDbProvider;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.freshSdk(context);
        SdkTestSupport.initSdk(context, "app-s9");
    }

    @Test
    public void storedRecordsAreSentThenDeleted() throws Exception {
        StatDbProvider.getInstance().saveEvent("click", "did-9", "sid-9", "mac-9", "2024-05-01");
        StatService.startStat(context);
        // Passes only when storage is empty and the server has the matching record, so a deletion
        // without a send does not count.
        await(() -> storedStatTypes().isEmpty() && sent("click", "did-9"));
    }

    @Test
    public void aFailedUploadKeepsTheRecords() throws Exception {
        StatDbProvider.getInstance().saveEvent("click", "did-f", "sid-f", "mac-f", "2024-05-02");
        server.setAvailable(false);
        try {
            // The call count is taken first, so the wait below ends on a new upload attempt rather
            // than on an earlier one.
            final int before = calls("sdk.biz.stat");
            StatService.startStat(context);
            await(() -> calls("sdk.biz.stat") > before);
            // Gives the failed upload's handling time to finish before the record is checked.
            Thread.sleep(500);
            assertTrue(storedStatTypes().contains("click"));
        } finally {
            // The server is shared by all tests, so it is made available again even when an
            // assertion fails.
            server.setAvailable(true);
        }
    }

    /**
     * A record counts as sent only when its type, did and appId "app-s9" all match.
     */
    private static boolean sent(String type, String did) {
        for (JSONObject stat : server.getStats()) {
            if (type.equals(stat.optString("type")) && did.equals(stat.optString("did"))
                    && "app-s9".equals(stat.optString("appId"))) {
                return true;
            }
        }
        return false;
    }
}
