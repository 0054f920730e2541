package co.uk.zaltevel.android.parcels

import android.os.Parcel
import android.os.Parcelable
import zaltevel.rest.api.models.request.UserBody

/**
 * The details typed on the registration screen, handed on to the verification screen.
 */
class RegistrationDetails(
    val phoneNumber: String?,
    val email: String?,
    val password: String?,
    val firstName: String?,
    val lastName: String?,
) : Parcelable {

    constructor(body: UserBody?) : this(
        body?.phoneNumber, body?.email, body?.password, body?.name?.firstName, body?.name?.lastName
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(phoneNumber)
        dest.writeString(email)
        dest.writeString(password)
        dest.writeString(firstName)
        dest.writeString(lastName)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RegistrationDetails> {
            override fun createFromParcel(source: Parcel) = RegistrationDetails(
                source.readString(), source.readString(), source.readString(), source.readString(), source.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<RegistrationDetails>(size)
        }
    }
}
