// Stands in for the Kotlin helper of androidx.navigation:navigation-fragment-ktx, which is not
// served at the navigation-fragment version used (2.3.5). Compiled with the main sources.
package androidx.navigation.fragment

import androidx.fragment.app.Fragment
import androidx.navigation.NavController

/** The NavController of the navigation host that holds this fragment. */
fun Fragment.findNavController(): NavController = NavHostFragment.findNavController(this)
