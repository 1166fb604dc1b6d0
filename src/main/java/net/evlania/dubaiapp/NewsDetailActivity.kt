/*
 * Shows one news item: it reads the item's fields from the launching Intent, builds the item's
 * page URL on the configured server, and renders NewsDetailContent while the full text loads.
 * fetchFullContentFromWeb downloads the page HTML off the main thread. extractContent then tries a
 * chain of regex patterns to isolate the body, and cleanHtml turns it into plain text;
 * extractSource pulls the source link from the same HTML. Four Compose state values link the
 * parts: isLoading set to true starts a fetch, the result clears it, and the retry callback sets
 * it back to true. Until text arrives, or if the fetch fails, the Intent's short description is
 * shown.
 */
package net.evlania.dubaiapp

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

class NewsDetailActivity : ComponentActivity() {
    
    @OptIn(ExperimentalMaterial3Api::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // The base URL, resolved with this activity as context, is the prefix for the page URL
        // built below.
        val baseUrl = ServerConfig.getBaseUrl(this)
        
        // Missing extras become empty strings (viewCount becomes 0), so every value passed to the
        // composables is non-null.
        val fileId = intent.getStringExtra("fileId") ?: ""
        val slug = intent.getStringExtra("slug") ?: ""
        val title = intent.getStringExtra("title") ?: ""
        val shortDescription = intent.getStringExtra("shortDescription") ?: ""
        val imageUrl = intent.getStringExtra("imageUrl") ?: ""
        val categorySlug = intent.getStringExtra("category") ?: ""
        val categoryName = intent.getStringExtra("categoryName") ?: ""
        val publishDate = intent.getStringExtra("date") ?: ""
        val weekDay = intent.getStringExtra("weekDay") ?: ""
        val viewCount = intent.getIntExtra("viewCount", 0)
        
        // The slug form is used whenever a slug exists. For example, category "tech" and slug
        // "abc" give "$baseUrl/news/tech/abc". Otherwise the numeric-id form is used, even when
        // fileId is empty.
        val newsUrl = if (slug.isNotEmpty()) {
            "$baseUrl/news/$categorySlug/$slug"
        } else {
            "$baseUrl/news/id/$fileId"
        }
        
        setContent {
            DubaiAppTheme {
                var fullContent by remember { mutableStateOf<String?>(null) }
                var sourceUrl by remember { mutableStateOf<String?>(null) }
                var isLoading by remember { mutableStateOf(true) }
                var hasError by remember { mutableStateOf(false) }
                
                // Fetch full content from server; runs again when a retry sets isLoading
                LaunchedEffect(newsUrl, isLoading) {
                    // isLoading is an effect key, so the effect restarts when the fetch sets it to
                    // false; this guard keeps that restart from fetching again.
                    if (!isLoading) return@LaunchedEffect
                    // The title is passed along so cleanHtml can drop a repeated headline from the
                    // extracted text.
                    val result = fetchFullContentFromWeb(newsUrl, title)
                    fullContent = result.first
                    sourceUrl = result.second
                    isLoading = false
                    // Only a missing body counts as an error; a page without a source link still
                    // succeeds with sourceUrl null.
                    hasError = result.first == null
                }
                
                // Once fetched, fullContent replaces the Intent's short description. onRetry sets
                // isLoading back to true, which re-keys the LaunchedEffect above and starts a new
                // fetch.
                Scaffold(
                    topBar = {
                        TopAppBar(
                            title = { Text("جزئیات خبر") },
                            navigationIcon = {
                                IconButton(onClick = { finish() }) {
                                    Icon(Icons.Default.ArrowBack, contentDescription = "بازگشت")
                                }
                            },
                            actions = {
                                IconButton(onClick = {
                                    val shareIntent = Intent().apply {
                                        // The page URL is shared as plain text through the system
                                        // chooser, so any app accepting ACTION_SEND text can
                                        // receive it.
                                        action = Intent.ACTION_SEND
                                        putExtra(Intent.EXTRA_TEXT, newsUrl)
                                        type = "text/plain"
                                    }
                                    startActivity(Intent.createChooser(shareIntent, "اشتراک\u200Cگذاری خبر"))
                                }) {
                                    Icon(Icons.Default.Share, contentDescription = "اشتراک\u200Cگذاری")
                                }
                            }
                        )
                    }
                ) { innerPadding ->
                    NewsDetailContent(
                        modifier = Modifier.padding(innerPadding),
                        fileId = fileId,
                        title = title,
                        shortDescription = fullContent ?: shortDescription,
                        imageUrl = imageUrl,
                        categorySlug = categorySlug,
                        categoryName = categoryName,
                        publishDate = publishDate,
                        weekDay = weekDay,
                        viewCount = viewCount,
                        sourceUrl = sourceUrl,
                        isLoading = isLoading,
                        hasError = hasError,
                        onRetry = { isLoading = true; hasError = false }
                    )
                }
            }
        }
    }
    
