/*
 * Returns an idle View copy with a finished-for-the-day status.
 */
package com.zalsanix.luzhi

object ShutdownUpdate : (RecorderEngine.View) -> RecorderEngine.View {
    override fun invoke(it: RecorderEngine.View) = it.copy(
        stage = "idle", statusText = "已收工",
    )
}
