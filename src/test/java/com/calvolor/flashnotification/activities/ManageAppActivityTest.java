/*
 * Builds ManageAppActivity over launcher apps installed in the shadow package manager and reads
 * its rows, the picked-count label and the saved apps_list preference. open() waits for the
 * background load to fill the list, and tapRow() rebuilds the rows so that their check boxes can
 * be read. The tests cover picking, listing picked apps first, dropping saved apps that are gone,
 * saving null once the last app is unpicked, and a tap made before the load has finished.
 */
package com.calvolor.flashnotification.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvolor.flashnotification.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ManageAppActivityTest extends AppTestBase {
    private ManageAppActivity screen;
    private ListView list;

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // The package is registered along with a Main activity that has a MAIN/LAUNCHER filter, so
        // a launcher query returns it labelled with its package name.
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main).nonLocalizedLabel = packageName;
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    /** Opens the screen and waits for its list of launcher apps. */
    private void open(int apps) throws InterruptedException {
        screen = Robolectric.buildActivity(ManageAppActivity.class).setup().get();
        list = screen.findViewById(R.id.manage_app_listview);
        // The list fills from a background load, so this polls every 10 ms for up to 5000 ms,
        // idling the main looper so results posted back are applied. The app under test is a
        // launcher app itself, which is why two installed apps give 3 rows.
        for (int waited = 0; list.getAdapter().getCount() < apps && waited < 5000; waited += 10) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        // The ListView creates no child rows until it is laid out. populateItems builds them so
        // that getChildAt works.
        shadowOf(list).populateItems();
    }

    private String name(int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.row_app_layout_tv_name)).getText().toString();
    }

    private int checkBox(int row) {
        ImageView box = list.getChildAt(row).findViewById(R.id.row_app_layout_iv_cb);
        // Check boxes are compared by the drawable resource their bitmap was decoded from.
        return shadowOf(((BitmapDrawable) box.getDrawable()).getBitmap()).getCreatedFromResId();
    }

    private void tapRow(int row) {
        shadowOf(list).performItemClick(row);
        shadowOf(list).populateItems();
    }

    private String count() {
        return ((TextView) screen.findViewById(R.id.tvCount)).getText().toString();
    }

    @Test
    public void pickedAppsAreSavedAndListedFirst() throws Exception {
        install("com.example.chat");
        install("com.example.mail");
        open(3);
        // With nothing picked, the count label is empty, not "0".
        assertEquals("", count());
        assertEquals("OFF", ((TextView) screen.findViewById(R.id.manage_app_active_text_status)).getText().toString());
        // The test looks for mail at row 1 or row 2, since the order of the unpicked rows is not
        // fixed.
        int mail = name(1).equals("com.example.mail") ? 1 : 2;
        assertEquals(R.drawable.ic_check_box_outline_blank_white_24dp, checkBox(mail));
        tapRow(mail);
        assertEquals(R.drawable.ic_check_box_white_24dp, checkBox(mail));
        assertEquals("1", count());
        // Compared through ApplicationInfo.equals, so only package names matter.
        assertEquals(Arrays.asList(new ApplicationInfo("com.example.mail")), prefs.getAppList());

        open(3);
        // After a reopen the picked app comes first, ahead of the unpicked ones.
        assertEquals("com.example.mail", name(0));
        assertEquals(R.drawable.ic_check_box_white_24dp, checkBox(0));
        assertEquals("1", count());

        tap(screen.findViewById(R.id.manage_app_active_container));
        // The status row opens the system's notification-listener settings, and the up arrow
        // finishes the screen.
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        tap(screen.findViewById(R.id.manage_app_title_container_up));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void savedListDropsUninstalledAppsAndEmptiesToNull() throws Exception {
        install("com.example.chat");
        // The saved list names a package that is not installed, and the test expects the load to
        // drop it from the saved list.
        prefs.saveAppList(new ArrayList<>(Arrays.asList(new ApplicationInfo("com.example.gone"), new ApplicationInfo("com.example.chat"))));
        // Set before opening, so the status label reads "ON".
        NotificationService.isActive = true;
        open(2);
        assertEquals("ON", ((TextView) screen.findViewById(R.id.manage_app_active_text_status)).getText().toString());
        assertEquals(Arrays.asList(new ApplicationInfo("com.example.chat")), prefs.getAppList());
        assertEquals("1", count());

        tapRow(0);
        assertEquals("", count());
        // Unpicking the last app leaves no stored string at all, not a saved empty list.
        assertNull(app.getSharedPreferences(SharePreferenceConstant.KEY_DATA, 0).getString(SharePreferenceConstant.KEY_APPS_LIST, null));
    }

    @Test
    public void tapWhileAppsStillLoadKeepsSavedAppsNotYetListed() throws Exception {
        install("com.example.mail");
        prefs.saveAppList(new ArrayList<>(Arrays.asList(new ApplicationInfo("com.example.mail"))));
        List<Runnable> loads = new ArrayList<>();
        // Collecting the load task instead of running it lets the test run it by hand and then
        // step the main looper one task at a time, so the rows appear before later posted work has
        // run.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        open(0);
        loads.get(0).run();
        while (list.getAdapter().getCount() == 0) {
            shadowOf(getMainLooper()).runOneTask();
        }
        shadowOf(list).populateItems();
        // The row can show unchecked while the saved list still names the app.
        assertEquals(R.drawable.ic_check_box_outline_blank_white_24dp, checkBox(0));
        tapRow(0);
        // Row 0 is the app under test. Tapping it adds that app after the saved mail entry and
        // keeps mail, although mail was not marked in the list yet.
        assertEquals(Arrays.asList(new ApplicationInfo("com.example.mail"), new ApplicationInfo(app.getPackageName())), prefs.getAppList());
        shadowOf(getMainLooper()).idle();
        shadowOf(list).populateItems();
        // Once the remaining tasks run, mail shows as picked and the count reaches 2.
        assertEquals(R.drawable.ic_check_box_white_24dp, checkBox(1));
        assertEquals("2", count());
    }
}
