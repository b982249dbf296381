package com.zalsanix.luzhi

/** 一条得分记录 */
data class ScoreRow(
    val seq: Int,
    val scoringSide: String?,
    val leftTeam: String?,
    val scoreA: Int,
    val scoreB: Int,
    val scorerPosition: Int,
    val scorerName: String?,
    val scorerSide: String?,
    val serverMemberId: String?,
    val serverSide: String?,
    val recordedAt: String?
)
