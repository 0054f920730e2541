/*
 * On click, opens VehicleDetailsActivity with no extras for a result under request code 1.
 */
package co.uk.zaltevel.android;

import android.content.Intent;
import android.view.View;

public final class VehicleDetailsClickListener implements View.OnClickListener {
    public final VehicleListActivity activity;

    @Override
    public final void onClick(View view) {
        // VehicleSelectCallback uses request code 1 too, so onActivityResult cannot tell the two
        // launches apart by code.
        activity.startActivityForResult(new Intent(activity, VehicleDetailsActivity.class), 1);
    }

    public VehicleDetailsClickListener(VehicleListActivity activity) {
        this.activity = activity;
    }
}
