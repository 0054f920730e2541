package zaltevel.rest.api.models.data

import android.os.Parcel
import android.os.Parcelable

/**
 * A parking session; [hasZone] tells whether a car location is stored for it, [startTime] and
 * [endTime] are when it starts and ends (epoch milliseconds). [auditLink] names it to the server,
 * [operatorId] is the operator of its zone.
 */
class ParkingSession() : Parcelable {
    var sessionId: String? = null
    var auditLink: String? = null
    var operatorId: Int? = null
    var zoneNumber: String? = null
    var hasZone: Boolean? = null
    var startTime: Long? = null
    var endTime: Long? = null

    private constructor(source: Parcel) : this() {
        sessionId = source.readString()
        auditLink = source.readString()
        operatorId = source.readValue(Int::class.java.classLoader) as Int?
        zoneNumber = source.readString()
        hasZone = source.readValue(Boolean::class.java.classLoader) as Boolean?
        startTime = source.readValue(Long::class.java.classLoader) as Long?
        endTime = source.readValue(Long::class.java.classLoader) as Long?
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(sessionId)
        dest.writeString(auditLink)
        dest.writeValue(operatorId)
        dest.writeString(zoneNumber)
        dest.writeValue(hasZone)
        dest.writeValue(startTime)
        dest.writeValue(endTime)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ParkingSession> {
            override fun createFromParcel(source: Parcel) = ParkingSession(source)

            override fun newArray(size: Int) = arrayOfNulls<ParkingSession>(size)
        }
    }
}
