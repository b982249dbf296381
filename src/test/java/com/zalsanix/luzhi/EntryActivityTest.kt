package com.zalsanix.luzhi

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.zxing.client.android.Intents
import com.journeyapps.barcodescanner.CaptureActivity
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class EntryActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Stops the Python stub after every test so no server process outlives it.
     */
    @After fun stopServer() = StubServer.stop()

    private fun entry() = Robolectric.buildActivity(EntryActivity::class.java).setup().get()
    private fun err(a: Activity) = a.findViewById<TextView>(R.id.errText)!!.text.toString()
    private fun enter(a: Activity, code: String) {
        a.findViewById<EditText>(R.id.pwdInput)!!.setText(code)
        a.findViewById<View>(R.id.btnEnter)!!.performClick()
    }
    private fun opened(a: Activity): Intent {
        var i: Intent? = null
        // nextStartedActivity hands each intent out once, so it is kept on the first non-null
        // read. The polling gives background network work time to finish.
        waitUntil("a screen to open") { shadowOf(a).nextStartedActivity?.also { i = it } != null }
        return i!!
    }

    @Test fun codeOpensCourtScreen() {
        StubServer.restart()
        val a = entry()
        enter(a, "845901")
        val i = opened(a)
        assertEquals(CourtActivity::class.java.name, i.component!!.className)
        assertArrayEquals(intArrayOf(1, 2), i.getIntArrayExtra("courts"))
        assertEquals("市青少年羽毛球公开赛", Session.tournamentName)
    }

    @Test fun emptyUnknownAndUnreachableShowTheirMessages() {
        val a = entry()
        // The empty check needs no server, and its message is read at once with no waiting.
        enter(a, "")
        assertEquals("请输入比赛密码，或扫码进入", err(a))
        StubServer.restart()
        enter(a, "111")
        waitUntil("unknown code") { err(a) == "比赛不存在或密码错误" }
        // With the server stopped, the same valid code now meets a connection failure.
        StubServer.stop()
        enter(a, "845901")
        waitUntil("network failure") { err(a).startsWith("网络异常") }
    }

    @Test fun scanPicksTheDigits() {
        StubServer.restart()
        // Granted before the screen is built, so tapping scan leads straight to CaptureActivity,
        // as scan() asserts.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val a = entry()
        fun scan(payload: String) {
            a.findViewById<View>(R.id.btnScan)!!.performClick()
            val scan = shadowOf(a).nextStartedActivity
            assertEquals(CaptureActivity::class.java.name, scan.component!!.className)
            shadowOf(a).receiveResult(scan, Activity.RESULT_OK, Intent().putExtra(Intents.Scan.RESULT, payload))
        }
        scan("no code here")
        assertEquals("未识别到比赛码，请重试或手输", err(a))
        // The payload also holds 12, but Session.code must come out as 845901.
        scan("id=12, code=845901")
        assertEquals(CourtActivity::class.java.name, opened(a).component!!.className)
        assertEquals("845901", Session.code)
    }

    @Test fun courtTapBindsAndContinueReopensMonitor() {
        Session.code = "845901"; Session.tournamentId = "t1"; Session.tournamentName = "公开赛"
        val c = Robolectric.buildActivity(CourtActivity::class.java, Intent().putExtra("courts", intArrayOf(1, 2))).setup().get()
        ((c.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)) as ViewGroup).getChildAt(2).performClick()
        assertEquals(2, Session.court)
        assertEquals(MonitorActivity::class.java.name, shadowOf(c).nextStartedActivity.component!!.className)
        // The binding left in Session is what makes the continue card show on a fresh entry
        // screen.
        val a = entry()
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.continueCard)!!.visibility)
        assertEquals("公开赛 · 2 号场", a.findViewById<TextView>(R.id.continueText)!!.text.toString())
        a.findViewById<View>(R.id.btnContinue)!!.performClick()
        assertEquals(MonitorActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        // Session is a global object, so the binding is cleared to keep it out of later tests.
        Session.clearBind()
    }

    @Test fun crashLogIsOfferedCopiedAndDeleted() {
        // Invokes the default handler directly, as a crash on this thread would, so a crash log
        // exists before the entry screen opens.
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), IllegalStateException("boom"))
        val name = Store.latestCrashName(app)!!
        entry()
        waitUntil("the crash dialog") { ShadowDialog.getLatestDialog() != null }
        val d = ShadowDialog.getLatestDialog() as AlertDialog
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the work the click posted before the clipboard is read.
        ShadowLooper.idleMainLooper()
        val clip = app.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString()
        assertTrue(clip, clip.contains("IllegalStateException: boom"))
        // An empty read counts as the log being deleted.
        waitUntil("the crash log to go") { Store.readText(app, name, "crash").isEmpty() }
    }
}
