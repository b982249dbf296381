/*
 * Returns an idle View copy whose status waits for the referee to start.
 */
package com.zalsanix.luzhi

object EvaluateUpdate : (RecorderEngine.View) -> RecorderEngine.View {
    override fun invoke(it: RecorderEngine.View) = it.copy(
        stage = "idle", statusText = "等待裁判开赛",
    )
}
