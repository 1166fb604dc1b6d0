/*
 * Hosts one WebView that lives for the whole process in BrowserActivity.persistentWebView, wrapped
 * in a SwipeRefreshLayout, and shows a retry screen instead when a main-frame load fails.
 * BrowserContent builds and configures that WebView on first use; later it detaches the existing
 * one from its old parent and reattaches it, so the page and its history are kept. Its
 * WebViewClient decides where each navigation goes: a chat screen, a custom tab, a download
 * screen, the WebView itself, or handleNonHttpScheme for other schemes. After each page loads, the
 * client injects JavaScript that syncs the theme and adds native buttons wired to bridge objects.
 * Files shared into the app are served at /__onp_shared_file__/ for an injected script to fetch. A
 * file chooser request is stored in BrowserActivity.pendingFileChooserCallback and answered by the
 * composition's activity-result launcher.
 */
package net.evlania.dubaiapp

import android.annotation.SuppressLint
import android.app.Activity
import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.GeolocationPermissions
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.Toast

import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CloudOff
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * Hide in-page UI for embedded app mode.
 * - bottom nav globally
 * - the my-ads button in the top bar, with the app's back button put in its place
 * - adds native refresh and share buttons to pages that have a .top-app-bar
 */
private fun hideWebPageChromeScript(): String = """
(function(){
    try{
        var id='__onp_hide_chrome__';
        if(document.getElementById(id)) return;
        var s=document.createElement('style');
        s.id=id;
        s.textContent='.md-bottom-nav,.bottom-nav,.cr-bottom-nav,.lang-switcher,nav[style*="bottom:0"]{display:none !important;}.icon-btn[data-href*="my-ads"],a.back-btn[href*="my-ads"]{display:none !important;}.submit-bar,.cart-bar{bottom:0 !important;}body{padding-bottom:90px !important;}';
        (document.head||document.documentElement).appendChild(s);
        // دکمه‌ی بکِ اپ را دقیقاً جای فلشِ مخفی‌شده‌ی صفحه در همان هدر بگذار (کلیک → backِ اپ → کسب‌وکار شما)
        if(window.DubaiAppBack && !document.getElementById('__app_back__')){
            var ob=document.querySelector('.icon-btn[data-href*="my-ads"],a.back-btn[href*="my-ads"]');
            if(ob){
                var b=document.createElement('button');
                b.id='__app_back__';
                b.type='button';
                b.className=ob.className;
                b.innerHTML=ob.innerHTML;
                b.style.display='';
                b.addEventListener('click',function(e){e.preventDefault();try{DubaiAppBack.back()}catch(err){}});
                ob.parentNode.insertBefore(b, ob);
            }
        }
        // 🔄 دکمه‌ی ریفرشِ نیتیو را در هدرِ صفحاتِ خودمان (که .top-app-bar دارند) اینجکت کن،
        // وصل به webView.reload (بریجِ DubaiPull.reload)؛ و pull-to-refreshِ کشیدنی را خاموش کن.
        var bar=document.querySelector('.top-app-bar');
        if(bar){
            if(window.DubaiPull){ try{DubaiPull.set(false)}catch(e){} }
            if(window.DubaiPull && DubaiPull.reload && !document.getElementById('__app_refresh__')){
                var tt=document.getElementById('themeToggle');
                var rb=document.createElement('button');
                rb.id='__app_refresh__';
                rb.type='button';
                rb.className=(tt?tt.className:'icon-btn');
                rb.title='بارگذاری مجدد';
                rb.innerHTML='<span class="material-icons">refresh</span>';
                rb.addEventListener('click',function(e){e.preventDefault();try{DubaiPull.reload()}catch(err){}});
                if(tt&&tt.parentNode){tt.parentNode.insertBefore(rb, tt);}
                else{bar.appendChild(rb);}
            }
            // 🔗 دکمه‌ی اشتراکِ نیتیو را هم کنارِ ریفرش اینجکت کن (شیتِ سیستم via DubaiShare) — لینکِ همین صفحه.
            // اما در صفحه‌ی دانلودِ فایل‌رسان (/dl/) نه — آنجا گیرنده است و دکمه‌ی اشتراک لازم ندارد.
            if(window.DubaiShare && DubaiShare.share && !document.getElementById('__app_share__') && location.pathname.indexOf('/dl/')===-1){
                var tt2=document.getElementById('themeToggle');
                var sb=document.createElement('button');
                sb.id='__app_share__';
                sb.type='button';
                sb.className=(tt2?tt2.className:'icon-btn');
                sb.title='اشتراک‌گذاری';
                sb.innerHTML='<span class="material-icons">share</span>';
                sb.addEventListener('click',function(e){e.preventDefault();try{DubaiShare.share(location.href, document.title||'', '')}catch(err){}});
                if(tt2&&tt2.parentNode){tt2.parentNode.insertBefore(sb, tt2);}
                else{bar.appendChild(sb);}
            }
        }
    }catch(e){}
})();
""".trimIndent()

/**
 * Force web page theme to match Android app theme.
 */
private fun syncWebThemeScript(dark: Boolean): String = """
    (function(){try{
        var dark=$dark;
        localStorage.setItem('theme', dark?'dark':'light');
        var el=document.documentElement, b=document.body;
        if(el) el.classList.toggle('dark-theme', dark);
        if(b) b.classList.toggle('dark-theme', dark);
        if(typeof applyTheme==='function'){try{applyTheme()}catch(e){}}
        if(typeof updateThemeIcon==='function'){try{updateThemeIcon()}catch(e){}}
    }catch(e){}})();
""".trimIndent()

/**
 * AI Studio gallery only: hide in-card text and expose a clipboard-backed copy button.
 */
