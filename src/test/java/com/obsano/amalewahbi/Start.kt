/*
 * Drives the app interactively from stdin inside one Robolectric test, keeping its own stack of
 * activity controllers in place of the system's. step advances time in 100 ms ticks: it launches
 * each activity the app starts in its own package, prints other intents, destroys finishing
 * screens and reports new toasts. show decides whether anything changed, and print renders the
 * visible view tree as indented text. A dialog counts for a screen only when its context leads
 * back to that screen.
 */
package com.obsano.amalewahbi

import android.app.Activity
import android.app.Dialog
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.SeekBar
import android.widget.TextView
import com.google.android.gms.ads.AdView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The start (see README): runs the app from its launcher activity in Robolectric, starts the
 * activities the app starts, as Android would, and prints what the screen shows after each step.
 * Commands, one a line on stdin: click <view id>, row <n>, seek <0..100>, back, wait <ms>.
 * It ends with stdin, or when the app's last screen closes.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Open screens in launch order. The last one is the one commands act on, and the run ends when
     * this list is empty.
     */
    private val screens = ArrayList<ActivityController<out Activity>>()
    /**
     * Toasts already printed, compared against ShadowToast.shownToastCount.
     */
    private var toasts = 0
    /**
     * How many of ShadowDialog's shown dialogs show has already looked at.
     */
    private var dialogsSeen = 0
    /**
     * The last screen text printed, so an unchanged screen is not printed twice.
     */
    private var shown = ""
    private var shownScreen: Activity? = null
    private var shownDialog: Dialog? = null

    @Test
    fun run() {
        Host.up()
        launch(Intent(app, baj_rakam_wahad_paly::class.java))
        // Gives the splash screen 1500 ms, which is 15 ticks, to load and hand over.
        step(1500)
        while (screens.isNotEmpty()) {
            val words = (readLine() ?: break).trim().split(Regex("\\s+"))
            val arg = words.getOrElse(1) { "" }
            // The top screen and its dialog are taken before the command runs, so click and back
            // go to the dialog when one is showing.
            val top = screens.last().get()
            val dialog = dialog(top)
            when (words[0]) {
                "click" -> (dialog?.findViewById(id(arg)) ?: top.findViewById<View>(id(arg)))?.performClick() ?: println("no view $arg")
                "row" -> first(top.window.decorView, ListView::class.java)?.let { Host.tap(it, arg.toInt()) }
                "seek" -> first(top.window.decorView, SeekBar::class.java)?.let { Host.drag(it, arg.toInt()) }
                "back" -> if (dialog != null) dialog.onBackPressed() else top.onBackPressed()
                "wait" -> {}
                else -> println("commands: click <view id>, row <n>, seek <0..100>, back, wait <ms>")
            }
            // Every command other than wait lets 300 ms pass, which is three ticks.
            step(if (words[0] == "wait") arg.toLong() else 300)
        }
    }

    private fun launch(intent: Intent) {
        // setup runs create, start and resume, as for a screen brought to the front.
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        screens.add(Robolectric.buildActivity(type, intent).setup())
        show(false)
    }

    /** Lets time pass, following the activities that the app starts and closes. */
    private fun step(millis: Long) {
        show(false)
        // Runs at least one tick: wait 50 gives 50/100 = 0, which is raised to 1.
        repeat((millis / 100).toInt().coerceAtLeast(1)) {
            Host.tick()
            while (true) {
                val intent = shadowOf(app).nextStartedActivity ?: break
                // Only this app's activities are built. An intent whose component is in another
                // package or absent, such as a chooser, is printed through describe instead.
                if (intent.component?.packageName == app.packageName) launch(intent) else println("-> " + describe(intent))
            }
            screens.filter { it.get().isFinishing }.forEach {
                // Each finishing screen is taken through pause, stop and destroy and then dropped,
                // so the screen below it becomes the top.
                it.pause().stop().destroy()
                screens.remove(it)
            }
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount()
                // Only the latest text is printed, so if two toasts appear within one tick, only
                // the second is shown.
                println("toast: " + ShadowToast.getTextOfLatestToast())
            }
            show(false)
        }
        show(true)
    }

    /** Prints the screen when it changed, or, when [always] is false, only when another screen or dialog came up. */
    private fun show(always: Boolean) {
        // A dialog that came and went between two looks, such as the loading dialog, is told too.
        val closed = StringBuilder()
        val dialogs = ShadowDialog.getShownDialogs()
        // Picks out dialogs shown since the last look that are no longer showing; they are printed
        // after the screen.
        dialogs.drop(dialogsSeen).filter { !it.isShowing }.forEach { print(it.window!!.decorView, "  [dialog, closed] ", closed) }
        dialogsSeen = dialogs.size
        val top = screens.lastOrNull()?.get()
        val dialog = top?.let { dialog(it) }
        // With always false, an unchanged top screen and dialog print nothing except closed
        // dialogs.
        if (!always && top == shownScreen && dialog == shownDialog) return print(closed)
        shownScreen = top
        shownDialog = dialog
        val screen = StringBuilder()
        if (top == null) {
            screen.append("(the app has closed)\n")
        } else {
            screen.append("== " + top.javaClass.simpleName + "\n")
            print(top.window.decorView, "  ", screen)
            dialog?.let { print(it.window!!.decorView, "  [dialog] ", screen) }
        }
        // Even when a print is due, text identical to the last print is skipped.
        if (screen.toString() != shown) print(screen)
        shown = screen.toString()
        print(closed)
    }

    private fun print(view: View, indent: String, out: StringBuilder) {
        // An invisible view hides its whole subtree.
        if (view.visibility != View.VISIBLE) return
        val name = if (view.id > 0) app.resources.getResourceEntryName(view.id) + ": " else ""
        // Order matters here. ListView must come before ViewGroup, which it extends, and an
        // ImageButton falls under ImageView, so it shows the name of its drawable resource.
        val line = when (view) {
            is AdView -> "[ad banner ${view.adUnitId}]"
            is TextView -> if (view.text.isNotEmpty()) name + view.text else null
            is SeekBar -> name + view.progress + "/" + view.max
            is ImageView -> {
                val res = view.drawable?.let { shadowOf(it).createdFromResId } ?: 0
                val animation = view.background as? AnimationDrawable
                when {
                    res > 0 -> name + "[" + app.resources.getResourceEntryName(res) + "]"
                    animation != null -> name + if (animation.isRunning) "(animating)" else "(still)"
                    view.drawable != null -> name + "(image)"
                    else -> null
                }
            }
            is ListView -> {
                // Rows come from the adapter rather than the laid-out children, so every row
                // prints whether or not it is on screen.
                for (i in 0 until view.adapter.count) print(view.adapter.getView(i, null, view), "$indent[row $i] ", out)
                null
            }
            is ViewGroup -> {
                for (i in 0 until view.childCount) print(view.getChildAt(i), indent, out)
                null
            }
            else -> null
        }
        if (line != null) out.append(indent + line + "\n")
    }

    private fun describe(intent: Intent): String {
        // A nested Intent extra, such as a chooser's EXTRA_INTENT, is described recursively, and
        // arrays are joined.
        val extras = intent.extras?.let { b -> b.keySet().joinToString { key -> key + "=" + b.get(key).let { if (it is Intent) "[" + describe(it) + "]" else if (it is Array<*>) it.joinToString() else it } } }
        return listOfNotNull(intent.action, intent.dataString, intent.type, intent.`package`, extras).joinToString(" ")
    }

    private fun dialog(owner: Activity): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { dialog ->
        dialog.isShowing && generateSequence(dialog.context) { (it as? ContextWrapper)?.baseContext }.contains(owner)
    }

    private fun id(name: String) = app.resources.getIdentifier(name, "id", app.packageName)

    private fun <T : View> first(view: View, type: Class<T>): T? =
        if (type.isInstance(view)) type.cast(view) else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { first(group.getChildAt(it), type) } }
}
