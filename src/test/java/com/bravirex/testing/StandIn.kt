package com.bravirex.testing

import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.net.URL
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection

/**
 * Starts the stand-in backend (stubs/server.js) once per test JVM, waits for its "listening" line and
 * stops it when the JVM ends. The JVM reaches it through the hosts file and trust store of surefire's
 * argLine; its control routes under /__standin/ let a test read what arrived and change its settings.
 */
object StandIn {
    private const val BASE = "https://api.sdk-backend.example"
    private var process: Process? = null

    @Synchronized
    fun start() {
        if (process?.isAlive == true) return
        // Test classes with other Robolectric settings load this object again, in their own sandbox.
        if (runCatching { get("/__standin/log") }.isSuccess) return
        // The arguments are the script, the data dir and port 443, which the https base URL uses
        // by default.
        val started = ProcessBuilder("node", System.getProperty("standin.server"), System.getProperty("standin.dir"), "443")
            .redirectErrorStream(true).start()
        val listening = CountDownLatch(1)
        Thread {
            // Reading the output keeps the child's pipe drained. The thread is a daemon so it
            // never keeps the JVM alive.
            started.inputStream.bufferedReader().forEachLine {
                println("[stand-in] $it")
                if ("listening" in it) listening.countDown()
            }
        }.apply { isDaemon = true }.start()
        // The test fails after 30 s instead of hanging when the "listening" line never comes.
        check(listening.await(30, TimeUnit.SECONDS)) { "the stand-in did not start" }
        Runtime.getRuntime().addShutdownHook(Thread { started.destroy() })
        process = started
    }

    fun get(path: String): String = request("GET", path, null)

    fun post(path: String, body: JSONObject): String = request("POST", path, body.toString())

    fun outbox(): JSONArray = JSONArray(get("/__standin/outbox"))

    fun log(): JSONObject = JSONObject(get("/__standin/log"))

    fun verification(id: String): JSONObject = JSONObject(get("/__standin/verifications/$id"))

    /** Also makes the service available again (see [available]); [latencyMs] delays every API answer. */
    fun settings(clientCountry: String = "MX", vpn: Boolean = false, latencyMs: Int = 0) {
        // "available" is always sent as true, so this also undoes available(false).
        post("/__standin/settings", JSONObject().put("clientCountry", clientCountry).put("vpn", vpn).put("available", true).put("latencyMs", latencyMs))
    }

    /** When off, the service answers every API call with 503 (down), as a transient outage. */
    fun available(on: Boolean) {
        post("/__standin/settings", JSONObject().put("available", on))
    }

    private fun request(method: String, path: String, body: String?): String {
        val connection = URL(BASE + path).openConnection() as HttpsURLConnection
        connection.requestMethod = method
        if (body != null) {
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(body.toByteArray()) }
        }
        // HttpsURLConnection throws here on an error status, so a failed control call fails the
        // test. start() relies on this for its probe.
        return connection.inputStream.bufferedReader().use { it.readText() }
    }

    /** A file the test makes in the build dir. */
    fun file(name: String, bytes: ByteArray): File =
        File(System.getProperty("standin.dir"), "files/$name").apply { parentFile.mkdirs(); writeBytes(bytes) }
}