private fun aiStudioPromptCopyScript(): String = """
(function() {
    if (window.__dubaiAiStudioPromptCopyInstalled) return;
    window.__dubaiAiStudioPromptCopyInstalled = true;

    var style = document.createElement('style');
    style.textContent = '.gallery-info .prompt-text{display:none!important}.gallery-info .copy-prompt-btn{display:none!important}.dr-copy-prompt-btn{width:100%;min-height:36px;margin:8px 0 2px;border:1px solid rgba(33,150,243,.45);background:rgba(33,150,243,.12);color:#2196f3;border-radius:8px;display:flex;align-items:center;justify-content:center;gap:6px;font:700 12px Vazirmatn,Arial,sans-serif;cursor:pointer}.dr-copy-prompt-btn .material-icons{font-size:18px!important;font-family:Material Icons!important}.dr-copy-prompt-btn.copied{border-color:#28a745;color:#28a745;background:rgba(40,167,69,.12)}';
    document.head.appendChild(style);

    function getPrompt(card) {
        var promptEl = card.querySelector('.prompt-text');
        if (!promptEl) return '';
        return (promptEl.getAttribute('title') || promptEl.textContent || '').trim();
    }

    function addPromptCopyButtons() {
        document.querySelectorAll('.gallery-item').forEach(function(card) {
            if (card.querySelector('.dr-copy-prompt-btn')) return;
            var promptEl = card.querySelector('.prompt-text');
            if (!promptEl) return;
            var prompt = getPrompt(card);
            if (!prompt) return;

            var btn = document.createElement('button');
            btn.type = 'button';
            btn.className = 'dr-copy-prompt-btn';
            btn.innerHTML = '<span class="material-icons">content_copy</span><span class="dr-copy-prompt-label">کپی پرامپت</span>';
            btn.addEventListener('click', function(event) {
                event.preventDefault();
                event.stopPropagation();
                var text = getPrompt(card);
                if (window.DubaiAiStudio && window.DubaiAiStudio.copyText) {
                    window.DubaiAiStudio.copyText(text);
                } else if (navigator.clipboard) {
                    navigator.clipboard.writeText(text);
                }
                var icon = btn.querySelector('.material-icons');
                var label = btn.querySelector('.dr-copy-prompt-label');
                btn.classList.add('copied');
                if (icon) icon.textContent = 'check';
                if (label) label.textContent = 'کپی شد';
                setTimeout(function() {
                    btn.classList.remove('copied');
                    if (icon) icon.textContent = 'content_copy';
                    if (label) label.textContent = 'کپی پرامپت';
                }, 1500);
            });
            promptEl.insertAdjacentElement('afterend', btn);
        });
    }

    addPromptCopyButtons();
    new MutationObserver(addPromptCopyButtons).observe(document.body, { childList: true, subtree: true });
    setInterval(addPromptCopyButtons, 1000);
})();
""".trimIndent()

/**
 * وقتی فایل از «این گوشی» به اپ اشتراک گذاشته شده: صفحه‌ی /file-drop را که لود شد، این اسکریپت
 * فایل‌ها را از بریجِ DubaiFile می‌گیرد و به input موجودِ همان صفحه تزریق می‌کند.
 * همچنین مودالِ آپلود را (اگر بسته بود) باز می‌کند تا کاربر دکمه‌ی «ذخیره» را ببیند.
 */
private fun shareFileInjectScript(): String = """(function(){try{
  var ob=document.getElementById('openModalBtn')||document.getElementById('openModalBtnEmpty');
  if(ob){ try{ ob.click(); }catch(e){} }
  if(!window.DubaiFile||!DubaiFile.list){ return; }
  var meta; try{ meta=JSON.parse(DubaiFile.list()||'[]'); }catch(e){ meta=[]; }
  if(!meta||!meta.length){ return; }
  var input=document.getElementById('fileInput');
  if(!input){ return; }
  var dt=new DataTransfer();
  var pending=meta.length;
  function done(){ if(--pending<=0){ try{ input.files=dt.files; input.dispatchEvent(new Event('change',{bubbles:true})); }catch(e){} } }
  meta.forEach(function(m,i){
    fetch('/__onp_shared_file__/'+i).then(function(r){ return r.blob(); }).then(function(b){
      try{ dt.items.add(new File([b], m.name||('file_'+i), {type:(m.type||b.type||'application/octet-stream')})); }catch(e){}
      done();
    }).catch(function(){ done(); });
  });
}catch(e){}})();"""

/**
 * Handle non-HTTP schemes (intent://, market://, etc.)
 */
private fun handleNonHttpScheme(context: android.content.Context, view: WebView?, url: String): Boolean {
    // Any exception from parsing or launching, such as a malformed intent URI rejected by
    // Intent.parseUri, is logged by the outer catch and then falls through to the final return
    // true, so a bad link still leaves the WebView on the current page.
    try {
        // A URL without a scheme gives an empty string here, and an empty string is not in the
        // allow-list below, so such URLs are suppressed. Lowercasing lets "TEL:123" match "tel".
        val scheme = Uri.parse(url).scheme?.lowercase() ?: ""
        
        if (url.startsWith("intent://")) {
            // Android Intent scheme
            val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
            // The page can embed this extra in the intent URI itself. It is read before any app
            // lookup, so a usable fallback always wins over launching an installed app.
            val fallbackUrl = intent.getStringExtra("browser_fallback_url")
            
            // The fallback is used only when it is an http or https page; a fallback with any
            // other scheme is ignored and the intent itself is tried instead.
            if (!fallbackUrl.isNullOrBlank() && (fallbackUrl.startsWith("https://") || fallbackUrl.startsWith("http://"))) {
                // Load fallback URL in WebView (web pages only)
                view?.loadUrl(fallbackUrl)
                return true
            }
            
            // A failure to start the activity is swallowed without a message to the user, and the
            // method still returns true, so the WebView stays where it was.
            try {
                // Only let the page reach browsable activities, never an explicit component
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                // Clearing the component, and on the next line the selector, removes any explicit
                // target or selector intent that the URI may have carried. Without this the URI
                // could name a specific activity and skip the category match.
                intent.component = null
                intent.selector = null
                // NEW_TASK is required because the context passed in may not be an Activity, and a
                // non-Activity context cannot start an activity without it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } catch (e: Exception) {
                // No app can handle the intent.
            }
            return true
        }
        
        // Handle other non-HTTP schemes only for utility links.
        // Never hand arbitrary third-party deep links to an external app.
        val allowedExternalSchemes = listOf("tel", "mailto", "sms", "smsto", "mmsto", "geo", "market")
        if (scheme !in allowedExternalSchemes) {
            Log.d("BrowserActivity", "suppressed app deep-link; page renders as a normal site: $url")
            return true
        }

        // Only ActivityNotFoundException is caught here. Any other exception from startActivity
        // goes to the outer catch, which logs it.
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            // Returns true once the system accepts the intent; the WebView never tries to load the
            // utility URL itself.
            return true
        } catch (e: ActivityNotFoundException) {
            // No installed app can handle the scheme.
        }
        
    } catch (e: Exception) {
        // Only the message is logged; the URL is still consumed by the return below.
        Log.e("BrowserActivity", "handleNonHttpScheme error: ${e.message}")
    }
    
    // Every path through this function returns true, so callers always cancel the WebView's own
    // handling of a non-HTTP URL.
    return true // Block the URL (we handled it)
}

/**
 * Download handler using the platform DownloadManager.
 */
