/*
 * Runs the phone-number login flow, from an SMS User Consent receiver up to the Compose screens
 * and the two server calls behind them. The activity turns an allowed SMS into a code and passes
 * it to SmsCodeHolder.onCodeReceived, which VerificationScreen sets after starting consent.
 * AppNavigation goes from an auth check to login, then to verification/{mobileNumber}, then to
 * home, and gives one LoginViewModel to the login and verification screens.
 * sendMobileNumberToServerWithBlockCheck posts the number to /api/send-code and maps the reply to
 * a LoginResult. sendVerificationCodeToServer posts the code or password to /api/verify-code and,
 * when a token comes back, stores the token and a UserProfileEntity.
 */
package net.evlania.dubaiapp

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.ScrollState
import androidx.compose.material3.AlertDialog
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Language
import androidx.compose.material3.Icon
import androidx.compose.foundation.layout.RowScope
import kotlinx.coroutines.CoroutineScope
import android.net.Uri
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import coil3.compose.AsyncImage
import kotlinx.coroutines.withContext
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject
import net.evlania.dubaiapp.data.database.AppDatabase
import java.io.File
import java.io.FileOutputStream

/**
 * Entry activity for login: it owns the SMS consent receiver and its result launcher, then hands
 * the screen over to Compose.
 */
class LoginActivity : ComponentActivity() {

    /**
     * Kept so onDestroy can unregister the same receiver object; it stays null until
     * registerSmsReceiver has run.
     */
    private var smsReceiver: BroadcastReceiver? = null
    /**
     * Must be assigned in onCreate before the receiver can fire, because onReceive calls launch on
     * it and an uninitialized lateinit would throw.
     */
    private lateinit var smsConsentLauncher: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered before the receiver and before the activity starts, as the Activity Result
        // API requires; only RESULT_OK with data is handled, so a user who denies consent changes
        // nothing.
        smsConsentLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK && result.data != null) {
                // EXTRA_SMS_MESSAGE holds the full SMS text, which is present only after the user
                // allowed the app to read that one message.
                val sms = result.data?.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE)
                Log.d("LoginActivity", "پیامک دریافت شد: $sms")
                sms?.let { extractCodeFromSms(it) }
            }
        }

        // The receiver is registered before setContent, so a consent broadcast that arrives after
        // the verification screen starts consent always finds a listener.
        registerSmsReceiver()
        LocalizationManager.init(this)

        setContent {
            FromKishApp()
        }
    }

    /**
     * Builds and registers the receiver. A SUCCESS status launches the consent intent through
     * smsConsentLauncher, TIMEOUT is only logged, and any other status, or a missing status, is
     * ignored.
     */
    private fun registerSmsReceiver() {
        smsReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (SmsRetriever.SMS_RETRIEVED_ACTION == intent?.action) {
                    val extras      = intent.extras
                    // The safe cast gives null when the extra is missing or has another type, and
                    // a null code matches no branch of the when below.
                    val status      = extras?.get(SmsRetriever.EXTRA_STATUS) as? Status
                    val statusCode  = status?.statusCode

                    when (statusCode) {
                        CommonStatusCodes.SUCCESS -> {
                            // A SUCCESS broadcast without a consent intent does nothing.
                            val consentIntent = extras?.getParcelable<Intent>(SmsRetriever.EXTRA_CONSENT_INTENT)
                            consentIntent?.let {
                                // A failure to launch is logged and kept inside onReceive instead
                                // of propagating from the broadcast callback.
                                try { smsConsentLauncher.launch(it) }
                                catch (e: Exception) { Log.e("LoginActivity", "خطا: ${e.message}") }
                            }
                        }
                        // No message arrived before consent gave up; consent is not started again
                        // here, only when VerificationScreen starts it.
                        CommonStatusCodes.TIMEOUT -> Log.d("LoginActivity", "تایم‌اوت")
                    }
                }
            }
        }

        // Exported so Play Services can deliver the broadcast; guarded by its send permission.
        val filter = IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION)
        // smsReceiver was assigned just above, so the !! cannot fail here; the null scheduler
        // means onReceive runs on the main thread.
        ContextCompat.registerReceiver(this, smsReceiver!!, filter,
            SmsRetriever.SEND_PERMISSION, null, ContextCompat.RECEIVER_EXPORTED)
    }

    /**
     * Tries the patterns in order and sends the first group of the first match. "کد: 12345" gives
     * "12345" from the first pattern, "#4321" gives "4321" from the second, and "code 654321"
     * gives "654321" from the third. A bare 4- or 5-digit code matches nothing, so nothing is
     * delivered. A run of eight digits such as "12345678" gives its first six, "123456".
     */
    private fun extractCodeFromSms(message: String) {
        val patterns = listOf(
            Regex("کد[:\\s]*([0-9]{4,6})"),
            Regex("#([0-9]{4,6})"),
            Regex("([0-9]{6})")
        )
        for (pattern in patterns) {
            val match = pattern.find(message)
            if (match != null) {
                val code = match.groupValues[1]
                Log.d("LoginActivity", "کد: $code")
                // If no screen has set onCodeReceived, the code is dropped without notice; break
                // stops a later pattern from sending a second code.
                SmsCodeHolder.onCodeReceived?.invoke(code)
                break
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Any exception from unregistering, for example when the receiver was never registered, is
        // ignored so that destruction still completes.
        smsReceiver?.let { try { unregisterReceiver(it) } catch (_: Exception) {} }
    }
}

// Navigation graph for the app: the auth check, login, verification and home routes.
@Composable
fun AppNavigation() {
    val navController = rememberNavController()
    // Obtained outside any destination, so its owner is the activity and the login and
    // verification destinations share this one instance and its fields.
    val viewModel : LoginViewModel = viewModel()

    val context = LocalContext.current

    // The graph always starts at check_auth, which sends the user on right away and never stays on
    // screen.
    NavHost(navController = navController, startDestination = "check_auth") {
        composable("check_auth") {
            // Keyed on context and navController, so the same lambda is reused across
            // recompositions until one of them changes.
            val checkAuth = remember(context, navController) {
                {
                    // A saved login skips the whole flow. The `as? Activity` cast means a context
                    // that is not an Activity only starts MainActivity and does not finish itself.
                    if (AuthPreferences.isLoggedIn(context)) {
                        context.startActivity(Intent(context, MainActivity::class.java))
                        (context as? Activity)?.finish()
                    } else {
                        // Removing check_auth from the back stack means Back on the login screen
                        // leaves the app instead of running the auth check again.
                        navController.navigate("login") {
                            popUpTo("check_auth") { inclusive = true }
                        }
                    }
                }
            }
            // Runs once each time this destination enters composition, not on every recomposition.
            LaunchedEffect(Unit) {
                checkAuth()
            }
        }

        composable("login") {
            // The raw phone text becomes the {mobileNumber} path argument that the verification
            // destination reads back.
            val onSendOtp = remember(navController) {
                { phone: String ->
                    navController.navigate("verification/${phone}")
                }
            }
            LoginScreen(onSendOtp, context, viewModel)
        }

        composable("verification/{mobileNumber}") { backStackEntry ->
            val mobile = backStackEntry.arguments?.getString("mobileNumber") ?: ""
            val onVerified = remember(navController) {
                {
                    // Popping up to login, inclusive, also removes the verification entry above
                    // it, so Back from home does not return to either form.
                    navController.navigate("home") {
                        popUpTo("login") { inclusive = true }
                    }
                }
            }
            VerificationScreen(mobile, viewModel, context, onVerified)
        }
        composable("home") {
            val onLogout = remember(context, navController) {
                {
                    // The token is cleared before navigating. Popping home, inclusive, leaves
                    // login as the only entry, so Back cannot return to home.
                    clearToken(context)
                    navController.navigate("login") {
                        popUpTo("home") { inclusive = true }
                    }
                }
            }
            val onOpenMain = remember<() -> Unit>(context) {
                {
                    // Same hand-off as check_auth: start MainActivity, then finish this activity
                    // only when the context is an Activity.
                    context.startActivity(Intent(context, MainActivity::class.java))
                    (context as? Activity)?.finish()
                }
            }
            HomeScreen(onLogout, onOpenMain)
        }
    }
}

@Composable
private fun languageGrid(
    context: Context,
    languageCode: MutableState<String>,
    selectedName: MutableState<String>
) {
    val languages = LocalizationManager.getSortedLanguages()
    
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // تقسیم لیست زبان‌ها به ردیف‌های دوتایی
        languages.chunked(2).forEach { pair ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                // pair holds one or two languages; each gets weight 1, so two entries split the
                // row evenly.
                pair.forEach { lang ->
                    // هر زبان در یک ردیف: تیک + نام بومی + پرچم
                    Row(
                        modifier = Modifier
                            .weight(1f)
                            .clickable { onLanguagePicked(context, lang, languageCode) }
                            .padding(horizontal = 4.dp, vertical = 8.dp),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Comparison is by language code, so selectedName must hold a code such as
                        // "en", not a display name.
                        val isSelected = lang.code == selectedName.value
                        if (isSelected) {
                            Text("✓", color = Color(0xFF2196F3), fontSize = 12.sp, fontWeight = FontWeight.Bold)
                            Spacer(Modifier.size(4.dp))
                        }
                        Text(
                            text = lang.nativeName,
                            color = if (isSelected) Color(0xFF2196F3) else MaterialTheme.colorScheme.onSurface,
                            fontSize = 12.sp,
                            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
                        )
                        Spacer(Modifier.size(4.dp))
                        Text(lang.flag, fontSize = 16.sp)
                    }
                }
                // اگر ردیف آخر یک آیتم داشت، یک آیتم خالی اضافه کن برای تراز شدن
                if (pair.size == 1) {
                    Spacer(Modifier.weight(1f))
                }
            }
        }
    }
}

