/*
 * Runs the last step of registration: it asks the server to text a verification code, takes the
 * six-digit code (typed, or read from the incoming SMS) and submits the user's details. A
 * remote-config flag read in onCreate chooses between this code flow and registering at once
 * without a code. RegistrationDetails from the launching intent feeds every request, and
 * requestCount counts resends for analytics. phoneNumber and encodedPassword are set in
 * onGetStartedClicked and reused when the smartLockManager save result returns. After success the
 * user is offered credential saving, then biometric login, before openNextScreen clears the task
 * and moves on.
 */
package co.uk.zaltevel.android;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import co.uk.zaltevel.android.dialogs.alert.AlertDialogBuilder;
import co.uk.zaltevel.android.fingerprint.FingerprintDecrypter;
import co.uk.zaltevel.android.fingerprint.FingerprintEncrypter;
import co.uk.zaltevel.android.fingerprint.FingerprintHelper;
import co.uk.zaltevel.android.fingerprint.FingerprintStorageManager;
import co.uk.zaltevel.android.managers.SmartLockManager;
import co.uk.zaltevel.android.managers.UserPreferences;
import co.uk.zaltevel.android.parcels.RegistrationDetails;
import co.uk.zaltevel.android.pojos.BiometricResults;
import co.uk.zaltevel.android.remoteConfig.RemoteConfig;
import co.uk.zaltevel.android.state.AppState;
import co.uk.zaltevel.android.utils.CodeValidator;
import co.uk.zaltevel.android.utils.DeviceRegistrationHelper;
import co.uk.zaltevel.android.utils.PendingVerificationStore;
import co.uk.zaltevel.android.utils.CardImageHelper;
import co.uk.zaltevel.android.utils.UriToIntentMapper;
import co.uk.zaltevel.android.utils.analytics.EventPropertiesBuilder;
import co.uk.zaltevel.android.utils.analytics.EventTracker;
import co.uk.zaltevel.android.verification.PendingVerification;
import co.uk.zaltevel.android.viewModels.BiometricViewModel;
import co.uk.zaltevel.android.viewModels.BiometricViewModelFactory;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import zaltevel.rest.api.exception.ZalteVelApiException;

import helpers.util.CommonUtils;

