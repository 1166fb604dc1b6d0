/*
 * Saves a snapshot of the rendered map as a JPEG for a location message and stores the file's path
 * in the chat database. Each run first increments the shared attempt counter. It then either
 * writes the snapshot or posts itself back to the handler after 800 ms, until the attempt limit is
 * reached. Capture happens on the handler's thread, while the file write and database update run
 * in a coroutine on the IO dispatcher.
 */
package net.evlania.dubaiapp

import android.graphics.Bitmap
import android.os.Handler
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.evlania.dubaiapp.data.database.AppDatabase
import org.osmdroid.views.MapView

class MapAttemptRunnable(
    private val attempts: Ref.IntRef,
    private val isActiveLive: Boolean,
    private val mapFile: File,
    private val mapView: MapView,
    private val scope: CoroutineScope,
    private val maxAttempts: Int,
    private val handler: Handler,
    private val db: AppDatabase,
    private val locationUrl: String
) : Runnable {
    override fun run() {
        // The increment comes before the early return, so skipped runs still use up an attempt.
        attempts.element++

        // برای پیام زنده فعال یا وقتی نقشه از قبل ذخیره شده، کاری انجام نمی‌شود
        if (isActiveLive || (mapFile.exists() && mapFile.length() > 0)) return

        try {
            mapView.isDrawingCacheEnabled = true
            mapView.buildDrawingCache()
            val bitmap = mapView.drawingCache

            if (bitmap != null && hasMapTilesLoaded(bitmap)) {
                // The IO coroutine gets its own immutable copy, so compressing never reads the
                // view's drawing cache while it may be rebuilt.
                val immutableBitmap = bitmap.copy(bitmap.config ?: Bitmap.Config.ARGB_8888, false)

                scope.launch(Dispatchers.IO) {
                    try {
                        FileOutputStream(mapFile).use { out ->
                            val written = immutableBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
                            // This runs only after compress succeeds, so a failed write records no
                            // path.
                            if (written) {
                                db.chatMessageDao().updateMapPathForLocation(locationUrl, mapFile.absolutePath)
                            }
                        }
                    } catch (e: Exception) {
                        Log.e("MapCache", "خطا در ذخیره نقشه", e)
                    }
                }
            } else if (attempts.element < maxAttempts) {
                // Example with maxAttempts = 3: runs one and two repost themselves, and the third
                // raises the counter to 3, fails 3 < 3 and stops.
                handler.postDelayed(this, 800)
            }
        } catch (e: Exception) {
            // A capture failure is retried under the same limit as a snapshot whose tiles have not
            // loaded.
            if (attempts.element < maxAttempts) {
                handler.postDelayed(this, 800)
            }
        }
    }

}