/**
 * Thin accessors over state values. Each only reads or writes value, with no checks or side
 * effects.
 */
private fun MutableState<String>.phoneText() = value
private fun MutableState<Boolean>.isSending(): Boolean = value
private fun MutableState<Boolean>.setSending(v: Boolean) { value = v }
private fun MutableState<String>.readCode(): String = value
private fun MutableState<Boolean>.isCodeSent(): Boolean = value
private fun MutableState<Boolean>.setCodeSent(v: Boolean) { value = v }
private fun MutableState<Boolean>.isChecking(): Boolean = value
private fun MutableState<Boolean>.setChecking(v: Boolean) { value = v }

/**
 * A number of exactly 11 characters starting with "09", e.g. "09123456789", starts an admin check
 * on Dispatchers.IO; checkAdminMobile receives showServerDialog. Anything else, e.g. "0912", opens
 * the server dialog at once. Only length and prefix are checked, not that every character is a
 * digit.
 */
private fun onServerBtnClick(
    scope: kotlinx.coroutines.CoroutineScope,
    phoneText: MutableState<String>,
    context: Context,
    isAdminMobile: MutableState<Boolean>,
    showServerDialog: MutableState<Boolean>
) {
    if (phoneText.phoneText().length == 11 && phoneText.phoneText().startsWith("09")) {
        Log.d("LoginActivity", "🔍 [AdminCheck] دکمه انتخاب سرور زده شد — شماره: ${phoneText.phoneText()} → چک admin")
        // The admin check runs in the caller's scope, so leaving that composition cancels it;
        // checkAdminMobile also receives the scope for any later work it starts.
        scope.launch(Dispatchers.IO) {
            checkAdminMobile(context, scope, phoneText, isAdminMobile, showServerDialog)
        }
    } else {
        Log.d("LoginActivity", "🔍 [AdminCheck] شماره کامل نیست (${phoneText.phoneText().length}) — فقط dialog باز می‌شه")
        showServerDialog.setDialogOpen(true)
    }
}
/**
 * More single-value accessors for the dialog, language and registration states; like the ones
 * above, they have no side effects.
 */
private fun MutableState<Boolean>.isDialogOpen(): Boolean = value
private fun MutableState<Boolean>.setDialogOpen(v: Boolean) { value = v }
private fun MutableState<String>.readLanguageCode(): String = value
private fun MutableState<String>.readSelectedName(): String = value
private fun MutableState<Boolean>.isRegistered(): Boolean = value

// Accessors for a dp-valued state and a shortcut that sets a boolean state to true.
private fun getDpValue(state: MutableState<androidx.compose.ui.unit.Dp>): Float = state.value.value
private fun setDpValue(state: MutableState<androidx.compose.ui.unit.Dp>, value: Float) { state.value = value.dp }
private fun openBooleanState(state: MutableState<Boolean>) = writeBooleanState(state, true)

// Row with a language icon, the flag of the selected language and its native name.
@Composable
private fun LanguageInfoRow(info: LocalizationManager.LanguageInfo?) {
    Row(
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageVector        = Icons.Default.Language,
            contentDescription = "Language",
            modifier           = Modifier.size(14.dp),
            tint               = Color(0xFF2196F3)
        )
        Spacer(Modifier.size(4.dp))
        // info is null when the current code has no entry in LocalizationManager.languages; then a
        // globe and "English" are shown instead of a flag and native name.
        Text(
            text = info?.flag ?: "🌐",
            fontSize = 14.sp
        )
        Spacer(Modifier.size(2.dp))
        Text(
            text     = info?.nativeName ?: "English",
            color    = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 11.sp
        )
    }
}

