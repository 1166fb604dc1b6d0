/*
 * Builds link previews by fetching a page's HTML and reading its Open Graph, Twitter Card and
 * plain meta tags, and separately turns a preview image URL into a small base64 JPEG thumbnail.
 * extract runs on the IO dispatcher and sends the request through the lazily built client. It
 * parses a size-capped copy of the body with Jsoup against the post-redirect URL, then hands the
 * document to buildFromDoc, which picks fields through metaContent. fetchThumbBase64 downloads
 * through downloadImageBytes on a second client with longer timeouts, then decodes, downsamples
 * and recompresses the image. Failures on both paths come back as null or an empty string.
 */
package net.evlania.dubaiapp

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.util.Log
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.jsoup.Jsoup

/**
 * گرفتن پیش‌نمایش لینک (Open Graph / Twitter Card / meta) از صفحهٔ مقصد.
 * درخواست‌ها با User-Agent اسکرپر فیسبوک زده می‌شوند.
 */
data class ExtractedLinkPreview(
    val url: String,
    val title: String,
    val description: String,
    val imageUrl: String,   // از og:image — URL مطلق (resolve شده نسبت به آدرس نهایی صفحه)
    val domain: String
)

object LinkPreviewExtractor {

    private const val TAG = "LinkPreview"

    /** User-Agent اسکرپر فیسبوک */
    private const val CRAWLER_UA =
        "facebookexternalhit/1.1 (+http://www.facebook.com/externalhit_uatext.php)"

