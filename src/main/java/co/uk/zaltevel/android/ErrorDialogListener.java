package co.uk.zaltevel.android;

import kotlin.Unit;

import rx.functions.Action1;

/**
 * Closes the vehicle details screen once its error dialog is dismissed.
 */
public final class ErrorDialogListener implements Action1<Unit> {
    public final VehicleDetailsActivity activity;

    @Override
    public final void call(Unit dismissed) {
        activity.finish();
    }

    public ErrorDialogListener(VehicleDetailsActivity activity) {
        this.activity = activity;
    }
}