/**
 * Returns at once; the send runs in scope as a coroutine, and its results reach the UI only
 * through the passed states and onLoginSuccess.
 */
internal fun launchFirstAction(
    scope: CoroutineScope,
    context: Context,
    viewModel: LoginViewModel,
    onLoginSuccess: (String) -> Unit,
    mobileNumber: MutableState<String>,
    blockReason: MutableState<String>,
    showBlockDialog: MutableState<Boolean>,
    showServerDialog: MutableState<Boolean>
) {
    scope.launch {
        sendMobileNumberAndHandleResult(context, viewModel, onLoginSuccess, mobileNumber, blockReason, showBlockDialog, showServerDialog)
    }
}

@Composable
internal fun RowScope.serverLabelFirst(context: Context, useVpnForServer: MutableState<Boolean>) {
    Text(
        text = if (useVpnForServer.value) {
            "🛠️ ${ServerConfig.getServerDisplayName(context)}"
        } else {
            "سرور: ${ServerConfig.getServerDisplayName(context)}"
        },
        color = Color.White
    )
}

@Composable
private fun RowScope.serverLabelSecond(context: Context, useVpnForServer: MutableState<Boolean>) {
    Text(
        text = if (useVpnForServer.value) {
            "🛠️ ${ServerConfig.getServerDisplayName(context)}"
        } else {
            "سرور: ${ServerConfig.getServerDisplayName(context)}"
        },
        color = Color.White
    )
}

/**
 * Three identical readers of a string state's value.
 */
private fun readStringState1(value: MutableState<String>): String = value.value
private fun readStringState2(value: MutableState<String>): String = value.value
private fun readStringState3(value: MutableState<String>): String = value.value
/**
 * Public reader and writer of a boolean state; openBooleanState is writeBooleanState with true.
 */
fun readBooleanState(value: MutableState<Boolean>): Boolean = value.value
fun writeBooleanState(value: MutableState<Boolean>, nextValue: Boolean) {
    value.value = nextValue
}

