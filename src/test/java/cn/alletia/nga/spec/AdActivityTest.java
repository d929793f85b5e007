/*
 * Checks that the intent from AdActivity.newDownloadIntent targets AdActivity, and that creating
 * AdActivity with that intent and a task id makes it finish at once and cancel the notification
 * posted under that id.
 */
package cn.alletia.nga.spec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdActivityTest {

    @Test
    public void theDownloadIntentStartsTheDownloadBranch() {
        Activity host = Robolectric.setupActivity(Activity.class);
        NotificationManager notifications = (NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under id 12, the same number given as taskId below, so an
        // empty manager at the end shows that the download branch cancelled it.
        notifications.notify(12, new Notification());
        Intent intent = AdActivity.newDownloadIntent(host, "app-s12").putExtra("taskId", 12);
        assertEquals(AdActivity.class.getName(), intent.getComponent().getClassName());

        AdActivity ad = Robolectric.buildActivity(AdActivity.class, intent).create().get();
        // isFinishing right after create means the activity handled the intent inside onCreate and
        // called finish.
        assertTrue(ad.isFinishing());
        assertEquals(0, shadowOf(notifications).size());
    }
}
