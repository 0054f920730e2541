package co.uk.zaltevel.android

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.annotation.Keep
import co.uk.zaltevel.android.base.BaseActivity
import co.uk.zaltevel.android.databinding.ActivityVehicleDetailsBinding
import co.uk.zaltevel.android.dialogs.ChooseGenericBottomDialog
import co.uk.zaltevel.android.dialogs.alert.AlertDialogBuilder
import co.uk.zaltevel.android.dialogs.ErrorDialog
import co.uk.zaltevel.android.parcels.VehicleParcel
import co.uk.zaltevel.android.utils.CardImageHelper
import co.uk.zaltevel.android.utils.VehicleValidator
import co.uk.zaltevel.android.utils.VehicleValidator.NicknameError
import co.uk.zaltevel.android.utils.VehicleValidator.VrnError
import co.uk.zaltevel.android.utils.analytics.EventTracker
import co.uk.zaltevel.android.viewModels.VehicleDetailsViewModel
import co.uk.zaltevel.android.watchers.ErrorClearingWatcher
import java.util.Locale
import helpers.util.CommonUtils
import zaltevel.rest.api.models.data.Vehicle

/**
 * Vehicle details activity for adding or editing vehicle details.
 */
class VehicleDetailsActivity : BaseActivity() {
    private val viewModel: VehicleDetailsViewModel by viewModels()

    /**
     * Vehicle parcel to determine if this is an edit or add operation.
     */
    private var parcel: VehicleParcel? = null

    /**
     * Helper class for validating vehicle details.
     */
    private lateinit var validationUtils: VehicleValidator

    /**
     * Event tracker for sending analytics events
     */
    private lateinit var eventTracker: EventTracker

    private var vrn: String? = null
    private var make: String? = null
    private var model: String? = null
    private var colour: String? = null
    private var vehicleType: String? = null
    private var nickname: String? = null

    private val modelDialog = ChooseGenericBottomDialog()
    private val colourDialog = ChooseGenericBottomDialog()
    private val makeDialog = ChooseGenericBottomDialog()
    private val vehicleTypeDialog = ChooseGenericBottomDialog()

    private lateinit var binding: ActivityVehicleDetailsBinding

    private fun hideProgress() {
        binding.progressBar.progressStatus.visibility = View.GONE
        binding.vehicleDetailsContent.visibility = View.VISIBLE
    }

    private fun showProgress(progressText: String) {
        binding.progressBar.progressText.text = progressText
        setProgressVisible(true)
    }

