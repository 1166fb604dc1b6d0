/*
 * Runs the phone-number login screen and the screens next to it: it holds and filters the number
 * being typed, loads translated labels and a banner carousel from the configured server, and
 * offers a dialog for switching servers with live connect times. LoginScreen owns the Compose
 * state and passes each value with a setter lambda. loginScreenBoxContent and serverContent read
 * and write the same MutableState objects directly, so a change made in one place recomposes the
 * others. Around the UI sit plain helpers: a mutex-guarded local save of the mobile number, a JSON
 * registration POST whose result is the server's success flag, and a token in the LoginPref
 * preferences whose presence alone decides whether AuthPreferences reports a signed-in user.
 * HomeScreen runs once after login and either offers a backup restore or continues straight on.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.UserProfileEntity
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
import kotlinx.coroutines.delay
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import coil3.request.CachePolicy
import coil3.request.ImageRequest
import kotlinx.coroutines.CoroutineScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import android.app.Activity
import android.location.Location
import androidx.compose.ui.platform.LocalContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL

// قفل برای دسترسی همزمان به دیتابیس
private val databaseLock = Mutex()

// تابع کمکی برای ذخیره شماره موبایل در دیتابیس
suspend fun saveMobileNumber(context: Context, mobileNumber: String) {
    // withContext moves the database work off the caller's thread. The mutex inside makes
    // overlapping calls run one after another, so two saves cannot both read a missing profile and
    // both insert one.
    withContext(Dispatchers.IO) {
        databaseLock.withLock {
            try {
                // The mobile number is passed to getInstance here as well as stored in the row;
                // getSavedMobileNumber calls getInstance with the context only.
                val database = AppDatabase.getInstance(context, mobileNumber)
                val userProfileDao = database.userProfileDao()
                
                val userProfile = userProfileDao.getUserProfile()
                // The first save creates the profile row with an empty name and no avatar. Later
                // saves change only the number and leave the name and avatar as they were.
                if (userProfile == null) {
                    val newProfile = UserProfileEntity(
                        name = "",
                        mobile = mobileNumber,
                        avatarUri = null
                    )
                    userProfileDao.insertUserProfile(newProfile)
                } else {
                    userProfileDao.updateMobileNumber(mobileNumber)
                }
                Log.d("LoginActivity", "شماره موبایل در دیتابیس ذخیره شد: $mobileNumber")
            } catch (e: Exception) {
                // Any failure is logged and swallowed, so the call returns normally and the caller
                // cannot tell whether the number was stored.
                Log.e("LoginActivity", "خطا در ذخیره شماره موبایل: ${e.message}", e)
            }
        }
    }
}

// تابع کمکی برای خواندن شماره موبایل ذخیره شده از دیتابیس
suspend fun getSavedMobileNumber(context: Context): String {
    return withContext(Dispatchers.IO) {
        val database = AppDatabase.getInstance(context)
        val userProfileDao = database.userProfileDao()
        // A missing number comes back as an empty string, never null, so callers test for empty
        // rather than null.
        userProfileDao.getMobileNumber() ?: ""
    }
}

/**
 * Keeps all login-screen state in remember, so it survives recomposition but is lost when the
 * screen leaves composition. LoginContent gets the current values plus one setter lambda for each,
 * so every change goes back through this function's state.
 */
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
    // Within this function isSending is only ever set to true, by the wrapper below. Clearing it
    // is left to LoginContent through setIsSending.
    var isSending by remember { mutableStateOf(false) }
    // Validation state
    var showPhoneError by remember { mutableStateOf(false) }

    // Login button color
    val loginBtnColor = Color(if (showPhoneError) 0xFFF59E0B else 0xFF2196F3)

    // Login button click
    val onSendClickedWrapper = remember(scope, context) { {
        // Blank means empty or whitespace only. The flag is recomputed on every press, so a later
        // press with a number clears the error and switches the button back to its normal color.
        showPhoneError = phone.isBlank()
        if (!showPhoneError) {
            // Only a non-blank number marks sending. The wrapper itself sends nothing and does not
            // call onSendClicked, which is passed down on its own.
            isSending = true
        }
    } }

    // --- Language & Dialog State ---
    var showLanguageDialog by remember { mutableStateOf(false) }

    // Reading these delegated State values subscribes the screen to LocalizationManager, so a
    // change of language, direction or loading flag recomposes it.
    val currentLanguage by LocalizationManager.currentLanguage
    val currentDirection by LocalizationManager.currentDirection
    val isLoadingTranslations by LocalizationManager.isLoading

    // Load the available languages, then the login page translations
    LaunchedEffect(Unit) {
        // Runs once each time the screen enters composition. The language list is fetched before
        // the page translations because the two suspending calls run in order.
        LocalizationManager.fetchLanguages(context)
        LocalizationManager.fetchTranslations("login.html", context)
    }
    // Reload translations whenever the language changes
    LaunchedEffect(currentLanguage) {
        // Keyed on currentLanguage, so it runs on first composition and again each time the
        // selected language changes, reloading the login page translations.
        LocalizationManager.fetchTranslations("login.html", context)
    }

    if (showLanguageDialog) {
        // This dialog has no confirm button. Picking a language in LanguageSelectionList closes it
        // through onLanguageSelected, and tapping outside closes it through onDismissRequest.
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
        // Shows the text LoginContent stored with setErrorMessage. The message is laid out
        // right-to-left only when LocalizationManager reports exactly "rtl"; any other value gives
        // left-to-right.
        AlertDialog(
            onDismissRequest = { showErrorDialog = false },
            confirmButton = {
                TextButton(onClick = { showErrorDialog = false }) {
                    Text("OK")
                }
            },
            title = { Text("Error") },
            text = {
                CompositionLocalProvider(LocalLayoutDirection provides if (currentDirection == "rtl") androidx.compose.ui.unit.LayoutDirection.Rtl else androidx.compose.ui.unit.LayoutDirection.Ltr) {
                    Text(errorMessage)
                }
            },
            shape = RoundedCornerShape(16.dp),
            containerColor = MaterialTheme.colorScheme.surface,
            titleContentColor = MaterialTheme.colorScheme.primary,
            textContentColor = MaterialTheme.colorScheme.onSurface
        )
    }

    // The position in bannerUrls shown by the single-image carousel. It only moves forward,
    // wrapping at the list size.
    var infiniteBannerIndex by remember { mutableStateOf(0) }
    // Read on every recomposition, but the banner request below uses the value from the effect's
    // first run. Switching servers later does not refetch the banners.
    val baseUrl = ServerConfig.getBaseUrl(context)
    var bannerUrls by remember { mutableStateOf<List<String>>(emptyList()) }
    var startTime = remember { System.currentTimeMillis() }
    // Fetch banner images from backend and update bannerUrls
    LaunchedEffect(Unit) {
        // The loop below keeps only four named positions from whatever banners the response holds.
        val url = "$baseUrl/api/home-banners?position=splash_login"
        Log.d("LoginBanner", "شروع درخواست بنر: $url")
        try {
            val client = OkHttpClient()
            val req = Request.Builder().url(url).get().build()
            // execute() blocks, and reading the body is also network I/O, so both happen on
            // Dispatchers.IO and only the code and text come back.
            val (code, body) = withContext(Dispatchers.IO) {
                val resp = client.newCall(req).execute()
                // A missing body becomes the text NULL, which JSONObject cannot parse, so the
                // catch block runs and bannerUrls stays as it was. The status code is logged but
                // not checked, so a JSON error body without "banners" yields an empty list.
                Pair(resp.code, resp.body?.string() ?: "NULL")
            }
            Log.d("LoginBanner", "کد پاسخ: $code, طول بدنه: ${body.length}")
            Log.d("LoginBanner", "بدنه: $body")
            val data = JSONObject(body)
            // A missing or non-array "banners" becomes an empty array, giving an empty URL list
            // rather than an error.
            val arr = data.optJSONArray("banners") ?: JSONArray()
            Log.d("LoginBanner", "تعداد بنر در آرایه: ${arr.length()}")
            val desiredPositions = listOf("splash_login", "splash_login_2", "splash_login_3", "splash_login_4")
            val positionToUrl = mutableMapOf<String, String>()
            for (i in 0 until arr.length()) {
                val b = arr.getJSONObject(i)
                val pos = b.optString("position")
                // The first entry for a position wins, and later entries with the same position
                // are ignored. An entry with no usable image is not recorded, so a later entry for
                // that position can still fill it.
                if (!positionToUrl.containsKey(pos)) {
                    var img = b.optString("image")
                    // "image" comes first and "image_url" is the fallback. optString gives "" for
                    // a missing key, so with both missing the URL is blank and the entry is
                    // skipped.
                    if (img.isBlank()) img = b.optString("image_url")
                    // A value starting with http is used as it is. Any other value is appended to
                    // baseUrl with no separator added, so a relative path must carry its own
                    // leading slash.
                    val fullUrl = if (img.isBlank()) "" else if (img.startsWith("http")) img else baseUrl + img
                    Log.d("LoginBanner", "بنر: pos=$pos → fullUrl=$fullUrl")
                    if (fullUrl.isNotBlank()) positionToUrl[pos] = fullUrl
                }
            }
            // Keep the desired positions in their order
            val urls = desiredPositions.mapNotNull { pos -> positionToUrl[pos] }
            Log.d("LoginBanner", "URLهای نهایی: $urls")
            // A new list restarts the carousel effect, which is keyed on bannerUrls.
            bannerUrls = urls
        } catch (e: Exception) {
            // Network, JSON and other failures are only logged. bannerUrls keeps its previous
            // value, which is empty on the first load, so no banner area is drawn.
            Log.e("LoginBanner", "خطا در بارگذاری بنر: ${e.message}", e)
        }
    }
    // Carousel logic
    LaunchedEffect(bannerUrls) {
        // With zero or one URL there is nothing to rotate, and the effect ends at once.
        if (bannerUrls.size > 1) {
            while (true) {
                delay(4000)
                // Every 4000 ms the index steps by one and wraps: with 3 URLs it goes 0, 1, 2, 0.
                // The loop stops only when the effect is cancelled, that is when bannerUrls
                // changes or the screen leaves composition.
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

/**
 * Draws the scrolling login body inside a caller's BoxWithConstraints: logo row, banners, title,
 * phone form and, while state8 is true, the server-choice dialog. The MutableState arguments are
 * read and written directly, so closing the dialog here clears the caller's flag. s serves as the
 * base for the logo image path and as the link opened by tapping the logo row or a banner.
 */
@Composable
internal fun loginScreenBoxContent(
    boxScope: BoxWithConstraintsScope,
    scrollState: ScrollState,
    s: String,
    context: Context,
    state1: MutableState<*>,
    state2: MutableState<*>,
    state3: MutableState<List<String>>,
    state4: MutableState<Int>,
    scope: CoroutineScope,
    model: LoginViewModel,
    function: (String) -> Unit,
    function1: () -> Unit,
    l: Color,
    state5: MutableState<String>,
    state6: MutableState<String>,
    state7: MutableState<Boolean>,
    state8: MutableState<Boolean>,
    state9: MutableState<Boolean>
) {
                val bannerImageUrls by state3
                val selectedImageIndex by state4
                // A var delegated to state8: assigning showErrorDialog writes state8.value, and
                // that is how the dialog below closes.
                var showErrorDialog by state8
                val showAdminPanel by state9

                        val maxHeight = boxScope.maxHeight
                // A width of at least 600dp counts as wide. Banners then get 320dp instead of
                // 220dp, and two or more images get a grid instead of the carousel.
                val isWide = boxScope.maxWidth >= 600.dp
                var bannerHeight = if (isWide) 320.dp else 220.dp
                // Below 450dp of available height no banners are drawn, leaving the space to the
                // form.
                val showBannersGrid = maxHeight >= 450.dp
                val imageHeightState = remember { mutableStateOf(maxHeight) }

                LaunchedEffect(maxHeight) {
                    imageHeightState.value = maxHeight
                }

                // Vertical scrolling keeps the form reachable when logo, banners and form together
                // exceed the height.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(12.dp)
                        .verticalScroll(scrollState),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Logo and site name
                    Spacer(modifier = Modifier.height(8.dp))
                    // Tapping anywhere in the logo row sends s in an ACTION_VIEW intent, so
                    // whichever app handles that link opens it.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 8.dp)
                            .clickable {
                                context.startActivity(
                                    Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse(s)
                                    )
                                )
                            },
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Logo from static
                        AsyncImage(
                            model = "$s/static/logo.png",
                            contentDescription = LocalizationManager.t(
                                "dubai_rahnama_logo",
                                "Onp Chat Logo"
                            ),
                            modifier = Modifier
                                .size(40.dp)
                                .clip(CircleShape),
                            contentScale = ContentScale.Crop
                        )
                        Spacer(modifier = Modifier.size(8.dp))
                        // Site name with primary color
                        Text(
                            text = LocalizationManager.t("site_name", "Onp Chat"),
                            color = Color(0xFF2196F3),
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }

                    // Banner display
                    // Show banners only when height is sufficient AND there are images
                    if (bannerImageUrls.isNotEmpty() && showBannersGrid) {
                        // If wide screen and more than 1 image: show in 2-column grid
                        if (isWide && bannerImageUrls.size >= 2) {
                            // if there are more than 2 images, halve the row height
                            if (bannerImageUrls.size > 2) {
                                // With more than two images the rows shrink so that two rows fill
                                // the height of one. On a wide screen 320dp becomes 320/2 − 4 =
                                // 156dp, and two rows plus the 8dp spacing give 2×156 + 8 = 320dp.
                                bannerHeight = bannerHeight / 2f - 4.dp
                            }

                            // Column for banner grid, rows with 2 items
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(bottom = 12.dp),
                                verticalArrangement = Arrangement.spacedBy(8.dp),
                                horizontalAlignment = Alignment.Start
                            ) {
                                // chunked(2) pairs the URLs in order: four URLs give two full
                                // rows, and three give [1, 2] and [3].
                                bannerImageUrls.chunked(2).forEach { rowItems ->
                                    Row(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .height(bannerHeight),
                                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                                        verticalAlignment = Alignment.Top
                                    ) {
                                        rowItems.forEach { url ->
                                            val imageRequest = ImageRequest.Builder(context)
                                                .data(url)
                                                .diskCachePolicy(CachePolicy.ENABLED)
                                                .memoryCachePolicy(CachePolicy.ENABLED)
                                                .build()

                                            // weight(1f) splits the row evenly between its items,
                                            // and each grid image opens the same link s as the
                                            // logo.
                                            AsyncImage(
                                                model = imageRequest,
                                                contentDescription = "Onp Chat Banner",
                                                modifier = Modifier
                                                    .weight(1f)
                                                    .fillMaxHeight()
                                                    .clip(RoundedCornerShape(12.dp))
                                                    .clickable {
                                                        context.startActivity(
                                                            Intent(
                                                                Intent.ACTION_VIEW,
                                                                Uri.parse(s)
                                                            )
                                                        )
                                                    },
                                                contentScale = ContentScale.Crop
                                            )
                                        }
                                        // A lone image in the last row gets a weighted Spacer
                                        // beside it, so it keeps half the width instead of
                                        // stretching across the row.
                                        if (rowItems.size == 1) {
                                            // Empty space if last row is not full
                                            Spacer(modifier = Modifier.weight(1f))
                                        }
                                    }
                                }
                            }
                        } else {
                            // default: one image at a time
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(bannerHeight)
                                    .padding(bottom = 12.dp)
                                    .clip(RoundedCornerShape(12.dp))
                                    .clickable {
                                        // In carousel mode the whole box is the tap target and
                                        // opens s, whichever image is showing.
                                        context.startActivity(
                                            Intent(
                                                Intent.ACTION_VIEW,
                                                Uri.parse(s)
                                            )
                                        )
                                    },
                                contentAlignment = Alignment.TopStart
                            ) {
                                // Show selected image with animation
                                bannerImageUrls.forEachIndexed { index, url ->
                                    androidx.compose.animation.AnimatedVisibility(
                                        visible = index == selectedImageIndex,
                                        enter = androidx.compose.animation.fadeIn(tween(500)),
                                        exit = androidx.compose.animation.fadeOut(tween(500))
                                    ) {
                                        // Memory and disk caching are both enabled, so cycling
                                        // back to an image can reuse the loaded copy.
                                        val imageRequest = ImageRequest.Builder(context)
                                            .data(url)
                                            .diskCachePolicy(CachePolicy.ENABLED)
                                            .memoryCachePolicy(CachePolicy.ENABLED)
                                            .build()

                                        // Every URL has its own AnimatedVisibility, but only the
                                        // one whose index equals selectedImageIndex is visible. A
                                        // change of index fades the old image out and the new one
                                        // in, each over 500 ms, stacked in the same box.
                                        AsyncImage(
                                            model = imageRequest,
                                            contentDescription = "Onp Chat Banner",
                                            modifier = Modifier.fillMaxSize(),
                                            contentScale = ContentScale.Crop
                                        )
                                    }
                                }

                                // Image indicators
                                Row(
                                    modifier = Modifier
                                        .align(Alignment.BottomCenter)
                                        .padding(bottom = 8.dp),
                                    horizontalArrangement = Arrangement.Center,
                                    verticalAlignment = Alignment.Top
                                ) {
                                    // One dot per URL. The current dot is drawn larger and fully
                                    // opaque, the others at half alpha, so the dots follow
                                    // infiniteBannerIndex as it rotates.
                                    bannerImageUrls.forEachIndexed { index, _ ->
                                        Box(
                                            modifier = Modifier
                                                .size(if (index == selectedImageIndex) 10.dp else 8.dp)
                                                .padding(horizontal = 4.dp)
                                                .background(
                                                    if (index == selectedImageIndex) Color.White else Color.White.copy(
                                                        alpha = 0.5f
                                                    ),
                                                    CircleShape
                                                )
                                        )
                                    }
                                }
                            }
                        }
                    }

                    // Title
                    Text(
                        text = LocalizationManager.t("page_title", "Login / Register"),
                        modifier = Modifier.padding(bottom = 8.dp),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium
                    )

                    // Server content
                    BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
                        // The nested BoxWithConstraints gives serverContent the width it uses to
                        // pick row or column. state8, the same flag that opens the dialog below,
                        // is passed on to serverContent and from there to launchFirstAction, so
                        // code there can set it. state9 goes to the server button's label.
                        serverContent(
                            scope,
                            context,
                            model,
                            function,
                            function1,
                            l,
                            state5,
                            state6,
                            state7,
                            state8,
                            state9
                        )
                    }

                    // The remembered values below exist only while the dialog is shown. Closing it
                    // drops them, so each reopening starts with blank statuses and measures again.
                    if (showErrorDialog) {
                        // وضعیت سرورها برای دکمه‌های انتخاب سرور
                        val statusTextOne = remember { mutableStateOf<String?>(null) }
                        val statusTextTwo = remember { mutableStateOf<String?>(null) }
                        val statusTextThree = remember { mutableStateOf<String?>(null) } // Mac LAN
                        val isBlocked = remember { mutableStateOf(false) }

                        // چک کردن وضعیت بلاک شدن سرور
                        LaunchedEffect(Unit) {
                            // recordAdminLogin receives isBlocked. Its value, together with
                            // showAdminPanel, decides whether the admin server section appears.
                            recordAdminLogin(context, isBlocked)
                        }

                        // دریافت وضعیت سرورها هنگام باز شدن دیالوگ
                        LaunchedEffect(Unit) {
                            // Runs in its own effect coroutine, so the status measurement does not
                            // wait for recordAdminLogin to finish.
                            updateStatusTexts(statusTextOne, statusTextTwo, statusTextThree)
                        }

                        // The confirm slot is left empty. Every way out — Later, tapping outside,
                        // or picking a server — just sets the flag to false.
                        AlertDialog(
                            onDismissRequest = { showErrorDialog = false },
                            confirmButton = {
                                // Dialog closes with the dismiss button
                            },
                            dismissButton = {
                                TextButton(onClick = { showErrorDialog = false }) {
                                    Text(LocalizationManager.t("later", "Later"))
                                }
                            },
                            title = {
                                Text(LocalizationManager.t("connection_failed", "Connection Failed"))
                            },
                            text = {
                                Column(
                                    verticalArrangement = Arrangement.spacedBy(8.dp),
                                    horizontalAlignment = Alignment.Start
                                ) {
                                    Text("اگر نمی\u200cتوانید متصل شوید، سرور دیگر را انتخاب کنید:")
                                    // Read while the dialog content composes and compared by exact
                                    // string equality with each button's server string to place
                                    // the check mark. A base URL that differs even by a trailing
                                    // slash shows no mark.
                                    val currentBaseUrl = ServerConfig.getBaseUrl(context)

                                    // Server 1 - Iran
                                    Button(
                                        onClick = {
                                            ServerConfig.setServer(
                                                context,
                                                "https://server-one.example"
                                            )
                                            showErrorDialog = false
                                        },
                                        modifier = Modifier.fillMaxWidth(),
                                        colors = ButtonDefaults.buttonColors(
                                            containerColor = Color(0xFF2196F3)
                                        )
                                    ) {
                                        // A tap stores this server through ServerConfig.setServer
                                        // and closes the dialog. The row shows the label on the
                                        // left and the measured status on the right.
                                        Row(
                                            modifier = Modifier.fillMaxWidth(),
                                            horizontalArrangement = Arrangement.SpaceBetween,
                                            verticalAlignment = Alignment.CenterVertically
                                        ) {
                                            Row(
                                                verticalAlignment = Alignment.CenterVertically,
                                                horizontalArrangement = Arrangement.Start
                                            ) {
                                                if (currentBaseUrl == "https://server-one.example") {
                                                    Text(
                                                        "✓ ",
                                                        color = Color.White,
                                                        fontWeight = FontWeight.Bold
                                                    )
                                                }
                                                Text(
                                                    "سرور ۱ - ایران",
                                                    color = Color.White
                                                )
                                            }
                                            // A null status, not yet measured, shows "..."; the
                                            // unreachable marker shows "-1" in red; any other
                                            // text, such as "85 ms", shows in blue. The elvis
                                            // applies only to the else branch, which is the only
                                            // branch a null can reach.
                                            Text(
                                                if (statusTextOne.value == "قطع") "-1" else statusTextOne.value
                                                    ?: "...",
                                                color = if (statusTextOne.value == "قطع") Color.Red else Color(
                                                    0xFF2196F3
                                                ),
                                                fontWeight = FontWeight.Bold
                                            )
                                        }
                                    }

                                    // Server 2 - International
                                    Button(
                                        onClick = {
                                            ServerConfig.setServer(
                                                context,
                                                "https://server-two.example"
                                            )
                                            showErrorDialog = false
                                        },
                                        modifier = Modifier.fillMaxWidth(),
                                        colors = ButtonDefaults.buttonColors(
                                            containerColor = Color(0xFF2196F3)
                                        )
                                    ) {
                                        Row(
                                            modifier = Modifier.fillMaxWidth(),
                                            horizontalArrangement = Arrangement.SpaceBetween,
                                            verticalAlignment = Alignment.CenterVertically
                                        ) {
                                            Row(
                                                verticalAlignment = Alignment.CenterVertically,
                                                horizontalArrangement = Arrangement.Start
                                            ) {
                                                if (currentBaseUrl == "https://server-two.example") {
                                                    Text(
                                                        "✓ ",
                                                        color = Color.White,
                                                        fontWeight = FontWeight.Bold
                                                    )
                                                }
                                                Text(
                                                    "سرور ۲ - خارج از ایران",
                                                    color = Color.White
                                                )
                                            }
                                            // Same status mapping as server 1, reading the second
                                            // probe's result.
                                            Text(
                                                if (statusTextTwo.value == "قطع") "-1" else statusTextTwo.value
                                                    ?: "...",
                                                color = if (statusTextTwo.value == "قطع") Color.Red else Color(
                                                    0xFF2196F3
                                                ),
                                                fontWeight = FontWeight.Bold
                                            )
                                        }
                                    }

                                    // Only show admin options if blocked or admin panel enabled
                                    if (isBlocked.value || showAdminPanel) {
                                        // The admin section is composed only when isBlocked or
                                        // showAdminPanel is true. Its button also stores a server,
                                        // closes the dialog and shows a short toast.
                                        Spacer(modifier = Modifier.height(4.dp))
                                        Text(
                                            "🔧 سرورهای ادمین",
                                            fontSize = 12.sp,
                                            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f)
                                        )

                                        // Mac LAN Server
                                        Button(
                                            onClick = {
                                                ServerConfig.setServer(
                                                    context,
                                                    "http://192.168.31.139"
                                                )
                                                showErrorDialog = false
                                                Toast.makeText(
                                                    context,
                                                    "🛠️ Mac LAN انتخاب شد",
                                                    Toast.LENGTH_SHORT
                                                ).show()
                                            },
                                            modifier = Modifier.fillMaxWidth(),
                                            colors = ButtonDefaults.buttonColors(
                                                containerColor = Color(0xFFF59E0B)
                                            )
                                        ) {
                                            Row(
                                                modifier = Modifier.fillMaxWidth(),
                                                horizontalArrangement = Arrangement.SpaceBetween,
                                                verticalAlignment = Alignment.CenterVertically
                                            ) {
                                                Row(
                                                    verticalAlignment = Alignment.CenterVertically,
                                                    horizontalArrangement = Arrangement.Start
                                                ) {
                                                    if (currentBaseUrl == "http://192.168.31.139") {
                                                        Text(
                                                            "✓ ",
                                                            color = Color.White,
                                                            fontWeight = FontWeight.Bold
                                                        )
                                                    }
                                                    Text(
                                                        "🛠️ Mac LAN (192.168.31.139)",
                                                        color = Color.White,
                                                        fontSize = 13.sp
                                                    )
                                                }
                                                // Same status mapping as the other servers, with a
                                                // darker blue for a measured time.
                                                Text(
                                                    if (statusTextThree.value == "قطع") "-1" else statusTextThree.value
                                                        ?: "...",
                                                    color = if (statusTextThree.value == "قطع") Color.Red else Color(
                                                        0xFF1E40AF
                                                    ),
                                                    fontWeight = FontWeight.Bold
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        )
                    }
                }
}

// Content of the login screen's BoxWithConstraints: the phone field and the two buttons are laid out
// in a row when the space is at least 600dp wide, and in a column otherwise.
@Composable
private fun BoxWithConstraintsScope.serverContent(
    scope: CoroutineScope,
    context: Context,
    model: LoginViewModel,
    onResult: (String) -> Unit,
    onSecondaryClick: () -> Unit,
    containerColor: Color,
    state: MutableState<String>,
    state1: MutableState<String>,
    state2: MutableState<Boolean>,
    state3: MutableState<Boolean>,
    state4: MutableState<Boolean>,
) {
    // maxWidth comes from the enclosing BoxWithConstraintsScope. It is the width given to this
    // composable, not the screen width.
    if (maxWidth >= 600.dp) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            OutlinedTextField(
                value = state.value,
                onValueChange = remember {
                    { newValue: String ->
                        // Only digits, with a '+' allowed as the first character, up to 13 characters.
                        if (newValue.length <= 13 &&
                            newValue.withIndex().all { (i, c) -> c.isDigit() || (c == '+' && i == 0) }
                        ) {
                            // For example "+12345" and "0912" are accepted, "12+3" is rejected
                            // because '+' is not at index 0, and a 14th character is rejected. A
                            // rejected edit leaves the field unchanged, so a paste that breaks any
                            // rule is dropped whole.
                            state.value = newValue
                        }
                    }
                },
                modifier = Modifier.weight(1f),
                textStyle = LocalTextStyle.current.copy(textAlign = TextAlign.Center),
                label = { Text(stringResource(R.string.login_phone_label)) },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                singleLine = true,
                maxLines = 1,
                shape = RoundedCornerShape(16.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = Color(0xFF2196F3),
                    unfocusedBorderColor = Color(0xFF2196F3),
                ),
            )
            // Enabled once the text has 9 characters, counting a leading '+', so "+12345678"
            // enables it with only 8 digits.
            Button(
                onClick = remember(scope, context, model, onResult) {
                    {
                        // The remember keys rebuild this lambda when scope, context, model or
                        // onResult change. The states are read when the button is clicked, so the
                        // current number is used.
                        launchFirstAction(scope, context, model, onResult, state, state1, state2, state3)
                    }
                },
                enabled = state.value.length >= 9,
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF2196F3)),
            ) {
                Text(stringResource(R.string.login_button))
            }
            // onSecondaryClick is the caller's function1. Its label comes from serverLabelFirst,
            // which receives state4.
            Button(
                onClick = onSecondaryClick,
                colors = ButtonDefaults.buttonColors(containerColor = containerColor),
            ) {
                serverLabelFirst(context, state4)
            }
        }
    } else {
        Column(modifier = Modifier.fillMaxWidth()) {
            // The narrow layout repeats the field and its filter from the wide branch, so a change
            // to the rule has to be made in both.
            OutlinedTextField(
                value = state.value,
                onValueChange = remember {
                    { newValue: String ->
                        // Only digits, with a '+' allowed as the first character, up to 13 characters.
                        if (newValue.length <= 13 &&
                            newValue.withIndex().all { (i, c) -> c.isDigit() || (c == '+' && i == 0) }
                        ) {
                            state.value = newValue
                        }
                    }
                },
                modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
                textStyle = LocalTextStyle.current.copy(textAlign = TextAlign.Center),
                label = { Text(stringResource(R.string.login_phone_label)) },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                singleLine = true,
                maxLines = 1,
                shape = RoundedCornerShape(16.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = Color(0xFF2196F3),
                    unfocusedBorderColor = Color(0xFF2196F3),
                ),
            )
            // Same enabling rule and action as the wide layout's login button, stretched to full
            // width.
            Button(
                onClick = remember(scope, context, model, onResult) {
                    {
                        launchFirstAction(scope, context, model, onResult, state, state1, state2, state3)
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = state.value.length >= 9,
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF2196F3)),
            ) {
                Text(stringResource(R.string.login_button))
            }
            Spacer(modifier = Modifier.height(12.dp))
            Button(
                onClick = onSecondaryClick,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = containerColor),
            ) {
                serverLabelFirst(context, state4)
            }
        }
    }
}

