/*
 * Robolectric tests of the first screens: the consent dialog on first launch, the two policy links
 * on the login screen, and navigation through every tab and settings page of MainActivity. Consent
 * is kept in MMKV under privacy_agree_status. Tests that must skip the dialog set that key before
 * building the activity. The main-screen test points music.server at a local port where no server
 * is started.
 */
package com.music.listening;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void firstStartAsksForConsentThenOpensLogin() {
        LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Begin-reading and then the first agree move from the first page to the user agreement;
        // only the second agree closes the dialog and stores consent.
        dialog.findViewById(R.id.btn_beginRead).performClick();
        dialog.findViewById(R.id.btn_agree).performClick();
        assertTrue("the user agreement is read next", dialog.isShowing());
        dialog.findViewById(R.id.btn_agree).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(MMKV.defaultMMKV().decodeBool("privacy_agree_status"));

        // After consent the activity starts LoginActivity again, and that intent is fed to a new
        // instance to check that both input fields are visible.
        Intent restart = shadowOf(first).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), restart.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, restart).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.et_input).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.et_verifyCode).getVisibility());

        // the next start goes straight to the login screen
        ShadowDialog.reset();
        // Consent is now stored, so building the activity again must show no dialog at all.
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertNotNull(next.findViewById(R.id.btn_login));
    }

    @Test
    public void policyLinksOpenTheirPages() {
                // Consent is stored first, so the only activities started come from the link taps.
                MMKV.defaultMMKV().encode("privacy_agree_status", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Spanned text = (Spanned) ((TextView) login.findViewById(R.id.tv_privateText)).getText();
        // The spans are expected in text order: the privacy policy first, then the user agreement,
        // matching the pages array.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        String[] pages = {"privacy_policy.html", "userProtocol.html"};
        for (int i = 0; i < 2; i++) {
            links[i].onClick(login.findViewById(R.id.tv_privateText));
            Intent intent = shadowOf(login).getNextStartedActivity();
            // PrivacyActivity is built from the started intent and must load the matching bundled
            // asset page in its WebView.
            PrivacyActivity page = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
            WebView web = page.findViewById(R.id.webView_privacy);
            assertEquals("file:///android_asset/" + pages[i], shadowOf(web).getLastLoadedUrl());
        }
    }

    @Test
    public void mainScreenOpensEveryPageWithNoBackend() {
        // No server is started at this address, so every request made while the pages open fails,
        // and the pages must still show.
        System.setProperty("music.server", "http://127.0.0.1:9");
                // A stored phone lets MainActivity open without going through login.
                MMKV.defaultMMKV().encode("phone", "13812345678");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("home").isVisible());
        assertEquals(View.VISIBLE, main.findViewById(R.id.bottomNavigate).getVisibility());

        // Home comes last, so the assertion after the loop checks the round trip back to the first
        // tab.
        int[] tabs = {R.id.note_listen, R.id.music, R.id.setting, R.id.home};
        for (int tab : tabs) {
            main.findViewById(tab).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("home").isVisible());

        main.findViewById(R.id.setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = main.findViewById(R.id.recycleView_setting);
        Fragment[] pages = {main.subUserFragment, main.subPrivateFragment, main.subUserProtocolFragment,
                main.subAboutFragment, main.subContactFragment};
        // The rows run user, privacy, user agreement, about, contact. Each one must show its page,
        // and back must return to the settings list before the next row is clicked.
        for (int i = 0; i < pages.length; i++) {
            rows.getChildAt(i).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("row " + i, pages[i].isVisible());
            main.getOnBackPressedDispatcher().onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(main.settingFragment.isVisible());
        }
    }
}
