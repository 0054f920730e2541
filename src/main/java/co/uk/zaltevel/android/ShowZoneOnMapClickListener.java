/*
 * Handles a tap that shows a zone on the map. It swaps the screen for a progress spinner, logs an
 * analytics event tagged with the zone number, then starts MainActivity with the zone attached and
 * finishes the zone search screen.
 */
package co.uk.zaltevel.android;

import android.content.Intent;
import android.view.View;

import app.shared.event.helpers.EventHelpers;

import co.uk.zaltevel.android.utils.analytics.EventPropertiesBuilder;
import co.uk.zaltevel.android.utils.analytics.EventTracker;

import zaltevel.rest.api.models.data.VehicleSummary;

public final class ShowZoneOnMapClickListener implements View.OnClickListener {
    public final SearchZonesSelectActivity activity;
    public final VehicleSummary zone;

    @Override
    public final void onClick(View view) {
        // Replacing the whole content view with the progress layout hides the zone list while
        // MainActivity starts, and the spinner is then made visible explicitly.
        activity.setContentView(R.layout.item_progress_bar);
        activity.findViewById(R.id.progress_status).setVisibility(View.VISIBLE);
        EventTracker tracker = EventTracker.getInstance(activity);
        EventPropertiesBuilder properties = EventHelpers.newPropertiesBuilder("Selected from", "Parking information");
        properties.put("Zone number", zone.getZoneNumber());
        tracker.logEvent("choose_location_view_on_map", properties.build());
        Intent intent = new Intent(activity, MainActivity.class);
        // MainActivity has to read the zone under this exact "ShowZoneOnMap" key.
        intent.putExtra("ShowZoneOnMap", zone);
        // An existing MainActivity is brought forward and the activities above it are removed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        // Finishing right after startActivity removes this screen from the back stack, so Back
        // never returns to the spinner.
        activity.finish();
    }

    public ShowZoneOnMapClickListener(SearchZonesSelectActivity activity, VehicleSummary zone) {
        this.activity = activity;
        this.zone = zone;
    }
}
