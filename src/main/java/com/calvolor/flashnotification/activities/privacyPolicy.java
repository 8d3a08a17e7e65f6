/*
 * Shows a privacy policy alert built from string resources. One button opens the policy link in
 * another app and the other simply closes the dialog. The link is opened with an implicit view
 * intent, and a missing handler is ignored.
 */
package com.calvolor.flashnotification.activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.calvolor.flashnotification.R;

public class privacyPolicy {
    public static void showPolicy(Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.privacy_policy_title));
        // setCancelable(false) stops Back from closing the alert, so the user must press one of
        // the two buttons.
        builder.setMessage(context.getString(R.string.privacy_policy_text)).setCancelable(false).setNegativeButton(context.getString(R.string.privacy_policy_visit_url),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        openUrl(context,context.getString(R.string.privacy_policy_url));
                    }

                }).setPositiveButton(context.getString(R.string.privacy_policy_continue),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel only closes the dialog; nothing else is recorded about the
                        // choice.
                        dialog.cancel();
                    }

                });
        AlertDialog alert = builder.create();
        alert.show();

    }

    private static void openUrl(Context context,String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            // NEW_TASK lets the link open even when the context is not an Activity, since starting
            // an activity from another context without it throws.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(url));
            // If nothing can handle the link, the press does nothing beyond closing the dialog.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no app available to open the link
        }
    }

}