private fun attachDownloadListener(webView: WebView, ctx: android.content.Context) {
    // WebView calls this when a response cannot be rendered, for example a Content-Disposition
    // attachment. Links whose URL ends in a listed file extension are diverted to DownloadActivity
    // earlier, in shouldOverrideUrlLoading.
    webView.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
        // Hand the file URL to DownloadManager and save it to public Downloads.
        try {
            // The name comes from Content-Disposition if present, otherwise from the URL and the
            // mime type. The same name is used for the notification title and the file saved in
            // Downloads.
            val fileName = URLUtil.guessFileName(url, contentDisposition, mimetype)
            val request = DownloadManager.Request(Uri.parse(url))

            // نقل مهم: اعتبارِ ورود کاربر (کوکی) به دانلود برسه و UA منتقج بماند
            val cookie = CookieManager.getInstance().getCookie(url)
            // DownloadManager is a system service and does not share the WebView's cookie store.
            // Copying the cookies for this URL into the request keeps logged-in downloads working,
            // and copying the user agent keeps the server seeing the same client as the page.
            if (!cookie.isNullOrBlank()) request.addRequestHeader("Cookie", cookie)
            if (!userAgent.isNullOrBlank()) request.addRequestHeader("User-Agent", userAgent)
            // Without an explicit mime type, DownloadManager relies on the server's response
            // headers.
            if (!mimetype.isNullOrBlank()) request.setMimeType(mimetype)

            request.setTitle(fileName)
            // The system notification stays until the download finishes, so completion is reported
            // there and not by the app.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            // The file goes to the shared public Downloads folder under the guessed name.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
            // Metered and roaming networks are both allowed, so the download does not wait for
            // Wi-Fi.
            request.setAllowedOverMetered(true)
            request.setAllowedOverRoaming(true)

            // ctx is the application context passed in by the caller, so the toast below does not
            // depend on a live activity.
            val dm = ctx.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            dm.enqueue(request)
            // This toast confirms only that the request was queued, not that the file was saved.
            Toast.makeText(ctx, "در حالِ دانلود: $fileName", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            // If building or queuing the request fails, the URL is handed to whichever app views
            // it, usually a browser, as a second attempt.
            Log.e("BrowserActivity", "download via DownloadManager failed: ${e.message}")
            try {
                // NEW_TASK is needed because ctx is an application context; if no app takes the
                // URL, the error is ignored and nothing further happens.
                ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            } catch (_: Exception) {}
        }
    }
}

/**
 * Grants read access on a picked file to the app and the common WebView providers.
 */
private fun grantToWebView(context: android.content.Context, uri: Uri) {
    // The picked content URI must be readable by whichever package actually renders the WebView,
    // so read access goes to the app itself and to each common WebView or browser provider
    // package.
    val targets = listOf(
        context.packageName,
        "com.google.android.webview",
        "com.android.webview",
        "com.android.chrome",
        "com.sec.android.app.sbrowser"
    )
    // Each grant is tried separately, and a failure for one package is swallowed so the remaining
    // packages still get access.
    targets.forEach { pkg ->
        try { context.grantUriPermission(pkg, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION) } catch (_: Exception) {}
    }
}

