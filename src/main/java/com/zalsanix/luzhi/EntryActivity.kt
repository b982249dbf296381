/*
 * Lets the user join a tournament by typing its password or scanning a QR code, and also reports a
 * leftover crash log at startup. A code from either source goes through enter, which looks it up
 * off the main thread, stores the tournament id and name in Session, and opens CourtActivity with
 * the court numbers. If Session already holds a binding, a continue card goes straight to
 * MonitorActivity. Scanning first checks camera permission, then the result returns through
 * onActivityResult and pickCode. All coroutines share one main-thread scope that is cancelled in
 * onDestroy.
 */
package com.zalsanix.luzhi

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.zalsanix.luzhi.databinding.ActivityEntryBinding
import com.google.zxing.integration.android.IntentIntegrator
import com.journeyapps.barcodescanner.CaptureActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** 入口：输入比赛密码 / 扫码 → 校验 → 选场。 */
class EntryActivity : AppCompatActivity() {

    private lateinit var binding: ActivityEntryBinding
    /**
     * Because the scope runs on Main, UI updates after each withContext land on the main thread.
     * Cancelling it in onDestroy stops pending work from touching a destroyed binding.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * This is registered as a field initializer because registerForActivityResult must be called
     * before the activity starts. If permission is denied, an error shows and no scan starts.
     */
    private val camPermLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { ok ->
            if (ok) launchScan() else err("需要相机权限才能扫码")
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEntryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Suggestions are turned off so the keyboard does not autocorrect codes.
        binding.pwdInput.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        binding.versionText.text = "版本 10.0 · 无人值守录像"

        // 已绑定过：直接给继续按钮
        if (Session.hasBind()) {
            binding.continueCard.visibility = View.VISIBLE
            binding.continueText.text =
                "${Session.tournamentName.ifBlank { "比赛" }} · ${Session.court} 号场"
            binding.btnContinue.setOnClickListener {
                startActivity(Intent(this, MonitorActivity::class.java))
            }
        }

        binding.btnEnter.setOnClickListener { enter(binding.pwdInput.text.toString().trim()) }
        binding.btnScan.setOnClickListener { scan() }

        // 启动时检查是否有「上次闪退」记录，有就弹窗让现场能把日志发出来
        checkCrashReport()
    }

    override fun onDestroy() { scope.cancel(); super.onDestroy() }

    /** 读崩溃文件 → 弹对话框 → 复制到剪贴板。读完即删，不重复提示。 */
    private fun checkCrashReport() {
        scope.launch {
            val (name, txt) = withContext(Dispatchers.IO) {
                val n = Store.latestCrashName(this@EntryActivity)
                val t = if (n != null) Store.readText(this@EntryActivity, n, "crash") else ""
                n to t
            }
            // The method exits silently if there is no crash file name or the file text is empty.
            if (name.isNullOrBlank() || txt.isNullOrBlank()) return@launch
            // 对话框只展示前 3500 字，剪贴板是全文
            val shown = txt.take(3500)
            AlertDialog.Builder(this@EntryActivity)
                .setTitle("检测到上次闪退记录")
                .setMessage(shown + if (txt.length > 3500) "\n…(已截断，可复制全文)" else "")
                .setPositiveButton("复制") { _, _ ->
                    val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                    cm.setPrimaryClip(ClipData.newPlainText("crash", txt))
                    toast("崩溃日志已复制，请粘贴发给开发者")
                    // 复制后删掉，下次不再提示
                    scope.launch(block = DeleteCrashReport(this@EntryActivity, name))
                }
                .setNegativeButton("知道了") { _, _ ->
                    scope.launch(block = DeleteCrashReport(this@EntryActivity, name))
                }
                .setCancelable(false)
                .show()
        }
    }

    /** 校验比赛码 → 取场地 → 选场。 */
    private fun enter(code: String) {
        if (code.isEmpty()) { err("请输入比赛密码，或扫码进入"); return }
        // The buttons stay disabled while the request is in flight, which prevents a second
        // submit.
        busy(true)
        scope.launch {
            // Returns a Result whose success value destructures into an id, a name and a court
            // list.
            val r = withContext(Dispatchers.IO, FetchCourtsByCode(code))
            // Runs before either branch, so the buttons are re-enabled on both success and
            // failure.
            busy(false)
            // An empty id counts as a wrong password. Only a non-empty id updates Session, and the
            // courts are passed as an IntArray extra under "courts".
            r.onSuccess { (id, name, courts) ->
                if (id.isEmpty()) err("比赛不存在或密码错误") else {
                    Session.tournamentId = id; Session.tournamentName = name
                    // An empty green message clears any earlier error, but the view stays visible.
                    err("", ok = true)
                    if (courts.isEmpty()) toast("该比赛暂无场地")
                    else startActivity(Intent(this@EntryActivity, CourtActivity::class.java)
                        .putExtra("courts", courts.toIntArray()))
                }
            }
            // Falls back to a generic network message when the exception has no message.
            r.onFailure { err(it.message ?: "网络异常") }
        }
    }

    private fun scan() {
        // If permission is missing, it is requested and the method returns. The launcher callback
        // runs launchScan once permission is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
            != PackageManager.PERMISSION_GRANTED
        ) { camPermLauncher.launch(Manifest.permission.CAMERA); return }
        launchScan()
    }

    private fun launchScan() {
        // Accepts only QR codes and turns off the beep. The result arrives in onActivityResult.
        IntentIntegrator(this).apply {
            setCaptureActivity(CaptureActivity::class.java)
            setDesiredBarcodeFormats(IntentIntegrator.QR_CODE)
            setPrompt("扫描比赛二维码"); setBeepEnabled(false)
            initiateScan()
        }
    }

    @Deprecated("activity result")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A null result (another request code) or null contents (a cancelled scan) goes to super,
        // with no error shown.
        val res = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        if (res != null && res.contents != null) {
            val code = pickCode(res.contents)
            if (code.isEmpty()) err("未识别到比赛码，请重试或手输") else enter(code)
        } else super.onActivityResult(requestCode, resultCode, data)
    }

    /** 从扫到的二维码内容里挑出比赛码：整串纯数字优先；否则取最长的纯数字片段。 */
    private fun pickCode(raw: String): String {
        // For example, "ID:123 court 45678" is not all digits, so the digit runs are "123" and
        // "45678", and the longest, "45678", is returned. On a tie the first run wins, and text
        // with no digits gives "".
        val s = raw.trim()
        if (s.isNotEmpty() && s.all { it.isDigit() }) return s
        val nums = Regex("\\d+").findAll(s).map(MatchedText).toList()
        return nums.maxByOrNull { it.length } ?: ""
    }

    private fun busy(on: Boolean) { binding.btnEnter.isEnabled = !on; binding.btnScan.isEnabled = !on }
    private fun err(msg: String, ok: Boolean = false) {
        // Every call makes the text visible. It is green when ok is set and red otherwise.
        binding.errText.text = msg; binding.errText.visibility = View.VISIBLE
        binding.errText.setTextColor(
            ContextCompat.getColor(this, if (ok) R.color.green else R.color.red))
    }
    private fun toast(s: String) = Toast.makeText(this, s, Toast.LENGTH_LONG).show()
}
