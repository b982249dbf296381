package com.zalsanix.luzhi

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/** 无人值守录像：轮询所绑场地，按对阵状态开段、尾录、封段、保存 */
object RecorderEngine {
    data class View(
        val stage: String = "idle", val statusText: String = "等待裁判开赛", val tailStartMs: Long = 0L,
        val netOk: Boolean = true, val lastError: String = "", val status: String = "",
        val leftName: String = "", val rightName: String = "", val scoreLeft: Int = 0, val scoreRight: Int = 0,
        val courtList: List<CourtMatch> = emptyList(), val courtDone: Int = 0, val courtTotal: Int = 0,
        val courtLoaded: Boolean = false,
    )

    interface Listener {
        fun onView(v: View)
        fun onSegmentDone(base: String, ok: Boolean, msg: String)
    }

    const val TAIL_MS = 60_000L
    @Volatile var view = View(); private set
    @Volatile var lastCur: MatchState? = null
    @Volatile var netStreak = 0
    @Volatile var tailActualSec = 0
    @Volatile var listener: Listener? = null
    @Volatile var recorder: SliceRecorder? = null
    private var seg: MatchState? = null
    private var segRecorder: SliceRecorder? = null
    private var segFile = ""
    private var segBase = ""
    private var segFold = ""
    private var segStart = 0L
    private var played = false
    private var loop: ScheduledExecutorService? = null

    @Synchronized fun updateView(f: (View) -> View) { view = f(view); listener?.onView(view) }
    fun fmt(ms: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(ms))

    @Synchronized fun start() {
        if (loop == null) loop = Executors.newSingleThreadScheduledExecutor().apply {
            scheduleWithFixedDelay({
                try { pollOnce(); netStreak = 0; updateView(StartUpdate) }
                catch (e: Exception) { netStreak++; updateView(StartNetworkUpdate) }
            }, 0, 3, TimeUnit.SECONDS)
        }
    }

    /** 进行中的优先，其次正在录的，再次下一场未开始的，最后取最后一场 */
    private fun pick(rows: List<CourtMatch>) = rows.firstOrNull { it.status == "coin" || it.status == "ongoing" }
        ?: rows.firstOrNull { it.id == seg?.id } ?: rows.firstOrNull { it.status == "pending" } ?: rows.lastOrNull()

    fun pollOnce() {
        val cur = pick(parseCourtMatches(Api.courtMatches(Session.court)).second) ?: return
        val m = parseMatchState(Api.matchupDetail(cur.id))
        synchronized(this) {
            if (Thread.currentThread().isInterrupted) return
            lastCur = m
            updateView(PollOnceUpdate(m))
            evaluate(m)
        }
    }

    @Synchronized fun evaluate(m: MatchState) {
        val stage = view.stage
        if (stage == "idle") { if (m.isActive) startSegment(m) else updateView(EvaluateUpdate) }
        else if (stage == "recording" || stage == "tailing") when {
            segRecorder == null && recorder != null -> startRecorder()
            m.id != seg?.id -> doFinalize("新对阵")
            stage == "tailing" -> if (System.currentTimeMillis() - view.tailStartMs >= TAIL_MS) doFinalize("尾录结束")
            m.isDone -> onDone()
            m.status == "coin" && played -> retakeSameMatchup(m)
        }
        if (m.status == "ongoing") played = true
    }

    private fun startSegment(m: MatchState) {
        segFile = NamingPlan(Session.tournamentId, m.id, Session.court, "").sliceFile(0)
        seg = m; played = false; segFold = Store.today(); segBase = segFile.substringBeforeLast('.'); segRecorder = null
        updateView { it.copy(stage = "recording", statusText = "录制中") }
        startRecorder()
    }

    /** 相机就绪才开录；未就绪时下次轮询再试 */
    private fun startRecorder() {
        segRecorder = recorder?.apply {
            segStart = System.currentTimeMillis()
            start(segFile, File(App.ctx.cacheDir, "rec").apply { mkdirs() })
        }
    }

    private fun onDone() = updateView { OnDoneUpdate(it).copy(tailStartMs = System.currentTimeMillis()) }

    @Synchronized fun doFinalize(reason: String) {
        tailActualSec = if (view.tailStartMs > 0) ((System.currentTimeMillis() - view.tailStartMs) / 1000).toInt() else 0
        updateView(DoFinalizeUpdate(reason))
        val r = segRecorder
        if (r != null) r.stop(true) else { seg = null; updateView(OnSegmentNotSavedUpdate) }
    }

    /** 同一对阵打过后又回到挑边：作废本段及该对阵的旧文件 */
    private fun retakeSameMatchup(m: MatchState) {
        seg = null
        segRecorder?.stop(false)
        retakeSameMatchupDelete(segBase, segFold)
        retakeSameMatchupFiles(m)
        updateView(RetakeSameMatchupUpdate)
    }

    fun onSegmentFinished(file: File, endMs: Long) {
        val m = synchronized(this) { seg.also { seg = null } }
        if (m != null && file.length() > 0) {
            val (base, fold, started) = Triple(file.nameWithoutExtension, segFold, segStart)
            thread { saveFinishedSegment(m.id, file, base, fold, started, endMs) }
        } else updateView(OnSegmentNotSavedUpdate)
    }

    /** 收工：封掉正在录的段并停止轮询 */
    @Synchronized fun shutdown() {
        loop?.shutdownNow(); loop = null
        if (view.stage == "recording" || view.stage == "tailing") doFinalize("收工")
        updateView(ShutdownUpdate)
    }

    /** 全部场地当前对阵，逐场填入 */
    fun fetchCourtList() = thread {
        val courts = runCatching { Api.courts().third }.getOrDefault(emptyList())
        val list = ArrayList<CourtMatch>()
        var done = 0
        for (c in courts) runCatching {
            pick(parseCourtMatches(Api.courtMatches(c)).second)?.let { list += it }
            updateView(FetchCourtListProgress(list.toList(), ++done))
        }
        updateView(FetchCourtListFinal(list.toList(), done, done == courts.size))
    }
}
