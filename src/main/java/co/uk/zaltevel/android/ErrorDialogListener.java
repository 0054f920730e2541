package co.uk.zaltevel.android;

import rx.functions.Action1;

/**
 * Closes the vehicle details screen once its error dialog is dismissed.
 */
public final class ErrorDialogListener implements Action1 {
    public final VehicleDetailsActivity activity;

    @Override
    public final void call(Object obj) {
        activity.finish();
    }

    public ErrorDialogListener(VehicleDetailsActivity activity) {
        this.activity = activity;
    }
}
