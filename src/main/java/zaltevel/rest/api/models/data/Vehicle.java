/*
 * A vehicle record of plain fields with bean accessors. Instances are passed as the vehicle in the
 * add and update vehicle calls, and are held in lists inside autopay registrations. It is
 * Serializable so it can travel inside other serializable models.
 */
package zaltevel.rest.api.models.data;

import java.io.Serializable;

/**
 * A vehicle of the user's account; vrm is its registration mark.
 */
public class Vehicle implements Serializable {
    /**
     * When converted by Gson, as the API client's converter factory does, the JSON keys follow
     * these field names, such as isDefault and optionEnabled, not the accessor names.
     */
    private String id;
    private String vrm;
    private String make;
    private String model;
    private String colour;
    private String vehicleType;
    private String year;
    private String description;
    private String nickname;
    private String countryCode;
    /**
     * The flags are boxed, so each is null until set; unboxing a null one into a primitive boolean
     * throws a NullPointerException.
     */
    private Boolean isDefault;
    private Boolean hasCorpAccount;
    private Boolean optionEnabled;
    private Boolean flagged;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVrm() {
        return vrm;
    }

    public void setVrm(String vrm) {
        this.vrm = vrm;
    }

    public String getMake() {
        return make;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getColour() {
        return colour;
    }

    public void setColour(String colour) {
        this.colour = colour;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public Boolean isDefault() {
        return isDefault;
    }

    public void setDefault(Boolean isDefault) {
        this.isDefault = isDefault;
    }

    public Boolean getHasCorpAccount() {
        return hasCorpAccount;
    }

    public void setHasCorpAccount(Boolean hasCorpAccount) {
        this.hasCorpAccount = hasCorpAccount;
    }

    public Boolean isOptionEnabled() {
        return optionEnabled;
    }

    public void setOptionEnabled(Boolean optionEnabled) {
        this.optionEnabled = optionEnabled;
    }

    public Boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(Boolean flagged) {
        this.flagged = flagged;
    }
}
