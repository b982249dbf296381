/*
 * Assembles the JSON metadata written beside one recorded segment: file facts from a FileStamp,
 * match context, teams, result, finished games, per-point events, a completion flag, device info
 * and generation info. When the MatchState is null, match fields fall back to empty strings, zeros
 * or fixed defaults, so the object keeps the same keys. Event times are parsed with the shared
 * formatter and turned into seconds relative to the segment start.
 */
package com.zalsanix.luzhi

import android.os.Build
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

object SegmentMeta {

    /**
     * Written as the top-level "format" value of every built object.
     */
    const val FORMAT = "zalsanix-luzhi-segment-v1"

    data class FileStamp(
        val baseName: String,
        val dateFold: String,
        val startAtLocal: String,
        val endAtLocal: String,
        val startEpochMs: Long,
        val endEpochMs: Long,
        val durationMs: Long,
        val tailSec: Int,
        val sizeBytes: Long,
        val fps: Int,
        val width: Int,
        val height: Int,
        val bitrateKbps: Int
    )

    /**
     * Shared formatter that parses event times in parseTs and stamps generated_at, using local
     * wall-clock text in the device's default time zone.
     */
    private val TS = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)

    /**
     * Synchronized because a SimpleDateFormat keeps mutable parse state that concurrent callers
     * would corrupt.
     */
    @Synchronized
    private fun parseTs(s: String?): Long? {
        /**
         * Null, empty, blank or unparseable text all give null, so a bad recorded_at just leaves
         * rel_sec out of that event.
         */
        if (s.isNullOrBlank()) return null
        return try { TS.parse(s)?.time } catch (e: Exception) { null }
    }

    /** 构建一个分段文件的元数据 JSON */
    fun build(
        m: MatchState?,
        events: List<ScoreRow>,
        games: List<JSONObject>,
        fs: FileStamp,
        complete: Boolean
    ): JSONObject {
        val root = JSONObject()
        root.put("format", FORMAT)

        root.put("file", JSONObject().apply {
            put("base_name", fs.baseName)
            put("file_name", "${fs.baseName}.mp4")
            put("json_name", "${fs.baseName}.json")
            put("path_rel", "${Store.relFolder(fs.dateFold)}/${fs.baseName}.mp4")
            put("size_bytes", fs.sizeBytes)
            // Rounded to whole seconds: 90499 ms gives 90, and 90500 ms gives 91.
            put("duration_sec", Math.round(fs.durationMs / 1000.0))
            put("start_at", fs.startAtLocal)
            put("end_at", fs.endAtLocal)
            put("tail_sec", fs.tailSec)
            put("fps", fs.fps)
            put("width", fs.width)
            put("height", fs.height)
            put("bitrate_kbps", fs.bitrateKbps)
        })

        root.put("context", JSONObject().apply {
            put("date", fs.dateFold)
            put("tournament_id", m?.tournamentId ?: "")
            put("tournament_id_short", Store.short8(m?.tournamentId ?: ""))
            put("tournament_name", m?.tournamentName ?: "")
            put("access_code", m?.accessCode ?: "")
            put("event_type", m?.eventType ?: "")
            // Without a match, court falls back to the saved Session court instead of zero.
            put("court", m?.court ?: Session.court)
            m?.matchNo?.let { put("match_no", it) }
            // Round counts the current game after the finished ones: two finished games give round
            // 3.
            put("round", games.size + 1)
            put("target_score", m?.targetScore ?: 21)
        })

        root.put("teams", JSONObject().apply {
            put("team_a", JSONObject().apply {
                put("name", m?.teamAName ?: "")
                put("players", JSONArray(m?.teamAPlayers ?: emptyList<String>()))
            })
            put("team_b", JSONObject().apply {
                put("name", m?.teamBName ?: "")
                put("players", JSONArray(m?.teamBPlayers ?: emptyList<String>()))
            })
            put("left_team", m?.leftTeam ?: "A")
            put("left_team_name", m?.leftTeamName ?: "")
            put("right_team_name", m?.rightTeamName ?: "")
        })

        root.put("result", JSONObject().apply {
            val a = m?.scoreA ?: 0
            val b = m?.scoreB ?: 0
            put("score_a", a)
            put("score_b", b)
            put("score_left", m?.scoreLeft ?: 0)
            put("score_right", m?.scoreRight ?: 0)
            // Winner is decided on the A/B scores only; a tie, including 0:0 with no match, leaves
            // winner_side and winner_name empty.
            val winnerSide: String = if (a > b) "A" else if (b > a) "B" else ""
            put("winner_side", winnerSide)
            put("winner_name", when (winnerSide) {
                "A" -> m?.teamAName
                "B" -> m?.teamBName
                else -> ""
            })
            put("swap_threshold", m?.swapThreshold ?: 0)
            put("status", m?.status ?: "done")
        })

        root.put("games", JSONArray(games))

        val evs = JSONArray()
        for (r in events) {
            val pos = r.scorerPosition
            // Positions 1 and 2 map to team A's first and second players, and 3 and 4 to team B's;
            // any other position or a missing player gives an empty scorer_name.
            val scorerName: String? = when (pos) {
                1 -> m?.teamAPlayers?.getOrNull(0)
                2 -> m?.teamAPlayers?.getOrNull(1)
                3 -> m?.teamBPlayers?.getOrNull(0)
                4 -> m?.teamBPlayers?.getOrNull(1)
                else -> null
            }
            val row = JSONObject().apply {
                put("seq", r.seq)
                if (r.recordedAt != null) put("recorded_at", r.recordedAt)
                put("scorer_position", pos)
                put("scorer_side", r.scorerSide ?: "")
                put("scorer_name", scorerName ?: "")
                put("score_a", r.scoreA)
                put("score_b", r.scoreB)
                put("server_member_id", r.serverMemberId ?: "")
                put("server_side", r.serverSide ?: "")
                val ms = parseTs(r.recordedAt)
                // Event time minus the segment start, rounded: an event 12.6 s after startEpochMs
                // gives 13, and events before the start give negative values.
                if (ms != null) put("rel_sec", Math.round((ms - fs.startEpochMs) / 1000.0))
            }
            evs.put(row)
        }
        root.put("events", evs)

        root.put("complete", complete)

        root.put("device", JSONObject().apply {
            // Reads Session through App.ctx, so Session.init must have run before build.
            put("device_id", Session.deviceId(App.ctx))
            put("model", Build.MODEL)
            put("manufacturer", Build.MANUFACTURER)
            put("android", Build.VERSION.RELEASE)
        })

        root.put("meta", JSONObject().apply {
            put("generated_at", TS.format(Date()))
            // Last four characters of the base name; a shorter name is used whole.
            put("random_code", fs.baseName.takeLast(4))
            put("note", "由 zalsanix-luzhi 录制端生成；一局一个文件，尾录${fs.tailSec}秒")
        })

        return root
    }
}
