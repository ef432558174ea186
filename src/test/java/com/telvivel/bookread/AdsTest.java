/*
 * Checks where banners appear. The "premium" flag in the "isPremium" preferences decides it:
 * without it, home and book details each carry one AdView; with it, both containers stay empty.
 * The flag is read when a screen starts, so a new home is launched after it is set.
 */
package com.telvivel.bookread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;

/** A free user's home and book details carry the banner, a premium user's none. */
public class AdsTest extends BookScreenTest {

    @Test
    public void bannerOnlyForFreeUsers() {
        firstRunDone(0);
        Main2Activity freeHome = startHome();
        LinearLayout free = freeHome.findViewById(R.id.reklam);
        // The banner container must hold exactly one child, and that child is the AdView.
        assertEquals(1, free.getChildCount());
        assertTrue(free.getChildAt(0) instanceof AdView);
        LinearLayout freeDetails = openPopular(freeHome, 0).findViewById(R.id.reklamDetails);
        assertTrue(freeDetails.getChildAt(0) instanceof AdView);

        context().getSharedPreferences("isPremium", 0).edit().putBoolean("premium", true).apply();
        Main2Activity premiumHome = startHome();
        assertEquals(0, ((LinearLayout) premiumHome.findViewById(R.id.reklam)).getChildCount());
        // Two books are opened, so one book alone having no banner is not enough to pass.
        for (int position = 0; position < 2; position++) {
            LinearLayout details = openPopular(premiumHome, position).findViewById(R.id.reklamDetails);
            assertEquals(0, details.getChildCount());
        }
    }
}
