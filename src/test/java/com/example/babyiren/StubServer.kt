/*
 * Starts the Python stub API as a child process on a free port before each test and waits for its
 * startup line. It then sets the app's base-URL system property to the stub, and clears it and
 * stops the process afterwards. A daemon thread keeps copying the process's combined stdout and
 * stderr into output, which line polls. call reaches the same server directly over OkHttp.
 */
package com.example.babyiren

import com.example.babyiren.di.AppModule
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.rules.ExternalResource
import java.net.ServerSocket
import java.util.concurrent.CopyOnWriteArrayList

/** Runs stubs/server.py on a free port for one test and points the app's base-URL setting at it. */
class StubServer : ExternalResource() {
    lateinit var url: String
    /**
     * Appended to by the reader thread and read by tests at the same time, hence a copy-on-write
     * list.
     */
    val output = CopyOnWriteArrayList<String>()
    private lateinit var process: Process
    private val http = OkHttpClient()

    override fun before() {
        // Binding port 0 has the OS choose a free port, which is released at once so the child
        // process can bind it.
        val port = ServerSocket(0).use { it.localPort }
        process = ProcessBuilder("python3", "stubs/server.py", "--port", "$port").redirectErrorStream(true).start()
        val lines = process.inputStream.bufferedReader()
        while (true) {
            // readLine returns null when the process exits, so a server that dies during startup
            // fails with everything it printed.
            val line = lines.readLine() ?: error("stub server ended: $output")
            output += line
            // The first line containing /api/ is taken as the sign that the server is ready.
            if ("/api/" in line) break
        }
        // Keeps draining the pipe so the child never blocks on a full buffer. As a daemon, the
        // thread does not keep the JVM alive.
        Thread { lines.forEachLine { output += it } }.apply { isDaemon = true }.start()
        url = "http://127.0.0.1:$port/api/"
        System.setProperty(AppModule.BASE_URL_PROPERTY, url)
    }

    override fun after() {
        System.clearProperty(AppModule.BASE_URL_PROPERTY)
        process.destroy()
    }

    /** The last console line that matches, once the server's log has caught up with it. */
    fun line(timeout: Long = 10_000, match: (String) -> Boolean): String {
        val end = System.currentTimeMillis() + timeout
        // Polls every 20 ms. If the timeout passes with no match, last throws
        // NoSuchElementException.
        while (output.none(match) && System.currentTimeMillis() < end) Thread.sleep(20)
        return output.last(match)
    }

    /** Calls the API directly (for a test's setup or to read back stored state). */
    fun call(path: String, body: JSONObject? = null, token: String? = null): JSONObject {
        val request = Request.Builder().url(url + path).apply {
            token?.let { header("Authorization", "Bearer $it") }
            body?.let { post(it.toString().toRequestBody("application/json".toMediaType())) }
        }.build()
        // A body starting with "[" is wrapped as {"items":[...]}, so every response parses as a
        // JSONObject. A POST is sent only when body is non-null; otherwise the request is a GET.
        return http.newCall(request).execute().use { JSONObject(it.body!!.string().let { s -> if (s.startsWith("[")) "{\"items\":$s}" else s }) }
    }

    /** Signs up an account through the API and returns its token. */
    fun signup(email: String, password: String = "secret123", phone: String = "7" + email.hashCode().toString().takeLast(8).padStart(8, '1')): String =
        call("signup/", JSONObject(mapOf("first_name" to "Test", "last_name" to "Parent", "email" to email, "password" to password,
            "confirm_password" to password, "country_code" to "+255", "phone_number" to phone, "address" to ""))).getString("token")
}
