package cn.alletia.nga.common.plugininterface;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * The part AdActivity hands its lifecycle to.
 */
public interface IActivityDelegate {
    /**
     * The result code AdActivity gives back when the inner browser was shown.
     */
    int BROWSER_RETURN = Activity.RESULT_FIRST_USER;

    void onBeforeCreate(Bundle bundle);

    void onAfterCreate(Bundle bundle);

    void onStop();

    void onResume();

    void onDestroy();

    void onBackPressed();

    void onConfigurationChanged(Configuration newConfig);
}
