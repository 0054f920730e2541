package co.uk.zaltevel.android.utils

/**
 * Checks a vehicle's registration (VRN) and nickname before they are saved.
 */
class VehicleValidator {

    enum class VrnError { NO_ERROR, INVALID }

    enum class NicknameError { NO_ERROR, TOO_LONG, INVALID_CHAR }

    /** A VRN is 2 to 8 capital letters and digits, in at most two groups split by one space. */
    fun validateVrn(vrn: String?): VrnError =
        if (vrn != null && VRN.matches(vrn) && vrn.replace(" ", "").length in 2..8) VrnError.NO_ERROR
        else VrnError.INVALID

    /** A nickname has at most [NICKNAME_MAX_LENGTH] letters, digits and spaces. */
    fun validateNickname(nickname: String?): NicknameError = when {
        nickname == null -> NicknameError.NO_ERROR
        nickname.length > NICKNAME_MAX_LENGTH -> NicknameError.TOO_LONG
        !nickname.all { it.isLetterOrDigit() || it == ' ' } -> NicknameError.INVALID_CHAR
        else -> NicknameError.NO_ERROR
    }

    companion object {
        const val NICKNAME_MAX_LENGTH = 10
        private val VRN = Regex("[A-Z0-9]+( [A-Z0-9]+)?")
    }
}
