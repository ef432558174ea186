package com.telvivel.bookread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;

import java.util.Map;

import backend.BackendServer;

/** Suggestions and book requests from the drawer: sent when signed in, refused when empty; a guest is sent to sign in. */
public class SuggestionsTest extends AccountTest {

    @Test
    public void suggestionSentRefusedWhenEmptyAndGuestSignsIn() {
        firstRunDone(0);
        String uid = signUp();
        Main2Activity home = startHome();
        drawer(home, R.id.kitap_istek);
        follow(home, Onerileriniz.class);
        drawer(home, R.id.onerileriniz_menu);
        Onerileriniz form = follow(home, Onerileriniz.class);
        String text = "Lütfen Sefiller eklensin " + System.nanoTime();
        ((EditText) form.findViewById(R.id.editAutho2r)).setText(text);
        form.findViewById(R.id.butonOneriKaydet2).performClick();
        snackbar(form, R.string.onerikaydet);
        assertTrue(BackendServer.state().suggestions.contains(Map.of("uid", uid, "text", text)));
        assertEquals("", ((EditText) form.findViewById(R.id.editAutho2r)).getText().toString());
        form.findViewById(R.id.butonOneriKaydet2).performClick();
        snackbar(form, R.string.yorum_bosolamaz);

        FirebaseAuth.getInstance().signOut();
        drawer(home, R.id.onerileriniz_menu);
        Onerileriniz guest = follow(home, Onerileriniz.class);
        assertEquals(View.VISIBLE, guest.findViewById(R.id.oneriGirisLinear).getVisibility());
        guest.findViewById(R.id.oneriGirisyap).performClick();
        follow(guest, Login.class);
    }
}
