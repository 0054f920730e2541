/*
 * Carries an operator's name, description and zone list between components as a Parcelable. The
 * private parcel constructor reads the fields in the same order writeToParcel writes them, so the
 * two must change together. The zone list travels as one serialized value.
 */
package zaltevel.rest.api.models.data

import android.os.Parcel
import android.os.Parcelable

/**
 * A parking operator and the zones ([vehicles]) it runs.
 */
class OperatorDetails() : Parcelable {
    var name: String? = null
    var description: String? = null
    var vehicles: ArrayList<VehicleSummary>? = null

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    private constructor(source: Parcel) : this() {
        name = source.readString()
        description = source.readString()
        // Null when null was written; the cast is unchecked, so element types are not verified
        // here.
        vehicles = source.readSerializable() as ArrayList<VehicleSummary>?
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(description)
        dest.writeSerializable(vehicles)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<OperatorDetails> {
            override fun createFromParcel(source: Parcel) = OperatorDetails(source)

            override fun newArray(size: Int) = arrayOfNulls<OperatorDetails>(size)
        }
    }
}
