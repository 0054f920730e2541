/*
 * Screen that shows an operator's auto-pay details. It sets the toolbar as the action bar with an
 * up arrow and attaches observer objects to each LiveData in AutopayInfoViewModel. It then asks
 * the view model to read the operator from the launching intent and build the FAQ list. LiveData
 * delivers values set during onCreate once the activity is started, so the loads can follow the
 * observers.
 */
package co.uk.zaltevel.android.autopay

import android.os.Bundle
import android.view.MenuItem
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import co.uk.zaltevel.android.R

class AutopayInfoActivity : AppCompatActivity() {

    val viewModel: AutopayInfoViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_autopay_info)
        setSupportActionBar(findViewById(R.id.toolbar))

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
        }

        val parkedView = findViewById<ImageView>(R.id.activity_autopay_info)
        viewModel.operatorName.observe(this, OperatorNameObserver(supportActionBar, this))
        viewModel.operatorDescription.observe(this, OperatorDescriptionObserver(parkedView))
        viewModel.vehicles.observe(this, VehiclesObserver(this))
        viewModel.faqs.observe(this, FaqsObserver(this))

        viewModel.loadOperatorDetails(intent)
        viewModel.loadFaqs()
    }

    companion object {
        const val DEFAULT_CODE = 0
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The up arrow closes this screen instead of navigating to a parent.
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
