/*
 * Loads one navigation graph into a shared host layout whose toolbar becomes the action bar;
 * subclasses only pass the graph.
 */
package co.uk.zaltevel.android.base

import android.os.Bundle
import androidx.annotation.XmlRes
import androidx.navigation.fragment.NavHostFragment
import co.uk.zaltevel.android.R

/**
 * A screen whose pages are the destinations of the navigation [graph].
 */
open class NavHostActivity(@XmlRes private val graph: Int) : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run first: the toolbar and the nav_host_fragment are looked up in this layout, and
        // without it the cast below fails on null.
        setContentView(R.layout.activity_nav_host)
        setSupportActionBar(findViewById(R.id.toolbar))
        (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController.setGraph(graph)
    }
}
