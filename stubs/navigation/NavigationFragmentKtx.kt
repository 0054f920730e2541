// Stands in for navigation-fragment-ktx's Fragment.findNavController() (not served at 2.3.5):
// the same lookup through the served navigation-fragment's NavHostFragment.
package androidx.navigation.fragment

import androidx.fragment.app.Fragment
import androidx.navigation.NavController

/** The [NavController] of the navigation host this fragment is shown in. */
fun Fragment.findNavController(): NavController = NavHostFragment.findNavController(this)