    private fun setProgressVisible(visible: Boolean) {
        binding.progressBar.progressStatus.visibility = if (visible) View.VISIBLE else View.GONE
        binding.vehicleDetailsContent.visibility = if (visible) View.GONE else View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVehicleDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)

        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)

        // A null parcel means a new vehicle is being added, and a non-null parcel means an
        // existing one is being edited. Most branches below depend on this.
        parcel = getExtraParcelable(intent) as VehicleParcel?
        validationUtils = VehicleValidator()
        eventTracker = EventTracker.getInstance(this)

        //open model dropdown, unless we are already showing
        binding.modelLayout.editText?.setOnClickListener {
            // showNow commits at once, so isAdded is already true if a second tap arrives. Without
            // this check a double tap would add the same dialog instance twice.
            if (!modelDialog.isAdded) {
                modelDialog.showNow(supportFragmentManager, FRAGMENT_TAG)
            }
        }

        //open colour dropdown
        binding.colourInput.setOnClickListener {
            if (!colourDialog.isAdded) {
                colourDialog.showNow(supportFragmentManager, FRAGMENT_TAG)
            }
        }

        //open make dropdown
        binding.makeLayout.editText?.setOnClickListener {
            if (!makeDialog.isAdded) {
                makeDialog.showNow(supportFragmentManager, FRAGMENT_TAG)
            }
        }

        //open vehicle type dropdown
        binding.vehicleTypeLayout.editText?.setOnClickListener {
            if (!vehicleTypeDialog.isAdded) {
                vehicleTypeDialog.showNow(supportFragmentManager, FRAGMENT_TAG)
            }
        }

        //toggle the check box when its row is clicked
        binding.optionRow.setOnClickListener {
            binding.optionCheckBox.isChecked = !binding.optionCheckBox.isChecked
        }

        //validate details and perform add/edit vehicle
        binding.saveButton.setOnClickListener {
            if (binding.vrnInput.text != null) {
                // The VRN is uppercased with the default locale and trimmed before validation.
                // This same value is returned as "ChosenVrn". If a field's text is null, the value
                // from the previous save attempt is kept.
                vrn = binding.vrnInput.text.toString().uppercase(Locale.getDefault()).trim()
            }
            if (binding.makeLayout.editText?.text != null) {
                make = binding.makeLayout.editText?.text.toString().trim()
            }
            if (binding.modelLayout.editText?.text != null) {
                model = binding.modelLayout.editText?.text.toString().trim()
            }
            if (binding.colourInput.text != null) {
                colour = binding.colourInput.text.toString().trim()
            }
            if (binding.nicknameInput.text != null) {
                nickname = binding.nicknameInput.text.toString().trim()
            }
            if (binding.vehicleTypeLayout.editText?.text != null) {
                vehicleType = binding.vehicleTypeLayout.editText?.text.toString().trim()
            }

            var valid = true
            var viewFocus: View? = null

            // validate using validator
            if (TextUtils.isEmpty(vrn)) {
                binding.vrnLayout.error = getString(R.string.error_field_required)
                viewFocus = binding.vrnInput
                valid = false
            } else {
                val vrnError = validationUtils.validateVrn(vrn)
                if (vrnError != VrnError.NO_ERROR) {
                    binding.vrnLayout.error = getString(R.string.invalid_vrn)
                    viewFocus = binding.vrnInput
                    valid = false
                }
            }

            // The nickname is optional. An empty nickname is never validated and is sent as an
            // empty string.
            if (!TextUtils.isEmpty(nickname)) {
                val nicknameError = validationUtils.validateNickname(nickname)

                val nicknameText = when (nicknameError) {
                    NicknameError.TOO_LONG -> {
                        getString(R.string.vehicle_nickname_too_long, VehicleValidator.NICKNAME_MAX_LENGTH)
                    }
                    NicknameError.INVALID_CHAR -> {
                        getString(R.string.vehicle_nickname_invalid_symbols)
                    }
                    else -> {
                        null
                    }
                }
                if (nicknameText != null) {
                    binding.nicknameLayout.error = nicknameText
                    // The nickname is checked after the VRN, so if both fail the focus goes to the
                    // nickname.
                    viewFocus = binding.nicknameLayout
                    valid = false
                }
            }

            // if invalid, focus the offending field.
            if (!valid) {
                viewFocus?.requestFocus()
                return@setOnClickListener
            }

            // Progress is shown only after validation passes. A rejected form never hides the
            // content.
            if (parcel != null) {
                showProgress(getString(R.string.progress_vehicle_edit))
            } else {
                showProgress(getString(R.string.progress_vehicle_add))
            }

            // if valid, add or update vehicle.
            val vehicle = Vehicle()
            vehicle.setVrm(vrn)
            vehicle.setMake(make)
            vehicle.setModel(model)
            vehicle.setColour(colour)
            vehicle.setVehicleType(vehicleType)
            vehicle.setOptionEnabled(binding.optionCheckBox.isChecked)
            vehicle.setNickname(nickname)

            if (parcel == null) {
                // New vehicles are always sent with country code "AU". Edits instead keep the id,
                // country code and flagged state from the parcel.
                vehicle.setCountryCode("AU")
                viewModel.postVehicle(vehicle)
            } else {
                vehicle.setId(parcel?.getId())
                vehicle.setCountryCode(parcel?.getCountryCode())
                vehicle.setFlagged(parcel?.isFlagged())
                viewModel.updateVehicle(vehicle)
            }
        }

        // The content stays hidden until the loaded details include makes. Offline, or when makes
        // is null, it is never shown.
        binding.root.visibility = View.GONE

        // if we have been passed a non-null vehicle, this is edit.
        if (parcel != null) {
            setTitle(R.string.prompt_account_vehicle_details_edit)
            binding.vrnInput.setText(parcel?.getVrn())
            // A missing option value is treated as unchecked.
            binding.optionCheckBox.isChecked = parcel?.isOptionEnabled() ?: false
            binding.nicknameInput.setText(parcel?.getNickname())
            if (parcel?.isFlagged() == true) {
                binding.flaggedNotice.visibility = View.VISIBLE
            } else {
                binding.flaggedNotice.visibility = View.GONE
            }
        }

        binding.nicknameInput.addTextChangedListener(ErrorClearingWatcher(binding.nicknameLayout))
        binding.vrnInput.addTextChangedListener(ErrorClearingWatcher(binding.vrnLayout))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        //only show the menu when editing an existing vehicle
        if (parcel != null) {
            // The delete action exists only when editing, since adding has no id to delete.
            menuInflater.inflate(R.menu.menu_vehicle_details, menu)
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * This hook is called whenever an item in your options menu is selected.
     *
     * @param item The menu item that was selected.
     *
     * @return boolean Return false to allow normal menu processing to
     * proceed, true to consume it here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // handle delete action
        return if (id == R.id.action_delete) {
            val builder = AlertDialogBuilder(this)
            builder.setTitle(R.string.action_delete_vehicle)
            builder.setMessage(R.string.action_delete_vehicle_really)

            builder.setPositiveButton(R.string.delete) { dialog, which ->
                val progressString = getString(R.string.progress_vehicle_delete)
                showProgress(progressString)
                // Without an id, no delete request is sent.
                viewModel.deleteVehicle(parcel?.getId() ?: return@setPositiveButton)
            }
            builder.setNegativeButton(R.string.cancel, null)
            builder.show()
            true
        } else if (id == android.R.id.home) {
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * Called when the activity is becoming visible.
     */
    override fun onStart() {
        super.onStart()
        // The observers registered at the first start stay for the screen's life, so a return to
        // the screen loads nothing again and keeps the user's edits.
        if (viewModel.detailsLoaded.hasObservers()) return

        //if we have internet connection, load makes, models, types, colours
        if (CommonUtils.hasInternet(this)) {
            //show progress while the details load
            setProgressVisible(true)

            // These observers and the detail load happen only when a connection is present at
            // start.
            viewModel.error.observe(this) {
                setProgressVisible(false)
                if (it == null) {
                    // A null error message falls back to the generic error display.
                    CardImageHelper.showError(this, null, true)
                } else {
                    CardImageHelper.showMessageDialog(this, getString(R.string.info), it, true)
                }
            }

            viewModel.specificError.observe(this){
                setProgressVisible(false)
                val errorDialog = ErrorDialog(this, it)
                errorDialog.getDismissEvent().subscribe(ErrorDialogListener(this))
                errorDialog.show()
            }

            viewModel.detailsLoaded.observe(this) {
                val makes = viewModel.makes.value

                if (makes != null) {
                    makeDialog.setItems(makes)
                    // A selection both fills the field and records the item in the dialog, so
                    // reopening the dialog shows the current choice.
                    makeDialog.getItemSelectedEvent().subscribe { item ->
                        binding.makeLayout.editText?.setText(item)
                        makeDialog.setSelectedItem(item)
                    }
                    binding.root.visibility = View.VISIBLE
                }

                val models = viewModel.models.value
                if (models != null) {
                    modelDialog.setItems(models)
                    modelDialog.getItemSelectedEvent().subscribe { item ->
                        binding.modelLayout.editText?.setText(item)
                        modelDialog.setSelectedItem(item)
                    }

                }

                val colours = viewModel.colours.value
                if (colours != null) {
                    colourDialog.setItems(colours)
                    colourDialog.getItemSelectedEvent().subscribe { item ->
                        binding.colourInput.setText(item)
                        colourDialog.setSelectedItem(item)
                    }
                }

                val vehicleTypes = viewModel.vehicleTypes.value

                if (vehicleTypes != null) {
                    vehicleTypeDialog.setItems(vehicleTypes)
                    vehicleTypeDialog.getItemSelectedEvent().subscribe { item ->
                        binding.vehicleTypeLayout.editText?.setText(item)
                        vehicleTypeDialog.setSelectedItem(item)
                    }
                }

                // if we aren't creating a new vehicle, select the model, colour and type.
                if (parcel != null) {
                    // Edit mode preselects the parcel's values only after the lists are set. The
                    // vehicle type is applied only if the type list loaded.
                    modelDialog.setSelectedItem(parcel?.getModel())
                    binding.modelLayout.editText?.setText(parcel?.getModel())
                    colourDialog.setSelectedItem(parcel?.getColour())
                    binding.colourInput.setText(parcel?.getColour())
                    if (vehicleTypes != null) {
                        vehicleTypeDialog.setSelectedItem(parcel?.getVehicleType())
                        binding.vehicleTypeLayout.editText?.setText(parcel?.getVehicleType())
                    }
                }

                // The make defaults to "Car" when adding, or when the parcel has no make.
                var defaultMake = parcel?.getMake()
                if (TextUtils.isEmpty(defaultMake)) {
                    defaultMake = "Car"
                }
                makeDialog.setSelectedItem(defaultMake)
                binding.makeLayout.editText?.setText(defaultMake)

                setProgressVisible(false)
            }

            // Result codes are 1 for added, 2 for updated and 3 for deleted. Added and updated
            // results also carry the saved VRN as "ChosenVrn".
            viewModel.postedVehicle.observe(this) {
                hideProgress()

                //only finish when a vehicle was returned
                if (it != null) {
                    // The nickname is the value captured at the last save, not the current field
                    // text.
                    val newNickname = nickname
                    //for a new vehicle with a nickname, track the event...
                    if (parcel == null && !newNickname.isNullOrEmpty()) {
                        eventTracker.logEvent("vehicle_added_with_nickname", null)
                    }

                    val result = Intent()
                            .putExtra("ChosenVrn", vrn)
                    setResult(1, result)
                    finish()

                } else {
                    //show a generic error unless a specific error is already set
                    if (viewModel.error.value == null) {
                        CardImageHelper.showError(this, null, true)
                    }
                }
            }

            viewModel.updatedVehicle.observe(this) {
                hideProgress()

                    if (it != null) {
                        val intent = Intent()
                        intent.putExtra("ChosenVrn", vrn)
                        // The updated vehicle returned by the view model is passed back, not the
                        // one built from the form.
                        intent.putExtra("UpdatedVehicle", VehicleParcel(it))
                        setResult(2, intent)
                        finish()

                    } else {
                        //show a generic error unless a specific error is already set
                        if (viewModel.error.value == null) {
                            CardImageHelper.showError(this, null, true)
                        }
                    }
            }

            viewModel.deleted.observe(this) { success ->
                hideProgress()
                if (success) {
                    setResult(3)
                    finish()
                } else {
                    if (viewModel.error.value == null) {
                        CardImageHelper.showError(this, null, true)
                    }
                }
            }

            viewModel.loadDetails()
        } else {
           showErrorMessage(getString(R.string.internet_unavailable_error), true)
        }
    }

    @Keep
    companion object {

        val TAG: String = VehicleDetailsActivity::class.java.simpleName
        /**
         * All four dialogs share this tag. Repeat showing is prevented by the isAdded checks, not
         * by looking up the tag.
         */
        val FRAGMENT_TAG: String = ChooseGenericBottomDialog::class.java.simpleName

        /**
         * Returns an intent that can be used to start this activity to view / create the details of a
         * vehicle, with the given vehicle as some data provided through ->
         * [VehicleDetailsActivity.getExtraParcelable].
         *
         * @param context The context to be used when creating the intent.
         * @param parcel  The vehicle to be viewed / edited.
         */
        @JvmStatic
        fun getExtraIntent(context: Context, parcel: VehicleParcel): Intent {
            // The vehicle is nested inside a bundle under "key_bundle". getExtraParcelable must
            // use the same two keys.
            val bundle = Bundle()
            bundle.putParcelable("key_vehicle", parcel)

            val intent = Intent(context, VehicleDetailsActivity::class.java)
            intent.putExtra("key_bundle", bundle)
            return intent
        }

        /**
         * Returns the parceled vehicle from the bundle extra of the given intent.
         *
         * @param intent The intent to get the vehicle data from.
         * @return The vehicle data from the intent, or null if there is none.
         */
        fun getExtraParcelable(intent: Intent): Parcelable? {
            val bundleExtra = intent.getBundleExtra("key_bundle")
            // Returns null when either the bundle or the vehicle is absent, and the activity then
            // runs in add mode.
            return bundleExtra?.getParcelable("key_vehicle")
        }
    }
}
