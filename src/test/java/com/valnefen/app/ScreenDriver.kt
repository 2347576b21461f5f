// Test helper: starts the backend stand-in (stubs/backend/server.py) on a free port, and reads,
// clicks and types into a launched activity's Compose screen through its semantics tree.
package com.valnefen.app

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import java.time.Duration

object Backend {
    /** Starts the stand-in and returns its process and base URL. */
    fun start(vararg env: Pair<String, String>): Pair<Process, String> {
        val builder = ProcessBuilder("python3", "stubs/backend/server.py", "0").redirectError(ProcessBuilder.Redirect.DISCARD)
        env.forEach { (k, v) -> builder.environment()[k] = v }
        val process = builder.start()
        val line = process.inputStream.bufferedReader().readLine() ?: error("backend did not start")
        return process to line.substringAfter("listening on ").trim()
    }
}

class ScreenDriver(val activity: Activity) {
    private fun root(v: View): ViewRootForTest? {
        if (v is ViewRootForTest) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) root(v.getChildAt(i))?.let { return it }
        return null
    }

    /** Runs the main looper, then Compose's layout, which Robolectric draws no frame to start. */
    @OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
    fun idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        root(activity.window.decorView)?.measureAndLayoutForTest()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun nodes(): List<Pair<String, SemanticsNode>> {
        val out = mutableListOf<Pair<String, SemanticsNode>>()
        fun walk(n: SemanticsNode) {
            n.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text to n }
            n.config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { out += it to n }
            n.config.getOrNull(SemanticsProperties.EditableText)?.let { out += it.text to n }
            n.children.forEach { walk(it) }
        }
        walk(root(activity.window.decorView)!!.semanticsOwner.unmergedRootSemanticsNode)
        return out
    }

    fun texts(): List<String> = nodes().map { it.first }

    fun has(text: String) = texts().any { it.contains(text) }

    /** Lets the main looper and the IO threads run until [text] shows, or fails after 10 s. */
    fun waitFor(text: String): ScreenDriver {
        repeat(200) {
            idle()
            if (has(text)) return this
            Thread.sleep(50)
        }
        fail("'$text' never showed; the screen has ${texts()}")
        return this
    }

    /** The [nth] node showing [text] (exactly, else in part) that has, or sits in, one with [action]. */
    private fun <T> target(text: String, action: androidx.compose.ui.semantics.SemanticsPropertyKey<T>, nth: Int): T {
        val all = nodes()
        val found = (all.filter { it.first == text } + all.filter { it.first != text && it.first.contains(text) }).mapNotNull {
            var n: SemanticsNode? = it.second
            while (n != null && n.config.getOrNull(action) == null) n = n.parent
            n?.config?.get(action)
        }
        return found.getOrNull(nth) ?: error("no '$text' to act on: ${texts()}")
    }

    fun click(text: String, nth: Int = 0): ScreenDriver {
        (target(text, SemanticsActions.OnClick, nth).action as () -> Boolean).invoke()
        repeat(3) { idle() }
        return this
    }

    /** Types [value] into the text field whose label or text is [label]. */
    fun type(label: String, value: String): ScreenDriver {
        target(label, SemanticsActions.SetText, 0).action!!.invoke(AnnotatedString(value))
        idle()
        return this
    }
}
