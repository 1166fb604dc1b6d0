package net.evlania.dubaiapp

import android.content.Context
import android.util.Log
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.shape.RoundedCornerShape
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

@Composable
fun LoginScreen(
    onSendClicked: (String) -> Unit,
    context: Context,
    loginViewModel: LoginViewModel
) {
    var phone by remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()
    // Error dialog state
    var showErrorDialog by remember { mutableStateOf(false) }
    var errorMessage by remember { mutableStateOf("") }
    var isSending by remember { mutableStateOf(false) }
    // Validation state
    var showPhoneError by remember { mutableStateOf(false) }

    // Login button color
    val loginBtnColor = Color(if (showPhoneError) 0xFFF59E0B else 0xFF2196F3)

    // Login button click
    val onSendClickedWrapper = remember(scope, context) { {
        // A blank phone number only shows the error. isSending is set only for a non-blank number.
        showPhoneError = phone.isBlank()
        if (!showPhoneError) {
            isSending = true
        }
    } }

    // --- Language & Dialog State ---
    var showLanguageDialog by remember { mutableStateOf(false) }

    // Reading these through delegates subscribes this screen, so a language or direction change
    // recomposes it.
    val currentLanguage by LocalizationManager.currentLanguage
    val currentDirection by LocalizationManager.currentDirection
    val isLoadingTranslations by LocalizationManager.isLoading

    // Load the available languages, then the login page translations
    LaunchedEffect(Unit) {
        LocalizationManager.fetchLanguages(context)
        LocalizationManager.fetchTranslations("login.html", context)
    }
    // Reload translations whenever the language changes
    LaunchedEffect(currentLanguage) {
        LocalizationManager.fetchTranslations("login.html", context)
    }

    if (showLanguageDialog) {
        AlertDialog(
            onDismissRequest = { showLanguageDialog = false },
            confirmButton = {},
            title = { Text("Language") },
            text = {
                LanguageSelectionList(
                    context = context,
                    selectedLanguage = currentLanguage,
                    onLanguageSelected = { showLanguageDialog = false }
                )
            },
            shape = RoundedCornerShape(16.dp),
            containerColor = MaterialTheme.colorScheme.surface,
            titleContentColor = MaterialTheme.colorScheme.primary,
            textContentColor = MaterialTheme.colorScheme.onSurface
        )
    }

    if (showErrorDialog) {
        AlertDialog(
            onDismissRequest = { showErrorDialog = false },
            confirmButton = {
                TextButton(onClick = { showErrorDialog = false }) {
                    Text("OK")
                }
            },
            title = { Text("Error") },
            text = {
                CompositionLocalProvider(LocalLayoutDirection provides currentDirection) {
                    // The message uses the current language's layout direction, so right-to-left
                    // text aligns correctly.
                    Text(errorMessage)
                }
            },
            shape = RoundedCornerShape(16.dp),
            containerColor = MaterialTheme.colorScheme.surface,
            titleContentColor = MaterialTheme.colorScheme.primary,
            textContentColor = MaterialTheme.colorScheme.onSurface
        )
    }

    var infiniteBannerIndex by remember { mutableStateOf(0) }
    val baseUrl = ServerConfig.getBaseUrl(context)
    var bannerUrls by remember { mutableStateOf<List<String>>(emptyList()) }
    var startTime = remember { System.currentTimeMillis() }
    // Fetch banner images from backend and update bannerUrls
    LaunchedEffect(Unit) {
        // baseUrl is captured from the first composition, because a Unit-keyed effect never
        // restarts.
        val url = "$baseUrl/api/home-banners?position=splash_login"
        Log.d("LoginBanner", "شروع درخواست بنر: $url")
        try {
            val client = OkHttpClient()
            val req = Request.Builder().url(url).get().build()
            // execute() blocks, so the call runs on the IO dispatcher, off the main thread.
            val (code, body) = withContext(Dispatchers.IO) {
                val resp = client.newCall(req).execute()
                // A missing body becomes "NULL", which JSONObject rejects, so the catch below
                // handles it.
                Pair(resp.code, resp.body?.string() ?: "NULL")
            }
            Log.d("LoginBanner", "کد پاسخ: $code, طول بدنه: ${body.length}")
            Log.d("LoginBanner", "بدنه: $body")
            val data = JSONObject(body)
            val arr = data.optJSONArray("banners") ?: JSONArray()
            Log.d("LoginBanner", "تعداد بنر در آرایه: ${arr.length()}")
            // Only these four positions are shown, and this list sets the carousel order. Banners
            // with any other position are dropped.
            val desiredPositions = listOf("splash_login", "splash_login_2", "splash_login_3", "splash_login_4")
            val positionToUrl = mutableMapOf<String, String>()
            for (i in 0 until arr.length()) {
                val b = arr.getJSONObject(i)
                val pos = b.optString("position")
                // Only the first banner seen for each position is kept; later entries with the
                // same position are ignored.
                if (!positionToUrl.containsKey(pos)) {
                    var img = b.optString("image")
                    // Falls back to "image_url" when "image" is missing or blank.
                    if (img.isBlank()) img = b.optString("image_url")
                    // Relative paths are joined to the server base, e.g. "/uploads/a.jpg" becomes
                    // baseUrl + "/uploads/a.jpg". Values starting with "http" are used as they
                    // are.
                    val fullUrl = if (img.startsWith("http")) img else baseUrl + img
                    Log.d("LoginBanner", "بنر: pos=$pos → fullUrl=$fullUrl")
                    if (fullUrl.isNotBlank()) positionToUrl[pos] = fullUrl
                }
            }
            // Keep the desired positions in their order
            val urls = desiredPositions.mapNotNull { pos -> positionToUrl[pos] }
            Log.d("LoginBanner", "URLهای نهایی: $urls")
            bannerUrls = urls
        } catch (e: Exception) {
            // Any network or parse failure leaves bannerUrls as it was (empty at first), so no
            // banners show and the carousel never starts.
            Log.e("LoginBanner", "خطا در بارگذاری بنر: ${e.message}", e)
        }
    }
    // Carousel logic
    LaunchedEffect(bannerUrls) {
        // Rotation needs at least two banners. The effect restarts whenever the list changes and
        // is cancelled when this screen leaves composition.
        if (bannerUrls.size > 1) {
            while (true) {
                delay(4000)
                // Wraps around, e.g. with 3 banners the index goes 1, 2, 0, 1, …
                infiniteBannerIndex = (infiniteBannerIndex + 1) % bannerUrls.size
            }
        }
    }
    val scrollState = rememberScrollState()
    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        LoginContent(
            scrollState = scrollState,
            baseUrl = baseUrl,
            context = context,
            currentLanguage = currentLanguage,
            bannerUrls = bannerUrls,
            carouselIndex = infiniteBannerIndex,
            scope = scope,
            loginViewModel = loginViewModel,
            onSendClicked = onSendClicked,
            onSendClickedWrapper = onSendClickedWrapper,
            loginBtnColor = loginBtnColor,
            phone = phone,
            errorMessage = errorMessage,
            showErrorDialog = showErrorDialog,
            isSending = isSending,
            showPhoneError = showPhoneError,
            setPhone = { phone = it },
            setErrorMessage = { errorMessage = it },
            setShowErrorDialog = { showErrorDialog = it },
            setIsSending = { isSending = it },
            setShowPhoneError = { showPhoneError = it },
            setShowLanguageDialog = { showLanguageDialog = it }
        )
    }
}
