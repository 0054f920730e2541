/*
 * A single shared, stateless OnFailureListener for Task callbacks; the private constructor keeps
 * INSTANCE as the only object.
 */
package co.uk.zaltevel.android;

import com.google.android.gms.tasks.OnFailureListener;

public final class VerifyMobileFailureListener implements OnFailureListener {
    public static final VerifyMobileFailureListener INSTANCE = new VerifyMobileFailureListener();

    private VerifyMobileFailureListener() {
    }

    @Override
    public final void onFailure(Exception exc) {
        // Failures are ignored.
    }
}
