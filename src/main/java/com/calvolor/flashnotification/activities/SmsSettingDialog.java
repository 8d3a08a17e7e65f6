/*
 * Dialog for editing the SMS flash pattern: on length, off length and repeat count, each set with
 * a seek bar. Bars and labels start from values read through the activity's SharePreferenceUtils.
 * Progress p maps to (p+1)*50 ms for the lengths and to p+1 repeats for the count. OK writes the
 * bar values back and closes, while Cancel closes without saving. Test starts a FlashManager on
 * its own thread; while it runs, moving a length bar updates it live, and closing the dialog stops
 * it.
 */
package com.calvolor.flashnotification.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calvolor.flashnotification.R;

public class SmsSettingDialog extends Dialog {

    private TextView tvOnLengthCount, tvOffLengthCount, tvTimesCount, tvOk,tvCancel,tvTest;
    private SeekBar sbOnLength,sbOffLength,sbTimes;
    /**
     * Supplies the preferences and resources, and owns the dialog.
     */
    private MainActivity main;
    /**
     * Non-null only while a test started from this dialog is active. The Test button uses it as
     * its on/off state.
     */
    private FlashManager flashManager;

    public SmsSettingDialog(MainActivity context, int theme) {
        super(context, theme);
        this.main = context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setCanceledOnTouchOutside(true);

        setContentView(R.layout.dialog_sms_setting);

        tvOnLengthCount = (TextView) findViewById(R.id.sms_setting_onlength_count);
        tvOffLengthCount = (TextView) findViewById(R.id.sms_setting_offlength_count);
        tvTimesCount = (TextView) findViewById(R.id.sms_setting_times_count);
        tvOk = (TextView) findViewById(R.id.sms_setting_bt_ok);
        tvCancel = (TextView) findViewById(R.id.sms_setting_bt_cancel);
        tvTest = (TextView) findViewById(R.id.sms_setting_bt_test);
        sbOnLength = (SeekBar) findViewById(R.id.sms_setting_onlength_seekbar);
        sbOffLength = (SeekBar) findViewById(R.id.sms_setting_offlength_seekbar);
        sbTimes = (SeekBar) findViewById(R.id.sms_setting_times_seekbar);

        sbOnLength.setOnSeekBarChangeListener(onSeekBarChangeListener);
        sbOffLength.setOnSeekBarChangeListener(onSeekBarChangeListener);
        sbTimes.setOnSeekBarChangeListener(onSeekBarChangeListener);

        tvOk.setOnClickListener(onClickListener);
        tvCancel.setOnClickListener(onClickListener);
        tvTest.setOnClickListener(onClickListener);

        // Inverse of the (p+1)*50 mapping used on save: a stored 500 ms gives progress 9, and the
        // default 3 times gives progress 2. The listener attached above may already fire here and
        // write the same label text. No flash is touched because flashManager is still null.
        sbOnLength.setProgress((main.getSharePreferenceUtils().getSMSOnLength()/50)-1);
        sbOffLength.setProgress((main.getSharePreferenceUtils().getSMSOffLength()/50)-1);
        sbTimes.setProgress(main.getSharePreferenceUtils().getTimes()-1);

        tvOnLengthCount.setText(main.getSharePreferenceUtils().getSMSOnLength()+" ms");
        tvOffLengthCount.setText(main.getSharePreferenceUtils().getSMSOffLength()+" ms");
        tvTimesCount.setText(main.getSharePreferenceUtils().getTimes()+" time(s)");

        // Both listeners stop a running test so the flash does not outlive the dialog. This
        // includes OK, which also dismisses.
        this.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(flashManager != null){
                    flashManager.stop();
                }
            }
        });


        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(flashManager != null){
                    flashManager.stop();
                }
            }
        });
    }

    /**
     * Field initialisers run right after the super constructor call and before the constructor
     * body, so this listener is already set when the body attaches it.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.sms_setting_bt_cancel:
                    dismiss();
                    break;
                case R.id.sms_setting_bt_ok:
                    // Saves what the bars show, not what was loaded. For example, on-length
                    // progress 3 is saved as 200 ms.
                    main.getSharePreferenceUtils().setSMSOnLength((sbOnLength.getProgress()+1)*50);
                    main.getSharePreferenceUtils().setSMSOffLength((sbOffLength.getProgress()+1)*50);
                    main.getSharePreferenceUtils().setTimes(sbTimes.getProgress()+1);
                    dismiss();
                    break;
                case R.id.sms_setting_bt_test:
                    if(flashManager == null){
                        tvTest.setText(main.getResources().getString(R.string.test_off));
                        // The test uses the bars' current lengths, not the saved ones. It runs on
                        // a new thread so the UI thread is not blocked.
                        flashManager = FlashManager.getInstance((sbOnLength.getProgress()+1)*50, (sbOffLength.getProgress()+1)*50, 0, false);
                        new Thread(flashManager).start();
                    }else{
                        tvTest.setText(main.getResources().getString(R.string.test_on));
                        // It is stopped only if still running. Clearing the field afterwards lets
                        // the next press start a fresh test.
                        if(flashManager.isRunning()){
                            flashManager.stop();
                        }
                        flashManager = null;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            switch (seekBar.getId()){
                case R.id.sms_setting_times_seekbar:
                    // Labels follow the bar while it is dragged. The times bar changes only its
                    // label.
                    tvTimesCount.setText((progress+1)+" time(s)");
                    break;
                case R.id.sms_setting_onlength_seekbar:
                    // Pushes the new on length into a running test so the change shows at once.
                    if(flashManager != null){
                        flashManager.setTime_on((progress+1)*50);
                    }
                    tvOnLengthCount.setText(((progress+1)*50)+" ms");
                    break;
                case R.id.sms_setting_offlength_seekbar:
                    if(flashManager != null){
                        flashManager.setTime_off((progress+1)*50);
                    }
                    tvOffLengthCount.setText(((progress+1)*50)+" ms");
                    break;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };
}
