// The app's start in its host: launches MainActivity under Robolectric against the backend that
// the system property surge.api names, prints what the first screen shows and saves it to
// target/screen.png. Run through the README's start command; `mvn test` leaves it out.
package com.valnefen.app

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.FileOutputStream

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test fun start() {
        println("Backend: ${ApiClient.baseUrl}")
        val s = ScreenDriver(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        for (i in 0 until 200) {
            s.idle()
            if (s.has("Open source") || s.has("Retry") || s.has("No tokens right now")) break
            Thread.sleep(50)
        }
        println("First screen:")
        s.texts().forEach { println("  $it") }
        val v = s.activity.window.decorView
        val bitmap = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        v.draw(Canvas(bitmap))
        FileOutputStream("target/screen.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
