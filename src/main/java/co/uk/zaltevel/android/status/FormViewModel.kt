package co.uk.zaltevel.android.status

/** The LOADING / SUCCESS / ERROR status of a form's call, under this name too. */
typealias FormViewModel = co.uk.zaltevel.android.state.ActivationState
