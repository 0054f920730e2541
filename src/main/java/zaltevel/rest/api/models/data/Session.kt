package zaltevel.rest.api.models.data

import android.os.Parcel
import android.os.Parcelable

/**
 * A parking session; [hasZone] tells whether a car location is stored for it, [endTime] is when
 * it ends (epoch milliseconds).
 */
class Session() : Parcelable {
    var sessionId: String? = null
    var zoneNumber: String? = null
    var hasZone: Boolean? = null
    var endTime: Long? = null

    private constructor(source: Parcel) : this() {
        sessionId = source.readString()
        zoneNumber = source.readString()
        hasZone = source.readValue(Boolean::class.java.classLoader) as Boolean?
        endTime = source.readValue(Long::class.java.classLoader) as Long?
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(sessionId)
        dest.writeString(zoneNumber)
        dest.writeValue(hasZone)
        dest.writeValue(endTime)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Session> {
            override fun createFromParcel(source: Parcel) = Session(source)

            override fun newArray(size: Int) = arrayOfNulls<Session>(size)
        }
    }
}
