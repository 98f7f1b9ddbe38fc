/*
 * Robolectric tests of the account settings screen, reached from the profile page. openSettings
 * registers and signs in a patient and opens the settings. entry clicks a preference by key and
 * returns the screen it started. change fills the old, new and verify fields and saves. The
 * password change, the security code checks and the notice and about pages are all tested along
 * this path.
 */
package com.project.mocha_patient.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;

import com.project.mocha_patient.AppTest;
import com.project.mocha_patient.R;
import com.project.mocha_patient.UserProfileFragment;
import com.project.mocha_patient.account_setting.AboutMochaWebsite;
import com.project.mocha_patient.account_setting.AccountSettingActivity;
import com.project.mocha_patient.account_setting.ChangePasswordActivity;
import com.project.mocha_patient.account_setting.ChangeSecurityCodeActivity;
import com.project.mocha_patient.account_setting.MochaNoticeActivity;
import com.project.mocha_patient.account_setting.SettingsFragment;

import mochastub.MochaStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeSettingsTest extends AppTest {

    /** Signs in and opens the account settings from the profile tab. */
    private AccountSettingActivity openSettings() throws Exception {
        // All tests here use the same patient account with a known password, which the password
        // test relies on as the old value.
        server.addUser("ann", "secret123", "ann@example.com", MochaStubServer.PATIENT);
        FragmentActivity home = (FragmentActivity) signIn("ann", "secret123");
        HomeScreens.page(home, UserProfileFragment.class).getView().findViewById(R.id.setting_btn).performClick();
        return (AccountSettingActivity) next(home);
    }

    /** Clicks a settings entry and returns the screen it opens. */
    private static Activity entry(AccountSettingActivity settings, String key) throws Exception {
        // The settings fragment sits in the settings activity's fragment manager, so the same type
        // lookup used for the home pager finds it.
        PreferenceFragmentCompat f = HomeScreens.page(settings, SettingsFragment.class);
        f.findPreference(key).performClick();
        // Returns whichever screen the preference started; callers check its type themselves.
        return next(settings);
    }

    /**
     * The password and security code screens share these three field ids, so one helper serves
     * both tests.
     */
    private static void change(Activity screen, String old, String value, String verify) {
        ((EditText) screen.findViewById(R.id.old_pwd_edit)).setText(old);
        ((EditText) screen.findViewById(R.id.new_password_edit)).setText(value);
        ((EditText) screen.findViewById(R.id.verify_password_edit)).setText(verify);
        // Saving goes through the options menu item rather than a button.
        shadowOf(screen).clickMenuItem(R.id.save_btn);
    }

    @Test
    public void passwordIsChangedFromTheSettings() throws Exception {
        Activity screen = entry(openSettings(), "changePassword");
        assertTrue(screen instanceof ChangePasswordActivity);
        change(screen, "secret123", "newsecret9", "newsecret9");
        waitFor(() -> ShadowToast.showedToast("Password Changed."));
        // After a successful change the screen closes itself.
        assertTrue(screen.isFinishing());
        assertEquals("newsecret9", server.account("ann").get("password"));
    }

    @Test
    public void securityCodeChangeRefusesAWrongCurrentCodeAndABadNewOne() throws Exception {
        Activity screen = entry(openSettings(), "changeSecurityCode");
        assertTrue(screen instanceof ChangeSecurityCodeActivity);
        // A five-digit new code is refused by the six-digit format rule.
        change(screen, "123456", "12345", "12345");
        waitFor(() -> ShadowToast.showedToast("Security Code must be 6 numbers! Please try again..."));
        // A well-formed new code with a wrong current code is refused; the toast is matched by
        // substring because the message may carry more text.
        change(screen, "999999", "654321", "654321");
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("The old value is wrong"));
        assertFalse(screen.isFinishing());
        // After both refusals the screen stays open and the stored code is still the account's
        // starting 123456.
        assertEquals("123456", server.account("ann").get("SecurityCode"));
        change(screen, "123456", "654321", "654321");
        waitFor(() -> ShadowToast.showedToast("SecurityCode Changed."));
        assertEquals("654321", server.account("ann").get("SecurityCode"));
    }

    @Test
    public void settingsOpenTheNoticeAndTheAboutPage() throws Exception {
        AccountSettingActivity settings = openSettings();
        assertTrue(entry(settings, "mochaNotice") instanceof MochaNoticeActivity);
        Activity about = entry(settings, "aboutWebsite");
        assertTrue(about instanceof AboutMochaWebsite);
        // The about page loads the server's /MOCHA/ root in its WebView.
        assertEquals(server.url() + "/MOCHA/", shadowOf((android.webkit.WebView) about.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
