package com.evnotec

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.evnotec.ui.main.MainActivity
import java.io.File
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import kotlin.system.exitProcess

/**
 * Not a test: starts the app as a phone would (Application, then MainActivity from the manifest),
 * lets the main looper run and saves a PNG of the window. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class StartApp {
    @Test
    fun launch() {
        // setup() creates, starts and resumes the activity and makes its window visible, so the
        // decor view has a size to draw.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // One second of looper time lets posted work finish before the capture.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // Relative to the directory the run was started from.
        val file = File("target/screenshot.png").absoluteFile
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: $file")
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(StartApp::class.java)
            result.failures.forEach { println(it.trace) }
            // The exit code reflects the result, so a calling script can check it.
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
