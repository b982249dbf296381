/*
 * Drives one whole game through the monitor screen against the Python stub server and the stub
 * camera and encoder. The test binds a session, hands the preview a surface, then edits the
 * server's match record step by step and waits for each status text. It ends by checking the saved
 * MP4 name and JSON contents, the network warning once the server stops, and that unbinding opens
 * the entry screen and clears the binding.
 */
package com.zalsanix.luzhi

import android.Manifest
import android.graphics.SurfaceTexture
import android.view.TextureView
import android.view.View
import android.widget.TextView
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [StubCaptureSession::class, StubSurfaceImage::class])
class MonitorActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs after each test, even a failed one, so neither the engine singleton nor the server
     * process carries over into the next test.
     */
    @After fun stop() { RecorderEngine.shutdown(); StubServer.stop() }

    @Test fun recordsAGameAndSavesMp4AndJson() {
        StubServer.restart()
        StubDevice.install(app, 32, 24)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        Session.code = "845901"; Session.tournamentId = "7c1e5a90-2b44-4f0e-9d1a-5e6f7a8b9c01"; Session.court = 1
        val a = Robolectric.buildActivity(MonitorActivity::class.java).setup().get()
        // The test calls the texture listener itself, with a 32×24 surface that matches the size
        // given to StubDevice.
        a.findViewById<TextureView>(R.id.preview)!!.surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(0), 32, 24)
        fun text(id: Int) = a.findViewById<TextView>(id)!!.text.toString()
        waitUntil("idle") { text(R.id.statusText) == "等待裁判开赛 · 对阵未开始" }
        waitUntil("the court overview") { text(R.id.courtsText).contains("2 号场 #3  江北队 5:3 河西队  进行中") }
        // Each edit runs the stub server script on match a3f0. The waits then follow coin →
        // recording, a point for A → 1:0, and done → the tail.
        StubServer.edit("a3f0", "status", "coin")
        waitUntil("recording") { text(R.id.statusText).startsWith("录制中") }
        StubServer.edit("a3f0", "status", "ongoing")
        StubServer.edit("a3f0", "point", "A")
        waitUntil("the score") { text(R.id.teamsText) == "东城队  1 : 0  西山队" }
        StubServer.edit("a3f0", "status", "done")
        waitUntil("the tail") { text(R.id.statusText).startsWith("比赛结束，尾录 60 秒") }
        // Moving the tail start back by TAIL_MS makes the 60-second tail count as elapsed without
        // waiting for it.
        RecorderEngine.updateView { it.copy(tailStartMs = it.tailStartMs - RecorderEngine.TAIL_MS) }
        waitUntil("the saved segment") { Store.listFiles(app).size == 2 }
        val (json, mp4) = Store.listFiles(app).sortedBy { it.name }
        // The destructuring needs exactly two files. Sorted by name, the .json comes before the
        // .mp4 because they share one stem.
        assertTrue(mp4.name.startsWith("a3f0c2d1_7c1e5a90_c1_") && mp4.size > 0)
        val meta = JSONObject(Store.readText(app, json.name))
        assertEquals("东城队", meta.getJSONObject("teams").getJSONObject("team_a").getString("name"))
        assertEquals("A", meta.getJSONObject("result").getString("winner_side"))
        assertEquals("张伟", meta.getJSONArray("events").getJSONObject(0).getString("scorer_name"))
        StubServer.stop()
        // With the server stopped, polls fail and the transient warning must appear.
        waitUntil("the network warning") { text(R.id.netText) == "网络抖动，自动重连中" }
        a.findViewById<View>(R.id.btnShutdown)!!.performClick()
        waitUntil("shutdown") { text(R.id.statusText).startsWith("已收工") }
        a.findViewById<View>(R.id.btnUnbind)!!.performClick()
        assertEquals(EntryActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertFalse(Session.hasBind())
    }
}
