/*
 * Shows a card image, taken from a URL passed in the launching intent, full screen and lets the
 * user print or share it. onCreate reads the URL and builds the Compose screen, whose floating
 * menu calls back into the activity. Printing wraps the image in a small HTML page, loads it into
 * an off-screen WebView and hands that page to the system print service once loading ends. Sharing
 * downloads the image with Coil, writes it as a PNG under the cache folder and offers it in a
 * chooser through a FileProvider URI. The menu's open or closed state lives in the activity's
 * composition and also decides whether the share carries the caption text.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.print.PrintAttributes
import android.print.PrintManager
import android.text.TextUtils
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.core.content.FileProvider
import coil3.ImageLoader
import coil3.request.ImageRequest
import coil3.request.SuccessResult
import coil3.request.allowHardware
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Print
import androidx.compose.material.icons.filled.Share
import androidx.compose.ui.unit.dp

/**
 * Holds the image URL and title for the whole screen; both are set once in onCreate and read later
 * by the print and share callbacks.
 */
class ImageViewerActivity : ComponentActivity() {

    // متغیرها برای ذخیره عنوان و آدرس تصویر
    private var imageUrl: String = ""
    /**
     * Set to a fixed label in onCreate and never taken from the intent; used as the header text,
     * the printed heading and part of the print job name.
     */
    private var title: String = ""

    // نگهداری WebView چاپ تا پایان بارگذاری صفحه
    private var printWebView: WebView? = null

    // متن آماده‌ی معرفی یا تشویق
    private val marketingCaption = """
**یه صفحه اختصاصی برای فروشگاهت بساز! 😉**
این کارت رو پرینت کن و بذار پشت شیشه یا روی پیشخوان. هر مشتری که QR کد رو اسکن کنه، مستقیم وارد صفحه اختصاصی فروشگاهت میشه! اونجا همه چی آماده‌ست: شماره تماس، اطلاعات فروشگاه، راه‌های ارتباطی — هر چی بخوان رو پیدا می‌کنن و حتی می‌تونن تو گوشیشون ذخیره کنن.
**بیشتر دیده شو، راحت‌تر بفروش! 🚀**
""".trimIndent()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // دریافت داده‌ها از Intent
        imageUrl = intent.getStringExtra("directImageUrl") ?: ""
        // A missing directImageUrl extra leaves imageUrl as an empty string rather than null, and
        // that string is passed on to the viewer, the print page and the download.
        title = "کارت صفحه اختصاصی" // عنوان پیش‌فرض

        // لاگ برای بررسی دریافت آدرس تصویر
        android.util.Log.d("ImageViewer", "بارگیری تصویر از آدرس: $imageUrl")

