/*
 * Runs the app's start-up gate and its home screen. MainActivity first handles an incoming audio
 * or video share by saving the file details and forwarding to the conversations screen. Otherwise
 * it asks for notification permission, and once granted, initializeApp runs once: it starts the
 * WebSocket service, checks the stored auth token, reports the app version, checks for updates and
 * a server backup, then either forwards to ConversationsActivity or, when OPEN_HOME_TAB is set,
 * draws MyApp. MyApp shows CustomTopAppBar above the home tab. The bar shows weather, online state
 * and avatar, and can open LocationSelectorDialog, which saves a map point to the user profile and
 * opens HomeActivity.
 */
package net.evlania.dubaiapp

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.provider.OpenableColumns
import android.provider.Settings
import android.util.Log
import android.view.MotionEvent
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.core.app.ActivityCompat
import androidx.core.content.edit
import androidx.lifecycle.lifecycleScope
import coil3.compose.AsyncImage
import coil3.imageLoader
import coil3.request.CachePolicy
import coil3.request.ImageRequest
import coil3.request.crossfade
import coil3.size.Size
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.firebase.messaging.FirebaseMessaging
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.UserProfileEntity
import net.evlania.dubaiapp.network.NetworkService
import net.evlania.dubaiapp.network.reportUserAppVersion
import net.evlania.dubaiapp.shared.LatLng
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme
import net.evlania.dubaiapp.ui.theme.UserProfileActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.osmdroid.tileprovider.tilesource.XYTileSource
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.CustomZoomButtonsController
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Overlay

/**
 * Entry activity. Several permission callbacks and onResume can each lead into initializeApp, and
 * the appInitialized flag lets its body run only once per instance.
 */
class MainActivity : ComponentActivity() {
    /**
     * Guard read and set at the top of initializeApp. It stops a second run when, for example, a
     * permission result and a later onResume both reach initializeApp.
     */
    private var appInitialized = false
    /**
     * Set true only just before the user is sent to the system notification settings. onResume
     * acts only while it is true, so ordinary resumes do nothing.
     */
    private var awaitingNotifPermission = false
    /**
     * Keeps the current notification prompt so it can be dismissed before another is built, and
     * when permission arrives in onResume.
     */
    private var notifDialog: android.app.AlertDialog? = null
    /**
     * Assigned in onCreate, so it must not be read before onCreate has run.
     */
    private lateinit var permissionService: PermissionService

    /**
     * Registered as a property initializer, which meets the rule that registerForActivityResult is
     * called before the activity is started. If every requested permission is granted,
     * initializeApp runs. If any is denied, a long toast is shown, the token is cleared and the
     * user is sent to LoginActivity while this activity finishes.
     */
    private val requestPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->

