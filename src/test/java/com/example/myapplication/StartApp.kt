/*
 * Produces an image of the running app rather than asserting anything. It steps the main looper in
 * 100 ms slices until a dialog exists or the deadline passes, then draws the activity's decor view
 * into a bitmap. A dialog has its own window, which root.draw leaves out. So when one exists, the
 * bitmap is darkened and the dialog's decor view is drawn centred on top.
 */
package com.example.myapplication

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * The README's start command: hosts MainActivity under Robolectric, gives its silent update check
 * up to ten seconds, and writes the screen, with the update dialog when it opened, as a PNG.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class StartApp {
    @Test
    fun start() {
        // setupActivity takes the activity through create, start, resume and visible, so the decor
        // view is laid out before drawing.
        val root = Robolectric.setupActivity(MainActivity::class.java).window.decorView
        val deadline = System.currentTimeMillis() + 10_000
        while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        ShadowDialog.getLatestDialog()?.window?.decorView?.let {
            canvas.drawColor(0x52000000) // the scrim behind a dialog
            canvas.translate((root.width - it.width) / 2f, (root.height - it.height) / 2f)
            it.draw(canvas)
        }
        // The path is relative to the working directory; absoluteFile makes the printed location
        // unambiguous.
        val png = File("target/start.png").absoluteFile
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen: $png")
    }
}
