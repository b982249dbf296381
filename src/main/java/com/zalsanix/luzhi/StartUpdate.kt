/*
 * Marks the network as up and clears lastError to an empty string.
 */
package com.zalsanix.luzhi

object StartUpdate : (RecorderEngine.View) -> RecorderEngine.View {
    override fun invoke(it: RecorderEngine.View) = it.copy(
        netOk = true, lastError = "",
    )
}