            val deniedPermissions = permissions.filter { !it.value }
            // An empty result map also lands here, because filtering it leaves nothing denied, so
            // initializeApp runs in that case too.
            if (deniedPermissions.isEmpty()) {
                initializeApp()
            } else {
                Toast.makeText(
                    this,
                    "برای استفاده از برنامه باید تمام دسترسی‌ها را تایید کنید",
                    Toast.LENGTH_LONG
                ).show()
                // clearToken runs before LoginActivity is started, so the token is cleared by the
                // time the login screen opens.
                clearToken(this)
                startActivity(Intent(this, LoginActivity::class.java))
                finish()
            }
        }


    // ✅ مجوز اعلان‌ها — فقط یک‌بار درخواست بدون Dialog تکراری
    private val notificationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) {
                // Cleared so a later onResume does not prompt again after the permission has been
                // granted from the system dialog.
                awaitingNotifPermission = false
                initializeApp()
            } else {
                // اگر رد شد → فقط همین Dialog نشون بده
                showNotifPermissionDialog()
            }
        }


    /**
     * POST_NOTIFICATIONS is only a runtime permission from API 33 onward. On older devices the
     * method reports it as granted, so the permission gate passes at once.
     */
    private fun hasNotificationPermission(): Boolean {
        if (Build.VERSION.SDK_INT < 33) return true
        return ActivityCompat.checkSelfPermission(
            this, Manifest.permission.POST_NOTIFICATIONS
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Shows a non-cancelable prompt after a denial. Its single button either asks again through
     * the system dialog or opens the app's notification settings, depending on whether the system
     * will still show its dialog.
     */
    private fun showNotifPermissionDialog() {
        // On devices below API 33 there is nothing to request, so start-up continues straight
        // away.
        if (Build.VERSION.SDK_INT < 33) {
            initializeApp(); return
        }

        // True when the system will still show its permission dialog after an earlier denial.
        // False, once the user has blocked further prompts, so that case is sent to the settings
        // screen instead.
        val canRequestAgain = ActivityCompat.shouldShowRequestPermissionRationale(
            this, Manifest.permission.POST_NOTIFICATIONS
        )

        // Dismissing first stops dialogs from stacking when onResume calls this again while the
        // permission is still off.
        notifDialog?.dismiss()
        // setCancelable(false) and no negative button mean the only way past this prompt is to
        // grant the permission or leave the app.
        notifDialog = android.app.AlertDialog.Builder(this)
            .setCancelable(false)
            .setTitle("اجازه‌ی نمایش پیام لازم است")
            .setMessage(
                "برای اینکه پیام‌ها و خبرها به دستِ شما برسد، برنامه به اجازه‌ی «نمایش اعلان» نیاز دارد.\n\n" +
                "بدون این اجازه، پیام‌های شما نمی‌آید."
            )
            .setPositiveButton(
                if (canRequestAgain) "اجازه می‌دهم" else "باز کردن تنظیمات"
            ) { dialog, _ ->
                dialog.dismiss()
                if (canRequestAgain) {
                    notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                } else {
                    // Must be set before settings opens, so that returning to this activity makes
                    // onResume re-check the permission.
                    awaitingNotifPermission = true
                    openAppNotificationSettings()
                }
            }
            .show()
    }



    /**
     * Tries the app-specific notification settings page first, then the general app details page.
     * If neither can be started, it shows a toast asking the user to enable notifications by hand.
     */
    private fun openAppNotificationSettings() {
        try {
            // ACTION_APP_NOTIFICATION_SETTINGS needs EXTRA_APP_PACKAGE to open this app's page
            // rather than a generic one.
            val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
            startActivity(intent)
        } catch (_: Exception) {
            // fallback: صفحه‌ی عمومی تنظیمات اپ
            try {
                // The "package:" URI scheme tells the details page which app to show.
                val fallback = Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:$packageName")
                )
                startActivity(fallback)
            } catch (_: Exception) {
                Toast.makeText(
                    this,
                    "لطفاً از تنظیمات گوشی، اعلان‌های برنامه را روشن کنید",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }




    // ✅ ترتیب: اجازه اعلان‌ها → بعد initializeApp()
    private fun ensureNotificationPermissionThenInit() {
        // When the permission is already held, or the device is below API 33, start-up continues
        // here. Otherwise the launcher's callback decides between initializeApp and the prompt
        // dialog.
        if (hasNotificationPermission()) {
            initializeApp()
        } else {
            // فقط یک درخواست برای نوتیف
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    /**
     * Only acts after the user was sent to settings. It then either continues start-up or shows
     * the prompt again, so leaving settings with notifications still off brings the same prompt
     * back.
     */
    override fun onResume() {
        super.onResume()
        if (awaitingNotifPermission) {
            // اگر بالاخره مجوز داده شد → بریم جلو
            if (hasNotificationPermission()) {
                awaitingNotifPermission = false
                // The prompt is non-cancelable, so it has to be dismissed here or it would stay
                // over the app after permission is granted.
                notifDialog?.dismiss()
                initializeApp()
            } else {
                // هنوز خاموش است → همین Dialog را دوباره نشان بده (بدون خروج)
                showNotifPermissionDialog()
            }
        }
    }



    /**
     * Order matters. The FCM token request is fired and left to complete on its own, the window
     * background is cleared, and PermissionService is created. A qualifying share intent then
     * returns early, before any permission gate. Only after that does the notification gate run.
     */
    override fun onCreate(savedInstanceState: Bundle?) {


        super.onCreate(savedInstanceState)
        // The FCM token is only fetched and logged as received. Its value is neither logged nor
        // stored here.
        // Without a FirebaseApp (no Firebase project on this host) getInstance throws; that is logged as a failed
        // token fetch, as WebSocketService does.
        try {
        // The token arrives later in the listener. Only success or failure is logged, and nothing
        // here waits for the result.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                Log.e("FirebaseToken", "⚠️ دریافت توکن با مشکل مواجه شد", task.exception)
                return@addOnCompleteListener
            }
            Log.d("FirebaseToken", "✅ توکن FCM دریافت شد")
        }
        } catch (e: Exception) {
            Log.e("FirebaseToken", "⚠️ دریافت توکن با مشکل مواجه شد", e)
        }

        // The Compose transparent colour is turned into an ARGB int for the platform
        // ColorDrawable.
        window.setBackgroundDrawable(ColorDrawable(Color.Transparent.toArgb()))

        permissionService = PermissionService(this)


        // ✅ مدیریت بازکردن فایل صوتی/ویدیویی از بیرون اپ
        if (intent?.action == Intent.ACTION_SEND &&
            (intent.type?.startsWith("audio/") == true || intent.type?.startsWith("video/") == true)
        ) {

            // EXTRA_STREAM may be missing. When it is null, the share branch is skipped and normal
            // start-up continues below.
            val fileUri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)

            // The URI, display name and MIME type are saved in the "shared_files" preferences,
            // then ConversationsActivity starts with from_share=true. The return skips the
            // permission gate and initializeApp, and this activity is not finished.
            fileUri?.let { uri ->
                getSharedPreferences("shared_files", MODE_PRIVATE).edit {
                    putString("pending_file_uri", uri.toString())
                    putString("pending_file_name", getFileName(uri))
                    putString("pending_file_type", intent.type)
                }

                val intentToOpen = Intent(this, ConversationsActivity::class.java)
                intentToOpen.putExtra("from_share", true)
                startActivity(intentToOpen)
                return
            }
        }


        ensureNotificationPermissionThenInit()


    }

    /**
     * Asks the content provider for the URI's row with a null projection, so all columns are
     * returned. It gives back the DISPLAY_NAME value. If the query returns no cursor or the name
     * is null, it returns "unknown_file".
     */
    private fun getFileName(uri: Uri): String {
        contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            cursor.moveToFirst()
            // Returning from inside use still closes the cursor before the value leaves the
            // method.
            cursor.getString(nameIndex)?.let { return it }
        }
        return "unknown_file"
    }

    /**
     * Runs its body once per instance. The steps in order are: start the WebSocket service, leave
     * for login if there is no token, report the version, start the update and backup checks, then
     * either forward to conversations or build the Compose UI.
     */
    private fun initializeApp() {
        if (appInitialized) return
        appInitialized = true
        // Read early because it decides, after the background checks have started, whether this
        // activity stays and draws MyApp.
        val openHomeTab = intent.getBooleanExtra("OPEN_HOME_TAB", false)

        // ⚡ شروع سرویس WebSocket
        WebSocketService.startService(this)

        // ⚡ چک توکن
        if (authTokenBlocking(this).isEmpty()) {
            // With an empty token the user goes to login and this activity finishes. The WebSocket
            // service has already been started by this point.
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
            return
        }

        // 📱 گزارش نسخه‌ی اپ به سرور (reportUserAppVersion)
        CoroutineScope(Dispatchers.IO).launch {
            // Runs in a new IO scope that is not tied to the activity lifecycle, so the report
            // keeps going after finish() below. Any exception is only logged.
            try {
                val pkg = packageManager.getPackageInfo(packageName, 0)
                val vName = pkg.versionName ?: ""
                // longVersionCode exists from API 28 (P). Older devices use the deprecated int
                // versionCode. Both are sent as strings.
                val vCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    pkg.longVersionCode.toString()
                } else {
                    @Suppress("DEPRECATION")
                    pkg.versionCode.toString()
                }
                // The report is sent only when versionName is non-empty. Otherwise only a warning
                // is logged.
                if (vName.isNotEmpty()) {
                    val ok = NetworkService.reportUserAppVersion(
                        context = this@MainActivity,
                        version = vName,
                        platform = "android",
                        build = vCode,
                    )
                    Log.d("MainActivity", "📱 reportUserAppVersion onCreate: v=$vName ok=$ok")
                } else {
                    Log.w("MainActivity", "⚠️ reportUserAppVersion onCreate: versionName خالی")
                }
            } catch (e: Exception) {
                Log.e("MainActivity", "❌ reportUserAppVersion onCreate failed: ${e.message}")
            }
        }

        // Both checks start background work before the branch below. If the activity forwards to
        // conversations and finishes, checkBackupRestore sees isFinishing and skips its dialog,
        // while checkForUpdate still completes.
        checkForUpdate()
        checkBackupRestore()

        // بدون OPEN_HOME_TAB مستقیم به صفحه‌ی گفتگوها

        if (!openHomeTab) {
            // Without OPEN_HOME_TAB the conversations screen replaces this one, and setContent
            // below is never reached.
            val intent = Intent(this, ConversationsActivity::class.java)
            startActivity(intent)
            finish()
            return
        }

        // Reached only when OPEN_HOME_TAB is true, so initialTabIndex passed to MyApp is always 0
        // here.
        setContent {
            // Keeps the device density but fixes fontScale to 1, so sp sizes in this UI ignore the
            // system font-size setting.
            CompositionLocalProvider(
                LocalDensity provides Density(density = LocalDensity.current.density, fontScale = 1f)
            ) {
                DubaiAppTheme {

                    // --- دیالوگ آپدیت نرم ---
                    if (showUpdateVersion != null) {
                        // Shown while showUpdateVersion is non-null. checkForUpdate sets it on the
                        // main thread for a non-forced update, and dismissing the dialog or
                        // pressing either button sets it back to null.
                        AlertDialog(
                            onDismissRequest = { showUpdateVersion = null },
                            title = { Text("به‌روزرسانی جدید") },
                            text = {
                                Text("نسخه ${showUpdateVersion} منتشر شده. آیا می‌خواهید به‌روزرسانی کنید؟")
                            },
                            confirmButton = {
                                Button(
                                    shape = RoundedCornerShape(12.dp),
                                    onClick = {
                                        showUpdateVersion = null
                                        startActivity(Intent(this, UpdateActivity::class.java))
                                    }
                                ) { Text("بله، به‌روزرسانی") }
                            },
                            dismissButton = {
                                TextButton(
                                    shape = RoundedCornerShape(12.dp),
                                    onClick = { showUpdateVersion = null }
                                ) { Text("بعداً") }
                            },
                            shape = RoundedCornerShape(20.dp)
                        )
                    }

                    // --- ورود به MyApp (فقط اگر OPEN_HOME_TAB=true) ---
                    MyApp(

                        openAbatPage = { openAboutUsPage() },
                        openLoginPage = { openLoginPage() },
                        openTafrihatPage = { openTafrihatPage() },
                        openRestaurantPage = { openRestaurantPage() },
                        openCarPage = { openCarPage() },
                        openRealEstatePage = { openRealEstatePage() },
                        openShoppingPage = { openShoppingPage() },
                        openAppPage = { openAppPage() },
                        openNewsPage = { openNewsPage() },
                        openMapPage = { openMapPage() },
                        openExchangePage = { openExchangePage() },
                        openDoctorPage = { openDoctorPage() },
                        openPharmacyPage = { openPharmacyPage() },
                        openDownBayPage = { openDownBayPage() },
                        openTaxiPage = { openTaxiPage() },
                        addLocationActivityPage = { openAddLocationActivityPage() },
                        openUserProfilePage = { openUserProfilePage() },
                        openSearchPage = { openSearchPage() },
                        openUpdatePage = { openUpdatePage() },
                        openMusicPlayerPage = { openMusicPlayerPage() },
                        openChatPage = { openChatPage() },
                        openShoppingCartActivityPage = { openShoppingCartActivityPage() },
                        openOrderTrackingActivityPage = { openOrderTrackingActivityPage() },
                        openVoiceRecorderPage = { openVoiceRecorderPage() },
                        openFavoriteAdsPage = { openFavoriteAdsPage() },
                        initialTabIndex = if (openHomeTab) 0 else null,

                        )
                }
            }
        }
    }


    private fun openAddLocationActivityPage() {
        startActivity(Intent(this, AddLocationActivity::class.java))
    }

    private fun openDownBayPage() {
        startActivity(Intent(this, DownBayActivity::class.java))
    }

    private fun openSearchPage() {
        startActivity(Intent(this, SearchActivity::class.java))
    }


    private fun openUserProfilePage() {
        startActivity(Intent(this, UserProfileActivity::class.java))
    }

    private fun openFavoriteAdsPage() {
        startActivity(Intent(this, FavoriteAdsActivity::class.java))
    }

    private fun openAboutUsPage() {
        startActivity(Intent(this, AboutUsActivity::class.java))
    }

    /**
     * The only navigation helper that also finishes this activity, so going back from login does
     * not return here.
     */
    private fun openLoginPage() {
        startActivity(Intent(this, LoginActivity::class.java))
        finish()
    }

    private fun openTafrihatPage() {
        startActivity(Intent(this, EntertainmentActivity::class.java))
    }

    private fun openRestaurantPage() {
        startActivity(Intent(this, RestaurantActivity::class.java))
    }

    private fun openCarPage() {
        startActivity(Intent(this, CarActivity::class.java))
    }

    private fun openRealEstatePage() {
        startActivity(Intent(this, RealEstateActivity::class.java))
    }

    private fun openShoppingPage() {
        startActivity(Intent(this, ShoppingActivity::class.java))
    }

    private fun openAppPage() {
        startActivity(Intent(this, AppActivity::class.java))
    }

    private fun openNewsPage() {
        startActivity(Intent(this, NewsActivity::class.java))
    }

    private fun openMapPage() {
        startActivity(Intent(this, MapActivity::class.java))
    }

    private fun openExchangePage() {
        startActivity(Intent(this, ExchangeActivity::class.java))
    }

    private fun openDoctorPage() {
        startActivity(Intent(this, DoctorActivity::class.java))
    }


    private fun openPharmacyPage() {
        startActivity(Intent(this, PharmacyActivity::class.java))
    }

    private fun openVoiceRecorderPage() {
        startActivity(Intent(this, VoiceRecorderActivity::class.java))
    }

    private fun openOrderTrackingActivityPage() {
        startActivity(Intent(this, OrderTrackingActivity::class.java))
    }

    private fun openShoppingCartActivityPage() {
        startActivity(Intent(this, ShoppingCartActivity::class.java))
    }

    private fun openTaxiPage() {
        startActivity(Intent(this, TaxiActivity::class.java))
    }

    private fun openUpdatePage() {
        startActivity(Intent(this, UpdateActivity::class.java))
    }

    private fun openMusicPlayerPage() {
        startActivity(Intent(this, MusicPlayerActivity::class.java))
    }

    private fun openChatPage() {
        startActivity(Intent(this, ConversationsActivity::class.java))
    }

    /**
     * Runs once ever, tracked by "backup_restored" in "backup_prefs". hasExistingBackup runs on IO
     * and the dialog is shown on the main thread. Either answer sets the flag. If the check
     * throws, or the activity is already gone, the flag stays false and the check repeats on the
     * next start.
     */
    private fun checkBackupRestore() {
        val prefs = getSharedPreferences("backup_prefs", MODE_PRIVATE)
        val alreadyRestored = prefs.getBoolean("backup_restored", false)

        // After the user has answered once, no network check is made again.
        if (alreadyRestored) return

        lifecycleScope.launch(Dispatchers.IO) {
            try {
                if (hasExistingBackup(this@MainActivity)) {
                    withContext(Dispatchers.Main) {
                        // The network check can finish after this activity has been forwarded and
                        // finished. Building a dialog on a finishing or destroyed activity would
                        // fail, so that case is only logged.
                        if (!isFinishing && !isDestroyed) {
                            Log.d("Backup", "📦 بک‌آپ روی سرور پیدا شد")
                            // Kept in backupDialog so onDestroy can dismiss it if it is still
                            // showing.
                            backupDialog = android.app.AlertDialog.Builder(this@MainActivity)
                                .setTitle("بازیابی اطلاعات")
                                .setMessage("یک نسخه پشتیبان از اطلاعات قبلی شما روی سرور پیدا شد. آیا می‌خواهید بازیابی کنید؟")
                                .setPositiveButton("بله") { _, _ ->
                                    prefs.edit().putBoolean("backup_restored", true).apply()
                                    // The flag is written before BackupRestoreActivity starts, so
                                    // the prompt does not come back even if the restore is
                                    // abandoned.
                                    startActivity(Intent(this@MainActivity, BackupRestoreActivity::class.java))
                                }
                                .setNegativeButton("نه") { _, _ ->
                                    prefs.edit().putBoolean("backup_restored", true).apply()
                                }
                                .setCancelable(false)
                                .show()
                        } else {

                            Log.d("Backup", "⚠️ بک‌آپ پیدا شد ولی Activity زنده نیست — dialog نمایش داده نمی‌شه")
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e("Backup", "💥 خطا در چک بک‌آپ: ${e.message}")
            }
        }
    }


    // --- UI State ---
    private var showUpdateVersion by mutableStateOf<String?>(null)
    private var showBackupRestore by mutableStateOf(false)
    private var backupChatCount by mutableStateOf(0)
    /**
     * Holds the backup prompt only so onDestroy can close it.
     */
    internal var backupDialog: android.app.AlertDialog? = null


    /**
     * Sends a GET to baseUrl/api/check-update with 5-second timeouts and reads "version" and
     * "force_update" from the JSON. It compares the versions as integers made by removing dots.
     * Any failure, a non-success code or a missing body only logs.
     */
    private fun checkForUpdate() {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val packageInfo = packageManager.getPackageInfo(packageName, 0)
                val localVersionName = packageInfo.versionName ?: ""
                // Dots are removed and the digits parsed, so "2.0.9" becomes 209. An empty or
                // non-numeric name becomes 0.
                val localVersionCode = localVersionName.replace(".", "").toIntOrNull() ?: 0
                val baseUrl = ServerConfig.getBaseUrl(this@MainActivity)

                Log.d("UpdateCheck", "📡 چک آپدیت | سرور: $baseUrl | نسخه: $localVersionName")

                // A new client is built for each check.
                val client = OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(5, TimeUnit.SECONDS)
                    .build()

                val request = Request.Builder()
                    .url("$baseUrl/api/check-update")
                    .build()

                // execute() blocks, which is acceptable because this coroutine runs on
                // Dispatchers.IO.
                val response = client.newCall(request).execute()
                if (!response.isSuccessful) {
                    Log.w("UpdateCheck", "❌ پاسخ ناموفق: ${response.code}")
                    return@launch
                }

                // A null body ends the check without logging.
                val body = response.body?.string() ?: return@launch
                Log.d("UpdateCheck", "📄 پاسخ: $body")

                val json = JSONObject(body)
                val remoteVersionName = json.optString("version", "")
                // Same conversion as the local version, so "2.1.0" becomes 210 and beats local
                // 209. A missing "version" gives "" and then 0, which is never greater than a
                // local value.
                val remoteVersionCode = remoteVersionName.replace(".", "").toIntOrNull() ?: 0
                val forceUpdate = json.optBoolean("force_update", false)

                if (remoteVersionCode > localVersionCode) {
                    Log.d("UpdateCheck", "✅ آپدیت موجود: $remoteVersionName | اجباری: $forceUpdate")
                    withContext(Dispatchers.Main) {
                        // A forced update starts UpdateActivity with FORCE_UPDATE=true and
                        // finishAffinity closes every activity in this task. A soft update only
                        // sets showUpdateVersion, which makes the dialog appear.
                        if (forceUpdate) {
                            // 🔴 آپدیت اجباری: صفحه سخت‌گیرانه
                            val intent = Intent(this@MainActivity, UpdateActivity::class.java)
                            intent.putExtra("FORCE_UPDATE", true)
                            startActivity(intent)
                            finishAffinity()
                        } else {
                            // آپدیت نرم: نشان دادن دیالوگ
                            showUpdateVersion = remoteVersionName
                        }
                    }
                } else {
                    Log.d("UpdateCheck", "✅ نسخه به‌روز است")
                }

            } catch (e: Exception) {
                Log.e("UpdateCheck", "💥 خطا: ${e.message}")
            }
        }
    }

    /**
     * Dismisses a still-showing backup dialog before super.onDestroy so its window is not left
     * attached to a destroyed activity.
     */
    override fun onDestroy() {
        // بستن دیالوگ‌ها برای جلوگیری از WindowLeaked
        backupDialog?.takeIf { it.isShowing }?.dismiss()
        backupDialog = null

        super.onDestroy()
    }

}

/**
 * Composition local whose reads give 0 unless a provider higher in the tree supplies another
 * value.
 */
val LocalImageRefreshKey =
    compositionLocalOf { 0 }

/**
 * Lays out the top bar and the selected tab's content. Each navigation lambda is passed straight
 * through to HomeTabScreen, so this composable does no navigation of its own.
 */
@Composable
fun MyApp(
    openAbatPage: () -> Unit,
    openLoginPage: () -> Unit,
    openTafrihatPage: () -> Unit,
    openRestaurantPage: () -> Unit,
    openCarPage: () -> Unit,
    openRealEstatePage: () -> Unit,
    openShoppingPage: () -> Unit,
    openAppPage: () -> Unit,
    openNewsPage: () -> Unit,
    openMapPage: () -> Unit,
    openExchangePage: () -> Unit,
    openDoctorPage: () -> Unit,
    openPharmacyPage: () -> Unit,
    openDownBayPage: () -> Unit,
    openTaxiPage: () -> Unit,
    addLocationActivityPage: () -> Unit,
    openUserProfilePage: () -> Unit,
    openSearchPage: () -> Unit,
    openUpdatePage: () -> Unit,
    openMusicPlayerPage: () -> Unit,
    openChatPage: () -> Unit,
    openShoppingCartActivityPage: () -> Unit,
    openOrderTrackingActivityPage: () -> Unit,
    openVoiceRecorderPage: () -> Unit,
    openFavoriteAdsPage: () -> Unit,
    initialTabIndex: Int? = null
) {
  // Remembered without a key, so initialTabIndex is read only on first composition. A null value
  // starts on tab 0.
  val selectedTab = remember { mutableStateOf(initialTabIndex ?: 0) }
  // MyApp never writes this state. The top bar seeds its own copy from it and then loads weather
  // itself.
  val weatherData = remember { mutableStateOf(WeatherData()) }
  val scope = rememberCoroutineScope()
  Scaffold(modifier = Modifier.fillMaxSize(),
      topBar = {
    CustomTopAppBar(weatherData = weatherData.value,
        onUserIconClick = openUserProfilePage)
  }, content = { paddingValues ->
    Column(modifier = Modifier
        .fillMaxSize()
        .padding(paddingValues)) {
      // The TabRow is given no tabs, so nothing here changes selectedTab after the first
      // composition.
      TabRow(selectedTabIndex = selectedTab.value) {}
      when (selectedTab.value) {
        // Arguments are positional after the first, so their order must match HomeTabScreen's
        // parameter list exactly. Swapping two would wire a button to the wrong screen without any
        // compile error.
        0 ->
            HomeTabScreen(1.0f, openTafrihatPage, openRestaurantPage,
                openCarPage, openRealEstatePage, openShoppingPage, openAppPage,
                openNewsPage, openMapPage, openExchangePage, openDoctorPage,
                openPharmacyPage, openTaxiPage, addLocationActivityPage,
                openUpdatePage, openSearchPage, openChatPage,
                openShoppingCartActivityPage, openMusicPlayerPage,
                openDownBayPage, openOrderTrackingActivityPage,
                openVoiceRecorderPage, openFavoriteAdsPage)
        1 -> Tab2Screen()
        2 -> Tab3Screen()
      }
    }
  })
}

/**
 * Loads the avatar and any stored home location from the profile DAO, weather from WeatherService,
 * and online state from WebSocketService.connectionFlow. Tapping the title reloads all of these,
 * clears the image disk cache and broadcasts IMAGE_UPDATED. The home icon opens HomeActivity at
 * the stored point, or the location picker when none is stored.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CustomTopAppBar(weatherData: WeatherData,
    onUserIconClick: () -> Unit) {
  val context = LocalContext.current
  val userData = remember { mutableStateOf(UserData()) }
  // Seeded from the parameter on first composition only. After that, only WeatherService results
  // update it.
  val localWeatherData = remember { mutableStateOf(weatherData) }
  val showLocationDialog = remember { mutableStateOf(false) }
  val selectedLocation = remember { mutableStateOf<LatLng?>(null) }
  // Becomes true only when a profile has both coordinates non-zero. Nothing in this composable
  // sets it back to false.
  val hasStoredLocation = remember { mutableStateOf(false) }
  val storedLocation = remember {
    mutableStateOf<Pair<Double, Double>?>(null)
  }
  val scope = rememberCoroutineScope()
  val db = AppDatabase.getInstance(context)
  val dao = db.userProfileDao()
  val avatarUri = remember { mutableStateOf<Uri?>(null) }
  val isRefreshing = remember { mutableStateOf(false) }
  val isUserOnline = remember { mutableStateOf(false) }
  // Runs once when the bar first composes and puts the stored avatar string, parsed as a Uri, into
  // state.
  LaunchedEffect(Unit) {
    withContext(Dispatchers.IO) {
      val profile = dao.getProfile()
      val uri =
          profile?.avatarUri?.let { Uri.parse(
              it) }
      // The state write is moved to Main after the DAO read on IO.
      withContext(Dispatchers.Main) { avatarUri.value = uri }
    }
  }
  LaunchedEffect(Unit) {
    // collect suspends for as long as the bar is composed and is cancelled when it leaves, so the
    // ring follows the live connection.
    WebSocketService.connectionFlow.collect { connected ->
      isUserOnline.value = connected
    }
  }
  // Runs three steps in order: avatar, then weather, then stored location. A weather failure is
  // logged and leaves the previous values, and the location step still runs.
  LaunchedEffect(Unit) {
    withContext(Dispatchers.IO) {
      val userProfile = dao.getProfile()
      withContext(Dispatchers.Main) {
        avatarUri.value =
            userProfile?.avatarUri?.let { Uri.parse(
                it) }
      }
    }
    try {
      val weatherInfo = WeatherService.getWeatherData()
      localWeatherData.value = weatherInfo
    } catch (e: Exception) {
      Log.e("CustomTopAppBar", "Failed to fetch weather data", e)
    }
    withContext(Dispatchers.IO) {
      val profile = dao.getProfile()
      withContext(Dispatchers.Main) {
        // A zero coordinate counts as "not set", so a profile with latitude 25.1 and longitude 0.0
        // leaves hasStoredLocation false.
        if (profile != null && profile.latitude != 0.0 &&
            profile.longitude != 0.0) {
          hasStoredLocation.value = true
          storedLocation.value = Pair(profile.latitude, profile.longitude)
        }
      }
    }
  }
  TopAppBar(title = {
    Row(modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically) {
      Row(modifier = Modifier.weight(0.45f),
          verticalAlignment = Alignment.CenterVertically) {
        AsyncImage(model = localWeatherData.value.iconUrl,
            contentDescription = "Weather Icon",
            modifier = Modifier.size(40.dp))
        Spacer(modifier = Modifier.width(4.dp))
        Column(modifier = Modifier.fillMaxHeight(),
            verticalArrangement = Arrangement.Center) {
          Text(text = "${localWeatherData.value.temperature}°C",
              color = MaterialTheme.colorScheme.onSurface,
              fontSize = 18.sp, fontWeight = FontWeight.Bold)
          Text(text = "H: ${localWeatherData.value.humidity}% | W: " +
              "${localWeatherData.value.windSpeed} km/h",
              color = MaterialTheme.colorScheme.onSurfaceVariant,
              fontSize = 9.sp, lineHeight = 10.sp)
        }
      }
      // enabled=false blocks taps while a refresh runs. The inner check also covers a second tap
      // that arrives before recomposition applies the disabled state.
      Box(modifier = Modifier.weight(0.55f).fillMaxHeight()
          .clickable(enabled = !isRefreshing.value) {
            // Skip when a refresh is already running
            if (!isRefreshing.value) {
              isRefreshing.value = true
              // Runs on the composition's scope, so leaving the screen cancels the refresh, and
              // the finally block still resets isRefreshing.
              scope.launch {
                try {
                  val newWeatherData =
                      WeatherService.getWeatherData()
                  localWeatherData.value = newWeatherData
                  val userProfile =
                      withContext(Dispatchers.IO) { dao.getProfile() }
                  // Assigned even when the profile is missing, which sets the avatar to null and
                  // shows the fallback icon.
                  avatarUri.value = userProfile
                      ?.avatarUri?.let { Uri.parse(
                          it) }
                  // Only sets a location, and never clears one that is already stored.
                  if (userProfile !=
                      null && userProfile.latitude != 0.0 &&
                      userProfile.longitude != 0.0) {
                    hasStoredLocation.value = true
                    storedLocation.value =
                        Pair(userProfile.latitude, userProfile.longitude)
                  }
                  // The built request is never executed. It is only used to reach the context's
                  // image loader, whose disk cache, if present, is then cleared.
                  withContext(Dispatchers.IO) {
                    ImageRequest.Builder(context).size(Size.ORIGINAL).memoryCachePolicy(
                            CachePolicy.DISABLED)
                        .diskCachePolicy(CachePolicy.DISABLED).build().context.imageLoader.diskCache?.clear()
                  }
                  withContext(Dispatchers.Main) {
                    // Sent as an implicit broadcast with just the "IMAGE_UPDATED" action, so any
                    // receiver registered for that action can react.
                    context.sendBroadcast(Intent(
                            "IMAGE_UPDATED"))
                  }
                } catch (e: Exception) {
                  Log.e("CustomTopAppBar", "خطا در بروزرسانی اطلاعات", e)
                } finally {
                  // Runs on success and failure alike, so the title becomes tappable again.
                  isRefreshing.value = false
                }
              }
            }
          }, contentAlignment = Alignment.Center) {
        Row(horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically) {
          Text(text = "Dubai App",
              color = MaterialTheme.colorScheme.onSurface,
              fontSize = 16.sp, fontWeight = FontWeight.Medium)
          if (isRefreshing.value) {
            Spacer(modifier = Modifier.width(8.dp))
            CircularProgressIndicator(modifier = Modifier.size(14.dp),
                strokeWidth = 2.dp)
          }
        }
      }
    }
  }, modifier = Modifier.height(60.dp), actions = {
    Row(modifier =
            Modifier.fillMaxHeight().padding(end = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement =
            Arrangement.spacedBy(8.dp)) {
      // pointerInput is keyed on hasStoredLocation, so the tap handler restarts when that value
      // changes. The tint also switches from the theme primary to green once a location is stored.
      Icon(imageVector = Icons.Default.Home, contentDescription = "Home",
          modifier =
              Modifier
                  .size(28.dp)
                  .pointerInput(
                      hasStoredLocation
                          .value) {
                    detectTapGestures(
                        onTap = {
                          if (hasStoredLocation.value) {
                            // If the flag is true but storedLocation is null, the tap does
                            // nothing.
                            storedLocation.value?.let { (lat, lng)
                              ->
                              val intent = Intent(context,
                                  HomeActivity::class.java)
                                  .apply {
                                    // HomeActivity receives the point as the double extras
                                    // LATITUDE and LONGITUDE. The picker dialog below uses the
                                    // same keys.
                                    putExtra("LATITUDE", lat)
                                    putExtra("LONGITUDE", lng)
                                  }
                              context.startActivity(
                                  intent)
                            }
                          } else {
                            showLocationDialog.value = true
                          }
                        })
                  },
          tint =
              if (hasStoredLocation.value)
                  Color(0xFF00FF04)
              else MaterialTheme.colorScheme.primary)
      // The whole 50 dp square, ring included, opens the profile page.
      val containerModifier =
          Modifier.size(50.dp).clickable {
            onUserIconClick()
          }
      Box(modifier = containerModifier,
          contentAlignment = Alignment.TopStart) {
        // The blue ring is drawn only while connected. The inner box is then padded by 4 dp so the
        // ring stays visible around the avatar.
        if (isUserOnline.value) {
          Box(
              modifier =
                  Modifier
                      .fillMaxSize()
                      .border(2.dp,
                          Color(0xFF2196F3),
                          CircleShape))
        }
        Box(modifier =
                Modifier
                    .fillMaxSize()
                    .padding(if (isUserOnline.value) 4.dp
                    else 0.dp)
                    .background(if (isUserOnline.value)
                        MaterialTheme.colorScheme.surface
                    else Color.Transparent,
                        CircleShape)
                    .clip(CircleShape),
            contentAlignment = Alignment.TopStart) {
          if (avatarUri.value != null) {
            // Memory and disk caching are turned off for the avatar, so a new image saved under
            // the same URI is shown on the next load.
            AsyncImage(model = ImageRequest.Builder(context)
                               .data(avatarUri.value)
                               .crossfade(true)
                               .diskCachePolicy(CachePolicy.DISABLED)
                               .memoryCachePolicy(
                                   CachePolicy.DISABLED)
                               .build(),
                contentDescription = "User Profile Image",
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize())
          } else {
            // Shown when no avatar URI is stored.
            Icon(imageVector = Icons.Filled.AccountCircle,
                contentDescription = "User",
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.fillMaxSize().padding(4.dp))
          }
        }
      }
    }
  }, colors = TopAppBarDefaults.topAppBarColors(
                                  containerColor =
                                      MaterialTheme.colorScheme.surface))
  // The selector saves the profile and opens HomeActivity itself. This callback only updates the
  // bar's state so the home icon turns green without waiting for a reload.
  if (showLocationDialog.value) {
    LocationSelectorDialog(
        onDismiss = { showLocationDialog.value = false },
        onLocationSelected = { location ->
          selectedLocation.value = location
          scope.launch {
            hasStoredLocation.value = true
            storedLocation.value =
                Pair(location.latitude, location.longitude)
          }
          showLocationDialog.value = false
        })
  }
}

/**
 * Shows a full-screen map dialog. A tap picks a point, the button next to the title and the
 * floating button recenter on the device's live location, and confirming saves the point to the
 * profile, reports it, closes the dialog and opens HomeActivity. A point already stored in the
 * profile is preselected on open.
 */
@Composable
fun LocationSelectorDialog(onDismiss: () -> Unit,
    onLocationSelected: (LatLng) -> Unit) {
  val context = LocalContext.current
  val selectedLocation = remember { mutableStateOf<LatLng?>(null) }
  val currentLocation = remember { mutableStateOf<LatLng?>(null) }
  // Filled in by the AndroidView factory. If the profile load finishes before the factory runs,
  // the map is not animated, but the stored point is still preselected.
  var mapViewRef = remember { mutableStateOf<MapView?>(null) }
  val fusedLocationClient =
      remember { LocationServices.getFusedLocationProviderClient(context) }
  val scope = rememberCoroutineScope()
  val dao = remember { AppDatabase.getInstance(context).userProfileDao() }
  // Preselects the stored profile point only when both coordinates are non-zero, and zooms to 15
  // over one second once the map exists.
  LaunchedEffect(Unit) {
    withContext(Dispatchers.IO) {
      val profile = dao.getProfile()
      if (profile != null && profile.latitude != 0.0 &&
          profile.longitude != 0.0) {
        withContext(Dispatchers.Main) {
          selectedLocation.value = LatLng(profile.latitude, profile.longitude)
          mapViewRef.value?.let { map ->
            val geoPoint = GeoPoint(profile.latitude, profile.longitude)
            map.controller.animateTo(geoPoint, 15.0, 1000L)
          }
        }
      }
    }
  }
  // A new callback object is created on each recomposition. The DisposableEffect below is keyed on
  // Unit, so it registers and removes only the instance from the first composition.
  val locationCallback =
      object : LocationCallback() {
        override fun onLocationResult(p0: com.google.android.gms.location.LocationResult) {
          // The last entry in a batch is used as the current position, and an empty batch leaves
          // the previous value.
          p0.locations.let { locationList ->
            if (locationList.isNotEmpty()) {
              val location =
                  locationList
                      .last()
              val latLng =
                  LatLng(location.latitude, location.longitude)
              currentLocation.value = latLng
            }
          }
        }
      }
  DisposableEffect(Unit) {
    // Requests high-accuracy updates every 10 s, with at most one every 5 s, without waiting for
    // an accurate first fix.
    val locationRequest =
        LocationRequest.Builder(
                LocationRequest.PRIORITY_HIGH_ACCURACY,
                10000
            )
            .setWaitForAccurateLocation(false)
            .setMinUpdateIntervalMillis(5000)
            .build()
    // Updates are requested only if fine location is already granted. Otherwise currentLocation
    // stays null and both recenter buttons do nothing.
    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
        PackageManager.PERMISSION_GRANTED) {
      fusedLocationClient.requestLocationUpdates(
          locationRequest, locationCallback, Looper.getMainLooper())
    }
    // Removing the callback when the dialog leaves composition stops location updates.
    onDispose { fusedLocationClient.removeLocationUpdates(locationCallback) }
  }
  // Does nothing until both a live location and the map view exist. Then it animates to zoom 15
  // over 1000 ms.
  val recenterMap: () -> Unit = {
    currentLocation.value?.let { location ->
      mapViewRef.value?.let { map ->
        val geoPoint = GeoPoint(location.latitude, location.longitude)
        map.controller.animateTo(geoPoint, 15.0, 1000L)
      }
    }
  }
  // The dialog closes on back press but not on outside taps. Disabling the platform default width
  // lets the surface fill the screen.
  Dialog(
      onDismissRequest = onDismiss,
      properties = DialogProperties(dismissOnBackPress = true,
          dismissOnClickOutside = false, usePlatformDefaultWidth = false)) {
    Surface(modifier = Modifier.fillMaxSize().padding(16.dp),
        shape = MaterialTheme.shapes.large, color =
            MaterialTheme.colorScheme.background) {
      Column(modifier = Modifier.fillMaxSize(),
          verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(modifier = Modifier.fillMaxWidth().padding(8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically) {
          IconButton(onClick = onDismiss) {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = "Back")
          }
          Text(text = "انتخاب مکان", style =
                   MaterialTheme.typography.titleMedium)
          IconButton(onClick = recenterMap) {
            Icon(
                imageVector = Icons.Default.MyLocation,
                contentDescription = "موکعیت فعلی")
          }
        }
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
          // The factory runs once per view. Tiles load from the server base URL plus /tiles/osm/
          // as 256 px PNGs, zoom levels 0 to 19, and the map starts at zoom 12 on a fixed centre
          // with the built-in zoom buttons hidden.
          AndroidView(
              factory = { ctx ->
                val view = MapView(ctx)
                mapViewRef.value = view
                view.setTileSource(XYTileSource("EvlaNia",
                    0, 19, 256, ".png",
                    arrayOf(ServerConfig.getBaseUrl(context) + "/tiles/osm/")))
                view.setMultiTouchControls(true)
                view.zoomController.setVisibility(CustomZoomButtonsController.Visibility.NEVER)
                view.controller.setZoom(12.0)
                view.controller.setCenter(GeoPoint(25.2048, 55.2708))
                // Marks the tapped point as the selected location
                val tapOverlay = object : Overlay() {
                  // Converts the tap's pixel position to map coordinates through the view's
                  // projection. Returning true consumes the tap.
                  override fun onSingleTapConfirmed(e: MotionEvent, mapView: MapView): Boolean {
                    val point = view.projection.fromPixels(e.x.toInt(), e.y.toInt())
                    selectedLocation.value = LatLng(point.latitude, point.longitude)
                    return true
                  }
                }
                view.overlays.add(0, tapOverlay)
                view
              }, modifier = Modifier.fillMaxSize())
          FloatingActionButton(onClick = recenterMap,
              modifier = Modifier.align(Alignment.BottomEnd).padding(16.dp)) {
            Icon(imageVector = Icons.Default.MyLocation,
                contentDescription = "موکعیت فعلی کاربر")
          }
        }
        Row(modifier = Modifier.fillMaxWidth().padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top) {
          val confirmBtn =
              Modifier.weight(1f)
          // Enabled only once a point is selected. On IO the point is copied into the existing
          // profile, or into a new one with empty name and mobile and no avatar, then saved. Back
          // on Main it calls onLocationSelected, dismisses, and starts HomeActivity with the
          // LATITUDE and LONGITUDE extras.
          Button(
              onClick = {
                selectedLocation.value?.let { selected ->
                  scope.launch(Dispatchers.IO) {
                    val userProfile =
                        dao.getProfile() ?: UserProfileEntity(name = "", mobile = "", avatarUri = null)
                    val updatedProfile = userProfile.copy(
                        latitude = selected.latitude,
                        longitude = selected.longitude)
                    // The save finishes before the Main-thread steps run, so HomeActivity starts
                    // after the profile already holds the new point.
                    dao.saveProfile(updatedProfile)
                    withContext(Dispatchers.Main) {
                      onLocationSelected(selected)
                      onDismiss()
                      val intent = Intent(context,
                              HomeActivity::class.java).apply {
                        putExtra("LATITUDE", selected.latitude)
                        putExtra("LONGITUDE", selected.longitude)
                      }
                      context.startActivity(intent)
                    }
                  }
                }
              }, modifier = confirmBtn,
              enabled = selectedLocation.value != null) {
            Text("رفتن                                   ←")
          }
          OutlinedButton(onClick = onDismiss,
              modifier = Modifier.weight(1f)) { Text("انصراف") }
        }
      }
    }
  }
}

