/*
 * Shows every app that has a launcher entry as a checkable list, saves the checked ones as a JSON
 * list of ApplicationInfo in shared preferences, and shows whether NotificationService is running.
 * onCreate wires the views and adapter, then starts LoadApplications. That task first reads and
 * prunes the saved list off the UI thread, then publishes launcher apps one at a time to the UI
 * thread, where saved apps arrive checked and are moved up. A row tap toggles its check, rebuilds
 * arrAppList and writes it back at once. The interstitial ad loads in onCreate, shows itself when
 * loaded and is destroyed in onDestroy.
 */
package com.calvolor.flashnotification.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calvolor.flashnotification.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ManageAppActivity extends AppCompatActivity {

    private final String TAG = ManageAppActivity.class.getSimpleName();
    private TextView tvCount;
    private TextView tvTitle;
    /**
     * Static, so the background LoadApplications task and every instance share one reference; each
     * onCreate reassigns it.
     */
    private static SharedPreferences sharedPreferences;
    private TextView tvStatus;
    private ListView lvApp;
    private SharedPreferences.Editor editor;
    private ApplicationAdapter applicationAdapter;
    /**
     * Backing list of the ListView adapter: one row per launcher activity, with checked rows kept
     * ahead of unchecked ones as they load.
     */
    private ArrayList<ApplicationInfoToShow> arrAppListToShow = new ArrayList<ApplicationInfoToShow>();
    /**
     * Apps the user has checked; this is the list serialized under KEY_APPS_LIST, and its size is
     * what countApp shows.
     */
    private ArrayList<ApplicationInfo> arrAppList = new ArrayList<ApplicationInfo>();
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_app);
        AudienceNetworkAds.initialize(this);
        interstitialAd = new com.facebook.ads.InterstitialAd(this, "YOUR_FACEBOOK_PLACEMENT_ID");
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e(TAG, "Interstitial ad displayed.");
            }
            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e(TAG, "Interstitial ad dismissed.");
            }
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }
            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
                // The ad is shown as soon as it finishes loading, so it can appear at any moment
                // after onCreate while this screen is open.
                interstitialAd.show();
            }
            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(TAG, "Interstitial ad clicked!");
            }
            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        });
        interstitialAd.loadAd();
        AdmobUtils.loadAdsBanner(this);
        // Opened before LoadApplications starts, since its doInBackground reads and rewrites the
        // saved list through sharedPreferences and editor.
        sharedPreferences = getSharedPreferences(SharePreferenceConstant.KEY_DATA, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        findViewById(R.id.manage_app_title_container_up).setOnClickListener(onClickListener);
        findViewById(R.id.manage_app_active_container).setOnClickListener(onClickListener);
        tvCount = (TextView) findViewById(R.id.tvCount);
        tvTitle = (TextView) findViewById(R.id.manage_app_active_text_title);
        tvStatus = (TextView) findViewById(R.id.manage_app_active_text_status);
        lvApp = (ListView) findViewById(R.id.manage_app_listview);
        applicationAdapter = new ApplicationAdapter(this, 0, arrAppListToShow);
        lvApp.setAdapter(applicationAdapter);
        // Started only after the adapter is attached, because onProgressUpdate calls
        // notifyDataSetChanged on it for every app it adds.
        LoadApplications loadApplications = new LoadApplications();
        loadApplications.execute();
        lvApp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (arrAppListToShow.get(position).isSelected()) {
                    arrAppListToShow.get(position).setSelected(false);
                } else {
                    arrAppListToShow.get(position).setSelected(true);
                }
                applicationAdapter.notifyDataSetChanged();
                // Rebuilt on every tap, so arrAppList matches the checked rows, in display order;
                // saved apps that LoadApplications has not listed yet stay at the front.
                for (ApplicationInfoToShow app : arrAppListToShow) {
                    arrAppList.remove(app.toApplicationInfo());
                }
                for (ApplicationInfoToShow app : arrAppListToShow) {
                    if (app.isSelected()) {
                        arrAppList.add(app.toApplicationInfo());
                    }
                }
                countApp();
                // An empty selection is stored as null rather than an empty JSON array, so on the
                // next open LoadApplications finds no saved list and skips the parse and pruning.
                // commit writes before returning, so each tap is on disk right away.
                if (arrAppList.isEmpty()) {
                    editor.putString(SharePreferenceConstant.KEY_APPS_LIST, null);
                    editor.commit();
                } else {
                    Gson gson = new Gson();
                    String json = gson.toJson(arrAppList);
                    editor.putString(SharePreferenceConstant.KEY_APPS_LIST, json);
                    editor.commit();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // isActive is a static flag that NotificationService sets in onCreate and onBind and
        // clears in onDestroy; checking it here refreshes the banner each time the user returns,
        // for example from the listener settings screen.
        if (NotificationService.isActive) {
            tvTitle.setText(getString(R.string.tab_to_turn_off));
            tvTitle.setBackgroundColor(ContextCompat.getColor(this, R.color.lollipop_seekbar_bg));
            tvStatus.setText("ON");
            tvStatus.setBackgroundColor(ContextCompat.getColor(this, R.color.status_on));
        } else {
            tvTitle.setText(getString(R.string.tab_to_turn_on));
            tvTitle.setBackgroundColor(ContextCompat.getColor(this, R.color.lollipop_seekbar_bg));
            tvStatus.setText("OFF");
            tvStatus.setBackgroundColor(ContextCompat.getColor(this, R.color.status_off));
        }
        super.onResume();
    }

    /** Lets go of the interstitial, so a late load no longer shows it for this screen. */
    @Override
    protected void onDestroy() {
        interstitialAd.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * Shared by the two header views registered in onCreate: the back container closes the screen,
     * and the status container opens the notification access settings.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.manage_app_title_container_up:
                    finish();
                    break;
                case R.id.manage_app_active_container:
                    openNotificationListenerSettings();
                    break;
            }
        }
    };

    /**
     * Runs in two stages: doInBackground loads and prunes the saved selection, then lists launcher
     * apps and passes each one to onProgressUpdate, which runs on the UI thread and inserts it
     * into the visible list.
     */
    private class LoadApplications extends AsyncTask<Void, ApplicationInfoToShow, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            // When the key is absent or null, arrAppList keeps the empty list it was created with
            // and no rows start checked.
            String json = sharedPreferences.getString(SharePreferenceConstant.KEY_APPS_LIST, null);
            if (json != null) {
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<ApplicationInfo>>() {
                }.getType();
                // Replaces arrAppList with the parsed list; the TypeToken keeps the element type,
                // so Gson builds ApplicationInfo objects rather than maps.
                arrAppList = gson.fromJson(json, type);
                // drop saved apps that are no longer installed
                ArrayList<ApplicationInfo> temp = new ArrayList<ApplicationInfo>();
                // Iterating over a copy lets entries be removed from arrAppList without a
                // ConcurrentModificationException.
                temp.addAll(arrAppList);
                for (ApplicationInfo a : temp) {
                    if (!havePackageName(a.getPackageName())) {
                        arrAppList.remove(a);
                    }
                }

                // The pruned list is written back at once, with the same null-for-empty rule as
                // the row tap handler.
                if (arrAppList.isEmpty()) {
                    editor.putString(SharePreferenceConstant.KEY_APPS_LIST, null);
                    editor.commit();
                } else {
                    Gson gson2 = new Gson();
                    String json2 = gson2.toJson(arrAppList);
                    editor.putString(SharePreferenceConstant.KEY_APPS_LIST, json2);
                    editor.commit();
                }
            }

            PackageManager pm = getApplicationContext().getPackageManager();
            ArrayList<ApplicationInfo> applicationInfo = new ArrayList<ApplicationInfo>();
            // Queries activities that handle MAIN with the LAUNCHER category, so only apps with a
            // home-screen entry are listed; an app with two launcher activities yields two rows.
            Intent i = new Intent(Intent.ACTION_MAIN, null);
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> availableActivities = getApplicationContext().getPackageManager().queryIntentActivities(i, 0);
            arrAppListToShow.clear();
            for (ResolveInfo ri : availableActivities) {
                ApplicationInfoToShow app = new ApplicationInfoToShow();
                app.setName(ri.loadLabel(pm).toString());
                app.setIcon(ri.loadIcon(pm));
                app.setPackageName(ri.activityInfo.packageName);
                // Each app goes to the UI thread as soon as its label and icon are loaded, so the
                // list fills in while the query results are still being walked.
                publishProgress(app);

            }
            return null;
        }

        @Override
        protected void onProgressUpdate(ApplicationInfoToShow... values) {
            super.onProgressUpdate(values);
            ApplicationInfoToShow newItem = values[0];
            countApp();
            // A saved app arrives checked; contains compares with ApplicationInfo.equals against
            // the value from toApplicationInfo.
            if (arrAppList.contains(newItem.toApplicationInfo())) {
                newItem.setSelected(true);
                if (!arrAppListToShow.isEmpty()) {
                    ArrayList<ApplicationInfoToShow> temp = new ArrayList<ApplicationInfoToShow>();
                    temp.addAll(arrAppListToShow);
                    // Finds the first unchecked row and inserts before it, so checked apps stay
                    // grouped at the top in arrival order. With rows [A checked, B, C], a checked
                    // D goes to index 1, giving [A, D, B, C]; if every row is checked, the loop
                    // ends at temp.size() and D is appended.
                    int i = 0;
                    for (; i < temp.size(); i++) {
                        if (!temp.get(i).isSelected()) {
                            arrAppListToShow.add(i, newItem);
                            break;
                        }
                    }
                    if (i == temp.size()) {
                        arrAppListToShow.add(newItem);

                    }
                } else
                    arrAppListToShow.add(0, newItem);
            } else
                arrAppListToShow.add(newItem);
            applicationAdapter.notifyDataSetChanged();

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that is
     * turned into false.
     */
    private boolean havePackageName(String packageName){
        try {
            getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        }catch (PackageManager.NameNotFoundException e){
            return false;
        }
    }

    /**
     * Opens the system screen where the user grants notification access to NotificationService;
     * onResume updates the status banner when the user comes back.
     */
    private void openNotificationListenerSettings() {
        Intent intent;
        try {
            intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        } catch (Exception e) {
            intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        }
        startActivityForResult(intent, 0);
    }

    /**
     * Shows the number of checked apps, or an empty label when there are none, so a count of zero
     * is never displayed.
     */
    private void countApp() {
        if (tvCount != null && arrAppList != null)
            tvCount.setText(arrAppList.size() > 0 ? arrAppList.size() + "" : "");
    }
}
