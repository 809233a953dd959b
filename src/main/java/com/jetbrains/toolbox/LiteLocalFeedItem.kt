package com.jetbrains.toolbox

import com.jetbrains.toolbox.datamodel.RemoteFeedItem
import java.io.File

/**
 * An installed tool: its feed item and the folder it is installed in.
 */
interface LiteLocalFeedItem {
    val feedItem: RemoteFeedItem

    /**
     * A function, so an implementation may work the folder out on each call.
     */
    fun getApplicationDir(): File
}
