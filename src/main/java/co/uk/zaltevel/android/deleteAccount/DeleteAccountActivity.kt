package co.uk.zaltevel.android.deleteAccount

import co.uk.zaltevel.android.R
import co.uk.zaltevel.android.base.NavHostActivity

/**
 * Account deletion: the reason page, the confirm page and the success page.
 */
class DeleteAccountActivity : NavHostActivity(R.xml.delete_account_graph)
