package com.torvifen.fidelity

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command, not a test: starts the app from MainActivity against the stand-in
 * server, waits for the splash screen to hand over, prints what the screen shows and writes a
 * screenshot of it to app/target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {
    @Test
    fun runTheApp() {
        start()
        // Until the splash screen hands over, the screenshot and the printed texts below would
        // show the splash instead.
        waitUntil("the splash screen to hand over") { activity.currentDestination() != R.id.splashFragment }
        val screen = activity.window.decorView
        // createBitmap throws when the decor view has not been laid out to a nonzero width and
        // height.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        val file = File("target/start.png")
        // PNG is lossless, so the quality of 100 is ignored.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen ${activity.resources.getResourceEntryName(activity.currentDestination()!!)} shows: ${texts()}")
        println("Screenshot: ${file.absolutePath}")
    }
}
