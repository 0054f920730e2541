/*
 * Typing calls showSuggestions, which clears the rows, adds matching recent searches and, for long
 * enough non-numeric text, starts a place search held in suggestions. Picking a row or pressing
 * Search leads to search, which cancels that place search, records non-empty queries and lists
 * zones through showZones. A recent zone instead goes through zoneLoading and comes back through
 * its observers. All rows share the one container, so each step clears it first.
 */
package co.uk.zaltevel.android

import android.content.SearchRecentSuggestionsProvider
import android.os.Bundle
import android.provider.SearchRecentSuggestions
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.MutableLiveData
import co.uk.zaltevel.android.base.BaseActivity
import co.uk.zaltevel.android.common.Resource
import co.uk.zaltevel.android.pojos.SearchObject
import co.uk.zaltevel.android.search.RecentSearchesProvider
import co.uk.zaltevel.android.search.SearchModel
import co.uk.zaltevel.android.utils.CardImageHelper
import co.uk.zaltevel.android.utils.ZoneUtils
import co.uk.zaltevel.android.viewModels.ZoneLoadingViewModel
import com.google.android.gms.maps.model.LatLng
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import zaltevel.rest.api.ZalteVelApiClient
import zaltevel.rest.api.models.data.VehicleSummary

/**
 * The zone search: while the user types, the recent searches that match and place suggestions;
 * Search (or a picked row) lists the zones found, each with its label, how busy it is, a button
 * to show it on the map and, for a ULEZ zone, one for the ULEZ dialog.
 */
