/*
 * Checks SegmentMeta.build on a segment that starts at 12:00:00. The winner is the side with the
 * higher score, with an empty side on a tie. Each event's rel_sec counts seconds from that start,
 * and the field is absent when recorded_at does not parse.
 */
package com.zalsanix.luzhi

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SegmentMetaTest {
    private val start = SegmentMeta.FileStamp("b", "2026-12-12", "", "", 0, 0, 0, 60, 0, 0, 0, 0, 0)
        .let { it.copy(startEpochMs = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-12-12 12:00:00")!!.time) }

    private fun meta(a: Int, b: Int, at: String) = SegmentMeta.build(
        parseMatchState(JSONObject().put("id", "x").put("score_a", a).put("score_b", b)
            .put("team_a_name", "东城队").put("team_b_name", "西山队")),
        parseScoreEvents(JSONObject().put("events", org.json.JSONArray().put(JSONObject().put("recorded_at", at)))).first,
        emptyList(), start, true)

    @Test fun winnerFollowsTheScoreAndRelSecCountsFromTheStart() {
        val won = meta(21, 19, "2026-12-12 12:00:08").getJSONObject("result")
        assertEquals("A", won.getString("winner_side"))
        assertEquals("东城队", won.getString("winner_name"))
        assertEquals("西山队", meta(3, 21, "x").getJSONObject("result").getString("winner_name"))
        assertEquals("", meta(5, 5, "x").getJSONObject("result").getString("winner_side"))
        assertEquals(8, meta(1, 0, "2026-12-12 12:00:08").getJSONArray("events").getJSONObject(0).getInt("rel_sec"))
        // 11:59:58 is two seconds before the start, giving −2, so early events are not clamped to
        // zero.
        assertEquals(-2, meta(1, 0, "2026-12-12 11:59:58").getJSONArray("events").getJSONObject(0).getInt("rel_sec"))
        assertFalse(meta(1, 0, "x").getJSONArray("events").getJSONObject(0).has("rel_sec"))
    }
}