    /**
     * Returns (content, sourceUrl). A non-2xx status, a missing body or any exception, timeouts
     * included, all yield (null, null). The blocking execute() runs on the IO dispatcher so the UI
     * thread never waits on the network.
     */
    private suspend fun fetchFullContentFromWeb(url: String, title: String): Pair<String?, String?> = withContext(Dispatchers.IO) {
        try {
            // A new client is built on each call, with 15-second connect and read timeouts;
            // nothing is reused between retries.
            val client = OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build()
            
            val request = Request.Builder()
                .url(url)
                .addHeader("Accept", "text/html")
                .addHeader("User-Agent", "Mozilla/5.0")
                .build()
            
            Log.d("NewsDetail", "Fetching: $url")
            val response = client.newCall(request).execute()
            
            // use closes the response on every path, including the early returns inside the block.
            response.use {
                if (!it.isSuccessful) {
                    Log.e("NewsDetail", "Error: ${it.code}")
                    return@withContext Pair(null, null)
                }
                
                // The whole body is read into one string. Content and source are extracted from it
                // independently, so a source can be found even when content is null.
                val html = it.body?.string() ?: return@withContext Pair(null, null)
                val content = extractContent(html, title)
                val source = extractSource(html)
                
                Log.d("NewsDetail", "Content length: ${content?.length ?: 0}")
                Pair(content, source)
            }
        } catch (e: Exception) {
            Log.e("NewsDetail", "Error: ${e.message}")
            Pair(null, null)
        }
    }
    
    /**
     * Four strategies run in order and the first pattern that matches wins, even if cleaning
     * leaves nothing. In that case "" is returned instead of null, and the screen treats it as
     * loaded. null is returned only when no strategy matches or a regex call throws.
     */
    private fun extractContent(html: String, title: String): String? {
        try {
            // Try to find article-content div (main news content)
            val articlePattern = java.util.regex.Pattern.compile(
                """<div[^>]*class="[^"]*article-content[^"]*"[^>]*>([\s\S]*?)</div>\s*(?:<div|<footer|<section|$)""",
                java.util.regex.Pattern.CASE_INSENSITIVE
            )
            // Group 1 lazily runs to the first closing div that is followed by optional whitespace
            // and then another div, footer, section or the end of input. For example, `<div
            // class="a article-content">Body</div><footer>` captures "Body".
            val matcher = articlePattern.matcher(html)
            if (matcher.find()) {
                val content = matcher.group(1) ?: ""
                return cleanHtml(content, title)
            }
            
            // Try prose class
            val prosePattern = java.util.regex.Pattern.compile(
                """<div[^>]*class="[^"]*prose[^"]*"[^>]*>([\s\S]*?)</div>""",
                java.util.regex.Pattern.CASE_INSENSITIVE
            )
            // Here the capture ends at the first closing div after the opening tag, with no check
            // of what follows.
            val proseMatcher = prosePattern.matcher(html)
            if (proseMatcher.find()) {
                val content = proseMatcher.group(1) ?: ""
                return cleanHtml(content, title)
            }
            
            // Try article tag
            val articleTagPattern = java.util.regex.Pattern.compile(
                """<article[^>]*>([\s\S]*?)</article>""",
                java.util.regex.Pattern.CASE_INSENSITIVE
            )
            // Only the first article element is used.
            val articleMatcher = articleTagPattern.matcher(html)
            if (articleMatcher.find()) {
                val content = articleMatcher.group(1) ?: ""
                return cleanHtml(content, title)
            }
            
            // Try paragraphs
            val paragraphs = mutableListOf<String>()
            // As a last resort, only paragraphs with no inner tags ([^<]+) qualify, and only those
            // longer than 50 characters after trimming. They are joined with blank lines, so a
            // 40-character caption is skipped.
            val pPattern = java.util.regex.Pattern.compile(
                """<p[^>]*>([^<]+)</p>""",
                java.util.regex.Pattern.CASE_INSENSITIVE
            )
            val pMatcher = pPattern.matcher(html)
            while (pMatcher.find()) {
                val text = pMatcher.group(1)?.trim() ?: ""
                if (text.length > 50) paragraphs.add(text)
            }
            if (paragraphs.isNotEmpty()) {
                return cleanHtml(paragraphs.joinToString("\n\n"), title)
            }
        } catch (e: Exception) {
            // Failures are logged and fall through to the null return below.
            Log.e("NewsDetail", "Extract error: ${e.message}")
        }
        return null
    }
    
