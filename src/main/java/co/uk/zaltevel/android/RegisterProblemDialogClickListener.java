/*
 * Builds and shows a two-button alert on click about problems registering. The negative button
 * uses the dismiss label. The positive button hands its click to onCallUsClick on the
 * verify-mobile activity.
 */
package co.uk.zaltevel.android;

import android.content.DialogInterface;
import android.view.View;

import co.uk.zaltevel.android.dialogs.alert.AlertDialogBuilder;

public final class RegisterProblemDialogClickListener implements View.OnClickListener {
    public final VerifyMobileActivity activity;

    @Override
    public final void onClick(View view) {
        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        builder.title = activity.getString(R.string.dialog_problems_registering_title);
        // The same literal string fills both the message and the positive button label, so the two
        // must be changed together or they will disagree.
        builder.message = activity.getString(R.string.dialog_problems_registering_message, "0000 111 222");
        builder.setNegativeButton(R.string.dismiss, null);
        String callUsText = activity.getString(R.string.activity_error_call_us, "0000 111 222");
        // The lambda passes dialog and which through unchanged, so onCallUsClick receives exactly
        // what the alert reports.
        DialogInterface.OnClickListener listener = (dialog, which) -> activity.onCallUsClick(dialog, which);
        builder.positiveButtonText = callUsText;
        builder.positiveButtonListener = listener;
        builder.show();
    }

    public RegisterProblemDialogClickListener(VerifyMobileActivity activity) {
        this.activity = activity;
    }
}
