/*
 * Exercises the username and password login screen, the activation-code screen, the VPN shortcut
 * and the reset button against the test panel. submit fills both fields, taps submit and waits
 * until a toast or a started activity appears, and each test reads the outcome from whichever
 * came. Saved account data is checked through SharedPrefManager and SharedPrefOthers. serveWith
 * gives the panel the account lines a test needs.
 */
package com.garlalin.players.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.garlalin.players.PanelTestBase;
import com.garlalin.players.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends PanelTestBase {

    /**
     * Builds a new activity on each call. The user name goes into rl_email and the password into
     * rl_remember_me.
     */
    private LoginUsernamePasswordActivity submit(String user, String pass) throws InterruptedException {
        LoginUsernamePasswordActivity activity = Robolectric.buildActivity(LoginUsernamePasswordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.rl_email)).setText(user);
        ((EditText) activity.findViewById(R.id.rl_remember_me)).setText(pass);
        activity.findViewById(R.id.rl_bt_submit).performClick();
        // peekNextStartedActivity leaves the intent in place, so the test can still take it with
        // getNextStartedActivity.
        waitFor(() -> ShadowToast.getLatestToast() != null || shadowOf(activity).peekNextStartedActivity() != null);
        return activity;
    }

    @Test
    public void goodCredentialsSaveTheAccountAndOpenTheHomeScreen() throws Exception {
        LoginUsernamePasswordActivity activity = submit("demo", "demo123");
        // A successful login opens the dashboard with isFromLogin set, which makes the dashboard
        // load from the panel.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewDashboardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isFromLogin", false));
        assertTrue(SharedPrefManager.getLoginInstance(context).isUserLogin());
        // Besides the password and the panel's port, login also stores the default movie sort and
        // series player choices.
        assertEquals("demo123", SharedPrefManager.getLoginInstance(context).getUserData().getString("password", ""));
        assertEquals(String.valueOf(panel.port()), SharedPrefManager.getLoginInstance(context).getUserData().getString("port", ""));
        assertEquals("Normal", SharedPrefOthers.getLoginInstance(context).getUserData().getString("movieSort", ""));
        assertEquals("Build-In Player", SharedPrefOthers.getLoginInstance(context).getUserData().getString("seriesValue", ""));
    }

    @Test
    public void emptyUserNameIsRefusedWithoutARequest() throws Exception {
        // The empty user name gets a toast, the progress bar stays GONE and no screen is started.
        LoginUsernamePasswordActivity activity = submit("", "demo123");
        assertEquals("Please write your valid userName...", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordSaysWrongCredential() throws Exception {
        // A wrong password gets its own message, leaves no one logged in and hides the progress
        // bar again.
        LoginUsernamePasswordActivity activity = submit("demo", "nope");
        assertEquals("Wrong Credential!", ShadowToast.getTextOfLatestToast());
        assertFalse(SharedPrefManager.getLoginInstance(context).isUserLogin());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void bannedAccountIsRefused() throws Exception {
        submit("banned", "banned123");
        // An account with a Banned status gets a message naming that status.
        assertEquals("Activation code is Banned!", ShadowToast.getTextOfLatestToast());
        assertFalse(SharedPrefManager.getLoginInstance(context).isUserLogin());
    }

    @Test
    public void anotherStatusOrAnUnreadableDateIsRefusedWithAMessage() throws Exception {
        // The first line's status is Expired. The second is Active but leaves empty the field the
        // first line fills, and it is expected to get the generic failure message.
        serveWith("account|expired|expired123|Expired|1893456000|0|1|0|1700000000|EXP00001\n"
                + "account|nodate|nodate123|Active|1893456000|0|1|0||NODATE01\n");
        LoginUsernamePasswordActivity activity = submit("expired", "expired123");
        assertEquals("Activation code is Expired!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        // Without this reset, the second submit's wait would return at once on the Expired toast.
        ShadowToast.reset();
        activity = submit("nodate", "nodate123");
        assertEquals("Login Failed. Please try again!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertFalse(SharedPrefManager.getLoginInstance(context).isUserLogin());
    }

    @Test
    public void activationCodeLogsInAsItsAccount() throws Exception {
        // The activation-code screen logs in as the account the code belongs to. Here that stores
        // user name "trial" with exp_date "Unlimited".
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.et_code)).setText("TRIAL777");
        activity.findViewById(R.id.bt_login).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(NewDashboardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("trial", SharedPrefManager.getLoginInstance(context).getUserData().getString("username", ""));
        assertEquals("Unlimited", SharedPrefManager.getLoginInstance(context).getUserData().getString("exp_date", ""));
    }

    @Test
    public void theVpnButtonOpensTheSystemVpnSettings() {
        LoginUsernamePasswordActivity activity = Robolectric.buildActivity(LoginUsernamePasswordActivity.class).setup().get();
        activity.findViewById(R.id.btnOpenVpn).performClick();
        Intent vpn = shadowOf(activity).getNextStartedActivity();
        // The intent the VPN button starts is used to build VpnActivity. That screen in turn
        // starts the system VPN settings action and finishes itself.
        VpnActivity screen = Robolectric.buildActivity(VpnActivity.class, vpn).setup().get();
        assertEquals(android.provider.Settings.ACTION_VPN_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void resetDeletesTheDatabaseAndTheCache() throws Exception {
        // getWritableDatabase creates the database file and the cache gets an "image" file, so the
        // reset has something to delete.
        new com.garlalin.players.Database.Database(context).getWritableDatabase();
        java.io.File cached = new java.io.File(context.getCacheDir(), "image");
        assertTrue(cached.createNewFile());
        LoginUsernamePasswordActivity activity = Robolectric.buildActivity(LoginUsernamePasswordActivity.class).setup().get();
        // Reset shows "Clear all cache", removes LPTV.db and deletes the cached file.
        activity.findViewById(R.id.rl_bt_refresh).performClick();
        assertEquals("Clear all cache", ShadowToast.getTextOfLatestToast());
        assertFalse(context.getDatabasePath("LPTV.db").exists());
        assertFalse(cached.exists());
    }
}
