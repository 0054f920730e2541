/*
 * Shows an information dialog on click, with the smartlock header and description strings, through
 * the account details activity's dialog fragment manager and with the dialog class's simple name
 * as tag.
 */
package co.uk.zaltevel.android;

import android.view.View;

import co.uk.zaltevel.android.dialogs.InfoDialogFragment;

public final class SmartLockInfoClickListener implements View.OnClickListener {
    public final AccountDetailsActivity activity;

    @Override
    public final void onClick(View view) {
        String title = activity.getString(R.string.smartlock_header);
        String description = activity.getString(R.string.smartlock_description);
        new InfoDialogFragment(title, description).showNow(activity.getDialogFragmentManager(), InfoDialogFragment.class.getSimpleName());
    }

    public SmartLockInfoClickListener(AccountDetailsActivity activity) {
        this.activity = activity;
    }
}
