/*
 * Returns an idle View copy whose status asks for sides to be picked again.
 */
package com.zalsanix.luzhi

object RetakeSameMatchupUpdate : (RecorderEngine.View) -> RecorderEngine.View {
    override fun invoke(it: RecorderEngine.View) = it.copy(
        stage = "idle", statusText = "重新挑边，等待开赛",
    )
}
