/*
 * Turns the result of an account-details update into one message on the activity. It shows a
 * success message, or a generic apology when the call failed with no errors listed, or else the
 * first server error's own text. Each case calls the static AccountDetailsActivity.showMessage
 * with either a string resource or raw text.
 */
package co.uk.zaltevel.android;

import androidx.lifecycle.Observer;

import java.util.Collection;
import java.util.List;

import zaltevel.rest.api.models.response.ApiError;
import zaltevel.rest.api.models.response.GenericResponse;

public final class AccountDetailsObserver implements Observer<GenericResponse> {
    public final AccountDetailsActivity activity;

    @Override
    public final void onChanged(final GenericResponse genericResponse) {
        final Boolean isSuccess = genericResponse.isSuccess();
        if (isSuccess) {
            AccountDetailsActivity.showMessage(activity, R.string.information_updated, null, 2);
            return;
        }
        final Collection collection = genericResponse.getErrors();
        if (collection == null || collection.isEmpty()) {
            AccountDetailsActivity.showMessage(activity, R.string.generic_sorry_error, null, 2);
            return;
        }
        final List<ApiError> errors = genericResponse.getErrors();
        // Only the first error is shown, and its text is passed in place of a string resource id.
        AccountDetailsActivity.showMessage(activity, null, errors.get(0).getMessage(), 1);
    }

    public AccountDetailsObserver(AccountDetailsActivity activity) {
        this.activity = activity;
    }
}
