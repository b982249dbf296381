package com.zalsanix.luzhi

/**
 * Maps each regex match to its matched text, ignoring groups.
 */
internal object MatchedText : (MatchResult) -> String { override fun invoke(it: MatchResult): String = it.value }