class SearchZonesSelectActivity : BaseActivity() {
    private val searchModel = SearchModel()
    private val zoneUtils = ZoneUtils()
    private val zoneLoading: ZoneLoadingViewModel by viewModels()
    /**
     * Handed to zoneLoading with each zone lookup; only its Error state is shown, with an empty
     * message replaced by the generic one.
     */
    private val zoneStatus = MutableLiveData<Resource>()
    private lateinit var input: EditText
    private lateinit var rows: LinearLayout
    private var suggestions: Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_zones)
        setSupportActionBar(findViewById(R.id.toolbar))
        input = findViewById(R.id.search_input)
        rows = findViewById(R.id.search_results)
        input.doAfterTextChanged { showSuggestions(it.toString()) }
        findViewById<View>(R.id.search_button).setOnClickListener { search(input.text.toString().trim(), null) }
        // The view model's zones value is one zone, shown as a one-row list.
        zoneLoading.zones.observe(this) { showZones(listOf(it)) }
        zoneStatus.observe(this) { if (it is Resource.Error) showErrorMessage(it.message.ifEmpty { CardImageHelper.genericErrorMessage(this) }, false) }
        // Empty text is under the threshold, so the screen opens with the recent searches alone.
        showSuggestions("")
    }

    /** The recent searches matching [text], then, from three letters on, the places matching it. */
    private fun showSuggestions(text: String) {
        // Cancels the previous place search so its results cannot be added after the rows are
        // cleared for the new text.
        suggestions?.unsubscribe()
        rows.removeAllViews()
        searchModel.getRecentSearches(this, text, CURRENT_LOCATION, false).subscribe { holder ->
            holder.results.forEach { recent -> addRow(getString(R.string.recent_search, recent.displayText)) { openRecent(recent) } }
        }
        // Text of digits only, such as a zone number, gets no place suggestions however long it
        // is.
        if (text.length >= SearchModel.NUM_CHARS_BEFORE_AUTOCOMPLETE && !TextUtils.isDigitsOnly(text)) {
            suggestions = onMainThread(searchModel.searchByText(this, text, CURRENT_LOCATION)).subscribe({ places ->
                places.orEmpty().forEach { place -> addRow(place.displayText) { openPlace(place) } }
            }, ::showError)
        }
    }

    private fun openPlace(place: SearchObject) {
        // A place with no coordinates does nothing when picked.
        val latLng = place.latLng ?: return
        // For text High St at 51.5, -0.12 with no result type the entry is High St|||51.5|-0.12; a
        // result type appends ///type.
        saveRecent("${place.displayText}|||${latLng.latitude}|${latLng.longitude}" + (place.resultType?.let { "///$it" } ?: ""))
        // Empty text searches by location only and records nothing more.
        search("", latLng)
    }

    private fun openRecent(recent: SearchObject) {
        when (recent.searchType) {
            // A recent zone is fetched by its number in the build's country and handed, with
            // zoneStatus, to zoneLoading, whose values the observers from onCreate show.
            SearchObject.SearchType.RECENT_ZONE -> onMainThread(
                ZalteVelApiClient.call(
                    ZalteVelApiClient.service(this).getZoneByNumber(
                        ZalteVelApiClient.authorization(this), recent.zoneNumber, CountryConfig.countryCode
                    )
                )
            ).subscribe({ zoneLoading.onZonesLoaded(zoneStatus, it) }, ::showError)
            // Searches near the stored point; a null point falls back to CURRENT_LOCATION inside
            // search.
            SearchObject.SearchType.AUTO_COMPLETE_IN_RECENT -> search("", recent.latLng)
            else -> input.setText(recent.displayText).also { search(recent.displayText, null) }
        }
    }

    /** Lists the zones matching [text], nearest first to [near] or to the current location. */
    private fun search(text: String, near: LatLng?) {
        // Cancels a running place search so its rows are not mixed into the zone list.
        suggestions?.unsubscribe()
        onMainThread(searchModel.fetchZones(this, text, SearchModel.MAX_RESULTS, near ?: CURRENT_LOCATION)).subscribe({ zones ->
            val zone = zones?.firstOrNull()
            // Decides what is recorded: empty text records nothing, digits equal to the first
            // zone's number record that zone's number, name and location, and anything else
            // records the text as typed. For 1234 whose first result is zone 5678, 1234 itself is
            // saved.
            when {
                text.isEmpty() -> Unit
                TextUtils.isDigitsOnly(text) && zone?.zoneNumber == text ->
                    saveRecent("${zone.zoneNumber}/'/'${zone.zoneName}/'/'${zone.zoneLocation.orEmpty()}")
                else -> saveRecent(text)
            }
            showZones(zones.orEmpty())
        }, ::showError)
    }

    private fun showZones(zones: List<VehicleSummary>) {
        rows.removeAllViews()
        // An empty list gets one row with no click action.
        if (zones.isEmpty()) addRow(getString(R.string.no_zones_found), null)
        zones.forEach { zone ->
            val row = layoutInflater.inflate(R.layout.item_zone, rows, false)
            row.findViewById<TextView>(R.id.zone_label).text = zoneUtils.zoneLabel(this, zone)
            row.findViewById<TextView>(R.id.zone_congestion).text =
                getString(R.string.zone_congestion, zoneUtils.congestionLabel(zone.congestion))
            row.findViewById<View>(R.id.show_on_map).setOnClickListener(ShowZoneOnMapClickListener(this, zone))
            row.findViewById<View>(R.id.ulez).run {
                // GONE hides the button outside ULEZ zones; its listener is set either way.
                visibility = if (zoneUtils.isUlezZone(zone)) View.VISIBLE else View.GONE
                setOnClickListener(UlezDialogClickListener(this@SearchZonesSelectActivity, zone))
            }
            rows.addView(row)
        }
    }

    private fun addRow(text: String, onClick: (() -> Unit)?) {
        // The item_search_text layout's root must be a TextView or this cast throws.
        val row = layoutInflater.inflate(R.layout.item_search_text, rows, false) as TextView
        row.text = text
        onClick?.let { action -> row.setOnClickListener { action() } }
        rows.addView(row)
    }

    private fun saveRecent(entry: String) {
        // Stores the entry in the recent suggestions database under the provider's authority; with
        // DATABASE_MODE_QUERIES the second line is null.
        SearchRecentSuggestions(this, RecentSearchesProvider.AUTHORITY, SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES)
            .saveRecentQuery(entry, null)
    }

    private fun showError(error: Throwable) {
        // IllegalStateException messages are shown as they are; other errors go through
        // CardImageHelper.
        if (error is IllegalStateException) showErrorMessage(error.message, false) else CardImageHelper.showError(this, error, false)
    }

    private fun <T> onMainThread(observable: Observable<T>): Observable<T> =
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    companion object {
        /** Where searches are ranked from: the centre of the map's first view. */
        private val CURRENT_LOCATION = LatLng(51.5074, -0.1278)
    }
}
