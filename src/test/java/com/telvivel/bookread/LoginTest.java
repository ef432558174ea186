/*
 * Exercises the sign-in screen reached from the drawer's profile item, with FirebaseAuth's current
 * user as the record of who is signed in. A unique address is signed up, and the user signs out
 * through the profile's prompt. Signing in is then tried with an empty password and a wrong
 * password before the right one. submit fills both fields and presses whichever button it is
 * given, so the same screen serves both sign-up and sign-in.
 */
package com.telvivel.bookread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;

/** A guest's profile item opens sign-in; sign up, sign out from the profile, sign in again; empty and wrong input are said. */
public class LoginTest extends AccountTest {

    @Test
    public void signUpSignOutAndSignInAgain() {
        firstRunDone(0);
        FirebaseAuth auth = FirebaseAuth.getInstance();
        Main2Activity home = startHome();
        drawer(home, R.id.profilim);
        Login signUp = follow(home, Login.class);
        // nanoTime in the address keeps each run's sign-up from meeting an existing account.
        String email = "okur" + System.nanoTime() + "@example.com";
        submit(signUp, email, "sifre123", R.id.loginKayitOl);
        waitUntil("signed up", signUp::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signUp).getResultCode());
        assertEquals(email, auth.getCurrentUser().getEmail());

        drawer(home, R.id.profilim);
        Profile profile = follow(home, Profile.class);
        profile.findViewById(R.id.profilCikis).performClick();
        // Accepts the sign-out prompt; the user must be gone and the profile closed, with home
        // next.
        answer(null);
        assertNull(auth.getCurrentUser());
        assertTrue(profile.isFinishing());
        follow(profile, Main2Activity.class);

        drawer(home, R.id.profilim);
        Login signIn = follow(home, Login.class);
        assertEquals(signIn.getString(R.string.giris_alan_bos), toastAfter(() -> submit(signIn, email, "", R.id.loginGirisYap)));
        // The wrong-password text comes from the auth service, so only the word "password" is
        // checked; no user may be signed in, and the screen must stay open.
        String wrong = toastAfter(() -> submit(signIn, email, "yanlis99", R.id.loginGirisYap));
        assertTrue(wrong, wrong.contains("password"));
        assertNull(auth.getCurrentUser());
        assertFalse(signIn.isFinishing());
        submit(signIn, email, "sifre123", R.id.loginGirisYap);
        waitUntil("signed in", signIn::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
        assertEquals(email, auth.getCurrentUser().getEmail());
    }

    private static void submit(Login screen, String email, String password, int button) {
        ((EditText) screen.findViewById(R.id.loginEmail)).setText(email);
        ((EditText) screen.findViewById(R.id.loginSifre)).setText(password);
        screen.findViewById(button).performClick();
    }
}
