package sdk.core.submission

/** A form submission (a "state" event), under the package the forms import it from. */
typealias FormSubmission = sdk.engine.data.FormSubmission
