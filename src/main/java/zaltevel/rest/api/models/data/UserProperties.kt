/*
 * A Parcelable with no state: writeToParcel writes nothing and createFromParcel reads nothing, so
 * each unparcelled copy is a new empty instance.
 */
package zaltevel.rest.api.models.data

import android.os.Parcel
import android.os.Parcelable

class UserProperties : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = Unit

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UserProperties> {
            override fun createFromParcel(source: Parcel) = UserProperties()

            override fun newArray(size: Int) = arrayOfNulls<UserProperties>(size)
        }
    }
}