// Login screen helpers: state readers and writers for the verification and home screens,
// the verification form's validity check and name handling, and the home screen with its
// restore-backup dialog.
private fun readTermsAccepted(state: MutableState<Boolean>): Boolean {
    return  state.value
}

private fun verificationScreenLambda2(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun verificationScreenLambda4(state: MutableState<Uri?>): Uri? {
    return  state.value
}

private fun verificationScreenLambda7(state: MutableState<String>): String {
    return  state.value
}

private fun readManualName(state: MutableState<String>): String {
    return  state.value
}

private fun setManualName(state: MutableState<String>, value: String) {
    state.value = value
}

private fun verificationScreenLambda14(state: MutableState<Location?>): Location? {
    return  state.value
}

private fun verificationScreenLambda16(state: MutableState<String>): String {
    return  state.value
}

/**
 * Reads the area through the ObjectRef's current element, so a MutableState swapped into the ref
 * is seen too. For example, with the area "Unknown", manual name "abc", usePassword false, code
 * "123456" and terms accepted, the result is true; a two-character name or a five-digit code makes
 * it false.
 */
internal fun isVerificationFormValid(
    autoFilledArea: Ref.ObjectRef<MutableState<String>>,
    viewModel: LoginViewModel,
    manualName: MutableState<String>,
    termsAccepted: MutableState<Boolean>,
): Boolean {

    // An exact, case-sensitive match on "Unknown" switches to the manual name. Any other value,
    // including the "" left by onManualNameChanged, uses viewModel.name.
    val finalDisplayArea = if (autoFilledArea.element.value == "Unknown") {
        readManualName(manualName)
    } else {
        viewModel.name  // Use the actual name field
    }
    // Password mode needs at least 4 characters. Code mode needs exactly 6, so a 7-character code
    // also fails.
    val isBasicValid = if (viewModel.usePassword) viewModel.password.length >= 4 else viewModel.verificationCode.length == 6
    val validationResult = finalDisplayArea.length >= 3 &&
            isBasicValid &&
            readTermsAccepted(termsAccepted)
    return validationResult
}

private fun onManualNameChanged(
    viewModel: LoginViewModel,
    autoFilledArea: Ref.ObjectRef<MutableState<String>>,
    manualName: MutableState<String>,
    it: String,
) {
    // Writes the typed text to both viewModel.name and manualName, then clears the area.
    // isVerificationFormValid then stops matching "Unknown" and reads viewModel.name, which holds
    // the same text.
    viewModel.name = it
    setManualName(manualName, it)
    autoFilledArea.element.value = ""  // Clear the autofilled value since we're using manual input
}

private fun verificationScreenLambda24_0_6_1(state: MutableState<Boolean>): Boolean {
    return  state.value
}

private fun verificationScreenLambda24_0_6_2(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

internal fun launchVerifyAndLogin(
    scope: CoroutineScope,
    mobileNumber: String,
    viewModel: LoginViewModel,
    context: Context,
    onVerificationSuccess: () -> Unit,
) {
    // Returns at once without waiting. verifyAndLogin runs in the given scope and is cancelled
    // with it, so a scope that ends mid-request stops the work.
    scope.launch {
        verifyAndLogin(mobileNumber, viewModel, context, onVerificationSuccess)
    }
}

/**
 * Decides once, on entering composition, whether to offer a restore or go straight on; the dialog
 * is the only thing this screen draws.
 */
@Composable
fun HomeScreen(onLogout: () -> Unit, onGoToHome: () -> Unit) {
    val context = LocalContext.current
    val showBackupDialog = remember { mutableStateOf(false) }

    // Offer a restore only when the launch intent flags a backup and one actually exists
    LaunchedEffect(Unit) {
        // A context that is not an Activity gives no intent. That counts as no backup flag and
        // leads straight to onGoToHome.
        val intent = (context as? Activity)?.intent
        val fromLogin = intent?.getBooleanExtra("HAS_BACKUP", false) ?: false
        // Both conditions are needed. && short-circuits, so hasExistingBackup runs only when the
        // HAS_BACKUP extra is true.
        if (fromLogin && hasExistingBackup(context)) {
            showBackupDialog.value = true
        } else {
            onGoToHome()
        }
    }

    if (showBackupDialog.value) {
        // Dismissing the dialog and "Continue" both call onGoToHome. "Restore" starts
        // BackupRestoreActivity and does not call onGoToHome.
        AlertDialog(
            onDismissRequest = {
                showBackupDialog.value = false
                onGoToHome()
            },
            confirmButton = {
                Button(onClick = {
                    showBackupDialog.value = false
                    context.startActivity(Intent(context, BackupRestoreActivity::class.java))
                }) { Text("Restore Backup") }
            },
            dismissButton = {
                TextButton(onClick = {
                    showBackupDialog.value = false
                    onGoToHome()
                }) { Text("Continue without Restoring") }
            },
            title = { Text("Data Backup Found") },
            text = { Text("A backup was found. Would you like to restore it so you don\u2019t lose your data?") }
        )
    }
}

// ====================== توابع سروری ======================

suspend fun createUserProfileOnServer(
    context: Context,
    mobileNumber: String,
    token: String,
    fullName: String,
    email: String,
    preferredLang: String
): Boolean =
    try {
        // The base URL is read at call time, so a server picked in the dialog applies to the next
        // registration.
        val url = URL("${ServerConfig.getBaseUrl(context)}/api/auth/register")
        (url.openConnection() as HttpURLConnection).run {
            // All request settings are made before outputStream is touched; after the connection
            // opens, request properties can no longer be changed.
            requestMethod = "POST"
            setRequestProperty("Content-Type", "application/json")
            setRequestProperty("X-Temp-Mobile", mobileNumber)
            setRequestProperty("X-Temp-Token", token)
            doOutput = true
            // Connecting and reading are each limited to 10000 ms. A timeout throws and the
            // function returns false.
            connectTimeout = 10000
            readTimeout = 10000

            // email is left out when empty. full_name and preferred_lang are always sent, even as
            // empty strings.
            val jsonPayload = JSONObject().apply {
                put("full_name", fullName)
                if (email.isNotEmpty()) put("email", email)
                put("preferred_lang", preferredLang)
            }
            Log.d("LoginActivity", "ارسال پروفایل به سرور")
            // Only the token's length is logged, not the token itself.
            Log.d("LoginActivity", "هدرها: X-Temp-Mobile=$mobileNumber, X-Temp-Token len=${token.length}")

            // Closing the writer closes the connection's output stream, which completes the
            // request body before the status is read.
            OutputStreamWriter(outputStream).apply {
                write(jsonPayload.toString())
                flush(); close()
            }

            // Reading responseCode sends the request and waits for the status line.
            val responseCode = responseCode
            // Status 200 reads the normal stream, and any other code reads errorStream.
            // errorStream can be null when there is no error body; the !! then throws, and the
            // catch turns that into false.
            val reader = BufferedReader(
                InputStreamReader((if (responseCode == 200) inputStream else errorStream)!!, Charsets.UTF_8)
            )
            val response = reader.use { it.readText() }
            Log.d("LoginActivity", "پاسخ ایجاد پروفایل - کد: $responseCode, بدنه: $response")
            // Only the JSON "success" boolean decides the result. A missing key gives false, and a
            // body that is not JSON throws and also gives false, so HTTP 200 alone is not enough.
            JSONObject(response).optBoolean("success", false)
        }
    } catch (e: Exception) {
        Log.e("LoginActivity", "خطا در ایجاد پروفایل در سرور: ${e.message}", e)
        false
    }

// ====================== ذخیره‌سازی توکن ورود ======================

fun saveToken(context: Context, token: String) {
    // apply() writes to disk in the background, but getToken in the same process sees the new
    // value at once.
    context.getSharedPreferences("LoginPref", Context.MODE_PRIVATE)
        .edit().apply { putString("auth_token", token); apply() }
}

fun getToken(context: Context): String {
    // A missing key yields "" rather than null, which is what AuthPreferences tests for.
    return context.getSharedPreferences("LoginPref", Context.MODE_PRIVATE)
        .getString("auth_token", "") ?: ""
}

fun clearToken(context: Context) {
    // Removing the key makes getToken return "" and isLoggedIn false.
    context.getSharedPreferences("LoginPref", Context.MODE_PRIVATE)
        .edit().apply { remove("auth_token"); apply() }
}

// The login state kept in prefs LoginPref: signed in while a token is stored.
object AuthPreferences {
    /**
     * Any non-empty stored string counts as logged in. No expiry or server check happens here.
     */
    fun isLoggedIn(context: Context): Boolean = getToken(context).isNotEmpty()
}

// Fills the server dialog's status texts with the connect time to servers 1 and 2 ("قطع" when
// unreachable).
private suspend fun updateStatusTexts(
    statusTextOne: MutableState<String?>,
    statusTextTwo: MutableState<String?>,
    statusTextThree: MutableState<String?>
) = kotlinx.coroutines.coroutineScope {
    // Opens a TCP connection to the URL's host on port 443 with a 3000 ms connect timeout, closes
    // it at once and returns the elapsed time, e.g. "85 ms". A missing host, a timeout, a refusal
    // or any other exception returns the unreachable marker instead.
    fun connectTime(serverUrl: String): String = try {
        val start = System.currentTimeMillis()
        java.net.Socket().use { it.connect(java.net.InetSocketAddress(Uri.parse(serverUrl).host, 443), 3000) }
        "${System.currentTimeMillis() - start} ms"
    } catch (e: Exception) { "قطع" }
    // coroutineScope returns only after both launches finish. The two probes run in parallel on
    // the IO dispatcher, so the wait is bounded by the slower one, about 3 s when a server does
    // not answer.
    launch(kotlinx.coroutines.Dispatchers.IO) { statusTextOne.value = connectTime(ServerConfig.SERVER_IR) }
    launch(kotlinx.coroutines.Dispatchers.IO) { statusTextTwo.value = connectTime(ServerConfig.SERVER_NET) }
}