        setContent {
            // ثابت نگه داشتن مقیاس فونت مستقل از تنظیمات سیستم
            CompositionLocalProvider(
                LocalDensity provides Density(
                    density = LocalDensity.current.density,
                    fontScale = 1f
                )
            ) {
                // اعمال تم اصلی اپلیکیشن
                DubaiAppTheme {
                    // مدیریت حالت باز بودن منوی شناور
                    var isFabMenuOpen by remember { mutableStateOf(false) }

                    // The menu state is kept with remember, not a saved state holder, so the menu
                    // is closed again whenever the activity is recreated.
                    FullScreenImageViewer(
                        imageUrl = imageUrl,
                        title = title,
                        onClose = { finish() },
                        onPrint = { printImage(imageUrl, title) },
                        onShare = { shareImage(isFabMenuOpen) },
                        isFabMenuOpen = isFabMenuOpen,
                        onFabToggle = { isFabMenuOpen = it }
                    )
                }
            }
        }
    }

    // تابع چاپ تصویر کامل (بدون کراپ)
    private fun printImage(imageUrl: String, title: String) {
        // Each call creates a new WebView and replaces the reference in printWebView. Printing
        // starts later from onPageFinished, not from this method, so this try only covers setting
        // up the page.
        try {
            // ایجاد WebView برای نمایش تصویر
            val webView = WebView(this)
            printWebView = webView
            webView.settings.javaScriptEnabled = true

            // تنظیم کلاینت برای اطمینان از بارگذاری کامل صفحه قبل از چاپ
            webView.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    // onPageFinished passes in the WebView that finished, so the print adapter is
                    // built only after that page load reports it is done.
                    createWebPrintJob(view, title)
                }

                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    // Returning false lets this WebView handle any navigation itself instead of
                    // handing the URL to another app.
                    return false
                }
            }

            // مقادیر پیش از قرار گرفتن در HTML امن می‌شوند
            val safeTitle = TextUtils.htmlEncode(title)
            // htmlEncode escapes characters such as <, >, & and quotes. For example, the title "A
            // & B" becomes "A &amp; B", and a quote inside the URL cannot end the src attribute
            // early.
            val safeImageUrl = TextUtils.htmlEncode(imageUrl)

            // ایجاد یک صفحه HTML برای نمایش تصویر بدون کراپ
            val htmlContent = """
                <!DOCTYPE html>
                <html>
                <head>
                    <meta name="viewport" content="width=device-width, initial-scale=1.0">
                    <style>
                        body { 
                            display: flex; 
                            flex-direction: column;
                            align-items: center;
                            justify-content: center;
                            font-family: Arial, sans-serif;
                        }
                        .qr-container {
                            max-width: 90%;
                            margin: 20px auto;
                            text-align: center;
                        }
                        img {
                            max-width: 100%;
                            height: auto;
                        }
                        h2 { 
                            font-size: 18px;
                            margin-bottom: 20px;
                            text-align: center;
                        }
                    </style>
                </head>
                <body>
                    <div class="qr-container">
                        <h2>$safeTitle</h2>
                        <img src="$safeImageUrl" alt="QR Code">
                    </div>
                </body>
                </html>
            """.trimIndent()

            // بارگذاری محتوای HTML در WebView
            webView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null)

        } catch (e: Exception) {
            // Setup failures are only logged, and the user sees no message.
            android.util.Log.e("PrintImage", "خطا در چاپ تصویر: ${e.message}")
        }
    }

    // تابع ایجاد کار چاپ از WebView
    private fun createWebPrintJob(webView: WebView?, jobName: String) {
        // A null view makes this a no-op, so nothing is printed.
        if (webView != null) {
            val printManager = getSystemService(Context.PRINT_SERVICE) as PrintManager
            val date = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(Date())
            // The job name joins the prefix QR_, the title and an eight-digit year, month and day
            // stamp with underscores. It names both the adapter's document and the job shown by
            // the print service.
            val jobDetails = "QR_${jobName}_$date"

            // ایجاد آداپتر چاپ از WebView
            val printAdapter = webView.createPrintDocumentAdapter(jobDetails)

            // ارسال درخواست چاپ
            printManager.print(jobDetails, printAdapter, PrintAttributes.Builder().build())
        }
    }

    // تابع اشتراک‌گذاری تصویر کامل
    private fun shareImage(withCaption: Boolean = false) {
        // Runs in a fresh scope on the Main dispatcher. The download switches to IO inside
        // downloadImage, while the file write and startActivity run on Main.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                android.util.Log.d("ShareImage", "شروع دانلود تصویر...")

                // دانلود تصویر از آدرس مستقیم
                val downloadedBitmap = downloadImage(imageUrl)

                // A null bitmap covers a failed request, a non-success result or a non-bitmap
                // image, and each of these ends only in the log line below. Inside this branch the
                // authority must match a FileProvider declared for this package whose paths cover
                // cache/images; otherwise getUriForFile throws and the catch below logs it.
                if (downloadedBitmap != null) {
                    // ذخیره تصویر در فایل موقت
                    val bitmapFile = saveBitmapToCache(downloadedBitmap)

                    // ایجاد URI برای فایل با استفاده از FileProvider
                    val fileUri = FileProvider.getUriForFile(
                        this@ImageViewerActivity,
                        "${applicationContext.packageName}.provider",
                        bitmapFile
                    )

                    // ایجاد Intent اشتراک‌گذاری
                    val shareIntent = Intent().apply {
                        action = Intent.ACTION_SEND
                        putExtra(Intent.EXTRA_STREAM, fileUri)
                        type = "image/png"
                        // The read grant lets the receiving app open the content URI without any
                        // access of its own to the cache folder.
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        // متن همراه فقط در صورت درخواست اضافه شود
                        if (withCaption) {
                            // Apps that accept both EXTRA_STREAM and EXTRA_TEXT may post the
                            // caption with the image, while others may ignore it.
                            putExtra(Intent.EXTRA_TEXT, marketingCaption)
                        }
                    }

                    startActivity(Intent.createChooser(shareIntent, "اشتراک‌گذاری کارت اختصاصی"))
                } else {
                    android.util.Log.e("ShareImage", "خطا در دانلود تصویر")
                }
            } catch (e: Exception) {
                android.util.Log.e("ShareImage", "خطا در اشتراک‌گذاری تصویر: ${e.message}", e)
            }
        }
    }

    /**
     * Returns the loaded bitmap or null. It does not pass exceptions on, because each exception
     * thrown in the block is logged and turned into null.
     */
    private suspend fun downloadImage(url: String): Bitmap? = withContext(Dispatchers.IO) {
        try {
            val loader = ImageLoader(this@ImageViewerActivity)
            // allowHardware(false) asks Coil for a regular bitmap, because hardware bitmaps keep
            // their pixels in graphics memory where the app cannot read them directly, and
            // saveBitmapToCache needs to read them.
            val request = ImageRequest.Builder(this@ImageViewerActivity)
                .data(url)
                .allowHardware(false)
                .build()

            val result = loader.execute(request)
            if (result is SuccessResult) {
                val drawable = result.image
                // Only a BitmapImage gives a result; any other image type from a successful
                // request falls through to null.
                if (drawable is coil3.BitmapImage) {
                    return@withContext drawable.bitmap
                }
            }
            null
        } catch (e: Exception) {
            android.util.Log.e("ShareImage", "خطا در دانلود تصویر: ${e.message}", e)
            null
        }
    }

    private fun saveBitmapToCache(bitmap: Bitmap): File {
        // The millisecond timestamp gives each share its own file name, so earlier files in the
        // folder are not overwritten.
        val filename = "qrcode_${System.currentTimeMillis()}.png"
        val cacheDir = File(cacheDir, "images")
        // mkdirs creates the images folder under the app cache on first use and does nothing if it
        // already exists. Its result is not checked, so a failure shows up as an exception from
        // FileOutputStream.
        cacheDir.mkdirs()

        val file = File(cacheDir, filename)
        // use closes the stream even if compress throws. PNG is lossless, so the quality value 100
        // does not change the output.
        FileOutputStream(file).use { out ->
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            out.flush()
        }
        return file
    }
}

