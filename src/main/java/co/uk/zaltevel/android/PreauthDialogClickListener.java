/*
 * Shows an information dialog on click, with its title and message taken from the
 * preauth_dialog_title and preauth_dialog_message strings of the session details activity.
 */
package co.uk.zaltevel.android;

import android.view.View;

import co.uk.zaltevel.android.dialogs.InfoDialogFragment;

public final class PreauthDialogClickListener implements View.OnClickListener {
    public final SessionDetailsActivity activity;

    @Override
    public final void onClick(View view) {
        String title = activity.getString(R.string.preauth_dialog_title);
        String message = activity.getString(R.string.preauth_dialog_message);
        // The dialog is shown through the activity's dialog fragment manager, and the dialog
        // class's simple name is used as the fragment tag.
        new InfoDialogFragment(title, message).showNow(activity.getDialogFragmentManager(), InfoDialogFragment.class.getSimpleName());
    }

    public PreauthDialogClickListener(SessionDetailsActivity activity) {
        this.activity = activity;
    }
}