/**
 * Design-time preview with fixed weather text and no-op callbacks. It touches no network, database
 * or location service.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
@Preview(showBackground = true)
fun PreviewMainActivityContent() {
  DubaiAppTheme {
    val selectedTab = remember { mutableStateOf(0) }
    Scaffold(modifier = Modifier.fillMaxSize(),
        topBar = {
      TopAppBar(
          title = {
            Row(modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically) {
              Row(modifier = Modifier.weight(0.45f),
                  verticalAlignment = Alignment.CenterVertically) {
                Text(text = "🌤️", fontSize = 24.sp)
                Spacer(modifier = Modifier.width(8.dp))
                Column(modifier = Modifier.fillMaxHeight(),
                    verticalArrangement = Arrangement.Center) {
                  Text(text = "25°C", color =
                           MaterialTheme.colorScheme.onSurface,
                      fontSize = 14.sp)
                  Text(text = "رطوبت: 60%",
                      color =
                          MaterialTheme.colorScheme.onSurfaceVariant,
                      fontSize = 10.sp)
                }
              }
              Box(modifier = Modifier.weight(0.55f), contentAlignment =
                      Alignment.Center) {
                Text(text = "آسمان شهر", color =
                         MaterialTheme.colorScheme.onSurface,
                    fontSize = 20.sp)
              }
            }
          },
          colors = TopAppBarDefaults.topAppBarColors(containerColor =
                 MaterialTheme.colorScheme.surface))
    }, content = { paddingValues ->
      Column(modifier =
                 Modifier.fillMaxSize().padding(paddingValues)) {
        TabRow(selectedTabIndex = selectedTab.value) {}
        when (selectedTab.value) {
          // Twenty-two empty lambdas fill the same positional navigation slots that MyApp passes
          // to HomeTabScreen.
          0 -> HomeTabScreen(1.0f, {}, {}, {}, {}, {}, {}, {}, {},
              {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {})
          1 -> Tab2Screen()
          2 -> Tab3Screen()
        }
      }
    })
  }
}

/**
 * Preview of a static app bar layout with fixed text. CustomTopAppBar itself is not called, so its
 * data loading never runs here.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
@Preview(showBackground = true)
fun PreviewCustomTopAppBar() {
  DubaiAppTheme {
    Scaffold(topBar = {
      TopAppBar(
          title = {
            Row(modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically) {
              Row(modifier = Modifier.weight(0.45f),
                  verticalAlignment = Alignment.CenterVertically) {
                Text(text = "🌤️", fontSize = 24.sp)
                Spacer(modifier = Modifier.width(8.dp))
                Column(modifier = Modifier.fillMaxHeight(),
                    verticalArrangement = Arrangement.Center) {
                  Text(text = "25°C", color =
                           MaterialTheme.colorScheme.onSurface,
                      fontSize = 14.sp)
                  Text(text = "رطوبت: 60%",
                      color =
                          MaterialTheme.colorScheme.onSurfaceVariant,
                      fontSize = 10.sp)
                }
              }
              Box(modifier = Modifier.weight(0.55f), contentAlignment =
                      Alignment.Center, ) {
                Text(text = "آسمان شهر", color =
                         MaterialTheme.colorScheme.onSurface,
                    fontSize = 20.sp)
              }
            }
          },
          colors = TopAppBarDefaults.topAppBarColors(containerColor =
                 MaterialTheme.colorScheme.surface))
    }) { _ -> }
  }
}