/**
 * The card image full screen (fitted, not cropped) under its title, with a close button and a
 * floating menu that prints or shares it.
 */
@androidx.compose.runtime.Composable
fun FullScreenImageViewer(
    imageUrl: String,
    title: String,
    onClose: () -> Unit,
    onPrint: () -> Unit,
    onShare: () -> Unit,
    isFabMenuOpen: Boolean,
    onFabToggle: (Boolean) -> Unit
) {
    // Children of the Box are stacked in order, so the header row and the menu column are drawn
    // over the image.
    androidx.compose.foundation.layout.Box(
        modifier = androidx.compose.ui.Modifier.fillMaxSize()
            .background(androidx.compose.ui.graphics.Color.Black)
    ) {
        // The 56 dp top padding keeps the fitted image below the header row, and Fit leaves black
        // bars wherever the image and screen aspect ratios differ.
        coil3.compose.AsyncImage(
            model = imageUrl,
            contentDescription = title,
            contentScale = androidx.compose.ui.layout.ContentScale.Fit,
            modifier = androidx.compose.ui.Modifier.fillMaxSize().padding(top = 56.dp)
        )
        androidx.compose.foundation.layout.Row(
            modifier = androidx.compose.ui.Modifier.fillMaxWidth().padding(8.dp),
            verticalAlignment = androidx.compose.ui.Alignment.CenterVertically
        ) {
            // The back arrow calls onClose, which the activity wires to finish().
            androidx.compose.material3.IconButton(onClick = onClose) {
                androidx.compose.material3.Icon(
                    androidx.compose.material.icons.Icons.Default.ArrowBack,
                    contentDescription = "بازگشت",
                    tint = androidx.compose.ui.graphics.Color.White
                )
            }
            androidx.compose.material3.Text(title, color = androidx.compose.ui.graphics.Color.White)
        }
        // Placed in the bottom end corner. The two action buttons appear above the floating button
        // because they come first in the column.
        androidx.compose.foundation.layout.Column(
            modifier = androidx.compose.ui.Modifier.align(androidx.compose.ui.Alignment.BottomEnd).padding(16.dp),
            horizontalAlignment = androidx.compose.ui.Alignment.End,
            verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(8.dp)
        ) {
            if (isFabMenuOpen) {
                // The menu closes before printing starts. This order has no effect on the print,
                // because printImage does not read the menu state.
                androidx.compose.material3.Button(onClick = { onFabToggle(false); onPrint() }) {
                    androidx.compose.material3.Icon(androidx.compose.material.icons.Icons.Default.Print, contentDescription = "پرینت",
                        modifier = androidx.compose.ui.Modifier.padding(end = 8.dp))
                    androidx.compose.material3.Text(text = "پرینت")
                }
                // onShare runs before the menu closes, so the state it reads is still true and the
                // share includes the caption. Swapping the two calls would send the share without
                // the caption.
                androidx.compose.material3.Button(onClick = { onShare(); onFabToggle(false) }) {
                    androidx.compose.material3.Icon(androidx.compose.material.icons.Icons.Default.Share, contentDescription = "اشتراک‌گذاری",
                        modifier = androidx.compose.ui.Modifier.padding(end = 8.dp))
                    androidx.compose.material3.Text(text = "اشتراک‌گذاری")
                }
            }
            // The same button opens and closes the menu, and its icon switches between a close
            // mark while the menu is open and the three-dot icon while it is closed.
            androidx.compose.material3.FloatingActionButton(onClick = { onFabToggle(!isFabMenuOpen) }) {
                androidx.compose.material3.Icon(
                    if (isFabMenuOpen) androidx.compose.material.icons.Icons.Default.Close else androidx.compose.material.icons.Icons.Default.MoreVert,
                    contentDescription = "گزینه‌ها"
                )
            }
        }
    }
}
