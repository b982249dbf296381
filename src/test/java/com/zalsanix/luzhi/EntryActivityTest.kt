package com.zalsanix.luzhi

import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class EntryActivityTest {
    @Test fun emptyCodeShowsMessage() {
        val a = Robolectric.buildActivity(EntryActivity::class.java).setup().get()
        a.findViewById<View>(R.id.btnEnter)!!.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("请输入比赛密码，或扫码进入", a.findViewById<TextView>(R.id.errText)!!.text.toString())
    }
}
