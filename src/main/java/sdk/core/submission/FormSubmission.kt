package sdk.core.submission

/** The one form submission (a "state" event), under the package the forms import it from. */
typealias FormSubmission = sdk.engine.data.FormSubmission
