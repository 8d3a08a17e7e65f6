/*
 * Builds a settings screen whose switches and rows read from and write back to a shared
 * SharePreferenceUtils instance. onCreate loads the layout, starts an interstitial ad load, wires
 * the privacy-policy button and rating prompt, binds and restores the views through initView, then
 * asks for runtime permissions. One click listener serves every row: it opens the SMS, call or
 * battery dialogs, time pickers for the do-not-disturb window, or another activity. One
 * checked-change listener persists each switch and recolors its row, while flash() applies the
 * master switch on top of the per-feature ones. Do-not-disturb times are stored as single integers
 * of the form hour * 100 + minute.
 */
package com.calvolor.flashnotification.activities;

import android.Manifest;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.calvolor.flashnotification.R;

import hotchemi.android.rate.AppRate;

public class MainActivity extends AppCompatActivity {
    /**
     * Log tag taken from the class's simple name, used by the ad listener's log calls.
     */
    private final String TAG = MainActivity.class.getSimpleName();
    private RelativeLayout relativeCallOnOff;
    private RelativeLayout relativeSmsOnOff;
    private RelativeLayout relativeAppSetting;
    private RelativeLayout relativeNormal;
    private RelativeLayout relativeVibrate;
    private RelativeLayout relativeSilent;
    private SwitchCompat ivFlashOnOff;
    private SwitchCompat ivCallOnOff;
    private SwitchCompat ivSMSOnOff;
    private SwitchCompat ivAppSetting;
    private SwitchCompat ivNormalMode;
    private SwitchCompat ivVibrateMode;
    private SwitchCompat ivSilentMode;
    private TextView tvCallOnOff;
    private TextView tvCallOnOff_2nd;
    private TextView tvSmsOnOff;
    private TextView tvSmsOnOff_2nd;
    private TextView tvAppSetting;
    private TextView tvBattery;
    private TextView tvNormalMode;
    private TextView tvVibrateMode;
    private TextView tvSilentMode;
    private TextView tvBatteryPercent;
    private TextView tvDNDStart;
    private TextView tvDNDEnd;
    private TextView tvDNDStartTime;
    private TextView tvDNDEndTime;
    private Dialog dialog;
    /**
     * Assigned once at the start of onCreate, before any view is bound; every listener and flash()
     * read it, so it must be set before initView runs.
     */
    private SharePreferenceUtils sharePreferenceUtils;
    private RelativeLayout relativeBattery;
    private RelativeLayout relativeDNDStart;
    private RelativeLayout relativeDNDEnd;
    private LinearLayout linearDNDSetting;

    private MainActivity mainActivity;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharePreferenceUtils = SharePreferenceUtils.getInstance(this);
        setContentView(R.layout.activity_setting);

        AudienceNetworkAds.initialize(this);

        // The load is asynchronous: the listener below is attached before loadAd so no callback is
        // missed, and the ad only appears once onAdLoaded fires.
        interstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");
        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback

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

            // Showing straight from the load callback means the ad pops up as soon as it arrives,
            // whenever that is while the screen is open.
            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
                // Show the ad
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

        // Starts the request once per onCreate; a failure only reaches onError, which logs it, so
        // the rest of the screen still builds normally.
        interstitialAd.loadAd();


