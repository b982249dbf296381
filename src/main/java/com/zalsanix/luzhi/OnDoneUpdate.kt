/*
 * Returns a View copy in stage tailing and leaves all other fields unchanged.
 */
package com.zalsanix.luzhi

// 比赛结束：切到 tailing 尾录
object OnDoneUpdate : (RecorderEngine.View) -> RecorderEngine.View {
    override fun invoke(it: RecorderEngine.View) = it.copy(
        stage = "tailing", statusText = "比赛结束，尾录 60 秒",
    )
}
