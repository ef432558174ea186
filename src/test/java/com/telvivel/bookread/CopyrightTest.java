package com.telvivel.bookread;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The drawer's copyright item shows the notice. */
public class CopyrightTest extends AccountTest {

    @Test
    public void drawerShowsTheCopyrightNotice() {
        firstRunDone(0);
        Main2Activity home = startHome();
        drawer(home, R.id.uyari);
        TelifBildirimi notice = follow(home, TelifBildirimi.class);
        assertEquals(notice.getString(R.string.telif_metni), text(notice.getWindow().getDecorView(), R.id.telifText));
    }
}
