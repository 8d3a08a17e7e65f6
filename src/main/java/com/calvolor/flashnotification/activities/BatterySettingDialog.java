/*
 * Dialog that picks the battery threshold in 5 percent steps, where seek bar progress times 5 is
 * the percent. On opening it loads the saved threshold into the bar and label. OK saves the new
 * value and sends its text to MainActivity, and Cancel closes without saving. CallEvent flashes
 * only when the battery level is strictly above this saved value.
 */
package com.calvolor.flashnotification.activities;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calvolor.flashnotification.R;

public class BatterySettingDialog extends Dialog {
    private View.OnClickListener	onClickListener = new View.OnClickListener() {
	@Override
	public void	onClick(View v) {
	    switch (v.getId()) {
	    case R.id.battery_setting_bt_ok:
		// Progress 12 is saved as 60 and shown in MainActivity as "60 %".
		mainActivity.getSharePreferenceUtils().setBattery(sbBattery.getProgress() * 5);
		mainActivity.updateBattery((sbBattery.getProgress() * 5) + " %");
		dismiss();
	    case R.id.battery_setting_bt_cancel:
		dismiss();
		break;
	    }
	}
    };

    private SeekBar.OnSeekBarChangeListener	onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
	@Override
	public void	onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void	onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	    // Only the threshold bar's id is handled.
	    if (seekBar.getId() == R.id.battery_setting_onlength_seekbar) {
		// Updates the label while dragging, before anything is saved.
		tvBatteryPercent.setText((progress * 5) + " %");
	    }
	}

	@Override
	public void	onStopTrackingTouch(SeekBar seekBar) {
	}
    };

    private TextView		tvBatteryPercent;
    private TextView		tvOk;
    private TextView		tvCancel;
    private MainActivity	mainActivity;

    private SeekBar		sbBattery;

    public BatterySettingDialog(MainActivity mainActivity, int theme) {
	super(mainActivity, theme);
	this.mainActivity = mainActivity;
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setCancelable(false);
	setCanceledOnTouchOutside(true);
	setContentView(R.layout.dialog_battery_setting);
	tvBatteryPercent = (TextView) findViewById(R.id.battery_setting_onlength_count);
	tvOk = (TextView) findViewById(R.id.battery_setting_bt_ok);
	tvCancel = (TextView) findViewById(R.id.battery_setting_bt_cancel);

	sbBattery = (SeekBar) findViewById(R.id.battery_setting_onlength_seekbar);
	sbBattery.setOnSeekBarChangeListener(onSeekBarChangeListener);

	tvOk.setOnClickListener(onClickListener);
	tvCancel.setOnClickListener(onClickListener);

	// Integer division maps the saved percent back to a bar position: a saved 62 puts the bar at
	// 12, while the label still reads "62 %".
	sbBattery.setProgress(mainActivity.getSharePreferenceUtils().getBattery() / 5);
	tvBatteryPercent.setText(mainActivity.getSharePreferenceUtils().getBattery() + " %");
    }
}
