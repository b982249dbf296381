/*
 * Exercises the files screen end to end. Two games, "old" and "new", each have a JSON and an MP4
 * saved through Store under one date folder, and the "new" files are given later modification
 * times. The activity is then built, and the test checks that rows list the newest game first and
 * that tapping a row shows its JSON. It also checks that a game's two files are deleted only after
 * the dialog's positive button, not after the negative one.
 */
package com.zalsanix.luzhi

import android.content.DialogInterface
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class FilesActivityTest {
    @Test fun listsNewestFirstShowsJsonAndDeletesAfterConfirmation() {
        val app = RuntimeEnvironment.getApplication()
        for ((i, b) in listOf("old", "new").withIndex()) {
            Store.writeJson(app, "$b.json", "2026-12-01", """{"game":"$b"}""")
            Store.exportMp4(app, File(app.cacheDir, b).apply { writeText("video") }, "$b.mp4", "2026-12-01")
            // Stamps "old" at 1,000,000 ms and "new" at 2,000,000 ms, so the newest-first order
            // comes from these times rather than from write order.
            for (ext in listOf("json", "mp4")) File(app.getExternalFilesDir(null), "2026-12-01/$b.$ext").setLastModified(1_000_000L * (i + 1))
        }
        val a = Robolectric.buildActivity(FilesActivity::class.java).setup().get()
        val list = a.findViewById<LinearLayout>(R.id.list)!!
        // Rows sit at odd child indexes (1, 3, …). The test expects five children for two games
        // and three for one.
        fun row(i: Int) = (list.getChildAt(1 + 2 * i) as TextView).text.toString()
        fun dialog(): AlertDialog {
            waitUntil("a dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
            return ShadowDialog.getLatestDialog() as AlertDialog
        }
        waitUntil("two rows") { list.childCount == 5 }
        assertTrue(row(0).startsWith("new\n2026-12-01") && row(1).startsWith("old"))
        list.getChildAt(1).performClick()
        assertEquals("""{"game":"new"}""", dialog().findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog().dismiss()
        // Clicking child 2 opens a confirmation for the newest game. Cancelling it must leave all
        // four files in place.
        list.getChildAt(2).performClick()
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertEquals(4, Store.listFiles(app).size)
        list.getChildAt(2).performClick()
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("one row") { list.childCount == 3 }
        assertTrue(row(0).startsWith("old"))
        assertEquals(listOf("old.json", "old.mp4"), Store.listFiles(app).map { it.name }.sorted())
    }
}
