package com.zalsanix.luzhi.databinding

import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.zalsanix.luzhi.R

class ActivityEntryBinding(val root: LinearLayout) {
    val pwdInput: EditText = root.findViewById(R.id.pwdInput)!!
    val versionText: TextView = root.findViewById(R.id.versionText)!!
    val continueCard: LinearLayout = root.findViewById(R.id.continueCard)!!
    val continueText: TextView = root.findViewById(R.id.continueText)!!
    val btnContinue: Button = root.findViewById(R.id.btnContinue)!!
    val btnEnter: Button = root.findViewById(R.id.btnEnter)!!
    val btnScan: Button = root.findViewById(R.id.btnScan)!!
    val errText: TextView = root.findViewById(R.id.errText)!!

    companion object {
        fun inflate(inflater: LayoutInflater) =
            ActivityEntryBinding(inflater.inflate(R.layout.activity_entry, null, false) as LinearLayout)
    }
}