// Verification screen: name, email, code or password entry, terms acceptance and login.
@Composable
fun VerificationScreen(
    mobileNumber: String,
    loginViewModel: LoginViewModel,
    context: Context,
    onLoginSuccess: () -> Unit
) {
    // Tied to this composition, so a verify request started from the button is cancelled if the
    // screen leaves composition.
    val scope = rememberCoroutineScope()
    // Read by canSubmit, so toggling the terms box turns the login button on and off.
    val termsAccepted = remember { mutableStateOf(false) }
    // Filled by loadLoginAvatar once the view model has an avatar URL; while it is null a default
    // icon is drawn.
    val userAvatar = remember { mutableStateOf<Uri?>(null) }
    var verificationInput by remember { mutableStateOf("") }
    val nameUserInputState = remember { mutableStateOf("") }
    var nameUserInput by nameUserInputState
    // Holds the view model's name as it was on first composition; later edits to
    // loginViewModel.name do not update it.
    var nameState = remember { mutableStateOf(loginViewModel.name) }
    val avatarsBaseUrl = "${ServerConfig.getBaseUrl(context)}/Dubai/Avatars"
    val avatarUri = remember { mutableStateOf<Uri?>(null) }
    val fontScale = LocalDensity.current.fontScale
    val currentLanguage by LocalizationManager.currentLanguage
    // Body text size for the terms panel: 18 times the font scale, so fontScale 1.3 gives 23.4.sp.
    val textSize = (18 * fontScale).sp

    // The login button is enabled only when the form is complete
    val canSubmit = remember {
        derivedStateOf {
            // The form's rule: a name of at least 3 characters (the typed one for an "Unknown"
            // account, else the view model's), a 6-digit code or a password of 4 or more, and the
            // terms accepted.
            isVerificationFormValid(
                kotlin.jvm.internal.Ref.ObjectRef<MutableState<String>>().apply { element = nameState },
                loginViewModel, nameUserInputState, termsAccepted
            )
        }
    }

    // Loads both translation pages when the screen appears.
    LaunchedEffect(Unit) {
        LocalizationManager.fetchTranslations("login.html", context)
        LocalizationManager.fetchTranslations("terms.html", context)
    }

    // Also runs on first composition, so on entry both pages are requested by both effects;
    // afterwards only this effect runs again, each time the language changes.
    LaunchedEffect(currentLanguage) {
        LocalizationManager.fetchTranslations("login.html", context)
        LocalizationManager.fetchTranslations("terms.html", context)
    }

    // Starts SMS User Consent with a null sender, so a message from any number can be offered. A
    // synchronous throw is caught here, while an asynchronous failure arrives in the failure
    // listener.
    LaunchedEffect(Unit) {
        try {
            SmsRetriever.getClient(context).startSmsUserConsent(null)
                .addOnSuccessListener { Log.d("LoginActivity", "SMS User Consent شروع شد") }
                .addOnFailureListener { e -> Log.e("LoginActivity", "خطا: ${e.message}") }
        } catch (e: Exception) {
            Log.e("LoginActivity", "خطا: ${e.message}")
        }

        // Set after consent starts and replaces any earlier handler; a code arriving through the
        // activity is written into verificationCode, which the code field shows.
        SmsCodeHolder.onCodeReceived = { code ->
            loginViewModel.verificationCode = code
            Log.d("LoginActivity", "کد در فیلد قرار گرفت")
        }
    }

    // SmsCodeDisposer supplies the DisposableEffectResult whose onDispose runs when this screen
    // leaves composition.
    DisposableEffect(Unit) {
        SmsCodeDisposer()
    }

    // The referrer lookup runs only for numbers of 10 or more characters; it runs again if
    // mobileNumber changes, and network work is moved to Dispatchers.IO.
    LaunchedEffect(mobileNumber) {
        if (mobileNumber.length >= 10) {
            withContext(Dispatchers.IO) {
                fetchReferrerInfo(context, mobileNumber, loginViewModel)
            }
        }
    }

    // Runs again whenever avatarUrl changes; an empty URL skips loading, so userAvatar keeps its
    // value.
    LaunchedEffect(loginViewModel.avatarUrl) {
        if (loginViewModel.avatarUrl.isNotEmpty()) {
            withContext(Dispatchers.IO) {
                loadLoginAvatar(loginViewModel, context, userAvatar)
            }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // With a referrer, both avatars are shown side by side with an arrow and an invitation
            // line; without one, only the user's 100 dp avatar is shown.
            if (loginViewModel.referrerName != null) {
                val baseUrl = ServerConfig.getBaseUrl(context)
                // A URL that starts with "http" (including "https") is kept as is, and any other
                // value is appended to the base URL: with base B, "/a.jpg" becomes B + "/a.jpg".
                val refImageUrl = loginViewModel.referrerAvatar?.let { avatarUrl ->
                    if (avatarUrl.startsWith("http")) avatarUrl else "$baseUrl$avatarUrl"
                }
                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Box(
                                modifier = Modifier
                                    .size(72.dp)
                                    .clip(CircleShape)
                                    .background(MaterialTheme.colorScheme.primary.copy(alpha = 0.1f))
                            ) {
                                // Covers both a null referrer avatar and an empty one.
                                if (!refImageUrl.isNullOrEmpty()) {
                                    AsyncImage(
                                        model = refImageUrl,
                                        contentDescription = "آواتار معرف",
                                        modifier = Modifier.fillMaxSize(),
                                        contentScale = ContentScale.Crop
                                    )
                                } else {
                                    Icon(
                                        imageVector = Icons.Default.AccountCircle,
                                        contentDescription = null,
                                        modifier = Modifier
                                            .fillMaxSize()
                                            .padding(12.dp),
                                        tint = MaterialTheme.colorScheme.primary
                                    )
                                }
                            }
                            Text(
                                text = loginViewModel.referrerName ?: "",
                                modifier = Modifier.padding(top = 4.dp),
                                color = MaterialTheme.colorScheme.primary,
                                fontSize = 12.sp
                            )
                        }
                        Icon(
                            imageVector = Icons.Default.ArrowBack,
                            contentDescription = "معرفی به",
                            modifier = Modifier
                                .padding(horizontal = 12.dp)
                                .size(28.dp),
                            tint = MaterialTheme.colorScheme.primary
                        )
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Box(
                                modifier = Modifier
                                    .size(72.dp)
                                    .clip(CircleShape)
                                    .background(MaterialTheme.colorScheme.primary.copy(alpha = 0.1f))
                            ) {
                                // The user's picture comes from userAvatar, the value filled by
                                // loadLoginAvatar, not from a URL.
                                if (userAvatar.value != null) {
                                    AsyncImage(
                                        model = userAvatar.value,
                                        contentDescription = LocalizationManager.t("user_avatar", "User Avatar"),
                                        modifier = Modifier.fillMaxSize(),
                                        contentScale = ContentScale.Crop
                                    )
                                } else {
                                    Icon(
                                        imageVector = Icons.Default.AccountCircle,
                                        contentDescription = null,
                                        modifier = Modifier
                                            .fillMaxSize()
                                            .padding(12.dp),
                                        tint = MaterialTheme.colorScheme.primary
                                    )
                                }
                            }
                            Text(
                                text = "شما",
                                modifier = Modifier.padding(top = 4.dp),
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                fontSize = 12.sp
                            )
                        }
                    }
                    Text(
                        text = "${loginViewModel.referrerName} شما را دعوت کرده",
                        modifier = Modifier.padding(top = 8.dp),
                        color = MaterialTheme.colorScheme.primary,
                        fontSize = 13.sp
                    )
                }
            } else {
                Box(
                    modifier = Modifier
                        .size(100.dp)
                        .clip(CircleShape)
                        .background(MaterialTheme.colorScheme.primary.copy(alpha = 0.1f))
                ) {
                    if (userAvatar.value != null) {
                        AsyncImage(
                            model = userAvatar.value,
                            contentDescription = LocalizationManager.t("user_avatar", "User Avatar"),
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Crop
                        )
                    } else {
                        Icon(
                            imageVector = Icons.Default.AccountCircle,
                            contentDescription = LocalizationManager.t("default_avatar", "Default Avatar"),
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(16.dp),
                            tint = MaterialTheme.colorScheme.primary
                        )
                    }
                }
            }
            Spacer(modifier = Modifier.height(16.dp))
            // A second remembered copy of the first-composition name, used by this field's display
            // and enabled rules.
            var nameState = remember { mutableStateOf(loginViewModel.name) }
            // "Unknown" marks an account without a name: the field then shows the user's own
            // typing instead of the view model's name.
            val isVerificationNeeded = nameState.value == "Unknown"
            val displayName = if (isVerificationNeeded) nameUserInput else loginViewModel.name
            // Editable when the first name was "Unknown" or empty, or once loginViewModel.name
            // differs from it. A known name starts disabled, and since a disabled field takes no
            // input, it stays disabled.
            OutlinedTextField(
                value = displayName,
                onValueChange = { nameUserInput = it; loginViewModel.name = it },
                modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
                label = { Text(LocalizationManager.t("name_label", "Name")) },
                shape = RoundedCornerShape(16.dp),
                enabled = nameState.value == "Unknown" || nameState.value.isEmpty() || nameState.value != loginViewModel.name,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = MaterialTheme.colorScheme.onSurface,
                    unfocusedTextColor = MaterialTheme.colorScheme.onSurface,
                    disabledTextColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.38f),
                    focusedBorderColor = MaterialTheme.colorScheme.primary,
                    unfocusedBorderColor = MaterialTheme.colorScheme.outline,
                    disabledBorderColor = MaterialTheme.colorScheme.outline
                )
            )
            // فیلد ایمیل
            OutlinedTextField(
                value = loginViewModel.email,
                onValueChange = { loginViewModel.email = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 8.dp),
                label = { Text(LocalizationManager.t("email_label", "Email")) },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                singleLine = true,
                maxLines = 1,
                shape = RoundedCornerShape(16.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = MaterialTheme.colorScheme.primary,
                    unfocusedBorderColor = MaterialTheme.colorScheme.outline
                )
            )
            Row(
                modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Remembered inside this row, so visibility resets only if the row leaves
                // composition, not when switching between code and password.
                var isPasswordVisible by remember { mutableStateOf(false) }
                // وضعیت داخلی: تعیین کن کدام مقدار نمایش داده شود (کد یا پسورد)
                val displayText = if (loginViewModel.usePassword) loginViewModel.password else loginViewModel.verificationCode
                OutlinedTextField(
                    value = displayText,
                    onValueChange = {
                        if (loginViewModel.usePassword) {
                            // Input longer than 64 characters is rejected as a whole: a paste that
                            // would make 65 keeps the previous password.
                            if (it.length <= 64) {
                                loginViewModel.password = it
                            }
                        } else {
                            // Accepts at most 6 digit characters and rejects an edit such as "12a"
                            // or "1234567", keeping the old text; Char.isDigit also accepts
                            // non-Latin digits such as Persian ones.
                            if (it.length <= 6 && it.all { char -> char.isDigit() }) {
                                loginViewModel.verificationCode = it
                            }
                        }
                    },
                    modifier = Modifier.weight(0.65f),
                    textStyle = LocalTextStyle.current.copy(
                        color = MaterialTheme.colorScheme.onSurface,
                        textAlign = if (loginViewModel.usePassword) TextAlign.Start else TextAlign.Center
                    ),
                    visualTransformation = if (loginViewModel.usePassword && !isPasswordVisible)
                        PasswordVisualTransformation() else VisualTransformation.None,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = if (loginViewModel.usePassword) KeyboardType.Password else KeyboardType.Number
                    ),
                    singleLine = true,
                    maxLines = 1,
                    label = {
                        Text(
                            text = if (loginViewModel.usePassword)
                                LocalizationManager.t("password_label", "رمز عبور")
                            else
                                LocalizationManager.t("code_label", "Verification Code")
                        )
                    },
                    trailingIcon = {
                        if (loginViewModel.usePassword) {
                            IconButton(onClick = { isPasswordVisible = !isPasswordVisible }) {
                                Icon(
                                    imageVector = if (isPasswordVisible) Icons.Filled.VisibilityOff else Icons.Filled.Visibility,
                                    contentDescription = if (isPasswordVisible) "مخفی کردن رمز" else "نمایش رمز"
                                )
                            }
                        }
                    },
                    shape = RoundedCornerShape(16.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = MaterialTheme.colorScheme.primary,
                        unfocusedBorderColor = MaterialTheme.colorScheme.outline
                    )
                )
                // The password toggle appears only when the server reported a password. The row
                // and the checkbox both flip usePassword, and neither the code nor the password is
                // cleared when switching.
                if (loginViewModel.hasPassword) {
                    Spacer(modifier = Modifier.width(8.dp))
                    Row(
                        modifier = Modifier
                            .weight(0.35f)
                            .clickable { loginViewModel.usePassword = !loginViewModel.usePassword },
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Checkbox(
                            checked = loginViewModel.usePassword,
                            onCheckedChange = { loginViewModel.usePassword = it }
                        )
                        Text(
                            text = LocalizationManager.t("login_with_password", "ورود با رمز"),
                            color = MaterialTheme.colorScheme.onSurface,
                            fontSize = 12.sp
                        )
                    }
                }
            }
        }
        // weight(1f) gives the terms panel the height left between the form and the button, and
        // the panel scrolls on its own.
        Surface(
            modifier = Modifier.fillMaxWidth().weight(1f).padding(vertical = 16.dp),
            shape = RoundedCornerShape(16.dp),
            color = MaterialTheme.colorScheme.surfaceVariant,
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline)
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Headings are 1.2 times the body size: 21.6 sp at font scale 1, from 18 × 1.2.
                Text(
                    text = LocalizationManager.t("privacy_title", "1. Privacy Policy"),
                    modifier = Modifier.padding(bottom = 8.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = (textSize.value * 1.2f).sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = LocalizationManager.t("privacy_item1", "• Your personal information will be kept secure"),
                    modifier = Modifier.padding(start = 8.dp, bottom = 4.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = textSize
                )
                Text(
                    text = LocalizationManager.t("privacy_item2", "• Location access is only used to improve services"),
                    modifier = Modifier.padding(start = 8.dp, bottom = 16.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = textSize
                )
                Text(
                    text = LocalizationManager.t("user_obligations_title", "2. User Obligations"),
                    modifier = Modifier.padding(bottom = 8.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = (textSize.value * 1.2f).sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = LocalizationManager.t("user_obligations_item1", "• Account management is your responsibility"),
                    modifier = Modifier.padding(start = 8.dp, bottom = 4.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = textSize
                )
                Text(
                    text = LocalizationManager.t("user_obligations_item2", "• Any misuse is subject to legal action"),
                    modifier = Modifier.padding(start = 8.dp, bottom = 16.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = textSize
                )
                Text(
                    text = LocalizationManager.t("general_rules_title", "3. General Rules"),
                    modifier = Modifier.padding(bottom = 8.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = (textSize.value * 1.2f).sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = LocalizationManager.t("general_rules_item1", "• App usage is subject to local laws"),
                    modifier = Modifier.padding(start = 8.dp, bottom = 4.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = textSize
                )
                Text(
                    text = LocalizationManager.t("general_rules_item2", "• We reserve the right to modify terms"),
                    modifier = Modifier.padding(start = 8.dp, bottom = 16.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = textSize
                )
                Text(
                    text = LocalizationManager.t("business_intro_title", "4. Business Introduction"),
                    modifier = Modifier.padding(bottom = 8.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = (textSize.value * 1.2f).sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = LocalizationManager.t("business_intro_item1", "• We only introduce businesses for your convenience"),
                    modifier = Modifier.padding(start = 8.dp, bottom = 4.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = textSize
                )
                Text(
                    text = LocalizationManager.t("business_intro_item2", "• Service quality is the responsibility of the businesses"),
                    modifier = Modifier.padding(start = 8.dp, bottom = 4.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = textSize
                )
                Text(
                    text = LocalizationManager.t("business_intro_item3", "• We are not responsible for any dissatisfaction"),
                    modifier = Modifier.padding(start = 8.dp, bottom = 16.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = textSize
                )
                Text(
                    text = LocalizationManager.t("usage_conditions_title", "5. Terms of Use"),
                    modifier = Modifier.padding(bottom = 8.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = (textSize.value * 1.2f).sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = LocalizationManager.t("usage_conditions_item1", "• The decision to use services is entirely your responsibility"),
                    modifier = Modifier.padding(start = 8.dp, bottom = 4.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = textSize
                )
            }
        }
        Column(modifier = Modifier.padding(bottom = 16.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The checkbox and its label both write termsAccepted, and that write makes
                // canSubmit recompute.
                Checkbox(
                    checked = termsAccepted.value,
                    onCheckedChange = { termsAccepted.value = it },
                    colors = CheckboxDefaults.colors(
                        checkedColor = MaterialTheme.colorScheme.primary,
                        uncheckedColor = MaterialTheme.colorScheme.outline,
                        checkmarkColor = MaterialTheme.colorScheme.onPrimary
                    )
                )
                Text(
                    text = LocalizationManager.t("accept_terms", "I accept the terms and conditions"),
                    modifier = Modifier
                        .padding(start = 8.dp)
                        .clickable { termsAccepted.value = !termsAccepted.value },
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = (textSize.value * 0.9f).sp
                )
            }
            // The click only starts launchVerifyAndLogin in the screen's scope; the button is
            // enabled while canSubmit holds.
            Button(
                onClick = {
                    launchVerifyAndLogin(scope, mobileNumber, loginViewModel, context, onLoginSuccess)
                },
                modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                enabled = canSubmit.value,
                shape = RoundedCornerShape(16.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                    disabledContainerColor = MaterialTheme.colorScheme.surfaceVariant
                )
            ) {
                // The label color follows canSubmit so that it matches the enabled or disabled
                // container.
                Text(
                    text = LocalizationManager.t("verify_login", "Verify & Login"),
                    color = if (canSubmit.value) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = textSize
                )
            }
        }
    }
}

/**
 * تابع مرکزی برای ارسال شماره موبایل به سرور
 * @param mobileNumber شماره موبایل
 * @return نتیجه شامل کد تایید یا وضعیت بلاک
 */
suspend fun sendMobileNumberToServerWithBlockCheck(context: Context, mobileNumber: String): LoginResult {
    // All work runs on Dispatchers.IO. Any exception, including a reply that is not JSON, ends as
    // LoginResult(connectionFailed = true).
    return withContext(Dispatchers.IO) {
        try {
            val baseUrl = ServerConfig.getBaseUrl(context)
            Log.d("LoginActivity", "در حال ارسال شماره موبایل: $mobileNumber به سرور: $baseUrl")
            val url = URL("$baseUrl/api/send-code")

            val connection = url.openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.setRequestProperty("Content-Type", "application/json")
            // doOutput allows the JSON body to be written; the request goes out when responseCode
            // is read below.
            connection.doOutput = true

            val jsonParam = JSONObject()
            jsonParam.put("mobile", mobileNumber)

            val outputStreamWriter = OutputStreamWriter(connection.outputStream)
            outputStreamWriter.write(jsonParam.toString())
            outputStreamWriter.flush()
            outputStreamWriter.close()

            val responseCode = connection.responseCode
            val responseMessage = connection.responseMessage

            // Any status other than 200 reads errorStream. A reply without a body leaves it null,
            // and the resulting exception is reported as connectionFailed.
            val inputStream = if (responseCode == HttpURLConnection.HTTP_OK) {
                connection.inputStream
            } else {
                connection.errorStream
            }

            val responseText = inputStream.bufferedReader().use { it.readText() }

            Log.d("LoginActivity", "کد پاسخ: $responseCode")
            Log.d("LoginActivity", "پیام پاسخ: $responseMessage")
            // The body may carry the verification code, so only its size is logged
            Log.d("LoginActivity", "بدنه پاسخ: ${responseText.length}")

            val jsonResponse = JSONObject(responseText)
            // A missing "success" key counts as failure here.
            if (jsonResponse.optBoolean("success", false)) {
                val code = jsonResponse.optString("code", "")
                val avatar = jsonResponse.optString("avatar", "")
                // Prefer full_name; fallback to username if not provided
                val fetchedName = jsonResponse.optString("full_name", "")
                val username = jsonResponse.optString("username", "")
                // Example: full_name "" with username "u1" gives name "u1"; both empty gives "".
                val name = if (fetchedName.isNotEmpty()) fetchedName else username
                val hasPassword = jsonResponse.optBoolean("has_password", false)

                Log.d("LoginActivity", "کد تایید دریافت شد: ${code.isNotEmpty()}")
                Log.d("LoginActivity", "آواتار دریافت شد: $avatar")
                Log.d("LoginActivity", "نام نمایشی دریافت شد: $name | has_password=$hasPassword")
                val email = jsonResponse.optString("email", "")
                // code may be empty; callers receive it together with name, avatar, email and the
                // password flag.
                LoginResult(code, name, avatar, email, hasPassword = hasPassword)
            } else {
                val message = jsonResponse.optString("message", "")
                // A failure is treated as a block only when its message contains one of the two
                // block keywords; the message then becomes blockReason. Any other failure returns
                // a default LoginResult.
                if (message.contains("مسدود") || message.contains("بلاک")) {
                    Log.w("LoginActivity", "کاربر بلاک شده")
                    LoginResult(isBlocked = true, blockReason = message)
                } else {
                    Log.w("LoginActivity", "خطا از سرور: $message")
                    LoginResult()
                }
            }

        } catch (e: Exception) {
            Log.e("LoginActivity", "خطا در ارسال شماره موبایل: ${e.message}", e)
            LoginResult(connectionFailed = true)
        }
    }
}

// --- توابع کمکی به‌صورت top-level ---

// Sends the verification code (or the password) to the server, creates the server profile for a
// new user, stores the token and the user profile locally and reports errors on the main thread.
suspend fun sendVerificationCodeToServer(
    mobileNumber: String,
    verificationCode: String,
    name: String,
    email: String,
    password: String,
    context: Context
): Boolean {
    // The outer try catches everything thrown inside withContext, including JSON errors, and shows
    // a toast on the main thread before returning false.
    return try {
        withContext(Dispatchers.IO) {
            val baseUrl = ServerConfig.getBaseUrl(context)

            Log.d("LoginActivity", "در حال ارسال کد تایید و نام برای شماره موبایل: $mobileNumber")

            val url = URL("$baseUrl/api/verify-code")
            val connection = url.openConnection() as HttpURLConnection
            connection.apply {
                requestMethod = "POST"
                setRequestProperty("Content-Type", "application/json")
                setRequestProperty("X-Client-Type", "android-app")
                doOutput = true
            }

            val jsonPayload = JSONObject().apply {
                put("mobile", mobileNumber)
                // A non-empty password is sent in place of the code, so the caller chooses the
                // method by passing the code or the password.
                if (password.isNotEmpty()) {
                    put("password", password)
                } else {
                    put("code", verificationCode)
                }
                put("client_type", "app")
            }

            val outputStreamWriter = OutputStreamWriter(connection.outputStream)
            outputStreamWriter.write(jsonPayload.toString())
            outputStreamWriter.flush()
            outputStreamWriter.close()

            val responseCode = connection.responseCode
            val responseMessage = connection.responseMessage
            // Only 200 reads inputStream; any other status reads errorStream, and a null one ends
            // in the outer catch.
            val responseBody = if (responseCode == 200) {
                connection.inputStream.bufferedReader().use { it.readText() }
            } else {
                connection.errorStream.bufferedReader().use { it.readText() }
            }

            Log.d("LoginActivity", "کد پاسخ: $responseCode")
            Log.d("LoginActivity", "پیام پاسخ: $responseMessage")
            Log.d("LoginActivity", "بدنه پاسخ: (len=${responseBody.length})")

            val jsonResponse = JSONObject(responseBody)

            when {
                // success defaults to true here, so only an explicit false counts as a rejection
                // and shows the server message.
                !jsonResponse.optBoolean("success", true) -> {
                    val errorMessage = jsonResponse.optString("message", "خطای نامشخص")
                    withContext(Dispatchers.Main) {
                        showVerificationError(context, errorMessage)
                    }
                    return@withContext false
                }
                // A token means the login went through; a reply with neither success false nor a
                // token falls to the else branch.
                jsonResponse.has("token") -> {
                    val token = jsonResponse.getString("token")
                    Log.d("LoginActivity", "توکن دریافت شد (len=${token.length})")
                    // For a new user the server profile is created before the token is saved; if
                    // that fails, false is returned and no token or local profile is stored.
                    val isNewUser = jsonResponse.optBoolean("is_new_user", false)
                    if (isNewUser) {
                        Log.d("LoginActivity", "کاربر جدید - در حال ایجاد پروفایل در سرور...")
                        val preferredLang = net.evlania.dubaiapp.LocalizationManager.currentLanguage.value
                        val profileCreated = createUserProfileOnServer(context, mobileNumber, token, name, email, preferredLang)
                        if (!profileCreated) {
                            withContext(Dispatchers.Main) {
                                showProfileCreationError(context)
                            }
                            return@withContext false
                        }
                        Log.d("LoginActivity", "✅ پروفایل کاربر در سرور ایجاد شد")
                    }
                    saveToken(context, token)

                    // The file name joins name and mobile, e.g. name N and mobile M give
                    // "N_M_avatar.jpg". Any failure or non-200 reply leaves avatarLocalPath null,
                    // and login still continues.
                    val avatarFileName = "${name}_${mobileNumber}_avatar.jpg"
                    val downloadUrl = "${ServerConfig.getBaseUrl(context)}/Dubai/Avatars/$avatarFileName"
                    var avatarLocalPath: String? = null
                    try {
                        val urlConnection = URL(downloadUrl).openConnection() as HttpURLConnection
                        // Five-second connect and read limits keep a slow avatar server from
                        // holding up the login.
                        urlConnection.connectTimeout = 5000
                        urlConnection.readTimeout = 5000
                        if (urlConnection.responseCode == 200) {
                            val file = File(context.filesDir, avatarFileName)
                            urlConnection.inputStream.use { input ->
                                FileOutputStream(file).use { output ->
                                    input.copyTo(output)
                                }
                            }
                            avatarLocalPath = Uri.fromFile(file).toString()
                            Log.d("LoginActivity", "آواتار با موفقیت دانلود شد")
                        }
                    } catch (e: Exception) {
                        Log.e("LoginActivity", "خطا در دانلود آواتار: ${e.message}")
                    }

                    // The open database is closed before getInstance is asked for the one keyed by
                    // this mobile number, and the profile is written there.
                    AppDatabase.closeDatabase(context)
                    val db = AppDatabase.getInstance(context, mobileNumber)
                    val userProfileDao = db.userProfileDao()

                    // Missing fields get defaults: type and status "trial", start and end both the
                    // current time, 30 remaining days.
                    val subscriptionName = jsonResponse.optString("subscriptionType", "trial")
                    val status = jsonResponse.optString("subscriptionStatus", "trial")
                    val subscriptionStart = jsonResponse.optLong("subscriptionStart", System.currentTimeMillis())
                    val subscriptionEnd = jsonResponse.optLong("subscriptionEnd", System.currentTimeMillis())
                    val remainingDays = jsonResponse.optInt("remainingDays", 30)
                    // A missing features object gives every feature its default: 50 requests,
                    // download allowed, ads shown, low priority, 1 device, "24h", "normal".
                    val dailyRequests = jsonResponse.optJSONObject("features")?.optInt("dailyRequests", 50) ?: 50
                    val canDownload = jsonResponse.optJSONObject("features")?.optBoolean("canDownload", true) ?: true
                    val adFree = jsonResponse.optJSONObject("features")?.optBoolean("adFree", false) ?: false
                    val supportPriority = jsonResponse.optJSONObject("features")?.optString("supportPriority", "low") ?: "low"
                    val concurrentDevices = jsonResponse.optJSONObject("features")?.optInt("concurrentDevices", 1) ?: 1
                    val maxDuration = jsonResponse.optJSONObject("features")?.optString("maxDuration", "24h") ?: "24h"
                    val maxSpeed = jsonResponse.optJSONObject("features")?.optString("maxSpeed", "normal") ?: "normal"
                    val isBlocked = jsonResponse.optBoolean("isBlocked", false)
                    val blockReason = jsonResponse.optString("blockReason", null)
                    // The block time is this device's clock at login, not a time sent by the
                    // server.
                    val blockedAt = if (jsonResponse.optBoolean("isBlocked", false)) System.currentTimeMillis() else null

                    val role = jsonResponse.optString("role", "user")
                    val serverUsername = jsonResponse.optString("username", "")
                    val serverEmail = jsonResponse.optString("email", "")

                    // ✅ استخراج user_id از پاسخ سرور؛ در صورت خالی بودن از `*<mobile>` استفاده می‌شود.
                    val serverUserId = jsonResponse.optString("user_id", "")
                    val finalUserId = serverUserId.ifBlank { "*$mobileNumber" }

                    val userProfile = net.evlania.dubaiapp.data.model.UserProfileEntity(
                        name = name,
                        mobile = mobileNumber,
                        avatarUri = avatarLocalPath,
                        token = token,
                        lastActivity = System.currentTimeMillis(),
                        isBlocked = isBlocked,
                        blockReason = blockReason,
                        blockDate = blockedAt,
                        subscriptionType = subscriptionName,
                        subscriptionStatus = status,
                        subscriptionStart = subscriptionStart,
                        subscriptionEnd = subscriptionEnd,
                        remainingDays = remainingDays,
                        dailyRequests = dailyRequests,
                        canDownload = canDownload,
                        adFree = adFree,
                        supportPriority = supportPriority,
                        concurrentDevices = concurrentDevices,
                        maxDuration = maxDuration,
                        maxSpeed = maxSpeed,
                        role = role,
                        username = serverUsername,
                        email = serverEmail,
                        userId = finalUserId
                    )
                    // Saved only after the token is stored, so a local profile here always comes
                    // with a saved token.
                    userProfileDao.insertUserProfile(userProfile)
                    Log.d("LoginActivity", "پروفایل کاربر با موفقیت در دیتابیس ذخیره شد")

                    // --- ثبت پرچم ورود ادمین ---
                    if (userProfile.role == "admin") {
                        context.getSharedPreferences("admin_flags", Context.MODE_PRIVATE)
                            .edit().putBoolean("had_admin_login", true).apply()
                        Log.d("LoginActivity", "🔧 admin flag ست شد")
                    }

                    // The token is read back only to log its length; the result does not depend on
                    // it.
                    val savedToken = userProfileDao.getToken()
                    Log.d("LoginActivity", "توکن ذخیره‌شده در دیتابیس: (len=${savedToken?.length})")
                    return@withContext true
                }
                else -> {
                    // Uses the server message when there is one, otherwise a generic failure text;
                    // both reach showTokenMissingError.
                    val errorMessage = if (jsonResponse.has("message")) {
                        jsonResponse.getString("message")
                    } else {
                        "ورود ناموفق. لطفاً اطلاعات را بررسی کنید."
                    }
                    withContext(Dispatchers.Main) {
                        showTokenMissingError(context, errorMessage)
                    }
                    Log.w("LoginActivity", "توکن در پاسخ یافت نشد: $errorMessage")
                    return@withContext false
                }
            }
        }
    } catch (e: Exception) {
        Log.e("LoginActivity", "خطا در ذخیره اطلاعات کاربر: ${e.message}", e)
        withContext(Dispatchers.Main) {
            android.widget.Toast.makeText(
                context,
                "خطا در ورود: ${e.message}",
                android.widget.Toast.LENGTH_LONG
            ).show()
        }
        false
    }
}

// --- توابع مدیریت خطا به‌صورت top-level ---

private fun showVerificationError(context: Context, message: String = "خطا در تأیید کد") {
    android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_LONG).show()
}

private fun showProfileCreationError(context: Context) {
    android.widget.Toast.makeText(
        context,
        "خطا در ایجاد پروفایل کاربر. لطفاً دوباره تلاش کنید.",
        android.widget.Toast.LENGTH_LONG
    ).show()
}

/**
 * Always shows the message. For two known server phrases it adds a second toast with a hint on
 * what to check; any other message gets no second toast.
 */
private fun showTokenMissingError(context: Context, message: String) {
    android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_LONG).show()

    if (message.contains("اطلاعات وارد شده صحیح نیست")) {
        android.widget.Toast.makeText(
            context,
            "لطفاً شماره موبایل، ایمیل و کد تایید را بررسی کنید",
            android.widget.Toast.LENGTH_LONG
        ).show()
    } else if (message.contains("الزامی است")) {
        android.widget.Toast.makeText(
            context,
            "لطفاً تمام فیلدهای الزامی را پر کنید",
            android.widget.Toast.LENGTH_LONG
        ).show()
    }
}

// The activity's setContent root: the theme, its background surface and the login navigation.
@Composable
fun FromKishApp() {
    ComposableSingletonsLoginActivity.`lambda$-456928438`()
}

// The language list shown in the login screen's language dialog.
@Composable
fun LanguageSelectionList(
    context: Context,
    selectedLanguage: String,
    onLanguageSelected: (String) -> Unit
) {
    // Holds the first selectedLanguage only and changes when a language is tapped.
    val languageCode = remember { mutableStateOf(selectedLanguage) }
    // Keyed on selectedLanguage, so the highlight resets whenever the caller passes a new
    // language.
    val selectedName = remember(selectedLanguage) { mutableStateOf(selectedLanguage) }
    languageGrid(context, languageCode, selectedName)
    // Runs again when languageCode changes and reports only a real change. On first composition
    // the two are equal, so nothing fires; tapping "fa" while "en" is selected calls
    // onLanguageSelected("fa").
    LaunchedEffect(languageCode.value) {
        if (languageCode.value != selectedLanguage) onLanguageSelected(languageCode.value)
    }
}

// Saves the picked language (prefs language_prefs) and marks it as chosen.
private fun onLanguagePicked(context: Context, lang: LocalizationManager.LanguageInfo, languageCode: MutableState<String>) {
    // The language is saved before the state changes, so the effect in LanguageSelectionList fires
    // after the choice is stored.
    LocalizationManager.saveLanguage(context, lang.code)
    languageCode.value = lang.code
}

// Body of the login screen: the language button over the login box, and the blocked-number dialog.
@Composable
fun BoxWithConstraintsScope.LoginContent(
    scrollState: ScrollState,
    baseUrl: String,
    context: Context,
    currentLanguage: String,
    bannerUrls: List<String>,
    carouselIndex: Int,
    scope: CoroutineScope,
    loginViewModel: LoginViewModel,
    onSendClicked: (String) -> Unit,
    onSendClickedWrapper: () -> Unit,
    loginBtnColor: Color,
    phone: String,
    errorMessage: String,
    showErrorDialog: Boolean,
    isSending: Boolean,
    showPhoneError: Boolean,
    setPhone: (String) -> Unit,
    setErrorMessage: (String) -> Unit,
    setShowErrorDialog: (Boolean) -> Unit,
    setIsSending: (Boolean) -> Unit,
    setShowPhoneError: (Boolean) -> Unit,
    setShowLanguageDialog: (Boolean) -> Unit
) {
    // Filled from phone once; later edits go back to the caller through setPhone in the effect
    // below.
    val mobileNumber = remember { mutableStateOf(phone) }
    val blockReason = remember { mutableStateOf("") }
    val showBlockDialog = remember { mutableStateOf(false) }
    val showServerDialog = remember { mutableStateOf(false) }
    val isAdminMobile = remember { mutableStateOf(false) }
    LaunchedEffect(mobileNumber.value) { setPhone(mobileNumber.value) }

    // currentLanguage, isSending, bannerUrls and carouselIndex are passed as new states holding
    // the current values. The server button goes through onServerBtnClick, using the same
    // mobileNumber, isAdminMobile and showServerDialog states that the box content receives.
    loginScreenBoxContent(
        this, scrollState, baseUrl, context,
        mutableStateOf(currentLanguage), mutableStateOf(isSending),
        mutableStateOf(bannerUrls), mutableStateOf(carouselIndex),
        scope, loginViewModel, onSendClicked,
        { onServerBtnClick(scope, mobileNumber, context, isAdminMobile, showServerDialog) },
        loginBtnColor,
        mobileNumber, blockReason, showBlockDialog, showServerDialog, isAdminMobile
    )
    // Drawn after the box content, so the language button sits on top of it at the top end;
    // tapping asks the caller to open the language dialog.
    Box(
        modifier = Modifier
            .align(Alignment.TopEnd)
            .clickable { setShowLanguageDialog(true) }
    ) {
        LanguageInfoRow(LocalizationManager.languages[currentLanguage])
    }

    // Shown while showBlockDialog is true; both dismissing and the button close it, and the body
    // is whatever reason was last written to blockReason.
    if (showBlockDialog.value) {
        AlertDialog(
            onDismissRequest = { showBlockDialog.value = false },
            confirmButton = {
                Button(onClick = { showBlockDialog.value = false }, content = ComposableSingletonsLoginActivity.`lambda$817627850`)
            },
            title = ComposableSingletonsLoginActivity.`lambda$17829942`,
            text = { Text(blockReason.value) }
        )
    }
}
