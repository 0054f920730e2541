package com.welrolix.convesationui.structure.controller

import com.welrolix.convesationui.structure.elements.StorableChatElement
import com.welrolix.sdkcore.model.Parser

/**
 * Turns stored chat elements into one result, such as a transcript.
 */
interface StorableElementParser<RESULT> : Parser<List<StorableChatElement>, RESULT>
