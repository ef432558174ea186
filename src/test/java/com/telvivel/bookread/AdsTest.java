package com.telvivel.bookread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;

/** Job 25: a free user's home carries the banner, a premium user's home none. */
public class AdsTest extends AppTest {

    @Test
    public void bannerOnlyForFreeUsers() {
        firstRunDone(0);
        LinearLayout free = startHome().findViewById(R.id.reklam);
        assertEquals(1, free.getChildCount());
        assertTrue(free.getChildAt(0) instanceof AdView);

        context().getSharedPreferences("isPremium", 0).edit().putBoolean("premium", true).apply();
        LinearLayout premium = startHome().findViewById(R.id.reklam);
        assertEquals(0, premium.getChildCount());
    }
}
