/*
 * Writes each message to Logcat and appends it to the session file as a line "level/tag: message".
 * Until startSession runs, only Logcat receives messages.
 */
package com.norvario.core.error

import android.content.Context
import android.util.Log
import java.io.File

// Android's log plus this session's log file; the previous session's file is the last session log.
object OCVLog {
    private var sessionFile: File? = null

    @JvmStatic
    fun startSession(context: Context) {
        val current = File(context.filesDir, "session.log")
        val last = File(context.filesDir, "last_session.log")
        // Rotating on start keeps exactly one earlier session: the old last log is dropped, the
        // current file becomes it, and this session starts a new file.
        if (current.exists()) {
            last.delete()
            current.renameTo(last)
        }
        sessionFile = current
    }

    @JvmStatic
    fun lastSessionLog(context: Context): String? =
        File(context.filesDir, "last_session.log").takeIf { it.exists() }?.readText()

    @JvmStatic
    fun d(tag: String, message: String?) {
        Log.d(tag, message ?: "null")
        write("D", tag, message)
    }

    @JvmStatic
    fun e(tag: String, message: String?) {
        Log.e(tag, message ?: "null")
        write("E", tag, message)
    }

    private fun write(level: String, tag: String, message: String?) {
        sessionFile?.appendText("$level/$tag: $message\n")
    }
}