        // link to privacy policy
        Button btnOpenPrivacyPolicy = (Button) findViewById(R.id.btnOpenPrivacyPolicy);
        btnOpenPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                privacyPolicy.showPolicy(MainActivity.this);
            }
        });

        // Sets the rating prompt's thresholds for install days (1), launch count (3) and reminder
        // interval (2), then records this launch; the next call shows the dialog only once those
        // thresholds are met.
        AppRate.with(this)
                .setInstallDays(1)
                .setLaunchTimes(3)
                .setRemindInterval(2)
                .monitor();

        // Show a dialog if meets conditions
        AppRate.showRateDialogIfMeetsConditions(this);

        // Banner loading is handed off before initView, but neither step depends on the other.
        AdmobUtils.loadAdsBanner(this);
        initView();

        // Permissions are requested only after the UI is built; if any entry is still ungranted
        // the whole array is requested again under request code PERMISSION_ALL.
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        }
    }

    /**
     * Request code passed along with PERMISSIONS to requestPermissions. Both are instance fields,
     * so they are initialized at construction and are ready when onCreate runs, even though they
     * are declared after it.
     */
    int PERMISSION_ALL = 1;
    String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.RECEIVE_BOOT_COMPLETED,
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Returns false at the first permission that is not granted, and true otherwise.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // Below API 23 permissions are granted at install time, so the check is skipped and true
        // is returned. A null context or a null array also falls through to true, as does an empty
        // array, because its loop never runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Writes the caller's string as-is, with no formatting added. tvBatteryPercent is bound in
     * initView, so this only works once onCreate has run.
     */
    public void updateBattery(String value) {
        tvBatteryPercent.setText(value);
    }

    public SharePreferenceUtils getSharePreferenceUtils() {
        // Falls back to a fresh getInstance lookup when the field is still null, which covers
        // calls made before onCreate has assigned it.
        return sharePreferenceUtils != null ? sharePreferenceUtils : SharePreferenceUtils.getInstance(this);
    }

    /**
     * Binds every view by id, attaches the shared listeners, then restores the saved state.
     * Listeners are attached before the switches are set so that restoring a value runs the same
     * coloring code as a user toggle, and flash() runs last so that its clickability and colors
     * win.
     */
    public void initView() {
        relativeCallOnOff = (RelativeLayout) findViewById(R.id.rlCallOnOff);
        relativeSmsOnOff = (RelativeLayout) findViewById(R.id.rlSMSOnOff);
        relativeNormal = (RelativeLayout) findViewById(R.id.rlNormalMode);
        relativeVibrate = (RelativeLayout) findViewById(R.id.rlVibrateMode);
        relativeSilent = (RelativeLayout) findViewById(R.id.rlSilentMode);
        relativeAppSetting = (RelativeLayout) findViewById(R.id.rlAppSetting);
        relativeBattery = (RelativeLayout) findViewById(R.id.rlBattery);
        relativeDNDStart = (RelativeLayout) findViewById(R.id.rlDNDStart);
        relativeDNDEnd = (RelativeLayout) findViewById(R.id.rlDNDEnd);
        linearDNDSetting = (LinearLayout) findViewById(R.id.llDNDSetting);

        tvCallOnOff = (TextView) findViewById(R.id.tvCallOnOff);
        tvCallOnOff_2nd = (TextView) findViewById(R.id.tvCallOnOff_2nd);
        tvSmsOnOff = (TextView) findViewById(R.id.tvSMSOnOff);
        tvSmsOnOff_2nd = (TextView) findViewById(R.id.tvSMSOnOff_2nd);
        tvNormalMode = (TextView) findViewById(R.id.tvNormalMode);
        tvVibrateMode = (TextView) findViewById(R.id.tvVibrateMode);
        tvSilentMode = (TextView) findViewById(R.id.tvSilentMode);
        tvAppSetting = (TextView) findViewById(R.id.tvAppSetting);
        tvBattery = (TextView) findViewById(R.id.tvBattery);
        tvBatteryPercent = (TextView) findViewById(R.id.tvBatteryPercent);
        tvDNDStart = (TextView) findViewById(R.id.tvDNDStart);
        tvDNDEnd = (TextView) findViewById(R.id.tvDNDEnd);
        tvDNDStartTime = (TextView) findViewById(R.id.tvDNDStartTime);
        tvDNDEndTime = (TextView) findViewById(R.id.tvDNDEndTime);

        ivFlashOnOff = (SwitchCompat) findViewById(R.id.ivFlashOnOff);
        ivCallOnOff = (SwitchCompat) findViewById(R.id.ivCallOnOff);
        ivSMSOnOff = (SwitchCompat) findViewById(R.id.ivSMSOnOff);
        ivNormalMode = (SwitchCompat) findViewById(R.id.ivNormalMode);
        ivVibrateMode = (SwitchCompat) findViewById(R.id.ivVibrateMode);
        ivSilentMode = (SwitchCompat) findViewById(R.id.ivSilentMode);
        ivAppSetting = (SwitchCompat) findViewById(R.id.ivAppSetting);
        ivDNDTitle = (SwitchCompat) findViewById(R.id.ivDNDTitle);

        relativeCallOnOff.setOnClickListener(onClickListener);
        relativeSmsOnOff.setOnClickListener(onClickListener);
        relativeNormal.setOnClickListener(onClickListener);
        relativeVibrate.setOnClickListener(onClickListener);
        relativeSilent.setOnClickListener(onClickListener);
        relativeAppSetting.setOnClickListener(onClickListener);
        relativeBattery.setOnClickListener(onClickListener);
        relativeDNDStart.setOnClickListener(onClickListener);
        relativeDNDEnd.setOnClickListener(onClickListener);

        // Of the switches, only ivAppSetting gets the click listener instead of the checked-change
        // listener, so a tap on it opens the next activity rather than saving a preference;
        // onResume later resets its checked state.
        ivAppSetting.setOnClickListener(onClickListener);

        // Shows the stored battery value followed by " %", so a stored 20 reads "20 %".
        tvBatteryPercent.setText(sharePreferenceUtils.getBattery() + " %");

        // Splits the packed start time back into hours and minutes. For example 2230 gives 2230 /
        // 100 = 22 and 2230 % 100 = 30, shown as "22:30", while 705 is shown as "07:05" thanks to
        // the %02d padding.
        int time_DND_start = sharePreferenceUtils.getDNDStartTime();
        int h_DND_start = time_DND_start / 100;
        int m_DND_start = time_DND_start % 100;
        tvDNDStartTime.setText(new StringBuilder()
                .append(String.format("%02d", h_DND_start))
                .append(":")
                .append(String.format("%02d", m_DND_start)));

        // The end time is packed and unpacked the same way as the start time.
        int time_DND_end = sharePreferenceUtils.getDNDStopTime();
        int h_DND_stop = time_DND_end / 100;
        int m_DND_stop = time_DND_end % 100;
        tvDNDEndTime.setText(new StringBuilder()
                .append(String.format("%02d", h_DND_stop))
                .append(":")
                .append(String.format("%02d", m_DND_stop)));

        ivFlashOnOff.setOnCheckedChangeListener(onCheckedChangeListener);
        ivCallOnOff.setOnCheckedChangeListener(onCheckedChangeListener);
        ivSMSOnOff.setOnCheckedChangeListener(onCheckedChangeListener);
        ivNormalMode.setOnCheckedChangeListener(onCheckedChangeListener);
        ivVibrateMode.setOnCheckedChangeListener(onCheckedChangeListener);
        ivSilentMode.setOnCheckedChangeListener(onCheckedChangeListener);
        ivDNDTitle.setOnCheckedChangeListener(onCheckedChangeListener);

        // setChecked fires the checked-change listener only when the stored value differs from the
        // switch's current state. When it does, the listener writes the same value back and sets
        // the row's clickability and colors.
        ivFlashOnOff.setChecked(sharePreferenceUtils.isFlashOnOff());
        ivCallOnOff.setChecked(sharePreferenceUtils.isCall());
        ivSMSOnOff.setChecked(sharePreferenceUtils.isSMS());
        ivNormalMode.setChecked(sharePreferenceUtils.isNormalMode());
        ivVibrateMode.setChecked(sharePreferenceUtils.isVibrateMode());
        ivSilentMode.setChecked(sharePreferenceUtils.isSilentMode());
        ivDNDTitle.setChecked(sharePreferenceUtils.isDNDOnOff());

        // Runs after every switch has been restored, because the listeners above may have marked
        // the call, SMS or DND rows clickable even when the master switch is off; flash() then
        // settles the final state.
        flash(sharePreferenceUtils.isFlashOnOff());

        ImageView imgSms = (ImageView) findViewById(R.id.imageSms);
        // MULTIPLY tints the icon with the given color while keeping its shape and transparency.
        imgSms.setColorFilter(ContextCompat.getColor(this, R.color.lollipop_light_icon_2), android.graphics.PorterDuff.Mode.MULTIPLY);

        ImageView imgAppSetting = (ImageView) findViewById(R.id.imageAppSetting);
        imgAppSetting.setColorFilter(ContextCompat.getColor(this, R.color.lollipop_light_icon_2), android.graphics.PorterDuff.Mode.MULTIPLY);

        ImageView imgDNDStart = (ImageView) findViewById(R.id.imageDNDStart);
        imgDNDStart.setColorFilter(ContextCompat.getColor(this, R.color.lollipop_light_icon_2), android.graphics.PorterDuff.Mode.MULTIPLY);

        ImageView imgDNDEnd = (ImageView) findViewById(R.id.imageDNDEnd);
        imgDNDEnd.setColorFilter(ContextCompat.getColor(this, R.color.lollipop_light_icon_2), android.graphics.PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Dispatches on the clicked view's id. Rows that flash() or the checked-change listener made
     * non-clickable never reach this method.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                // Starts the full-screen ad load and the next activity together; startActivity
                // does not wait for the ad.
                case R.id.ivAppSetting: {
                    // show ads
                    AdmobUtils.loadAdsFull(MainActivity.this);

                    startActivity(new Intent(MainActivity.this, loadpage.class));
                }
                // Unlike the other cases, the break here sits outside the braces, but it still
                // ends the case, so there is no fall-through into the SMS case.
                break;

                case R.id.rlSMSOnOff: {
                    // The dialog field is shared by the SMS, call and battery dialogs, so only one
                    // of them can be open at a time. A new instance is built only when none exists
                    // yet or the last one has been dismissed; otherwise the tap is ignored.
                    if (dialog == null || !dialog.isShowing()) {
                        dialog = new SmsSettingDialog(MainActivity.this, android.R.style.Theme_Holo_Dialog_NoActionBar);
                        dialog.show();
                    }
                }
                break;
                case R.id.rlCallOnOff: {
                    if (dialog == null || !dialog.isShowing()) {
                        dialog = new CallSettingDialog(MainActivity.this, android.R.style.Theme_Holo_Dialog_NoActionBar);
                        dialog.show();
                    }
                }
                break;
                case R.id.rlNormalMode:
                    // Flipping the switch, rather than writing the preference here, lets the
                    // checked-change listener do the saving, so a row tap and a direct switch tap
                    // follow the same path.
                    if (ivNormalMode.isChecked())
                        ivNormalMode.setChecked(false);
                    else
                        ivNormalMode.setChecked(true);
                    break;
                case R.id.rlVibrateMode:
                    if (ivVibrateMode.isChecked())
                        ivVibrateMode.setChecked(false);
                    else
                        ivVibrateMode.setChecked(true);
                    break;
                case R.id.rlSilentMode:
                    if (ivSilentMode.isChecked())
                        ivSilentMode.setChecked(false);
                    else
                        ivSilentMode.setChecked(true);
                    break;
                // Does the same as the ivAppSetting case, so tapping either the row or its switch
                // opens the same screen.
                case R.id.rlAppSetting:
                    // show ads
                    AdmobUtils.loadAdsFull(MainActivity.this);

                    startActivity(new Intent(MainActivity.this, loadpage.class));
                    break;
                case R.id.rlBattery: {
                    if (dialog == null || !dialog.isShowing()) {
                        dialog = new BatterySettingDialog(MainActivity.this, android.R.style.Theme_Holo_Dialog_NoActionBar);
                        dialog.show();
                    }
                }
                break;

                case R.id.rlDNDStart: {
                    // The picker opens on the saved start time, unpacked with / 100 and % 100; for
                    // example 930 opens at 09:30.
                    int time_DND_start = sharePreferenceUtils.getDNDStartTime();

                    // set time for dialog
                    int h = time_DND_start / 100;
                    int m = time_DND_start % 100;

                    // The final true selects the 24-hour layout, which matches the 0 to 23 hour
                    // range that the packed hour * 100 + minute value expects.
                    TimePickerDialog timePicker_DND_start = new TimePickerDialog(MainActivity.this, time_set_dnd_start_callback, h, m, true);
                    timePicker_DND_start.setTitle(getString(R.string.start_time));
                    timePicker_DND_start.show();
                }
                break;
                case R.id.rlDNDEnd: {
                    int time_DND_stop = sharePreferenceUtils.getDNDStopTime();

                    // set time for dialog
                    int h = time_DND_stop / 100;
                    int m = time_DND_stop % 100;

                    // Same setup as the start picker, but it reads and reports the stop time
                    // through its own callback.
                    TimePickerDialog timePicker_DND_end = new TimePickerDialog(MainActivity.this, time_set_dnd_stop_callback, h, m, true);
                    timePicker_DND_end.setTitle(getString(R.string.end_time));
                    timePicker_DND_end.show();
                }
                break;
            }
        }
    };

    /**
     * Runs only when the user confirms the start picker; cancelling it leaves both the stored
     * value and the label unchanged.
     */
    TimePickerDialog.OnTimeSetListener time_set_dnd_start_callback = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Packs the time into one integer, so 21:05 is stored as 2105. Minutes never go past
            // 59, so the two parts cannot overlap when split back with / 100 and % 100.
            sharePreferenceUtils.setDNDStartTime(hourOfDay * 100 + minute);
            tvDNDStartTime.setText(new StringBuilder()
                    .append(String.format("%02d", hourOfDay))
                    .append(":")
                    .append(String.format("%02d", minute)));
        }
    };

    TimePickerDialog.OnTimeSetListener time_set_dnd_stop_callback = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Uses the same packing as the start callback, so 06:45 is stored as 645 and shown as
            // "06:45".
            sharePreferenceUtils.setDNDStopTime(hourOfDay * 100 + minute);
            tvDNDEndTime.setText(new StringBuilder()
                    .append(String.format("%02d", hourOfDay))
                    .append(":")
                    .append(String.format("%02d", minute)));
        }
    };

    /**
     * Declared after its use in initView, which Java allows for fields; it is assigned in initView
     * before flash() or any listener reads it.
     */
    private SwitchCompat ivDNDTitle;

    /**
     * Every switch except ivAppSetting routes through here. Each case writes the new value to
     * preferences first, then updates whatever depends on it; this also runs for the programmatic
     * setChecked calls in initView.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            final int id = buttonView.getId();
            switch (id) {
                case R.id.ivFlashOnOff:
                    // The master switch stores its value, then flash() re-applies the enabled
                    // state, clickability and colors of every other control.
                    if (isChecked) {
                        sharePreferenceUtils.setFlashOnOff(true);
                        flash(true);
                    } else {
                        sharePreferenceUtils.setFlashOnOff(false);
                        flash(false);
                    }
                    break;
                case R.id.ivCallOnOff:
                    if (isChecked) {
                        sharePreferenceUtils.setCall(true);
                        // The call row can open its dialog only while the call switch is on. The
                        // secondary label uses a separate title color when on, and both labels
                        // share the disabled color when off.
                        relativeCallOnOff.setClickable(true);
                        tvCallOnOff.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.lollipop_light_text_normal));
                        tvCallOnOff_2nd.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.lollipop_seekbar_text_title));
                    } else {
                        sharePreferenceUtils.setCall(false);
                        relativeCallOnOff.setClickable(false);
                        tvCallOnOff.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.lollipop_light_text_disable));
                        tvCallOnOff_2nd.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.lollipop_light_text_disable));
                    }
                    break;
                case R.id.ivSMSOnOff:
                    if (isChecked) {
                        sharePreferenceUtils.setSMS(true);
                        relativeSmsOnOff.setClickable(true);
                        tvSmsOnOff.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.lollipop_light_text_normal));
                        tvSmsOnOff_2nd.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.lollipop_seekbar_text_title));
                    } else {
                        sharePreferenceUtils.setSMS(false);
                        relativeSmsOnOff.setClickable(false);
                        tvSmsOnOff.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.lollipop_light_text_disable));
                        tvSmsOnOff_2nd.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.lollipop_light_text_disable));
                    }
                    break;
                // The three mode switches only persist their value; no other view depends on them.
                case R.id.ivNormalMode:
                    if (isChecked) {
                        sharePreferenceUtils.setNormalMode(true);
                    } else {
                        sharePreferenceUtils.setNormalMode(false);
                    }
                    break;
                case R.id.ivVibrateMode:
                    if (isChecked) {
                        sharePreferenceUtils.setVibrateMode(true);
                    } else {
                        sharePreferenceUtils.setVibrateMode(false);
                    }
                    break;
                case R.id.ivSilentMode:
                    if (isChecked) {
                        sharePreferenceUtils.setSilentMode(true);
                    } else {
                        sharePreferenceUtils.setSilentMode(false);
                    }
                    break;
                // One switch governs both the DND start and end rows, and turning it off makes
                // both time rows non-clickable and greys out their labels.
                case R.id.ivDNDTitle:
                    if (isChecked) {
                        sharePreferenceUtils.setDNDOnOff(true);
                        relativeDNDStart.setClickable(true);
                        relativeDNDEnd.setClickable(true);
                        tvDNDStart.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.lollipop_light_text_normal));
                        tvDNDEnd.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.lollipop_light_text_normal));
                    } else {
                        sharePreferenceUtils.setDNDOnOff(false);
                        relativeDNDStart.setClickable(false);
                        relativeDNDEnd.setClickable(false);
                        tvDNDStart.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.lollipop_light_text_disable));
                        tvDNDEnd.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.lollipop_light_text_disable));
                    }
                    break;
            }
        }
    };

    /**
     * Applies the master on/off state to every control, then narrows it by each feature's own
     * saved flag. For example, with the master on, calls off and DND on, the call row stays
     * non-clickable and grey while both DND rows are clickable and shown in the normal color.
     */
    private void flash(boolean is) {
        ivCallOnOff.setEnabled(is);
        ivSMSOnOff.setEnabled(is);
        ivNormalMode.setEnabled(is);
        ivVibrateMode.setEnabled(is);
        ivSilentMode.setEnabled(is);
        ivAppSetting.setEnabled(is);
        ivDNDTitle.setEnabled(is);

        // The first pass sets every row to the master state; with the master off, this alone
        // leaves all of them non-clickable.
        relativeCallOnOff.setClickable(is);
        relativeSmsOnOff.setClickable(is);
        relativeNormal.setClickable(is);
        relativeVibrate.setClickable(is);
        relativeSilent.setClickable(is);
        relativeAppSetting.setClickable(is);
        relativeBattery.setClickable(is);
        relativeDNDStart.setClickable(is);
        relativeDNDEnd.setClickable(is);

        // Only when the master is on do the call, SMS and DND rows fall back to their own saved
        // flags. The mode, app-setting and battery rows stay clickable.
        if (is) {
            relativeCallOnOff.setClickable(sharePreferenceUtils.isCall());
            relativeSmsOnOff.setClickable(sharePreferenceUtils.isSMS());
            relativeDNDStart.setClickable(sharePreferenceUtils.isDNDOnOff());
            relativeDNDEnd.setClickable(sharePreferenceUtils.isDNDOnOff());
        }

        int normalColor = ContextCompat.getColor(MainActivity.this, R.color.lollipop_light_text_normal);
        int disableColor = ContextCompat.getColor(MainActivity.this, R.color.lollipop_light_text_disable);
        // text title
        if (is) {
            tvNormalMode.setTextColor(normalColor);
            tvVibrateMode.setTextColor(normalColor);
            tvSilentMode.setTextColor(normalColor);
            tvAppSetting.setTextColor(normalColor);
            tvBattery.setTextColor(normalColor);
            tvDNDStart.setTextColor(normalColor);
            tvDNDEnd.setTextColor(normalColor);
        } else {
            tvNormalMode.setTextColor(disableColor);
            tvVibrateMode.setTextColor(disableColor);
            tvSilentMode.setTextColor(disableColor);
            tvAppSetting.setTextColor(disableColor);
            tvBattery.setTextColor(disableColor);
            tvDNDStart.setTextColor(disableColor);
            tvDNDEnd.setTextColor(disableColor);
        }

        //text call
        if (relativeCallOnOff.isClickable()) {
            tvCallOnOff.setTextColor(normalColor);
            tvCallOnOff_2nd.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.lollipop_seekbar_text_title));
        } else {
            tvCallOnOff.setTextColor(disableColor);
            tvCallOnOff_2nd.setTextColor(disableColor);
        }

        //text sms
        if (relativeSmsOnOff.isClickable()) {
            tvSmsOnOff.setTextColor(normalColor);
            tvSmsOnOff_2nd.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.lollipop_seekbar_text_title));
        } else {
            tvSmsOnOff.setTextColor(disableColor);
            tvSmsOnOff_2nd.setTextColor(disableColor);
        }

        // Overrides the earlier master-based color, so with the master on but DND off the start
        // label ends up disabled.
        if (relativeDNDStart.isClickable())
            tvDNDStart.setTextColor(normalColor);
        else
            tvDNDStart.setTextColor(disableColor);

        if (relativeDNDEnd.isClickable())
            tvDNDEnd.setTextColor(normalColor);
        else
            tvDNDEnd.setTextColor(disableColor);
    }

    @Override
    protected void onResume() {
        // The switch mirrors the NotificationService.isActive static flag each time the screen
        // comes to the front, for example after returning from the activity opened by the
        // app-setting row. ivAppSetting has no checked-change listener, so this does not write any
        // preference.
        if (NotificationService.isActive) {
            ivAppSetting.setChecked(true);
        } else {
            ivAppSetting.setChecked(false);
        }
        super.onResume();
    }

    /** Lets go of the interstitial, so a late load no longer shows it for this screen. */
    @Override
    protected void onDestroy() {
        interstitialAd.destroy();
        super.onDestroy();
    }
}
