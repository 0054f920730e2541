/*
 * Shows the Ulez dialog over the zone search screen on click, then logs a show_ulez_dialog
 * analytics event carrying the source screen and the zone's number.
 */
package co.uk.zaltevel.android;

import android.view.View;

import app.shared.event.helpers.EventHelpers;

import co.uk.zaltevel.android.dialogs.UlezDialog;
import co.uk.zaltevel.android.utils.analytics.EventPropertiesBuilder;
import co.uk.zaltevel.android.utils.analytics.EventTracker;

import zaltevel.rest.api.models.data.VehicleSummary;

public final class UlezDialogClickListener implements View.OnClickListener {
    public final SearchZonesSelectActivity activity;
    public final VehicleSummary zone;

    @Override
    public final void onClick(View view) {
        // The dialog is shown before the event is built, so a failure while logging cannot stop it
        // from appearing.
        new UlezDialog(activity).show();
        EventTracker tracker = EventTracker.getInstance(activity);
        // These are the same property keys as in the map event, so both events can be filtered by
        // source and zone number.
        EventPropertiesBuilder properties = EventHelpers.newPropertiesBuilder("Selected from", "Parking information");
        properties.put("Zone number", zone.getZoneNumber());
        tracker.logEvent("show_ulez_dialog", properties.build());
    }

    public UlezDialogClickListener(SearchZonesSelectActivity activity, VehicleSummary zone) {
        this.activity = activity;
        this.zone = zone;
    }
}