    /**
     * Finds the first http or https href whose anchor text, after optional whitespace, starts with
     * the phrase in the pattern. Group 1 is the bare URL without quotes.
     */
    private fun extractSource(html: String): String? {
        try {
            val pattern = java.util.regex.Pattern.compile(
                "href=\"(https?://[^\"]+)\"[^>]*>\\s*مشاهده منبع",
                java.util.regex.Pattern.CASE_INSENSITIVE
            )
            val matcher = pattern.matcher(html)
            if (matcher.find()) {
                return matcher.group(1)
            }
        } catch (e: Exception) {
            Log.e("NewsDetail", "Source extract error: ${e.message}")
        }
        return null
    }
    
    /**
     * Order matters. Source phrases, links and headings are removed together with their text
     * before the generic tag strip, which would otherwise keep that text. Block tags become
     * newlines before stripping, so the line-anchored rules below see separate lines.
     */
    private fun cleanHtml(html: String, title: String): String {
        var cleaned = html
        
        // Remove source references
        cleaned = cleaned.replace(Regex("منبع خبر[:\\s]*.*?(link|لینک).*", RegexOption.IGNORE_CASE), "")
        cleaned = cleaned.replace(Regex("مشاهده منبع.*", RegexOption.IGNORE_CASE), "")
        
        // Remove footer, links, headings
        cleaned = cleaned.replace(Regex("<footer[^>]*>[\\s\\S]*?</footer>", RegexOption.IGNORE_CASE), "")
        // Only anchors with an href are removed, and their visible text goes with them.
        cleaned = cleaned.replace(Regex("<a[^>]*href[^>]*>[\\s\\S]*?</a>", RegexOption.IGNORE_CASE), "")
        cleaned = cleaned.replace(Regex("<h1[^>]*>[\\s\\S]*?</h1>", RegexOption.IGNORE_CASE), "")
        cleaned = cleaned.replace(Regex("<h2[^>]*>[\\s\\S]*?</h2>", RegexOption.IGNORE_CASE), "")
        
        // Convert <br>, <p> and </p> to newlines
        cleaned = cleaned.replace(Regex("<br\\s*/?>"), "\n")
        cleaned = cleaned.replace(Regex("<p[^>]*>"), "\n")
        cleaned = cleaned.replace(Regex("</p>"), "\n")
        
        // Remove HTML tags
        cleaned = cleaned.replace(Regex("<[^>]+>"), "")
        
        // HTML entities
        cleaned = cleaned
            .replace("&nbsp;", " ")
            .replace("&lt;", "<")
            .replace("&gt;", ">")
            .replace("&quot;", "\"")
            .replace("&apos;", "'")
            .replace("&laquo;", "«")
            .replace("&raquo;", "»")
            .replace("&zwnj;", "\u200C")
            .replace("&#34;", "\"")
            .replace("&#39;", "'")
            .replace("&#60;", "<")
            .replace("&#62;", ">")
            .replace("&#160;", " ")
            .replace("&#171;", "«")
            .replace("&#187;", "»")
            .replace("&#8204;", "\u200C")
        
        // "&amp;" and remaining decimal entities in 1..65535 become one Char in a single pass, so
        // "&#65;" gives "A"; hex or out-of-range forms stay as written.
        cleaned = Regex("&amp;|&#(\\d+);").replace(cleaned) { match ->
            val code = match.groupValues[1].toIntOrNull()
            // "&amp;" is tested first because it has no digit group, so code is null for it. A
            // single pass means "&amp;#65;" becomes "&#65;", not "A".
            if (match.value == "&amp;") "&"
            else if (code != null && code in 1..65535) code.toChar().toString() else match.value
        }
        
        // Remove title if at start
        if (title.isNotEmpty()) {
            // The title is escaped, so its characters match literally. With MULTILINE, any line
            // that begins with the title loses that prefix, not only the first line.
            cleaned = Regex("^\\s*${Regex.escape(title)}\\s*\\n?", RegexOption.MULTILINE).replace(cleaned, "")
        }
        
        // Remove UI elements - time, date, author, labels
        cleaned = cleaned.replace(Regex("^\\s*label\\s*$", RegexOption.MULTILINE), "")
        cleaned = cleaned.replace(Regex("^\\s*calendar_today\\s*$", RegexOption.MULTILINE), "")
        cleaned = cleaned.replace(Regex("^\\s*person\\s*$", RegexOption.MULTILINE), "")
        cleaned = cleaned.replace(Regex("^\\s*visibility\\s*$", RegexOption.MULTILINE), "")
        cleaned = cleaned.replace(Regex("^\\s*favorite_border\\s*$", RegexOption.MULTILINE), "")
        // This matches a line of only digits followed by the word in the pattern.
        cleaned = cleaned.replace(Regex("^\\s*\\d+\\s*بازدید\\s*$", RegexOption.MULTILINE), "")
        // This matches a weekday name followed by a yyyy/mm/dd date, with an optional hyphen or en
        // dash between them.
        cleaned = cleaned.replace(Regex("^\\s*(شنبه|یکشنبه|دوشنبه|سه\u200Cشنبه|چهارشنبه|پنجشنبه|جمعه)\\s*[-–]?\\s*\\d{4}/\\d{2}/\\d{2}\\s*$", RegexOption.MULTILINE), "")
        cleaned = cleaned.replace(Regex("^\\s*پنجشنبه\\s*\\d{4}[-/]\\d{2}[-/]\\d{2}\\s*$", RegexOption.MULTILINE), "")
        cleaned = cleaned.replace(Regex("^\\s*Jordan\\s*$", RegexOption.MULTILINE), "")
        // Lines consisting only of one of the listed category names are removed.
        cleaned = cleaned.replace(Regex("^\\s*(فناوری و نوآوری|تجارت و کسب\u200Cوکار|اخبار عمومی|ورزشی|فرهنگی|اقتصادی|سیاسی)\\s*$", RegexOption.MULTILINE), "")
        cleaned = cleaned.replace(Regex("^\\s*خلاصه:\\s*$", RegexOption.MULTILINE), "")
        
        // Normalize whitespace but preserve paragraph breaks
        cleaned = cleaned.replace(Regex("\\n\\s*\\n\\s*\\n+"), "\n\n")
        // Only runs of plain spaces are squeezed; tabs are left in place.
        cleaned = cleaned.replace(Regex(" {2,}"), " ")
        cleaned = cleaned.replace(Regex("^\\s+", RegexOption.MULTILINE), "")
        
        // The final trim drops leading and trailing blank lines. The result can be an empty
        // string.
        return cleaned.trim()
    }
}
