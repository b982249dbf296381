/*
 * Returns a View copy in stage done_break that shows the given reason and resets tailStartMs to
 * zero.
 */
package com.zalsanix.luzhi

// 封段：切到 done_break 并显示原因
class DoFinalizeUpdate(private val reason: String) : (RecorderEngine.View) -> RecorderEngine.View {
    override fun invoke(it: RecorderEngine.View) = it.copy(
        stage = "done_break", statusText = "封段中…($reason)", tailStartMs = 0L,
    )
}
