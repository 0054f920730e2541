/*
 * Describes persistent option views by their view-holder layout and button view id.
 */
package com.welrolix.convesationui.structure.providers

import sdk.ui.res.R

class PersistentOptionInfoFactory : UIInfoFactory {

    override fun info() =  UIInfo( R.layout.viewholder_persistent_option, R.id.persistent_option_button)

}
