/*
 * Dialog that sets the on and off durations of the call flash, each seek bar mapped to
 * milliseconds in 50 ms steps. A test button toggles a live FlashManager run on its own thread,
 * and moving a bar during a test changes that run's timing at once. OK saves both lengths, and the
 * cancel and dismiss listeners stop any running test so it ends with the dialog.
 */
package com.calvolor.flashnotification.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calvolor.flashnotification.R;

public class CallSettingDialog extends Dialog {
    /**
     * Set only while a test started here is active, and the test button uses it as its on/off
     * state.
     */
    private FlashManager	flashManager;
    private MainActivity	main;

    private View.OnClickListener	onClickListener = new View.OnClickListener() {
	@Override
	public void	onClick(View v) {
	    switch (v.getId()) {
	    case R.id.call_setting_bt_test:
		if (flashManager == null) {
		    tvTest.setText(main.getResources().getString(R.string.test_off));
		    // Progress 0 gives 50 ms and progress 9 gives 500 ms, so a length is never 0.
		    flashManager = FlashManager.getInstance((sbOnLength.getProgress() + 1) * 50, (sbOffLength.getProgress() + 1) * 50, 0, false);
		    new Thread(flashManager).start();
		} else {
		    tvTest.setText(main.getResources().getString(R.string.test_on));
		    // The run may have ended already, so only a running one is stopped.
		    if (flashManager.isRunning()) {
			flashManager.stop();
		    }
		    // Clearing it makes the next press start a new run.
		    flashManager = null;
		}
		break;
	    case R.id.call_setting_bt_ok:
		// Saving leaves a test running until the dismiss listener stops it.
		main.getSharePreferenceUtils().setCallOnLength((sbOnLength.getProgress() + 1) * 50);
		main.getSharePreferenceUtils().setCallOffLength((sbOffLength.getProgress() + 1) * 50);
		dismiss();
		break;
	    case R.id.call_setting_bt_cancel:
		dismiss();
	    default:
		break;
	    }
	}
    };

    private OnCancelListener	onCancelListener = new OnCancelListener() {
	@Override
	public void	onCancel(DialogInterface dialog) {
	     // Stops the test when the dialog is cancelled, such as by a touch outside it.
	     if (flashManager != null) {
		 flashManager.stop();
	     }
	    }
    } ;

    private OnDismissListener	onDismissListener = new OnDismissListener() {
	@Override
	public void	onDismiss(DialogInterface dialog) {
	    // Runs after every dismissal, including those from the OK and Cancel buttons.
	    if (flashManager != null) {
		flashManager.stop();
	    }
	}
    };

    private SeekBar.OnSeekBarChangeListener	onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
	@Override
	public void	onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void	onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	    int id = seekBar.getId();

	    switch (id) {
	    case R.id.call_setting_onlength_seekbar:
		if (flashManager != null) {
		    // Applies the new length to the running test without restarting it.
		    flashManager.setTime_on((progress + 1) * 50);
		}
		tvOnLengthCount.setText(((progress + 1) * 50) + " ms");
		break;
	    case R.id.call_setting_offlength_seekbar:
		if (flashManager != null) {
		    flashManager.setTime_off((progress + 1) * 50);
		}
		tvOffLengthCount.setText(((progress + 1) * 50) + " ms");
		break;
	    }
	}

	@Override
	public void	onStopTrackingTouch(SeekBar seekBar) {
	}
    };

    private TextView		tvOnLengthCount;
    private TextView		tvOffLengthCount;
    private TextView		tvOk;
    private TextView		tvCancel;
    private TextView		tvTest;

    private SeekBar		sbOnLength;
    private SeekBar		sbOffLength;

    public CallSettingDialog(MainActivity main, int theme) {
	super(main, theme);
	this.main = main;
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setCancelable(false);
	setCanceledOnTouchOutside(true);
	setContentView(R.layout.dialog_call_setting);
	tvOnLengthCount = (TextView) findViewById(R.id.call_setting_onlength_count);
	tvOffLengthCount = (TextView) findViewById(R.id.call_setting_offlength_count);

	tvOk = (TextView) findViewById(R.id.call_setting_bt_ok);
	tvCancel = (TextView) findViewById(R.id.call_setting_bt_cancel);
	tvTest = (TextView) findViewById(R.id.call_setting_bt_test);

	sbOnLength = (SeekBar) findViewById(R.id.call_setting_onlength_seekbar);
	sbOffLength = (SeekBar) findViewById(R.id.call_setting_offlength_seekbar);

	sbOnLength.setOnSeekBarChangeListener(onSeekBarChangeListener);
	sbOffLength.setOnSeekBarChangeListener(onSeekBarChangeListener);

	tvOk.setOnClickListener(onClickListener);
	tvCancel.setOnClickListener(onClickListener);
	tvTest.setOnClickListener(onClickListener);

	// The inverse mapping turns a saved 300 ms into progress 5, and a value off the 50 ms grid
	// rounds down, so 320 also gives 5 while the label reads "320 ms".
	sbOnLength.setProgress((main.getSharePreferenceUtils().getCallOnLength() / 50) - 1);
	sbOffLength.setProgress((main.getSharePreferenceUtils().getCallOffLength() / 50) - 1);
	tvOnLengthCount.setText(main.getSharePreferenceUtils().getCallOnLength() + " ms");
	tvOffLengthCount.setText(main.getSharePreferenceUtils().getCallOffLength() + " ms");

	// Both listeners hold the same stop step, so a test stops however the dialog closes.
	setOnCancelListener(onCancelListener);
	setOnDismissListener(onDismissListener);
    }
}
