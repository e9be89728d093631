/*
 * Covers the settings screens in Robolectric against the test panel: choosing an external player
 * for movies and series, the external player list adapter, and parental control with its category
 * locks and PIN changes. Most tests log in, wait until the home screen has movie categories and a
 * filled movie row, then open settings through the home screen's Settings item. The settings
 * activity is built from the intent that item starts. The home activity is kept in a field so a
 * movie can later be played from it with the chosen player. The series tests also use
 * installPlayer to make an external player available.
 */
package com.garlalin.players.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ApplicationInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garlalin.players.Database.Database;
import com.garlalin.players.PanelTestBase;
import com.garlalin.players.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class SettingsTest extends PanelTestBase {
    /**
     * Package name of the fake player that installPlayer registers; tests compare started intents
     * against it.
     */
    static final String PLAYER = "org.example.videoplayer";

    /**
     * Set by openSettings and used after settings changes to start playback from the home screen.
     */
    private NewDashboardActivity home;

    private SettingActivity openSettings() throws Exception {
        home = Robolectric.buildActivity(NewDashboardActivity.class, login("demo", "demo123")).setup().get();
        // Waits for more than four movie categories and at least one row in lmRecycler, so the
        // first movie row can be clicked later.
        waitFor(() -> new Database(context).getMovieCategory().size() > 4 && ((RecyclerView) home.findViewById(R.id.lmRecycler)).getAdapter().getItemCount() > 0);
        home.findViewById(R.id.itemSettings).performClick();
        return Robolectric.buildActivity(SettingActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** A video player app on the device, as a user would have installed it. */
    static void installPlayer(android.content.Context context) {
        PackageInfo info = new PackageInfo();
        info.packageName = PLAYER;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PLAYER;
        info.applicationInfo.nonLocalizedLabel = "Video Player";
        shadowOf(context.getPackageManager()).installPackage(info);
        ComponentName activity = new ComponentName(PLAYER, PLAYER + ".Play");
        ActivityInfo activityInfo = shadowOf(context.getPackageManager()).addActivityIfNotPresent(activity);
        activityInfo.nonLocalizedLabel = "Video Player";
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        try {
            // addDataType declares a checked exception; it is rethrown unchecked so callers need
            // not declare it.
            filter.addDataType("video/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    private static void pick(Dialog dialog, int position) {
        // Picks the player row at the given position in the chooser dialog; position 0 is the only
        // installed player here.
        laidOut(dialog.findViewById(R.id.playersRecycler)).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void anExternalPlayerPlaysTheMoviesAndTheBuiltInOneComesBack() throws Exception {
        installPlayer(context);
        SettingActivity settings = openSettings();
        // Before any choice, the movie player row shows the built-in label.
        assertEquals("Build-In Player", ((TextView) settings.findViewById(R.id.txtMoviePlayer)).getText().toString());
        settings.findViewById(R.id.itemMoviePlayer).performClick();
        pick(ShadowDialog.getLatestDialog(), 0);
        // Picking the player stores its label under movieValue and shows it in the settings row at
        // once.
        assertEquals("Video Player", SharedPrefOthers.getLoginInstance(context).getUserData().getString("movieValue", ""));
        assertEquals("Video Player", ((TextView) settings.findViewById(R.id.txtMoviePlayer)).getText().toString());

        // Plays the first movie from the home screen, which must now go to the chosen app as a
        // view intent rather than to the built-in player.
        laidOut(home.findViewById(R.id.lmRecycler)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_play).performClick();
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertEquals(PLAYER, play.getPackage());
        // The UUU suffix from LPTV_PREF goes between the movie id 1004 and .mp4; it is empty when
        // nothing is stored.
        String numm = context.getSharedPreferences("LPTV_PREF", 0).getString("UUU", "");
        assertEquals("http://127.0.0.1:" + panel.port() + "/movie/demo/demo123/1004" + numm + ".mp4", play.getDataString());

        settings.findViewById(R.id.itemMoviePlayer).performClick();
        // The chooser's built-in button puts the built-in label back under movieValue. The series
        // player is stored separately, under seriesValue.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnBuiltIn).performClick();
        assertEquals("Build-In Player", SharedPrefOthers.getLoginInstance(context).getUserData().getString("movieValue", ""));
        settings.findViewById(R.id.itemSeriesPlayer).performClick();
        pick(ShadowDialog.getLatestDialog(), 0);
        assertEquals("Video Player", SharedPrefOthers.getLoginInstance(context).getUserData().getString("seriesValue", ""));
    }

    @Test
    public void aRecycledRowOfAPlayerThatIsGoneShowsItsOwnName() {
        installPlayer(context);
        // The second entry names a package that is not installed, so binding it finds no app icon.
        java.util.List<com.garlalin.players.GetterSetter.AppInfo> players = java.util.Arrays.asList(
                new com.garlalin.players.GetterSetter.AppInfo("Video Player", PLAYER), new com.garlalin.players.GetterSetter.AppInfo("Old Player", "org.example.gone"));
        com.garlalin.players.Adapter.ExternalPlayerAdapter adapter = new com.garlalin.players.Adapter.ExternalPlayerAdapter(context, players, (position, name, pkg) -> { });
        com.garlalin.players.Adapter.ExternalPlayerAdapter.DataHolder row = adapter.onCreateViewHolder(new android.widget.FrameLayout(context), 0);
        // Binding one holder to position 0 and then to position 1 acts like a recycled row. The
        // name must change to the second entry, and the logo from the first binding must be
        // cleared to null.
        adapter.onBindViewHolder(row, 0);
        assertEquals("Video Player", ((TextView) row.itemView.findViewById(R.id.tv_appname)).getText().toString());
        adapter.onBindViewHolder(row, 1);
        assertEquals("Old Player", ((TextView) row.itemView.findViewById(R.id.tv_appname)).getText().toString());
        assertEquals(null, ((android.widget.ImageView) row.itemView.findViewById(R.id.iv_app_logo)).getDrawable());
    }

    private ParentalControlActivity openParentalControl() throws Exception {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.itemParentalControl).performClick();
        // Parental control is built from the intent that the settings item starts.
        return Robolectric.buildActivity(ParentalControlActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    private static RecyclerView tabList(ParentalControlActivity parental, int tab) {
        ViewPager pager = parental.findViewById(R.id.pager);
        // Switches tab without animation, then runs pending main-looper work so the tab's fragment
        // has a view before its list is read.
        pager.setCurrentItem(tab, false);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        return laidOut(((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(tab).requireView().findViewById(R.id.catRecycler));
    }

    @Test
    public void parentalControlListsTheCategoriesInTheirTabsAndLocksOne() throws Exception {
        ParentalControlActivity parental = openParentalControl();
        TabLayout tabs = parental.findViewById(R.id.tab_layout_invoices);
        // There are four tabs, live first and radio last. The live, movie and series tabs list 2,
        // 3 and 2 categories, and the radio tab has no adapter.
        assertEquals(4, tabs.getTabCount());
        assertEquals("LIVE CATEGORIES", tabs.getTabAt(0).getText().toString());
        assertEquals("RADIO CATEGORIES", tabs.getTabAt(3).getText().toString());
        assertEquals(2, tabList(parental, 0).getAdapter().getItemCount());
        assertEquals(3, tabList(parental, 1).getAdapter().getItemCount());
        assertEquals(2, tabList(parental, 2).getAdapter().getItemCount());
        assertEquals(null, tabList(parental, 3).getAdapter());

        RecyclerView movieCategories = tabList(parental, 1);
        // The first movie category is Action, and its switch toggles a boolean under key 11 in
        // LPTV_PREF.
        assertEquals("Action", ((TextView) movieCategories.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtName)).getText().toString());
        movieCategories.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.switchLock).performClick();
        assertEquals(true, context.getSharedPreferences("LPTV_PREF", 0).getBoolean("11", false));
        movieCategories.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.switchLock).performClick();
        // The default here is true, so the check passes only if false was actually written, not
        // merely left absent.
        assertEquals(false, context.getSharedPreferences("LPTV_PREF", 0).getBoolean("11", true));
    }

    @Test
    public void aTabThatComesBackListsItsCategoriesOnce() throws Exception {
        ParentalControlActivity parental = openParentalControl();
        // Shows the radio tab first, so the other tabs are shown again after it. Their counts must
        // match a first visit, with no category listed twice.
        tabList(parental, 3);
        assertEquals(2, tabList(parental, 0).getAdapter().getItemCount());
        assertEquals(3, tabList(parental, 1).getAdapter().getItemCount());
        assertEquals(2, tabList(parental, 2).getAdapter().getItemCount());
    }

    private String changePin(String old, String fresh, String confirm) {
        // Fills the change-PIN dialog, submits it and returns the toast it shows. One opening of
        // the dialog serves every call, since a toast does not replace the latest dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.tv_old_password)).setText(old);
        ((EditText) dialog.findViewById(R.id.tv_new_password)).setText(fresh);
        ((EditText) dialog.findViewById(R.id.tv_confirm_password)).setText(confirm);
        dialog.findViewById(R.id.btn_update).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void thePinIsChangedOnlyWithTheOldPinAndAMatchingConfirmation() throws Exception {
        ParentalControlActivity parental = openParentalControl();
        parental.findViewById(R.id.updatePassword).performClick();
        // Each missing field is reported in the order old, new, confirm. A wrong old PIN and a
        // mismatched confirmation are both refused before the PIN changes from 0000 to 1234.
        assertEquals("Please Enter Old Password!!", changePin("", "1234", "1234"));
        assertEquals("Please Enter New Password!!", changePin("0000", "", "1234"));
        assertEquals("Please Enter Confirm Password!!", changePin("0000", "1234", ""));
        assertEquals("Old Password is not Correct!!", changePin("9999", "1234", "1234"));
        assertEquals("Password Didn't Matched!!", changePin("0000", "1234", "4321"));
        assertEquals("Updated Successfully", changePin("0000", "1234", "1234"));
        assertEquals("1234", context.getSharedPreferences("LPTV_PREF", 0).getString("parentalPassword", ""));

        // The settings-form fragment is added straight to the activity's content; commitNow makes
        // its view exist before the loop reads it.
        com.garlalin.players.Fragments.ParentalControlSettingsFragment form = new com.garlalin.players.Fragments.ParentalControlSettingsFragment();
        parental.getSupportFragmentManager().beginTransaction().add(android.R.id.content, form).commitNow();
        // Two changes in a row, each using the PIN the previous one set: 1234 to 5678, then 5678
        // to 9012.
        for (String[] pins : new String[][]{{"1234", "5678"}, {"5678", "9012"}}) {
            ((EditText) form.requireView().findViewById(R.id.tv_old_password)).setText(pins[0]);
            ((EditText) form.requireView().findViewById(R.id.tv_new_password)).setText(pins[1]);
            ((EditText) form.requireView().findViewById(R.id.tv_confirm_password)).setText(pins[1]);
            form.requireView().findViewById(R.id.bt_save_password).performClick();
            assertEquals("Updated Successfully", ShadowToast.getTextOfLatestToast());
        }
        assertEquals("9012", context.getSharedPreferences("LPTV_PREF", 0).getString("parentalPassword", ""));
    }
}
