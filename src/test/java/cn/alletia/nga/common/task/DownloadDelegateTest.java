/*
 * Tests DownloadDelegate with a new activity and a reset, initialized SDK for app-s8 in each test;
 * downloads land in the public Downloads directory as nga_game.apk. When two downloads are
 * requested back to back, only the first runs, and the second is never requested from the server.
 * The finished file is 16 KiB, the progress notification reaches 100, and an install intent opens
 * the file. A failed download deletes the file at that path and reports the error to its listener.
 */
package cn.alletia.nga.common.task;

import static cn.alletia.nga.SdkTestSupport.await;
import static cn.alletia.nga.SdkTestSupport.baseUrl;
import static cn.alletia.nga.SdkTestSupport.calls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import cn.alletia.nga.SdkTestSupport;
import cn.alletia.nga.common.plugininterface.IDownloadListener;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadDelegateTest {

    private Activity activity;
    private File saved;
    /**
     * Collects "name ok" or "name failed" from each listener in the order the callbacks arrive.
     */
    private final List<String> heard = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.setupActivity(Activity.class);
        SdkTestSupport.freshSdk(activity);
        // The download paths name an app; here it is the one just added to the server, while the
        // failure test uses one the server never got.
        SdkTestSupport.initSdk(activity, "app-s8");
        // Both tests use this one fixed path; the parent is created so there is a directory to
        // write into.
        saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "nga_game.apk");
        saved.getParentFile().mkdirs();
    }

    private IDownloadListener listener(final String name) {
        return new IDownloadListener() {
            public void downloadSuccess() {
                heard.add(name + " ok");
            }

            public void downloadError() {
                heard.add(name + " failed");
            }
        };
    }

    @Test
    public void aDownloadIsSavedWithItsProgressAndOpensTheInstallerOneAtATime() throws Exception {
        DownloadDelegate.getInstance().download(activity, baseUrl + "apk/app-s8/d1.apk", listener("d1"));
        DownloadDelegate.getInstance().download(activity, baseUrl + "apk/app-s8/d2.apk", listener("d2"));
        // Waits for the first callback; by then d2 has been neither heard from nor requested.
        await(() -> !heard.isEmpty());
        assertEquals(Arrays.asList("d1 ok"), heard);
        assertEquals(0, calls("apk/app-s8/d2.apk"));
        // 16 * 1024 = 16384 bytes is the size d1 must reach on disk.
        assertEquals(16 * 1024, saved.length());

        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification holds the download's progress, which ends at 100.
        Notification progress = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(100, progress.extras.getInt(Notification.EXTRA_PROGRESS));
        // The installer is opened with ACTION_VIEW on the saved file's URI and the Android package
        // MIME type.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(saved), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void aFailedDownloadDeletesItsFileAndTellsItsListener() throws Exception {
        // Writes three bytes first, so the test shows that a failure removes the file even when
        // this download did not create it.
        Files.write(saved.toPath(), new byte[]{1, 2, 3});
        DownloadDelegate.getInstance().download(activity, baseUrl + "apk/app-unknown/d3.apk", listener("d3"));
        await(() -> !heard.isEmpty());
        assertEquals(Arrays.asList("d3 failed"), heard);
        assertFalse(saved.exists());
    }
}
