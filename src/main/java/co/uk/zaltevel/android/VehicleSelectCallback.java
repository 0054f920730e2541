/*
 * Takes a Vehicle chosen from the list, copies its fields into a VehicleParcel, and opens
 * VehicleDetailsActivity for a result with that parcel under request code 1, the same code that
 * VehicleDetailsClickListener uses.
 */
package co.uk.zaltevel.android;

import co.uk.zaltevel.android.parcels.VehicleParcel;

import zaltevel.rest.api.models.data.Vehicle;

import rx.functions.Action1;

public final class VehicleSelectCallback implements Action1<Vehicle> {
    public final VehicleListActivity activity;

    @Override
    public final void call(Vehicle vehicle) {
        VehicleParcel parcel = new VehicleParcel();
        parcel.setId(vehicle.getId());
        parcel.setYear(vehicle.getYear());
        parcel.setDescription(vehicle.getDescription());
        parcel.setVehicleType(vehicle.getVehicleType());
        parcel.setColour(vehicle.getColour());
        parcel.setMake(vehicle.getMake());
        // The parcel's Vrn setter is given the value from getVrm, so the same value moves across
        // under different names.
        parcel.setVrn(vehicle.getVrm());
        parcel.setModel(vehicle.getModel());
        parcel.setNickname(vehicle.getNickname());
        parcel.setCountryCode(vehicle.getCountryCode());
        parcel.setFlagged(vehicle.isFlagged());
        parcel.setOptionEnabled(vehicle.isOptionEnabled());
        boolean hasCorpAccount = false;
        boolean preferred;
        // isDefault returns a boxed Boolean that may be null, and unboxing null would throw, so
        // null is treated as not preferred.
        if (vehicle.isDefault() != null) {
            preferred = vehicle.isDefault();
        } else {
            preferred = false;
        }
        parcel.setPreferred(preferred);
        // The same null guard applies here: a null hasCorpAccount leaves the false set where the
        // variable is declared.
        if (vehicle.getHasCorpAccount() != null) {
            hasCorpAccount = vehicle.getHasCorpAccount();
        }
        parcel.setHasCorpAccount(hasCorpAccount);
        // getExtraIntent builds the launch intent from the finished parcel, so every field has to
        // be set before this call.
        activity.startActivityForResult(VehicleDetailsActivity.getExtraIntent(activity, parcel), 1);
    }

    public VehicleSelectCallback(VehicleListActivity activity) {
        this.activity = activity;
    }
}
