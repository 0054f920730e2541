package co.uk.zaltevel.android.base

/** The app's one base activity, under the name some screens extend. */
typealias SelectionSpec = BaseActivity
