/*
 * Holds one FAQ entry as a title string and its description text.
 */
package co.uk.zaltevel.android.autopay

data class AutopayFaq(val title: String, val desc: String)
