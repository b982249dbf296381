/*
 * Marks the network as down; a netStreak above 5 shows the persistent-error message, otherwise the
 * reconnecting one.
 */
package com.zalsanix.luzhi

object StartNetworkUpdate : (RecorderEngine.View) -> RecorderEngine.View {
    override fun invoke(it: RecorderEngine.View) = it.copy(
        netOk = false,
        lastError = if (RecorderEngine.netStreak > 5)
            "网络持续异常，请检查网络后重试" else "网络抖动，自动重连中",
    )
}
