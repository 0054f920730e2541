/*
 * Rx error callback for the feedback screen: whatever Throwable arrives, it ignores the error's
 * details and shows the generic sorry string through showMessage.
 */
package co.uk.zaltevel.android;

import rx.functions.Action1;

public final class SendFeedbackErrorCallback implements Action1<Throwable> {
    public final SendFeedbackActivity activity;

    @Override
    public final void call(Throwable error) {
        String message = activity.getString(R.string.generic_sorry_error);
        activity.showMessage(message, false);
    }

    public SendFeedbackErrorCallback(SendFeedbackActivity activity) {
        this.activity = activity;
    }
}
