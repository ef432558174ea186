/*
 * Seeds the RateThisApp preferences with two launches and an install date four days back. The
 * first home start then shows no dialog, and a second, directly built launch shows the rate
 * dialog. Next it checks that the drawer's rate item sends a VIEW intent to the store page.
 * Finally it checks that a pause and resume, which meets an update check with no Play Store
 * present, closes nothing and shows no toast.
 */
package com.telvivel.bookread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The rate dialog after 3 days and 4 launches, the store link in the drawer, a quiet failed update check. */
public class RateTest extends AppTest {

    @Test
    public void rateDialogAfterThresholdsStoreLinkAndQuietUpdateCheck() {
        firstRunDone(0);
        // Four days passes the three-day mark; with two launches stored, startHome makes the
        // third, still short of four, and the next launch makes the fourth.
        context().getSharedPreferences("RateThisApp", 0).edit().putInt("launch_times", 2)
                .putLong("install_date", System.currentTimeMillis() - 4 * 24 * 3600_000L).apply();
        startHome();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ActivityController<Main2Activity> launch = Robolectric.buildActivity(Main2Activity.class).setup();
        Main2Activity home = launch.get();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.rateTitle), shadowOf(rate).getTitle().toString());

        NavigationView drawer = home.findViewById(R.id.nav_view);
        home.onNavigationItemSelected(drawer.getMenu().findItem(R.id.puanver));
        Intent market = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.telvivel.bookread", market.getDataString());

        launch.pause().resume();
        boolean[] answered = {false};
        // The test's own update request fails in the same way, and waiting for its failure
        // listener gives the activity's check time to fail as well before the assertions.
        AppUpdateManagerFactory.create(home).getAppUpdateInfo().addOnFailureListener(e -> answered[0] = true);
        waitUntil("the Play Store's answer (there is none here)", () -> answered[0]);
        assertFalse(home.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
