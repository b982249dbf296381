/*
 * Tests the recorder engine's stage machine directly by feeding it parsed match states, with a
 * fake SliceRecorder that only logs start and stop calls. RecorderEngine is a singleton, so the
 * @Before step swaps in the fake and resets the view before each test. Cases cover idle,
 * recording, tailing and done_break stages, a late camera, a re-toss, the network warning
 * threshold, a failed export and copying an encoded sample.
 */
package com.zalsanix.luzhi

import android.media.MediaCodec
import java.io.File
import java.nio.ByteBuffer
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RecorderEngineTest {
    private val calls = mutableListOf<String>()
    private val e = RecorderEngine

    /**
     * Builds a state from only an id and a status, so every other field is whatever
     * parseMatchState gives for missing keys.
     */
    private fun m(id: String, status: String) = parseMatchState(JSONObject().put("id", id).put("status", status))

    @Before fun reset() {
        e.recorder = object : SliceRecorder() {
            override fun prepare(context: android.content.Context, surface: android.view.Surface, width: Int, height: Int) {}
            override fun start(fileName: String, outDir: File) { calls += "start" }
            override fun stop(isLast: Boolean) { calls += "stop $isLast" }
            override fun release() {}
        }
        e.updateView { RecorderEngine.View() }
    }

    @Test fun activeRecordsDoneTailsSixtySecondsThenFinalizes() {
        e.evaluate(m("x", "pending"))
        assertEquals("idle", e.view.stage)
        e.evaluate(m("x", "coin"))
        // Repeated statuses check that one start or stop is logged per transition, not per poll.
        e.evaluate(m("x", "coin"))
        e.evaluate(m("x", "ongoing"))
        assertEquals("recording", e.view.stage)
        e.evaluate(m("x", "done"))
        e.evaluate(m("x", "done"))
        assertEquals("tailing", e.view.stage)
        e.updateView { it.copy(tailStartMs = it.tailStartMs - RecorderEngine.TAIL_MS) }
        e.evaluate(m("x", "done"))
        assertEquals("封段中…(尾录结束)", e.view.statusText)
        // The shift by TAIL_MS is expected to read as exactly 60 seconds of tail.
        assertEquals(60, e.tailActualSec)
        assertEquals(listOf("start", "stop true"), calls)
    }

    @Test fun aLateCameraStartsOnTheNextPollAndAnotherMatchupFinalizes() {
        val camera = e.recorder
        // With no recorder, the coin status cannot start a recording. The start must happen on the
        // next poll, once the recorder is back.
        e.recorder = null
        e.evaluate(m("x", "coin"))
        e.recorder = camera
        e.evaluate(m("x", "ongoing"))
        e.evaluate(m("y", "coin"))
        assertEquals("done_break", e.view.stage)
        assertEquals(listOf("start", "stop true"), calls)
    }

    @Test fun retossVoidsTheSegmentAndTheMatchupsFiles() {
        val app = RuntimeEnvironment.getApplication()
        Store.writeJson(app, "aaaa1111_t_c1_x.json", "2026-12-01", "{}")
        Store.writeJson(app, "bbbb2222_t_c1_x.json", "2026-12-01", "{}")
        // The test expects id aaaa-1111-x to match files prefixed aaaa1111, so only that matchup's
        // file is removed. The re-toss stops with isLast false.
        e.evaluate(m("aaaa-1111-x", "ongoing"))
        e.evaluate(m("aaaa-1111-x", "coin"))
        assertEquals("重新挑边，等待开赛", e.view.statusText)
        assertEquals(listOf("start", "stop false"), calls)
        assertEquals(listOf("bbbb2222_t_c1_x.json"), Store.listFiles(app).map { it.name })
    }

    @Test fun networkWarningTurnsPersistentAfterSixFailures() {
        // Five consecutive failures still give the transient warning, and the sixth switches to
        // the persistent message.
        e.netStreak = 5
        e.updateView(StartNetworkUpdate)
        assertEquals("网络抖动，自动重连中", e.view.lastError)
        e.netStreak = 6
        e.updateView(StartNetworkUpdate)
        assertEquals("网络持续异常，请检查网络后重试", e.view.lastError)
    }

    @Test fun aFailedExportKeepsTheRecordingThroughTheNextSegment() {
        val app = RuntimeEnvironment.getApplication()
        val rec = File(app.cacheDir, "rec").apply { mkdirs() }.resolve("seg.mp4").apply { writeText("frames") }
        // Creates a folder named seg.mp4 under the date folder. The test relies on this to make
        // exporting seg.mp4 there fail.
        Store.writeJson(app, "x", "2026-12-01/seg.mp4", "{}")
        saveFinishedSegment("x", rec, "seg", "2026-12-01", 0, 1000)
        e.evaluate(m("y", "coin"))
        assertTrue(rec.exists())
    }

    @Test fun anEncodedSampleIsCopiedFromItsOffset() {
        // set(4, 8, 5, 0) means offset 4, size 8, timestamp 5 and flags 0. So data must hold bytes
        // 4 through 11, and the copy reports offset 0.
        val s = PendingSample(ByteBuffer.wrap(ByteArray(20) { it.toByte() }), MediaCodec.BufferInfo().apply { set(4, 8, 5, 0) })
        assertArrayEquals(ByteArray(8) { (it + 4).toByte() }, s.data)
        assertEquals(0, s.info.offset)
    }
}