/**
 * Shows the shared WebView, or the retry screen when hasError is set. A reused WebView is reloaded
 * only when shouldLoadNewUrl is true. The onBackToApp callback runs when the page's injected back
 * button calls the DubaiAppBack bridge.
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun BrowserContent(initialUrl: String, shouldLoadNewUrl: Boolean, onBackToApp: () -> Unit) {
    // This context is later cast to ComponentActivity by the fullscreen handlers, so the
    // composable must run inside a ComponentActivity. It is also used for startActivity, the
    // content resolver and the TrustedHosts checks.
    val context = LocalContext.current
    // Starts false only when an existing WebView is reused without a new load, because then no
    // onPageStarted will fire to clear it. No WebView yet: true. WebView exists and
    // shouldLoadNewUrl is true: true. WebView exists and shouldLoadNewUrl is false: false.
    var isLoading by remember { mutableStateOf(!(BrowserActivity.persistentWebView != null && !shouldLoadNewUrl)) }
    // Set only by a main-frame error and cleared by onPageStarted or the retry button. While it is
    // true, the AndroidView is not in the composition.
    var hasError by remember { mutableStateOf(false) }
    // Updated from onPageStarted and onPageFinished, so the retry button reloads the page that
    // actually failed, not initialUrl.
    var currentUrl by remember { mutableStateOf(initialUrl) }

    // Registered once for this composition. The result goes to the callback that onShowFileChooser
    // saved in the static field, not to a captured one, because the chooser request and its result
    // are handled in different places.
    val launcher = rememberLauncherForActivityResult(contract = ActivityResultContracts.StartActivityForResult()) { result ->
        val cb = BrowserActivity.pendingFileChooserCallback
        // Cleared before any value is sent, so a later onShowFileChooser will not send null to a
        // callback that has already been answered.
        BrowserActivity.pendingFileChooserCallback = null
        // The application context is used for the URI grants so they do not depend on the current
        // activity.
        val appCtx = context.applicationContext

        // On cancel the callback gets null. This tells WebView the chooser closed with nothing
        // picked, so the input stays empty and the page can open a chooser again.
        if (result.resultCode != android.app.Activity.RESULT_OK) {
            cb?.onReceiveValue(null)
        } else {
            // parseResult covers the usual shapes of picker results but can return null or an
            // empty array for some pickers; the code below then reads the result intent directly.
            var parsed = WebChromeClient.FileChooserParams.parseResult(result.resultCode, result.data)
            // Only runs when the platform parser found nothing, so a picker's standard result is
            // never overridden.
            if (parsed == null || parsed.isEmpty()) {
                val list = mutableListOf<Uri>()
                val data = result.data
                val clip = data?.clipData
                // Multiple selections arrive as clipData. When clipData is present, the single
                // data URI is ignored.
                if (clip != null) {
                    // Items whose URI is null are skipped, so a clip of three items with one null
                    // URI gives two URIs.
                    for (i in 0 until clip.itemCount) {
                        val item = clip.getItemAt(i)
                        if (item?.uri != null) list.add(item.uri)
                    }
                } else {
                    // A single selection usually arrives as the intent's data URI.
                    val single = data?.data
                    if (single != null) list.add(single)
                }
                // parsed stays null or empty when neither source gave a URI, and the callback
                // below then gets null.
                if (list.isNotEmpty()) parsed = list.toTypedArray()
            }

            // Each non-empty result is granted to the WebView packages before delivery, so WebView
            // can open the files when the page reads them.
            parsed?.let { uris ->
                if (uris.isNotEmpty()) {
                    uris.forEach { uri -> grantToWebView(appCtx, uri) }
                    cb?.onReceiveValue(uris)
                } else {
                    // An empty array is sent as null as well, so the page sees the same result as
                    // a cancel.
                    cb?.onReceiveValue(null)
                }
            } ?: cb?.onReceiveValue(null)
        }
    }

    // The spinner at the end of this Box is drawn over the WebView and centred, not in place of
    // it.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // When hasError becomes true, the AndroidView leaves the composition, but the WebView
        // survives in the static field. When retry clears the flag, the factory runs again and
        // takes the reuse branch, which moves the WebView into a new SwipeRefreshLayout.
        if (hasError) {
            Column(
                modifier = Modifier.fillMaxSize().padding(16.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The icon is decorative, so it has no content description.
                Icon(Icons.Default.CloudOff, contentDescription = null, modifier = Modifier.size(64.dp), tint = MaterialTheme.colorScheme.error)
                Spacer(Modifier.height(16.dp))
                Text("خطا در اتصال به اینترنت", style = MaterialTheme.typography.titleLarge, textAlign = TextAlign.Center)
                Spacer(Modifier.height(8.dp))
                Text("اتصال اینترنت خود را بررسی کنید\nیا ممکن است لینک در دسترس نباشد", color = MaterialTheme.colorScheme.onSurfaceVariant, textAlign = TextAlign.Center, style = MaterialTheme.typography.bodyMedium)
                Spacer(Modifier.height(24.dp))
                // hasError is cleared first so the AndroidView comes back and reattaches the
                // WebView; the load itself starts on the persistent instance straight away.
                Button(onClick = {
                    hasError = false
                    isLoading = true
                    BrowserActivity.persistentWebView?.loadUrl(currentUrl)
                }) { RetryButtonLabel() }
            }
        } else {
            // The factory runs each time the AndroidView enters the composition and returns the
            // SwipeRefreshLayout, with the WebView as its only child.
            AndroidView(
                factory = { ctx ->
                    val swipeRefresh = SwipeRefreshLayout(ctx).apply {
                        setColorSchemeResources(android.R.color.holo_blue_bright)
                    }
                    if (BrowserActivity.persistentWebView == null) {
                        BrowserActivity.persistentWebView = WebView(ctx).apply {
                            // A hardware layer makes WebView draw into a GPU-backed layer.
                            setLayerType(View.LAYER_TYPE_HARDWARE, null)
                            // The background matches the system night mode so that no white frame
                            // flashes in dark mode before the page paints; #121212 is used for
                            // dark.
                            setBackgroundColor(if ((ctx.resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK) == android.content.res.Configuration.UI_MODE_NIGHT_YES) android.graphics.Color.parseColor("#121212") else android.graphics.Color.WHITE)
                            settings.apply {
                                // JavaScript must be on for every injected script and bridge in
                                // this file.
                                javaScriptEnabled = true
                                // DOM storage is needed by syncWebThemeScript, which writes the
                                // theme to localStorage.
                                domStorageEnabled = true
                                databaseEnabled = true
                                // Together with the next line, lets pages open windows from script
                                // and WebView ask the chrome client for new windows.
                                javaScriptCanOpenWindowsAutomatically = true
                                setSupportMultipleWindows(true)
                                // File and content URL access are enabled for this WebView.
                                setAllowFileAccess(true)
                                setAllowContentAccess(true)
                                // Media may start without a user tap.
                                setMediaPlaybackRequiresUserGesture(false)
                                // Overview mode with a wide viewport scales pages that have no
                                // viewport meta tag to the screen width.
                                setLoadWithOverviewMode(true)
                                setUseWideViewPort(true)
                                // Pinch zoom stays on; the next two lines turn on the built-in
                                // zoom handling but hide the on-screen zoom buttons.
                                setSupportZoom(true)
                                setBuiltInZoomControls(true)
                                setDisplayZoomControls(false)
                                // Pages loaded over https may load http subresources.
                                setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW)
                                setCacheMode(WebSettings.LOAD_DEFAULT)
                                // Geolocation is on, but onGeolocationPermissionsShowPrompt below
                                // decides each request per origin.
                                setGeolocationEnabled(true)
                                setSafeBrowsingEnabled(false)
                                // A fixed mobile Chrome user agent replaces WebView's default one;
                                // the download listener forwards the user agent it receives in
                                // each download request.
                                setUserAgentString("Mozilla/5.0 (Linux; Android 13; Pixel 7) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Mobile Safari/537.36")
                            }
                            // CookieManager is process-wide. These settings cover every WebView,
                            // and the download listener reads the same cookies.
                            CookieManager.getInstance().setAcceptCookie(true)
                            // Third-party cookies must be turned on per WebView; this allows them
                            // for this instance.
                            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)

                            // AI Studio sends the prompt text here; Kotlin owns the system clipboard.
                            addJavascriptInterface(AiStudioClipboardBridge(ctx.applicationContext), "DubaiAiStudio")
                            // The lambda calls the onBackToApp of the composition that created
                            // this WebView; the reuse branch registers a new one for later
                            // compositions.
                            addJavascriptInterface(AppBackBridge { onBackToApp() }, "DubaiAppBack")
                            // DubaiShare is checked for by hideWebPageChromeScript before it adds
                            // the header share button, and DubaiFile (next line) is read by
                            // shareFileInjectScript.
                            addJavascriptInterface(AppShareBridge(ctx.applicationContext), "DubaiShare")
                            addJavascriptInterface(SharedFileBridge(ctx.applicationContext), "DubaiFile")

                            // The client's lambdas write to this composition's isLoading, hasError
                            // and currentUrl, so the loading and error UI follows each navigation.
                            webViewClient = object : WebViewClient() {

                                // Serves the files shared into the app at /__onp_shared_file__/<i> on the
                                // page's own origin; shareFileInjectScript fetches them into input#fileInput.
                                override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                                    // Only the path is tested, so any query string on the request
                                    // is ignored.
                                    val path = request?.url?.path ?: return null
                                    // This runs for every resource request, so any other request
                                    // returns null at once and loads from the network as usual.
                                    if (BrowserActivity.sharedFileUris.isEmpty() || !path.startsWith("/__onp_shared_file__/")) return null
                                    // Only the app's own sites get the shared files.
                                    if (!TrustedHosts.isTrusted(context, request.url.host)) return null
                                    // "/__onp_shared_file__/1" gives 1. "/__onp_shared_file__/abc"
                                    // gives null, and the request then goes to the network.
                                    val idx = path.removePrefix("/__onp_shared_file__/").toIntOrNull() ?: return null
                                    // The injected script fetches index i for the i-th entry of
                                    // DubaiFile.list(), so that list and sharedFileUris must
                                    // describe the same files in the same order.
                                    if (idx !in BrowserActivity.sharedFileUris.indices) return null
                                    return try {
                                        val uri = BrowserActivity.sharedFileUris[idx]
                                        // The resolver's type becomes the response content type;
                                        // the injected script prefers the name and type from
                                        // DubaiFile.list() and falls back to this blob type.
                                        val mime = context.contentResolver.getType(uri) ?: "application/octet-stream"
                                        // The opened stream is handed to WebView in the response,
                                        // and WebView reads from it. A provider that returns no
                                        // stream leads to a null response and a normal network
                                        // request.
                                        val stream = context.contentResolver.openInputStream(uri) ?: return null
                                        // A 200 response with no headers and no text encoding;
                                        // because it is served on the page's own origin, fetch()
                                        // needs no cross-origin headers.
                                        WebResourceResponse(
                                            mime, null, 200, "OK",
                                            emptyMap(), stream
                                        )
                                    } catch (e: Exception) {
                                        // For example, if read access to the shared URI has been
                                        // lost, the exception gives null and WebView sends the
                                        // request to the server instead.
                                        null
                                    }
                                }

                                // Returning true consumes the navigation; returning false lets
                                // WebView load the URL itself.
                                override fun shouldOverrideUrlLoading(
                                    view: WebView?,
                                    request: WebResourceRequest?
                                ): Boolean {
                                    // A request without a URL is left to WebView.
                                    val url = request?.url?.toString() ?: return false

                                    return try {
                                        // 1) dubaiapp://order-assistant
                                        if (url.startsWith("dubaiapp://order-assistant", ignoreCase = true)) {
                                            // The view's context is preferred because it is the
                                            // one the activity walk below starts from.
                                            val ctx = view?.context ?: context

                                            val orderAssistantName = "دستیار سفارش"
                                            val orderAssistantMobile = "09999999990"
                                            // The session id is the prefix joined to the mobile
                                            // value, giving "direct_chat_09999999990", and it is
                                            // sent as the uniqueId extra.
                                            val orderAssistantSessionToken =
                                                "direct_chat_$orderAssistantMobile"

                                            // Started from ctx without NEW_TASK, which works only
                                            // while ctx resolves to an Activity.
                                            ctx.startActivity(
                                                Intent(ctx, ChatActivity::class.java).apply {
                                                    putExtra("username", orderAssistantName)
                                                    putExtra("usermobile", orderAssistantMobile)
                                                    putExtra("uniqueId", orderAssistantSessionToken)
                                                }
                                            )

                                            // view.context may be a wrapper around the activity,
                                            // so the chain of base contexts is walked until the
                                            // first Activity, and that activity is finished after
                                            // the chat opens.
                                            var c: Context? = ctx
                                            while (c is ContextWrapper) {
                                                if (c is Activity) {
                                                    c.finish()
                                                    break
                                                }
                                                // If no Activity is found, the loop ends when a
                                                // context is not a ContextWrapper, and nothing is
                                                // finished.
                                                c = c.baseContext
                                            }

                                            return true
                                        }

                                        // 2) HTTP / HTTPS handling
                                        if (url.startsWith("http://", ignoreCase = true) ||
                                            url.startsWith("https://", ignoreCase = true)) {

                                            // 🎯 Check if this is a map/location URL
                                            val isMapUrl = listOf(
                                                "/map",
                                                "/نقشه",
                                                "map.html",
                                                "maps.google",
                                                "google.com/maps",
                                            ).any { url.lowercase().contains(it.lowercase()) }
                                            
                                            if (isMapUrl) {
                                                // 🗺️ Open map links in Chrome Custom Tab
                                                ChromeCustomTabsHelper.openUrl(context, url)
                                                // Consumed, so the WebView itself stays on the
                                                // current page.
                                                return true
                                            }

                                            // continue with downloadable file check
                                            val downloadableExtensions = listOf(
                                                ".pdf", ".doc", ".docx", ".xls", ".xlsx", ".zip", ".rar",
                                                ".mp4", ".mp3", ".jpg", ".jpeg", ".png", ".gif",
                                                ".apk", ".mov", ".avi", ".mkv", ".txt", ".ppt", ".pptx"
                                            )

                                            val isDownloadableFile = downloadableExtensions.any {
                                                url.lowercase().endsWith(it)
                                            }

                                            if (isDownloadableFile) {
                                                val fileName =
                                                    Uri.parse(url).lastPathSegment ?: "downloaded_file"

                                                val intent = Intent(context, DownloadActivity::class.java)
                                                intent.putExtra("url", url)
                                                intent.putExtra("fileName", fileName)
                                                // Assigning flags replaces any earlier flags;
                                                // NEW_TASK lets the start work from a non-Activity
                                                // context.
                                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

                                                context.startActivity(intent)
                                                return true
                                            }

                                            // Normal HTTP(S) URL => allow WebView to load it
                                            return false
                                        }

                                        // Let WebView handle internal WebView URLs
                                        // ("about:blank", "javascript:", "data:", "blob:")
                                        if (url.startsWith("about:") ||
                                            url.startsWith("javascript:") ||
                                            url.startsWith("data:") ||
                                            url.startsWith("blob:")
                                        ) {
                                            // These prefixes are tested case-sensitively, and
                                            // WebView handles such URLs itself.
                                            return false
                                        }

                                        // 3) Non-HTTP schemes (intent://, market:, etc.)
                                        //    These open other apps, but they don't navigate WebView.
                                        //    => Returning true correctly cancels WebView navigation.
                                        val ctx = view?.context ?: context
                                        // handleNonHttpScheme always returns true, so every scheme
                                        // that reaches this line cancels the WebView's own
                                        // navigation.
                                        handleNonHttpScheme(ctx, view, url)

                                    } catch (e: Exception) {
                                        // An unexpected exception returns false, and WebView then
                                        // tries the navigation itself.
                                        Log.e("WebViewClient", "Error handling URL", e)
                                        false
                                    }
                                }



                                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                                    super.onPageStarted(view, url, favicon)
                                    // Shows the spinner and clears any error, so a load started by
                                    // retry or by a link replaces the error state.
                                    isLoading = true
                                    hasError = false
                                    // A null URL keeps the last known value instead of erasing it.
                                    currentUrl = url ?: currentUrl
                                    // فوراً تم وب‌ویو را با حالت روشن/تیره‌ی اپ هم‌گام کن
                                    val darkNow = (view?.context?.resources?.configuration?.uiMode
                                        ?: 0) and android.content.res.Configuration.UI_MODE_NIGHT_MASK == android.content.res.Configuration.UI_MODE_NIGHT_YES
                                    // Run as early as possible so the page's own theme code reads
                                    // the app's choice. The script writes 'theme' to localStorage,
                                    // toggles the dark-theme class on html and body, and calls
                                    // applyTheme and updateThemeIcon if the page defines them;
                                    // body may not exist yet, and that case is skipped.
                                    view?.evaluateJavascript(syncWebThemeScript(darkNow), null)
                                    // Pull-to-refresh is re-enabled on each load; pages with a .top-app-bar turn it off via DubaiPull
                                    (view?.parent as? SwipeRefreshLayout)?.isEnabled = true
                                }

                                override fun onPageFinished(view: WebView?, url: String?) {
                                    super.onPageFinished(view, url)
                                    // The spinner is hidden on finish even when the load failed;
                                    // onReceivedError decides whether the error screen shows.
                                    isLoading = false
                                    currentUrl = url ?: currentUrl
                                    if (url?.contains("/admin/ai-studio") == true) {
                                        // The copy script sets a window flag so it installs only
                                        // once per page. It hides the in-card prompt text, adds a
                                        // copy button to each gallery card, and re-scans on DOM
                                        // changes and every second. A click copies through the
                                        // DubaiAiStudio bridge, or through navigator.clipboard
                                        // when the bridge is absent.
                                        view?.evaluateJavascript(aiStudioPromptCopyScript(), null)
                                    }
                                    // اگر کاربر فایل‌هایی را به اپ اشتراک گذاشته و ما روی /file-drop هستیم، فایل‌ها را تزریق کن
                                    if (BrowserActivity.sharedFileUris.isNotEmpty() && url?.contains("/file-drop") == true) {
                                        // The script opens the upload modal, reads the file list
                                        // as JSON from DubaiFile, and fetches each file from the
                                        // intercepted path. It adds each file to a DataTransfer
                                        // and counts down each fetch, success or failure. After
                                        // the last one it sets input#fileInput.files and
                                        // dispatches a bubbling change event.
                                        view?.evaluateJavascript(shareFileInjectScript(), null)
                                    }
                                    // Hide the page's own navigation and inject the app's back, refresh and share buttons.
                                    view?.evaluateJavascript(hideWebPageChromeScript(), null)
                                    // هم‌گام‌سازیِ تم بعد از لود (تا حتی صفحاتی که تِمِ خودشان را دارند هم اصلاح شوند)
                                    val darkEnd = (view?.context?.resources?.configuration?.uiMode
                                        ?: 0) and android.content.res.Configuration.UI_MODE_NIGHT_MASK == android.content.res.Configuration.UI_MODE_NIGHT_YES
                                    // By now hideWebPageChromeScript has added its style once,
                                    // guarded by an element id, to hide the bottom navigation. It
                                    // has put a DubaiAppBack button in place of the hidden my-ads
                                    // button, and on .top-app-bar pages added refresh and share
                                    // buttons (no share under /dl/). This second theme sync
                                    // catches pages whose own scripts reset the theme during load.
                                    view?.evaluateJavascript(syncWebThemeScript(darkEnd), null)
                                    // لود تمام شد → نشانگر رفرش جمع شود
                                    (view?.parent as? SwipeRefreshLayout)?.isRefreshing = false
                                }

                                // Subresource failures are ignored, and HTTP error statuses are
                                // reported to onReceivedHttpError instead, so a 404 page still
                                // renders normally.
                                override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                                    super.onReceivedError(view, request, error)
                                    // Only a failed main document switches to the error screen.
                                    if (request?.isForMainFrame == true) {
                                        isLoading = false
                                        hasError = true
                                    }
                                }
                            }

                            webChromeClient = object : WebChromeClient() {

                                // The new custom view, usually fullscreen video, is put on top of
                                // the activity's content.
                                override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                                    super.onShowCustomView(view, callback)
                                    // If a custom view is already showing, onHideCustomView runs
                                    // first, which calls BrowserActivity.exitFullscreen before the
                                    // new view is recorded.
                                    if (BrowserActivity.customFullscreenView != null) {
                                        onHideCustomView()
                                    }
                                    if (view != null) {
                                        // The view and its callback are kept in static fields so
                                        // that exitFullscreen can later find and dismiss them.
                                        BrowserActivity.customFullscreenView = view
                                        BrowserActivity.customViewCallback = callback
                                        view.setBackgroundColor(android.graphics.Color.BLACK)
                                        // This cast throws unless the composition's context is a
                                        // ComponentActivity.
                                        val activity = context as ComponentActivity
                                        activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                                        // API 30 and later hide the bars through the insets
                                        // controller; older versions use the deprecated system UI
                                        // flags below.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                            activity.window.insetsController?.hide(
                                                WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars()
                                            )
                                        } else {
                                            @Suppress("DEPRECATION")
                                            activity.window.decorView.systemUiVisibility = (
                                                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                                                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                                                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                                    )
                                        }
                                        // Added with MATCH_PARENT to the root content frame, so it
                                        // covers the whole Compose UI, WebView included.
                                        activity.findViewById<FrameLayout>(android.R.id.content)?.addView(
                                            view, FrameLayout.LayoutParams(
                                                FrameLayout.LayoutParams.MATCH_PARENT,
                                                FrameLayout.LayoutParams.MATCH_PARENT
                                            )
                                        )
                                    }
                                }

                                override fun onHideCustomView() {
                                    super.onHideCustomView()
                                    // Fullscreen teardown is left entirely to
                                    // BrowserActivity.exitFullscreen.
                                    BrowserActivity.exitFullscreen(context as ComponentActivity)
                                }

                                // The third argument, false, means the decision is not remembered,
                                // so WebView asks again on later requests from the same origin.
                                override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
                                    // Location goes only to the app's own sites; any other site is refused.
                                    callback?.invoke(origin, TrustedHosts.isTrustedUrl(context, origin), false)
                                }

                                override fun onConsoleMessage(consoleMessage: android.webkit.ConsoleMessage?): Boolean {
                                    Log.d("WebViewConsole", consoleMessage?.message().toString())
                                    // Returning true marks each message as handled after it is
                                    // logged under the WebViewConsole tag.
                                    return true
                                }

                                override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
                                    // An earlier callback that was never answered gets null first;
                                    // it is then replaced by the new one.
                                    BrowserActivity.pendingFileChooserCallback?.onReceiveValue(null)
                                    BrowserActivity.pendingFileChooserCallback = filePathCallback
                                    try {
                                        val acceptTypes = fileChooserParams?.acceptTypes?.filter { it.isNotBlank() } ?: emptyList()
                                        val multiple = fileChooserParams?.mode == FileChooserParams.MODE_OPEN_MULTIPLE
                                        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
                                            addCategory(Intent.CATEGORY_OPENABLE)
                                            val mimeType = if (acceptTypes.size == 1 && acceptTypes[0].contains("/")) acceptTypes[0] else "*/*"
                                            type = mimeType
                                            if (acceptTypes.size > 1) putExtra(Intent.EXTRA_MIME_TYPES, acceptTypes.toTypedArray())
                                            // Multiple selection is offered only when the page's
                                            // input allows it, and the launcher result then reads
                                            // clipData.
                                            if (multiple) putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                                        }
                                        val chooser = Intent.createChooser(intent, "انتخاب فایل")
                                        launcher.launch(chooser)
                                        // Returning true promises WebView that the callback will
                                        // be answered, which the launcher result handler does.
                                        return true
                                    } catch (e: Exception) {
                                        Log.e("WebViewFileChooser", "باز نشدنِ انتخابگرِ فایل: ${e.message}")
                                        // If the chooser cannot be launched, the stored callback
                                        // is answered with null and cleared, so no stale callback
                                        // is left.
                                        BrowserActivity.pendingFileChooserCallback?.onReceiveValue(null)
                                        BrowserActivity.pendingFileChooserCallback = null
                                        return false
                                    }
                                }
                            }

                            // The application context lets the listener queue downloads and show
                            // toasts without holding the activity.
                            attachDownloadListener(this, ctx.applicationContext)
                            // Only a newly created WebView loads initialUrl here; the reuse branch
                            // loads it only when shouldLoadNewUrl is true.
                            loadUrl(initialUrl)
                        }
                    } else {
                        (BrowserActivity.persistentWebView?.parent as? ViewGroup)?.removeView(BrowserActivity.persistentWebView)
                        // The reused view was detached from its previous SwipeRefreshLayout just
                        // above, so it can be added to the new one at the end of the factory.
                        BrowserActivity.persistentWebView?.apply {
                            // Night mode may have changed since the WebView was created, so the
                            // background is set again from the current configuration.
                            setBackgroundColor(if ((ctx.resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK) == android.content.res.Configuration.UI_MODE_NIGHT_YES) android.graphics.Color.parseColor("#121212") else android.graphics.Color.WHITE)
                            // Registering a bridge again under the same name replaces the object
                            // the previous composition registered. Pages see the new objects after
                            // their next load.
                            addJavascriptInterface(AiStudioClipboardBridge(ctx.applicationContext), "DubaiAiStudio")
                            // This lambda calls the onBackToApp passed to the current composition,
                            // not the one the WebView was created with.
                            addJavascriptInterface(AppBackBridge { onBackToApp() }, "DubaiAppBack")
                            addJavascriptInterface(AppShareBridge(ctx.applicationContext), "DubaiShare")
                            addJavascriptInterface(SharedFileBridge(ctx.applicationContext), "DubaiFile")
                            // A new client is needed because the previous one wrote to the
                            // remembered state of a composition that is gone. This one updates the
                            // spinner and error screen that are shown now.
                            webViewClient = object : WebViewClient() {

                                // Serves the files shared into the app at /__onp_shared_file__/<i> on the
                                // page's own origin; shareFileInjectScript fetches them into input#fileInput.
                                override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                                    // Same shared-file serving as in the creation branch, bound to
                                    // the current composition's context.
                                    val path = request?.url?.path ?: return null
                                    if (BrowserActivity.sharedFileUris.isEmpty() || !path.startsWith("/__onp_shared_file__/")) return null
                                    // Only the app's own sites get the shared files.
                                    if (!TrustedHosts.isTrusted(context, request.url.host)) return null
                                    val idx = path.removePrefix("/__onp_shared_file__/").toIntOrNull() ?: return null
                                    if (idx !in BrowserActivity.sharedFileUris.indices) return null
                                    return try {
                                        val uri = BrowserActivity.sharedFileUris[idx]
                                        val mime = context.contentResolver.getType(uri) ?: "application/octet-stream"
                                        val stream = context.contentResolver.openInputStream(uri) ?: return null
                                        WebResourceResponse(
                                            mime, null, 200, "OK",
                                            emptyMap(), stream
                                        )
                                    } catch (e: Exception) {
                                        null
                                    }
                                }

                                override fun shouldOverrideUrlLoading(
                                    view: WebView?,
                                    request: WebResourceRequest?
                                ): Boolean {
                                    // Route order matches the creation branch: order-assistant
                                    // link, then map URLs, downloadable extensions, plain http or
                                    // https, WebView-internal schemes and finally other schemes.
                                    val url = request?.url?.toString() ?: return false

                                    return try {
                                        // 1) dubaiapp://order-assistant
                                        if (url.startsWith("dubaiapp://order-assistant", ignoreCase = true)) {
                                            val ctx = view?.context ?: context

                                            val orderAssistantName = "دستیار سفارش"
                                            val orderAssistantMobile = "09999999990"
                                            val orderAssistantSessionToken =
                                                "direct_chat_$orderAssistantMobile"

                                            ctx.startActivity(
                                                Intent(ctx, ChatActivity::class.java).apply {
                                                    putExtra("username", orderAssistantName)
                                                    putExtra("usermobile", orderAssistantMobile)
                                                    putExtra("uniqueId", orderAssistantSessionToken)
                                                }
                                            )

                                            // Finishes the first Activity in the context chain
                                            // after the chat opens, exactly as in the creation
                                            // branch.
                                            var c: Context? = ctx
                                            while (c is ContextWrapper) {
                                                if (c is Activity) {
                                                    c.finish()
                                                    break
                                                }
                                                c = c.baseContext
                                            }

                                            return true
                                        }

                                        // 2) HTTP / HTTPS handling
                                        if (url.startsWith("http://", ignoreCase = true) ||
                                            url.startsWith("https://", ignoreCase = true)) {

                                            // 🎯 Check if this is a map/location URL
                                            val isMapUrl = listOf(
                                                "/map",
                                                "/نقشه",
                                                "map.html",
                                                "maps.google",
                                                "google.com/maps",
                                            ).any { url.lowercase().contains(it.lowercase()) }
                                            
                                            // The same substring test: any URL containing a map
                                            // marker opens in a custom tab before the extension
                                            // check.
                                            if (isMapUrl) {
                                                // 🗺️ Open map links in Chrome Custom Tab
                                                ChromeCustomTabsHelper.openUrl(context, url)
                                                return true
                                            }

                                            // continue with downloadable file check
                                            val downloadableExtensions = listOf(
                                                ".pdf", ".doc", ".docx", ".xls", ".xlsx", ".zip", ".rar",
                                                ".mp4", ".mp3", ".jpg", ".jpeg", ".png", ".gif",
                                                ".apk", ".mov", ".avi", ".mkv", ".txt", ".ppt", ".pptx"
                                            )

                                            val isDownloadableFile = downloadableExtensions.any {
                                                url.lowercase().endsWith(it)
                                            }

                                            // The same extension test on the full URL; a query
                                            // string after the extension keeps the link in the
                                            // WebView.
                                            if (isDownloadableFile) {
                                                val fileName =
                                                    Uri.parse(url).lastPathSegment ?: "downloaded_file"

                                                val intent = Intent(context, DownloadActivity::class.java)
                                                intent.putExtra("url", url)
                                                intent.putExtra("fileName", fileName)
                                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

                                                context.startActivity(intent)
                                                return true
                                            }

                                            // Normal HTTP(S) URL => allow WebView to load it
                                            return false
                                        }

                                        // Let WebView handle internal WebView URLs
                                        // ("about:blank", "javascript:", "data:", "blob:")
                                        if (url.startsWith("about:") ||
                                            url.startsWith("javascript:") ||
                                            url.startsWith("data:") ||
                                            url.startsWith("blob:")
                                        ) {
                                            return false
                                        }

                                        // 3) Non-HTTP schemes (intent://, market:, etc.)
                                        //    These open other apps, but they don't navigate WebView.
                                        //    => Returning true correctly cancels WebView navigation.
                                        val ctx = view?.context ?: context
                                        // Always consumes the navigation, because the helper
                                        // returns true on every path.
                                        handleNonHttpScheme(ctx, view, url)

                                    } catch (e: Exception) {
                                        Log.e("WebViewClient", "Error handling URL", e)
                                        false
                                    }
                                }



                                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                                    super.onPageStarted(view, url, favicon)
                                    // Keeps the spinner and error flags of the current composition
                                    // in step with each new load.
                                    isLoading = true
                                    hasError = false
                                    currentUrl = url ?: currentUrl
                                    // فوراً تم وب‌ویو را با حالت روشن/تیره‌ی اپ هم‌گام کن
                                    val darkNow = (view?.context?.resources?.configuration?.uiMode
                                        ?: 0) and android.content.res.Configuration.UI_MODE_NIGHT_MASK == android.content.res.Configuration.UI_MODE_NIGHT_YES
                                    // Early theme sync for the reused WebView, repeated after load
                                    // in onPageFinished.
                                    view?.evaluateJavascript(syncWebThemeScript(darkNow), null)
                                    // Pull-to-refresh is re-enabled on each load; pages with a .top-app-bar turn it off via DubaiPull
                                    (view?.parent as? SwipeRefreshLayout)?.isEnabled = true
                                }

                                override fun onPageFinished(view: WebView?, url: String?) {
                                    super.onPageFinished(view, url)
                                    isLoading = false
                                    currentUrl = url ?: currentUrl
                                    if (url?.contains("/admin/ai-studio") == true) {
                                        view?.evaluateJavascript(aiStudioPromptCopyScript(), null)
                                    }
                                    // اگر کاربر فایل‌هایی را به اپ اشتراک گذاشته و ما روی /file-drop هستیم، فایل‌ها را تزریق کن
                                    if (BrowserActivity.sharedFileUris.isNotEmpty() && url?.contains("/file-drop") == true) {
                                        // The same injection of shared files, triggered whenever
                                        // files are pending and the URL contains /file-drop.
                                        view?.evaluateJavascript(shareFileInjectScript(), null)
                                    }
                                    // Hide the page's own navigation and inject the app's back, refresh and share buttons.
                                    view?.evaluateJavascript(hideWebPageChromeScript(), null)
                                    // هم‌گام‌سازیِ تم بعد از لود (تا حتی صفحاتی که تِمِ خودشان را دارند هم اصلاح شوند)
                                    val darkEnd = (view?.context?.resources?.configuration?.uiMode
                                        ?: 0) and android.content.res.Configuration.UI_MODE_NIGHT_MASK == android.content.res.Configuration.UI_MODE_NIGHT_YES
                                    // The post-load theme sync uses the current night mode, so a
                                    // reused WebView follows a theme change made while it was
                                    // detached.
                                    view?.evaluateJavascript(syncWebThemeScript(darkEnd), null)
                                    // لود تمام شد → نشانگر رفرش جمع شود
                                    (view?.parent as? SwipeRefreshLayout)?.isRefreshing = false
                                }

                                override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                                    super.onReceivedError(view, request, error)
                                    // Only a main-frame failure switches this composition to the
                                    // retry screen.
                                    if (request?.isForMainFrame == true) {
                                        isLoading = false
                                        hasError = true
                                    }
                                }
                            }

                            // Replaced so that onShowFileChooser launches this composition's
                            // launcher; the previous launcher belonged to a composition that has
                            // left.
                            webChromeClient = object : WebChromeClient() {

                                override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                                    super.onShowCustomView(view, callback)
                                    if (BrowserActivity.customFullscreenView != null) {
                                        onHideCustomView()
                                    }
                                    if (view != null) {
                                        BrowserActivity.customFullscreenView = view
                                        BrowserActivity.customViewCallback = callback
                                        view.setBackgroundColor(android.graphics.Color.BLACK)
                                        // The same precondition applies: the current composition's
                                        // context must be a ComponentActivity.
                                        val activity = context as ComponentActivity
                                        activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                            activity.window.insetsController?.hide(
                                                WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars()
                                            )
                                        } else {
                                            @Suppress("DEPRECATION")
                                            activity.window.decorView.systemUiVisibility = (
                                                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                                                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                                                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                                    )
                                        }
                                        activity.findViewById<FrameLayout>(android.R.id.content)?.addView(
                                            view, FrameLayout.LayoutParams(
                                                FrameLayout.LayoutParams.MATCH_PARENT,
                                                FrameLayout.LayoutParams.MATCH_PARENT
                                            )
                                        )
                                    }
                                }

                                override fun onHideCustomView() {
                                    super.onHideCustomView()
                                    // Fullscreen teardown goes through the current activity.
                                    BrowserActivity.exitFullscreen(context as ComponentActivity)
                                }

                                override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
                                    // Location goes only to the app's own sites; any other site is refused.
                                    callback?.invoke(origin, TrustedHosts.isTrustedUrl(context, origin), false)
                                }

                                override fun onConsoleMessage(consoleMessage: android.webkit.ConsoleMessage?): Boolean {
                                    Log.d("WebViewConsole", consoleMessage?.message().toString())
                                    return true
                                }

                                override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
                                    // Any unanswered earlier callback is released with null before
                                    // the new request is stored.
                                    BrowserActivity.pendingFileChooserCallback?.onReceiveValue(null)
                                    BrowserActivity.pendingFileChooserCallback = filePathCallback
                                    try {
                                        val acceptTypes = fileChooserParams?.acceptTypes?.filter { it.isNotBlank() } ?: emptyList()
                                        val multiple = fileChooserParams?.mode == FileChooserParams.MODE_OPEN_MULTIPLE
                                        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
                                            addCategory(Intent.CATEGORY_OPENABLE)
                                            val mimeType = if (acceptTypes.size == 1 && acceptTypes[0].contains("/")) acceptTypes[0] else "*/*"
                                            type = mimeType
                                            if (acceptTypes.size > 1) putExtra(Intent.EXTRA_MIME_TYPES, acceptTypes.toTypedArray())
                                            if (multiple) putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                                        }
                                        val chooser = Intent.createChooser(intent, "انتخاب فایل")
                                        // Uses the launcher registered by this composition, whose
                                        // result handler reads the static pending callback.
                                        launcher.launch(chooser)
                                        return true
                                    } catch (e: Exception) {
                                        Log.e("WebViewFileChooser", "باز نشدنِ انتخابگرِ فایل: ${e.message}")
                                        // The stored callback gets null and is cleared when the
                                        // chooser cannot open.
                                        BrowserActivity.pendingFileChooserCallback?.onReceiveValue(null)
                                        BrowserActivity.pendingFileChooserCallback = null
                                        return false
                                    }
                                }
                            }

                            // setDownloadListener replaces the previous listener, now bound to the
                            // current application context.
                            attachDownloadListener(this, ctx.applicationContext)
                            // When shouldLoadNewUrl is true, the reused WebView navigates to
                            // initialUrl; otherwise it keeps its current page and history.
                            if (shouldLoadNewUrl) {
                                loadUrl(initialUrl)
                            } else {
                                // No load is started, so no onPageStarted or onPageFinished will
                                // adjust isLoading; it is set false here directly.
                                isLoading = false
                            }
                        }
                    }

                    // Lets the page toggle pull-to-refresh and trigger a reload from its header button.
                    BrowserActivity.persistentWebView?.addJavascriptInterface(PullRefreshBridge(BrowserActivity.persistentWebView!!), "DubaiPull")
                    BrowserActivity.persistentWebView?.addJavascriptInterface(AppPrintBridge(ctx), "DubaiPrint")
                    swipeRefresh.addView(BrowserActivity.persistentWebView)
                    swipeRefresh.setOnRefreshListener {
                        // بارگذاری مجدد فعلی: کشیدنِ صفحه بالا، reload را صدا می‌زند
                        // (استفاده از persistentWebView به‌جای reference کپچرشده، تا رفرشِ بعدی هم درست کار کند)
                        BrowserActivity.persistentWebView?.reload()
                    }
                    swipeRefresh
                },
                modifier = Modifier.fillMaxSize()
            )
        }
        // The spinner is hidden while the error screen shows, even if a load is still marked as
        // running.
        if (isLoading && !hasError) {
            // Centred in the Box, so it sits over the middle of the WebView.
            CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
        }
    }
}