    /** پیش‌نمایش لینک (OG تگ‌ها) — فقط HTML کوچیک */
    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .followRedirects(true)
            .followSslRedirects(true)
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(12, TimeUnit.SECONDS)
            .build()
    }

    /**
     * دانلود عکس پیش‌نمایش — با retry روی خطای اتصال و timeout بلندتر از HTML.
     */
    private val imageClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .followRedirects(true)
            .followSslRedirects(true)
            .retryOnConnectionFailure(true)
            .connectTimeout(12, TimeUnit.SECONDS)
            .readTimeout(25, TimeUnit.SECONDS)
            .build()
    }

    /** حداکثر حجم HTML برای parse (جلوگیری از دانلود کل صفحهٔ سنگین) */
    private const val MAX_BODY_BYTES = 1_500_000L

    private val URL_REGEX = Regex("""https?://[^\s"'<>\\]+""", RegexOption.IGNORE_CASE)

    /** اولین URL موجود در متن */
    fun firstUrl(text: String): String? = URL_REGEX.find(text)?.value

    /** گرفتن پیش‌نمایش از URL. null → نتوانستیم. */
    suspend fun extract(rawUrl: String): ExtractedLinkPreview? = withContext(Dispatchers.IO) {
        val url = if (rawUrl.startsWith("http", ignoreCase = true)) rawUrl else "https://$rawUrl"
        try {
            val request = Request.Builder()
                .url(url)
                .header("User-Agent", CRAWLER_UA)
                .header("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8")
                .header("Accept-Language", "en-US,en;q=0.9,fa;q=0.8")
                .build()
            // use closes the response on every path, including the early returns out of
            // withContext.
            client.newCall(request).execute().use { resp ->
                if (!resp.isSuccessful) {
                    Log.w(TAG, "HTTP ${resp.code} for $url")
                    return@withContext null
                }
                val ct = resp.body?.contentType()
                if (ct != null && ct.type != "text" && !(ct.type == "application" && ct.subtype.contains("xml"))) {
                    return@withContext null // تصویر/PDF — پیش‌نمایش OG ندارن
                }
                // This is the URL after redirects; it serves as Jsoup's base URI, the preview's
                // url, the base for resolving relative images and the source of the domain.
                val finalUrl = resp.request.url.toString()
                // جلوگیری از parse کردن دانلود کل یه صفحهٔ خیلی سنگین
                val bytes = resp.peekBody(MAX_BODY_BYTES).bytes()
                // When the server names no charset, null is passed, and Jsoup then detects the
                // encoding from the bytes themselves.
                val charset = ct?.charset()?.name()
                // peekBody copied at most MAX_BODY_BYTES, so a larger page is parsed from its
                // first 1,500,000 bytes only.
                val doc = Jsoup.parse(ByteArrayInputStream(bytes), charset, finalUrl)
                val result = buildFromDoc(doc, finalUrl)
                Log.d(TAG, "extract OK: title=${result?.title?.take(40)} | img=${result?.imageUrl} | domain=${result?.domain}")
                result
            }
        } catch (e: Exception) {
            // Network errors, timeouts and a URL that Request.Builder rejects all end here as
            // null.
            Log.w(TAG, "extract failed for $rawUrl: ${e.message}")
            null
        }
    }

    /**
     * عکس مینیاتور (JPEG به base64) از URL عکس؛ در صورت خطا رشتهٔ خالی.
     */
    suspend fun fetchThumbBase64(imageUrl: String, maxDim: Int = 400): String = withContext(Dispatchers.IO) {
        if (imageUrl.isBlank()) { Log.w(TAG, "thumb: imageUrl خالیه"); return@withContext "" }
        val raw: ByteArray = downloadImageBytes(imageUrl, 2) ?: return@withContext ""
        try {
            // اسکیل‌داون سبک (inSampleSize نزدیک مقصد) + فشرده‌سازی JPEG با کیفیت 60.
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            // With inJustDecodeBounds only the dimensions are read and no pixels are allocated;
            // data that cannot be decoded leaves them non-positive, which the next check catches.
            BitmapFactory.decodeByteArray(raw, 0, raw.size, bounds)
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                Log.w(TAG, "thumb: decode bounds شکست (w=${bounds.outWidth} h=${bounds.outHeight})")
                return@withContext ""
            }

            var sample = 1
            // The power-of-two sample stops once both sides fit within twice maxDim, e.g. for
            // 3000x2000 and maxDim 400: 3000>800 gives 2, 1500>800 gives 4, then 750 and 500 fit,
            // so sample is 4.
            while (bounds.outWidth / sample > maxDim * 2 || bounds.outHeight / sample > maxDim * 2) sample *= 2
            val opts = BitmapFactory.Options().apply { inSampleSize = sample }
            val bmp = BitmapFactory.decodeByteArray(raw, 0, raw.size, opts)
                ?: return@withContext ""

            val w = bmp.width; val h = bmp.height
            // Continuing the example, a decoded 750x500 gets scale 400/750 ≈ 0.533 and becomes
            // 400x266; images already within maxDim keep scale 1.
            val scale = if (maxOf(w, h) > maxDim) maxDim.toFloat() / maxOf(w, h) else 1f
            val scaled = if (scale < 1f)
                // coerceAtLeast(1) keeps a very thin image from producing a zero-size bitmap.
                Bitmap.createScaledBitmap(bmp, (w * scale).toInt().coerceAtLeast(1), (h * scale).toInt().coerceAtLeast(1), true)
            else bmp

            val os = ByteArrayOutputStream()
            scaled.compress(Bitmap.CompressFormat.JPEG, 60, os)
            // Recycling happens only after compress has written the bytes, and scaled is recycled
            // separately only when it is a distinct bitmap, so the same bitmap is not recycled
            // twice.
            if (scaled !== bmp) scaled.recycle()
            bmp.recycle()
            // NO_WRAP yields one line of base64 with no line breaks.
            Base64.encodeToString(os.toByteArray(), Base64.NO_WRAP).also {
                Log.d(TAG, "thumb: ✅ base64 آماده، طول=${it.length}")
            }
        } catch (e: Exception) {
            Log.w(TAG, "thumb decode failed for $imageUrl: ${e.message}")
            ""
        }
    }

    /** دانلود بایت‌های عکس — چند بار تلاش در صورت خطای اتصال. */
    private fun downloadImageBytes(imageUrl: String, attempts: Int): ByteArray? {
        // Only thrown exceptions move on to the next attempt, with no delay between them; a
        // non-success status or an empty body returns null at once.
        repeat(attempts) { i ->
            try {
                Log.d(TAG, "thumb: دانلودِ (تلاشِ ${i + 1}/$attempts) $imageUrl")
                val req = Request.Builder()
                    .url(imageUrl)
                    .header("User-Agent", CRAWLER_UA)
                    .header("Accept", "image/avif,image/webp,image/jpeg,image/png,*/*")
                    .build()
                imageClient.newCall(req).execute().use { resp ->
                    if (!resp.isSuccessful) {
                        Log.w(TAG, "thumb: HTTP ${resp.code} برای $imageUrl")
                        // This return leaves downloadImageBytes itself, since repeat and use are
                        // inline.
                        return null
                    }
                    val bytes = resp.body?.bytes()
                    if (bytes == null || bytes.isEmpty()) { Log.w(TAG, "thumb: بدنه خالی"); return null }
                    Log.d(TAG, "thumb: دانلود شد ${bytes.size} بایت (تلاشِ ${i + 1})")
                    return bytes
                }
            } catch (e: Exception) {
                Log.w(TAG, "thumb: تلاشِ ${i + 1} شکست — ${e.message}")
            }
        }
        // Reached only when every attempt threw.
        return null
    }

    private fun metaContent(doc: org.jsoup.nodes.Document, vararg names: String): String {
        for (n in names) {
            // Names are tried in the given order; for each one the property attribute is checked
            // before the name attribute, and the first non-empty trimmed content wins.
            val byProperty = doc.selectFirst("meta[property=\"$n\"]")?.attr("content")?.trim()
            if (!byProperty.isNullOrEmpty()) return byProperty
            val byName = doc.selectFirst("meta[name=\"$n\"]")?.attr("content")?.trim()
            if (!byName.isNullOrEmpty()) return byName
        }
        return ""
    }

    private fun buildFromDoc(doc: org.jsoup.nodes.Document, finalUrl: String): ExtractedLinkPreview? {
        // When neither og:title nor twitter:title has content, the page's <title> text is used.
        val title = metaContent(doc, "og:title", "twitter:title").ifEmpty { doc.title().trim() }
        // The description may stay empty, since only title and image decide whether a preview is
        // built.
        val description = metaContent(doc, "og:description", "twitter:description", "description")

        // The priority runs from og:image:secure_url down to twitter:image:src.
        var image = metaContent(
            doc,
            "og:image:secure_url",
            "og:image:url",
            "og:image",
            // thumbnail ویدیو
            "og:video:thumbnail",
            "twitter:image",
            "twitter:image:src",
        )
        if (image.isEmpty()) {
            // A <link rel=image_src> href is the last fallback.
            image = doc.selectFirst("link[rel=image_src]")?.attr("href")?.trim().orEmpty()
        }
        // URL نسبی → resolve نسبت به آدرس نهایی صفحه
        if (image.isNotEmpty()) {
            image = try { java.net.URI(finalUrl).resolve(image).toString() } catch (_: Exception) { image }
        }

        val domain = try {
            java.net.URI(finalUrl).host?.removePrefix("www.").orEmpty()
        } catch (_: Exception) { "" }

        // بدون عنوان و عکس، پیش‌نمایشی ساخته نمی‌شود.
        if (title.isEmpty() && image.isEmpty()) return null

        // url holds the post-redirect address, not the caller's rawUrl.
        return ExtractedLinkPreview(
            url = finalUrl,
            title = title,
            description = description,
            imageUrl = image,
            domain = domain
        )
    }
}
