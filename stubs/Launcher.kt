// The host's part, not a test: runs the app under Robolectric as a phone would (stubs/start CODE COURT SECONDS).
// Entry screen from the launcher intent, the code typed and 进入 tapped, the court tapped, then the monitor
// screen for SECONDS with the main looper advanced alongside real time; its texts are printed when they
// change, and at the end the files screen's rows.
package com.zalsanix.luzhi

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.SurfaceTexture
import android.os.Looper
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [StubCaptureSession::class, StubSurfaceImage::class])
class Launcher {
    private val app = RuntimeEnvironment.getApplication()

    @Test fun run() {
        StubDevice.install(app, 160, 120)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val entry = open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        entry.findViewById<EditText>(R.id.pwdInput)!!.setText(System.getenv("LUZHI_CODE"))
        tap(entry, "进入")
        val courts = open(next(entry))
        tap(courts, System.getenv("LUZHI_COURT") + " 号场")
        val monitor = open(next(courts))
        shadowOf(app).nextStartedService?.let { Robolectric.buildService(RecorderService::class.java, it).create().startCommand(0, 1) }
        val preview = monitor.findViewById<TextureView>(R.id.preview)!!
        preview.surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(0), 160, 120)
        val end = System.currentTimeMillis() + System.getenv("LUZHI_SECONDS").toLong() * 1000
        var last = ""
        while (System.currentTimeMillis() < end) {
            val now = texts(monitor) + "\n  toast: " + ShadowToast.getTextOfLatestToast()
            if (now != last) println("---- ${RecorderEngine.fmt(System.currentTimeMillis())}\n$now")
            last = now
        }
        tap(monitor, "录像文件")
        val files = open(next(monitor))
        repeat(10) { idle() }
        println("==== 录像文件\n" + texts(files))
    }

    private fun idle() { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); Thread.sleep(200) }

    private fun open(i: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val c = Class.forName(i.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(c, i).setup().get().also { println("==== " + c.simpleName) }
    }

    private fun next(a: Activity): Intent {
        repeat(100) { idle(); shadowOf(a).nextStartedActivity?.let { return it } }
        error("no screen opened; the screen shows:\n" + texts(a))
    }

    private fun tap(a: Activity, label: String) =
        views(a.findViewById(android.R.id.content)!!).first { it is Button && it.text == label }.performClick()

    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun texts(a: Activity): String { idle(); return views(a.findViewById(android.R.id.content)!!)
        .filter { it is TextView && it !is Button && it.visibility == View.VISIBLE }.joinToString("\n") { "  " + (it as TextView).text } }
}
