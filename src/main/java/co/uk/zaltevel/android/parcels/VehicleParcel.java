package co.uk.zaltevel.android.parcels;

import android.os.Parcel;
import android.os.Parcelable;

import zaltevel.rest.api.models.data.Vehicle;

/**
 * A vehicle handed to the vehicle details screen, and back from it once updated. The parcel holds
 * the vehicle itself: its members read and write the vehicle's fields.
 */
public class VehicleParcel implements Parcelable {
    private Vehicle vehicle;
    private String originalId;
    private boolean original;

    public VehicleParcel() {
        this(new Vehicle());
    }

    public VehicleParcel(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    public void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    public String getOriginalId() {
        return originalId;
    }

    public boolean isOriginal() {
        return original;
    }

    public String getId() {
        return vehicle.getId();
    }

    public void setId(String id) {
        vehicle.setId(id);
    }

    public String getVrn() {
        return vehicle.getVrm();
    }

    public void setVrn(String vrn) {
        vehicle.setVrm(vrn);
    }

    public String getMake() {
        return vehicle.getMake();
    }

    public void setMake(String make) {
        vehicle.setMake(make);
    }

    public String getModel() {
        return vehicle.getModel();
    }

    public void setModel(String model) {
        vehicle.setModel(model);
    }

    public String getColour() {
        return vehicle.getColour();
    }

    public void setColour(String colour) {
        vehicle.setColour(colour);
    }

    public String getVehicleType() {
        return vehicle.getVehicleType();
    }

    public void setVehicleType(String vehicleType) {
        vehicle.setVehicleType(vehicleType);
    }

    public void setYear(String year) {
        vehicle.setYear(year);
    }

    public void setDescription(String description) {
        vehicle.setDescription(description);
    }

    public void setPreferred(boolean preferred) {
        vehicle.setDefault(preferred);
    }

    public void setHasCorpAccount(boolean hasCorpAccount) {
        vehicle.setHasCorpAccount(hasCorpAccount);
    }

    public String getNickname() {
        return vehicle.getNickname();
    }

    public void setNickname(String nickname) {
        vehicle.setNickname(nickname);
    }

    public String getCountryCode() {
        return vehicle.getCountryCode();
    }

    public void setCountryCode(String countryCode) {
        vehicle.setCountryCode(countryCode);
    }

    public Boolean isFlagged() {
        return vehicle.isFlagged();
    }

    public void setFlagged(Boolean flagged) {
        vehicle.setFlagged(flagged);
    }

    public Boolean isOptionEnabled() {
        return vehicle.isOptionEnabled();
    }

    public void setOptionEnabled(Boolean optionEnabled) {
        vehicle.setOptionEnabled(optionEnabled);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(vehicle);
    }

    public static final Creator<VehicleParcel> CREATOR = new Creator<VehicleParcel>() {
        @Override
        public VehicleParcel createFromParcel(Parcel source) {
            return new VehicleParcel((Vehicle) source.readSerializable());
        }

        @Override
        public VehicleParcel[] newArray(int size) {
            return new VehicleParcel[size];
        }
    };
}
