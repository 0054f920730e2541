package co.uk.zaltevel.android.booking

/** The user cancelled the 3-D Secure challenge. */
class ThreeDsCancelThrowable : Exception("3-D Secure challenge cancelled")

/** The card issuer did not authenticate the card in the 3-D Secure challenge. */
class ThreeDsFailedThrowable : Exception("3-D Secure challenge failed")
