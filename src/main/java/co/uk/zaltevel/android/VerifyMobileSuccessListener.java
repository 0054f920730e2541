/*
 * A single shared, stateless OnSuccessListener for Task callbacks that complete with a Void
 * result; the private constructor keeps INSTANCE as the only object.
 */
package co.uk.zaltevel.android;

import com.google.android.gms.tasks.OnSuccessListener;

public final class VerifyMobileSuccessListener implements OnSuccessListener<Void> {
    public static final VerifyMobileSuccessListener INSTANCE = new VerifyMobileSuccessListener();

    private VerifyMobileSuccessListener() {
    }

    @Override
    public final void onSuccess(Void result) {
        // Nothing to do once the task succeeds.
    }
}
