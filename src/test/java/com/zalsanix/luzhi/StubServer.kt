package com.zalsanix.luzhi

import java.io.File
import java.net.Socket

/** Runs stubs/server.py on its own copy of stubs/data.json for one test. */
object StubServer {
    private val data = File("target/stub-test-data.json").absolutePath
    private var proc: Process? = null

    private fun python(vararg args: String) =
        ProcessBuilder(listOf("python3", "stubs/server.py") + args).apply { environment()["STUB_DATA"] = data }.redirectOutput(ProcessBuilder.Redirect.DISCARD).start()

    fun restart() {
        stop()
        proc = python("serve")
        // Tries the port up to 100 times, 50 ms apart (5 s). If it never opens this returns
        // anyway, and the test's own waits then fail.
        repeat(100) { if (runCatching { Socket("127.0.0.1", 8765).close() }.isSuccess) return; Thread.sleep(50) }
    }

    /**
     * Waiting for the process to exit frees port 8765 before a restart starts another server.
     */
    fun stop() { proc?.destroy(); proc?.waitFor() }

    /**
     * Each edit runs as its own process and must exit with status 0.
     */
    fun edit(vararg args: String) = check(python(*args).waitFor() == 0)
}

/** Runs the main looper alongside real time until [cond] holds (10 s at most). */
fun waitUntil(what: String, cond: () -> Boolean) {
    repeat(200) {
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        if (cond()) return
        Thread.sleep(50)
    }
    throw AssertionError("timed out waiting for $what")
}