import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zaltevel.rest.api.models.request.MobileVerificationBody;
import zaltevel.rest.api.models.request.UserBody;
import zaltevel.rest.api.models.response.ApiError;
import zaltevel.rest.api.models.response.GenericResponse;
import zaltevel.rest.api.models.response.MobileVerificationResponse;
import zaltevel.rest.api.models.response.UserResponse;
import zaltevel.rest.api.models.request.UserNameBody;
import zaltevel.rest.api.service.calls.account.RegisterUserCall;
import zaltevel.rest.api.service.calls.account.VerificationCodeCall;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VerifyMobileActivity extends AppCompatActivity {
    public static final int DEFAULT_REQUEST_CODE = 0;

    private CodeValidator codeValidator;
    private TextView sentToText;
    private Button registerButton;
    private TextInputEditText codeInput;
    private TextInputLayout codeInputLayout;
    private TextView resendCodeLink;
    private TextView helpLink;
    private View progressView;
    private TextView progressStatusMessage;
    private TextView errorMessage;
    private UserPreferences userPreferences;
    private DeviceRegistrationHelper deviceRegistrationHelper;
    EventTracker analytics;
    /**
     * Holds only the registration call's subscription, which onPause cancels; verification-code
     * requests are not kept here and so are not cancelled.
     */
    private Subscription codeSubscription;

    /**
     * Number of resend responses received. It is incremented in handleVerificationCodeResponse
     * before the outcome is checked and reported as "Request number" in the resend analytics
     * events.
     */
    private int requestCount;

    /**
     * Read once in onCreate and checked again by onResume and onPause, so the SMS receiver is
     * registered and unregistered only in the code flow.
     */
    private Boolean isMobileVerificationEnabled;

    private RegistrationDetails registrationDetails;

    private SmartLockManager smartLockManager;
    private FingerprintHelper fingerprintHelper;
    private BiometricViewModel viewModel;
    private UriToIntentMapper uriIntentMapper;

    /**
     * Set by onGetStartedClicked and read again in onActivityResult when the saved-credentials
     * result comes back, so both must be filled before that result arrives.
     */
    private String phoneNumber;
    private String encodedPassword;

    /**
     * Static form of offerFingerprintLogin for callers that hold only the activity; it logs the
     * same event and hands the same credentials to the view model.
     */
    static void requestFingerprintOffer(VerifyMobileActivity activity, String phoneNumber, String encodedPassword) {
        activity.analytics.logEvent("finger_print_login_was_offered_at_reg", null);
        activity.viewModel.offerBiometricLogin(activity, phoneNumber, encodedPassword);
    }

    /**
     * The outcome arrives later through the view model's results LiveData, observed in onCreate,
     * which calls onBiometricResult.
     */
    private void offerFingerprintLogin(String phoneNumber, String encodedPassword) {
        analytics.logEvent("finger_print_login_was_offered_at_reg", null);
        viewModel.offerBiometricLogin(this, phoneNumber, encodedPassword);
    }

    // Instantiates a new SMS receiver
    private BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the SMS Retriever broadcast is handled; any other action, a missing status or a
            // non-success status leaves the screen untouched.
            if (intent != null && intent.getAction() != null && intent.getAction().equals(SmsRetriever.SMS_RETRIEVED_ACTION)) {
                Bundle extras = intent.getExtras();
                if (extras != null && extras.containsKey(SmsRetriever.EXTRA_STATUS)) {
                    Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
                    if (status != null && status.getStatusCode() == CommonStatusCodes.SUCCESS) {
                        String message = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                        // Takes the first run of six digits in the message, so "Code 123456
                        // expires soon" yields "123456". With no match the code is empty, and the
                        // click below then fails validation and shows the input error.
                        Pattern pattern = Pattern.compile("[0-9]{6}");
                        Matcher matcher = pattern.matcher(message);
                        String code = matcher.find() ? matcher.group(0) : "";
                        // Fill in and submit the verification code unless the activity is finishing
                        if (!isFinishing()) {
                            codeInput.setText(code);
                            // Submits through the same click listener as a user tap, so validation
                            // and registration behave exactly as for a typed code.
                            registerButton.performClick();
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_mobile);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        AppState appState = AppState.get(this);
        // Set to true each time this screen is created; nothing in this class sets it back.
        appState.getVerifyingFlag().set(Boolean.TRUE);
        codeValidator = new CodeValidator();
        RemoteConfig remoteConfig = RemoteConfig.getInstance();
        uriIntentMapper = new UriToIntentMapper();

        // The launching intent must carry a RegistrationDetails parcel, since every request and
        // the code-sent message read it without a null check.
        Intent intent = getIntent();
        // Get the registration details from the intent
        registrationDetails = intent.getParcelableExtra("RegistrationDetails");

        sentToText = findViewById(R.id.sentToText);
        registerButton = findViewById(R.id.registerButton);
        codeInput = findViewById(R.id.verifyMobileCodeText);
        codeInputLayout = findViewById(R.id.verifyMobileCode);
        resendCodeLink = findViewById(R.id.resendCodeLink);
        helpLink = findViewById(R.id.helpLink);
        progressView = findViewById(R.id.progress_status);
        progressStatusMessage = findViewById(R.id.progress_status_message);
        errorMessage = findViewById(R.id.errorMessage);
        FingerprintStorageManager fingerprintStorageManager = new FingerprintStorageManager(this);
        fingerprintHelper = new FingerprintHelper(fingerprintStorageManager, new FingerprintEncrypter(), new FingerprintDecrypter());
        // The view model is scoped to this activity and built by the factory with the same
        // fingerprintHelper checked in onGetStartedClicked, so it survives configuration changes.
        viewModel = new ViewModelProvider(this, new BiometricViewModelFactory(this.getApplication(), fingerprintHelper)).get(BiometricViewModel.class);

        smartLockManager = SmartLockManager.getInstance(this);
        analytics = EventTracker.getInstance(this);
        userPreferences = new UserPreferences(this);
        deviceRegistrationHelper = new DeviceRegistrationHelper(this);

        // Every biometric outcome, success or not, reaches onBiometricResult, which always ends by
        // opening the next screen.
        viewModel.getResults().observe(this, this::onBiometricResult);

        isMobileVerificationEnabled = remoteConfig.getBoolean("use_mobile_verification_on_register");

        if (isMobileVerificationEnabled) { //If Mobile Verification feature Enabled
            // Registration runs only for a code that passes validateCode. A failing code replaces
            // the blank error that validateCode set with the invalid-characters message.
            registerButton.setOnClickListener(view -> {
                String code = codeInput.getText().toString();
                if (validateCode(code)) {
                    registerUser(registrationDetails, true);
                } else {
                    codeInputLayout.setError(getString(R.string.invalid_characters));
                }
            });

            codeInput.addTextChangedListener(new CodeTextWatcher(this));

            // Passing true marks this as a user resend, so its response is counted in requestCount
            // and its failures are logged and shown in dialogs.
            resendCodeLink.setOnClickListener(view -> requestVerificationCode(true));

            helpLink.setOnClickListener(new RegisterProblemDialogClickListener(this));

            // Defaults to true; a false extra skips the first request and goes straight to the
            // code-entry state.
            boolean sendSms = intent.getBooleanExtra("SendSms", true);
            if (sendSms) {
                requestVerificationCode(false);
            } else {
                showCodeSentState();
            }
            // Start the SMS Retriever so the verification code can be read from the incoming SMS
            SmsRetrieverClient mClient = SmsRetriever.getClient(this);
            // Starting the retriever only arms the broadcast that smsReceiver picks up; its
            // success or failure does not change the flow of this screen.
            mClient.startSmsRetriever().addOnSuccessListener(VerifyMobileSuccessListener.INSTANCE).addOnFailureListener(VerifyMobileFailureListener.INSTANCE);
        } else { //if its not enabled
            // With the flag off the user is registered at once without a code, which the analytics
            // label as a landline.
            registerUser(registrationDetails, false);
        }
    }

    /**
     * Matches the DialogInterface.OnClickListener signature so it can be passed as a method
     * reference for a dialog button.
     */
    public void onCallUsClick(DialogInterface dialog, int which) {
        callSupportLine("Help");
    }

    /**
     * The resend-failure event is logged only for resends (showWarningDialog), never for the first
     * automatic request.
     */
    private void handleRegistrationError(ApiError error, boolean showWarningDialog) {
        if (showWarningDialog) {
            analytics.logEvent("registration_resend_verification_code", new EventPropertiesBuilder()
                    .putString("Code sent", "No")
                    .putInt("Request number", requestCount)
                    .putString("error_message", error.getMessage())
                    .putInt("error_code", error.getCode())
                    .build());
        }
        // The cases are server error codes, and each decides whether the user stays on code entry,
        // leaves the screen or is registered without a code.
        switch (error.getCode()) {
            // Shows the server message in a dialog and still moves to the code-entry state, so a
            // code sent earlier can be typed.
            case 1005:
                CardImageHelper.showMessageDialog(this, getString(R.string.dialog_code_already_sent_title), error.getMessage(), false);
                showCodeSentState();
                break;
            // Offers dismissal or a call to the support line; choosing the call also finishes this
            // screen.
            case 1020: {
                AlertDialogBuilder limitDialog = new AlertDialogBuilder(this);
                limitDialog.setTitle(R.string.registration_sms_limit_reached_title);
                limitDialog.setMessage(R.string.registration_sms_limit_reached_message);
                limitDialog.setNegativeButton(R.string.dismiss, new DismissDialogClickListener(this));
                limitDialog.positiveButtonText = getString(R.string.registration_sms_limit_reached_call_to_park, "1300 555 555");
                limitDialog.positiveButtonListener = (dialog, which) -> {
                    callSupportLine("SMS Limit reached");
                    finish();
                };
                limitDialog.show();
                break;
            }
            // Hands result code 1035 back to the caller and closes the screen. The server message
            // is added as an extra, or left out when it is null or empty.
            case 1035:
                Intent intentReturn = new Intent();

                if (!TextUtils.isEmpty(error.getMessage())) {
                    intentReturn.putExtra("tag_rtn_error_message", error.getMessage());
                }

                setResult(1035, intentReturn);

                finish();
                break;
            // Falls back to registration without a code, the same path taken when the remote flag
            // is off.
            case 1022:
                registerUser(registrationDetails, false);
                break;
            default:
                // Any other code shows the server text in an info dialog and leaves the user on
                // code entry.
                String errorText = error.getMessage();
                CardImageHelper.showMessageDialog(this, getString(R.string.info), errorText, false);
                showCodeSentState();
                break;
        }
    }

    /**
     * Opens the dialler with the number filled in rather than placing the call. If no app can
     * handle ACTION_DIAL, the exception is caught and only the analytics event remains.
     */
    private void callSupportLine(String analyticsValue) {
        analytics.logEvent("registration_call_ivr", new EventPropertiesBuilder()
                .putString("Called from", analyticsValue)
                .build());
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("tel:1300 555 555"));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            // Do nothing
        }
    }

    final void openNextScreen() {
        CardImageHelper.applyWindowFlags(getWindow(), getApplicationContext(), true);
        // The mapper chooses the target from the launching intent, and the clear-task flags remove
        // this screen and those under it so Back cannot return here.
        Intent nextIntent = uriIntentMapper.mapIntent(this, getIntent());
        nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        nextIntent.putExtra("ParamFromWelcomeScreen", true);
        // All extras of the launching intent are copied after ParamFromWelcomeScreen is set, so an
        // extra of the same name in that intent overrides the true value.
        nextIntent.putExtras(getIntent());

        startActivity(nextIntent);
        finish();
    }

    /**
     * Builds the request from registrationDetails and, only in the code flow, the typed code. The
     * response goes to handleRegistrationResponse on the main thread; a thrown error logs two
     * failure events and shows the error.
     */
    private void registerUser(RegistrationDetails registrationDetails, Boolean requestedMobile) {
        analytics.logEvent("submit_user_details_completed", new EventPropertiesBuilder()
                .putString("Number type", requestedMobile ? "Mobile" : "Landline")
                .build()
        );

        progressStatusMessage.setText(R.string.login_progress_registering);
        setProgressVisible(true);
        // Hiding the keyboard and clearing focus keep the input from staying active while the
        // progress overlay is up.
        CardImageHelper.hideKeyboard(this);
        codeInput.clearFocus();
        UserBody userBody = new UserBody();
        userBody.setPhoneNumber(registrationDetails.getPhoneNumber());
        userBody.setEmail(registrationDetails.getEmail());
        userBody.setPassword(registrationDetails.getPassword());
        userBody.setProviderId(String.valueOf(BrandConfig.getProviderId()));
        if (requestedMobile) {
            userBody.setVerificationCode(codeInput.getText().toString());
        }

        UserNameBody userNameBody = new UserNameBody();
        userNameBody.setFirstName(registrationDetails.getFirstName());
        userNameBody.setLastName(registrationDetails.getLastName());
        userBody.setName(userNameBody);

        RegisterUserCall apiObject = new RegisterUserCall(getApplicationContext(), userBody);

        // Stored so onPause can unsubscribe; after that, neither the response handler nor the
        // error handler runs.
        codeSubscription = apiObject.execute()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> handleRegistrationResponse(requestedMobile, userBody, response), error -> {
                    analytics.logEvent("registration_mobile_number_verified_failed", new EventPropertiesBuilder()
                            .putString("Failure reason", error.getMessage())
                            .build()
                    );
                    analytics.logEvent("registration_complete", new EventPropertiesBuilder()
                            .putString("Verified", "No")
                            .putString("Outcome", "Failure")
                            .putString("Failure reason", error.getMessage())
                            .build()
                    );
                    CardImageHelper.showError(this, error, true);
                });
    }

    /**
     * Sends the phone number, provider id and the app's SMS hash string. The SMS Retriever API
     * only delivers a message carrying that hash, so the hash is what lets smsReceiver read the
     * code.
     */
    private void requestVerificationCode(Boolean showWarningDialog) {
        MobileVerificationBody requestBody = new MobileVerificationBody();
        requestBody.setPhoneNumber(registrationDetails.getPhoneNumber());
        requestBody.setProviderId(String.valueOf(BrandConfig.getProviderId()));
        requestBody.setSmsHash(this.getString(R.string.sms_hash_string));

        VerificationCodeCall apiObject = new VerificationCodeCall(this, requestBody);

        // The subscription is not kept, so this request keeps running and its handlers can still
        // run after onPause.
        apiObject.execute().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> handleVerificationCodeResponse(showWarningDialog, response), error -> {
            if (error instanceof ZalteVelApiException) {
                try {
                    ZalteVelApiException zalteVelApiException = (ZalteVelApiException) error;
                    // A null errors list makes requireNonNull throw and an empty one makes get(0)
                    // throw. Both end in the catch with a generic error, as does any failure
                    // parsing the body.
                    List<ApiError> errors = zalteVelApiException.getErrorResponse(GenericResponse.class).getErrors();
                    handleRegistrationError(Objects.requireNonNull(errors).get(0), showWarningDialog);
                } catch (Exception exception) {
                    CardImageHelper.showError(this, null, false);
                }

            } else {
                // Errors that are not API errors, such as network failures, go straight to the
                // generic error display.
                CardImageHelper.showError(this, error, false);
            }
        });
    }

    /**
     * Hides the progress view at once, without the fade used by setProgressVisible, and enables
     * code entry.
     */
    private void showCodeSentState() {
        String sentToMessage = getString(R.string.verification_code_sent_message, registrationDetails.getPhoneNumber());
        sentToText.setText(sentToMessage);
        setTitle(R.string.title_activity_verify_cli);
        codeInput.setEnabled(true);
        progressView.setVisibility(View.GONE);
    }

    /**
     * The view is made visible first so a fade-out starts from a shown view; the end listener
     * hides it with GONE only when fading out. The button stays disabled while progress shows.
     */
    private void setProgressVisible(final boolean visible) {
        registerButton.setEnabled(!visible);
        progressView.setVisibility(View.VISIBLE);
        progressView.animate()
                .setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime))
                .alpha(visible ? 1.0f : 0.0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
                    }
                });
    }

    /**
     * Valid means exactly six characters that codeValidator accepts: "12345" fails on length,
     * while "123456" passes only if the validator agrees. A failure sets a one-space error, which
     * turns on the error state with blank text.
     */
    final boolean validateCode(final String code) {
        if (code.length() != 6 || !codeValidator.isValid(code)) {
            // When a server error from an earlier attempt is showing and the user has typed
            // something, that message is hidden so only the input error remains.
            if (errorMessage.getVisibility() == View.VISIBLE && code.length() > 0) {
                errorMessage.setVisibility(View.GONE);
                codeInputLayout.setErrorEnabled(true);
                codeInputLayout.setError(" ");
                return false;
            }
            codeInputLayout.setErrorEnabled(true);
            codeInputLayout.setError(" ");
            return false;
        } else {
            codeInputLayout.setErrorEnabled(false);
            return true;
        }
    }

    /**
     * Opens the next screen whether or not biometric login was turned on; only success adds the
     * toast and the analytics event.
     */
    public void onBiometricResult(BiometricResults biometricResults) {
        // Display message if the results have succeeded
        if (biometricResults.isSuccess()) {
            // Show a toast
            Toast.makeText(this, this.getString(R.string.fingerprint_added), Toast.LENGTH_SHORT).show();

            // Analytics event
            analytics.logEvent("registration_regSuccessful_bioLoginPref_select", null);
        }

        openNextScreen();
    }

    /**
     * Handles three outcomes: success, a listed error, or a failure with no errors. Each fills
     * registrationPropertiesBuilder, and the final registration_complete event is logged once for
     * any of them.
     */
    public void handleRegistrationResponse(Boolean requestedMobile, UserBody requestBody, UserResponse response) {
        EventPropertiesBuilder registrationPropertiesBuilder = new EventPropertiesBuilder();
        if (response.isSuccess()) { // Is Response Success
            setProgressVisible(false);

            analytics.logEvent("registration_register_completeRegistration_success", null);
            if (requestedMobile) {
                analytics.logEvent("registration_mobile_number_verified", null);
                registrationPropertiesBuilder.putString("Number type", "Mobile");
            } else {
                registrationPropertiesBuilder.putString("Number type", "Landline");
            }
            registrationPropertiesBuilder
                    .putString("Verified", "Yes")
                    .putString("Outcome", "Success");

            // The device id is saved only when the response carries a device with a non-empty id.
            if ((response.getDevice() != null) && !TextUtils.isEmpty(response.getDevice().getId())) {
                deviceRegistrationHelper.saveDeviceId(response.getDevice().getId());
            }

            // commit writes the phone number synchronously, and onBackPressed later checks this
            // value to send the user to the splash screen.
            userPreferences.setRegistered(true);
            userPreferences.editor.putString("Phone", requestBody.getPhoneNumber());
            userPreferences.editor.commit();
            // Clears the pending verification saved when the code was sent, since registration is
            // now complete.
            PendingVerificationStore.save(null);

            // Replaces the whole layout with the success screen; the code-entry view fields still
            // point at views no longer shown.
            setContentView(R.layout.activity_registration_successful);
            setTitle(R.string.registration_successful_registered);

            View getStartedButton = findViewById(R.id.get_started_button);
            getStartedButton.setOnClickListener(this::onGetStartedClicked);
            Animation animation = AnimationUtils.loadAnimation(VerifyMobileActivity.this, R.anim.expand_in);
            ImageView successTickView = findViewById(R.id.success_tick);
            successTickView.startAnimation(animation);
        } else if ((response.getErrors() != null) && (response.getErrors().size() > 0)) {
            setProgressVisible(false);
            codeInputLayout.setErrorEnabled(true);
            codeInput.setText("");
            ApiError error = response.getErrors().get(0);
            errorMessage.setText(error.getMessage());
            errorMessage.setVisibility(View.VISIBLE);
            analytics.logEvent("registration_mobile_number_verified_failed", new EventPropertiesBuilder()
                    .putString("Failure reason", error.getMessage())
                    .build()
            );
            // For error 1021 the input is also disabled; a successful resend enables it again
            // through showCodeSentState.
            if (error.getCode() == 1021) {
                codeInput.setEnabled(false);
            }
            registrationPropertiesBuilder
                    .putString("Verified", "No")
                    .putString("Outcome", "Failure")
                    .putString("Failure reason", error.getMessage());
        } else {
            setProgressVisible(false);
            analytics.logEvent("registration_mobile_number_verified_failed", new EventPropertiesBuilder()
                    .putString("Failure reason", getString(R.string.generic_sorry_error))
                    .build()
            );
            registrationPropertiesBuilder
                    .putString("Verified", "No")
                    .putString("Outcome", "Failure")
                    .putString("Failure reason", getString(R.string.generic_sorry_error));
            CardImageHelper.showError(this, null, false);
        }
        analytics.logEvent("registration_complete", registrationPropertiesBuilder.build());
    }

    /**
     * The count rises before the outcome is known, so the first resend reports "Request number" 1
     * whether it succeeded or failed.
     */
    public void handleVerificationCodeResponse(Boolean showWarningDialog, MobileVerificationResponse response) {
        if (showWarningDialog) {
            requestCount += 1;
        }

        if (response.isSuccess()) { // Is Response Success
            showCodeSentState();
            // The pending verification expires one hour after now.
            PendingVerificationStore.save(new PendingVerification(1, System.currentTimeMillis() + DateUtils.HOUR_IN_MILLIS, registrationDetails));
            // A resend gets a dialog with the server's message, and dismissing it also clears the
            // input; the first automatic request only shows a toast.
            if (showWarningDialog) {
                analytics.logEvent("registration_resend_verification_code", new EventPropertiesBuilder()
                        .putString("Code sent", "Yes")
                        .putInt("Request number", requestCount)
                        .build());
                AlertDialogBuilder codeSentDialog = new AlertDialogBuilder(VerifyMobileActivity.this);
                codeSentDialog.title = VerifyMobileActivity.this.getString(R.string.dialog_new_code_sent_title);
                codeSentDialog.message = response.getMessage();
                codeSentDialog.setNegativeButton(R.string.dismiss, (dialog, id) -> {
                    dialog.dismiss();
                    codeInput.setText("");
                });
                codeSentDialog.show();
            } else {
                Toast.makeText(
                        this,
                        getString(R.string.code_sent_toast_message),
                        Toast.LENGTH_SHORT
                ).show();
            }
        } else if ((response.getErrors() != null) && (response.getErrors().size() > 0)) {
            // Listed errors go through the same handling as errors thrown by the call.
            handleRegistrationError(response.getErrors().get(0), showWarningDialog);
        } else {
            // A response with neither success nor errors shows a generic error and, for a resend,
            // is logged as not sent.
            CardImageHelper.showError(this, null, false);
            if (showWarningDialog) {
                analytics.logEvent("registration_resend_verification_code", new EventPropertiesBuilder()
                        .putString("Code sent", "No")
                        .putInt("Request number", requestCount)
                        .build());
            }
        }
    }

    /**
     * Tries credential saving first. Only when it is unavailable is biometric login offered, if
     * supported and not yet enabled; otherwise the next screen opens. When saving is available,
     * the next step is decided by the callback or onActivityResult.
     */
    public void onGetStartedClicked(View view) {
        phoneNumber = registrationDetails.getPhoneNumber();
        // The encoded password is the second credential value given to Smart Lock and to the
        // biometric offer.
        encodedPassword = CommonUtils.encode(registrationDetails.getPassword());
        // Ask if they want to save with smart lock
        if (smartLockManager.isAvailable()) {
            SmartLockLoginCallback callback = new SmartLockLoginCallback(this, phoneNumber, encodedPassword);
            smartLockManager.saveCredentials(callback, phoneNumber, encodedPassword);
        } else {
            if (fingerprintHelper.isSupported(this) && !fingerprintHelper.isEnabled()) {
                offerFingerprintLogin(phoneNumber, encodedPassword);
            } else {
                openNextScreen();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results with request code 800 reuse the phoneNumber and encodedPassword fields set
        // in onGetStartedClicked.
        if (requestCode == SmartLockManager.REQUEST_SAVE) {
            // A successful save skips the biometric offer and opens the next screen.
            if (resultCode == RESULT_OK) {
                // Analytics event
                analytics.logEvent("registration_login_smartlockLogin_success", null);

                openNextScreen();
            } else if (resultCode == RESULT_CANCELED) {
                analytics.logEvent("registration_login_smartlockLogin_cancelled", null);
                offerFingerprintLogin(phoneNumber, encodedPassword);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A stored phone number, written on successful registration, sends Back to a fresh splash
        // screen with the task cleared instead of the default back behaviour.
        if ((userPreferences.getPhone() != null)) {
            Intent intent = new Intent(this, SplashScreenActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels a registration still in flight, so its result is dropped rather than updating a
        // paused screen; it is not resubmitted on resume.
        if (codeSubscription != null) {
            codeSubscription.unsubscribe();
        }
        // Unregister the SMS receiver
        if (isMobileVerificationEnabled) {
            // Pairs with the registration in onResume on the same application context; both depend
            // on the flag read in onCreate.
            this.getApplication().unregisterReceiver(smsReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Register the SMS receiver
        if (isMobileVerificationEnabled) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
            // The receiver is registered on the application context and only while resumed. SMS
            // arriving while paused is not handled by this screen. Only a sender holding the SMS
            // retriever's permission reaches it.
            this.getApplication().registerReceiver(smsReceiver, intentFilter, SmsRetriever.SEND_PERMISSION, null);
        }
    }

}
