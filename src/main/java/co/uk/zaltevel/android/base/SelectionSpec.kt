package co.uk.zaltevel.android.base

/** The app's base activity, under the name some screens extend. */
typealias SelectionSpec = BaseActivity
