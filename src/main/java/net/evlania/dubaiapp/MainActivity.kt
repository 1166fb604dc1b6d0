package net.evlania.dubaiapp

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.OpenableColumns
import android.provider.Settings
import android.util.Log
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.core.app.ActivityCompat
import androidx.core.content.edit
import androidx.lifecycle.lifecycleScope
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.network.NetworkService
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme
import net.evlania.dubaiapp.ui.theme.UserProfileActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.util.concurrent.TimeUnit

class MainActivity : ComponentActivity() {
    private var appInitialized = false
    private var awaitingNotifPermission = false
    private var notifDialog: android.app.AlertDialog? = null
    private lateinit var permissionService: PermissionService

    private val requestPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->

            val deniedPermissions = permissions.filter { !it.value }
            // Every requested permission must be granted. A single denial logs the user out and
            // returns to login.
            if (deniedPermissions.isEmpty()) {
                initializeApp()
            } else {
                Toast.makeText(
                    this,
                    "برای استفاده از برنامه باید تمام دسترسی‌ها را تایید کنید",
                    Toast.LENGTH_LONG
                ).show()
                // The stored token is cleared before LoginActivity starts, so the next launch also
                // asks for login.
                clearToken(this)
                startActivity(Intent(this, LoginActivity::class.java))
                finish()
            }
        }


    // ✅ مجوز اعلان‌ها — فقط یک‌بار درخواست بدون Dialog تکراری
    private val notificationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) {
                awaitingNotifPermission = false
                initializeApp()
            } else {
                // اگر رد شد → فقط همین Dialog نشون بده
                showNotifPermissionDialog()
            }
        }


    private fun hasNotificationPermission(): Boolean {
        // POST_NOTIFICATIONS became a runtime permission in API 33. Older versions grant it at
        // install.
        if (Build.VERSION.SDK_INT < 33) return true
        return ActivityCompat.checkSelfPermission(
            this, Manifest.permission.POST_NOTIFICATIONS
        ) == PackageManager.PERMISSION_GRANTED
    }

    private fun showNotifPermissionDialog() {
        // Below API 33 there is no runtime notification permission, so a denial cannot happen and
        // init goes ahead.
        if (Build.VERSION.SDK_INT < 33) {
            initializeApp(); return
        }

        // This is false once the user has denied permanently, and also when the permission has
        // never been asked. The button then opens Settings instead of the system prompt.
        val canRequestAgain = ActivityCompat.shouldShowRequestPermissionRationale(
            this, Manifest.permission.POST_NOTIFICATIONS
        )

        // onResume can call this again on every return. Dismissing the old dialog first keeps them
        // from stacking.
        notifDialog?.dismiss()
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
                    // Once the system will no longer show the prompt, the only way to grant is
                    // through Settings. The flag tells onResume to check again when the user comes
                    // back.
                    awaitingNotifPermission = true
                    openAppNotificationSettings()
                }
            }
            .show()
    }



    private fun openAppNotificationSettings() {
        try {
            // Settings.ACTION_APP_NOTIFICATION_SETTINGS needs EXTRA_APP_PACKAGE to open this app's
            // page. If no activity handles it, the general app details page is tried, and as a
            // last resort a toast asks the user.
            val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
            startActivity(intent)
        } catch (_: Exception) {
            // fallback: صفحه‌ی عمومی تنظیمات اپ
            try {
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
        if (hasNotificationPermission()) {
            // If the permission is already granted, init starts at once. Otherwise the result
            // callback continues the flow.
            initializeApp()
        } else {
            // فقط یک درخواست برای نوتیف
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag is false on a normal start, so this block only runs after a return from the
        // settings screen.
        if (awaitingNotifPermission) {
            // اگر بالاخره مجوز داده شد → بریم جلو
            if (hasNotificationPermission()) {
                awaitingNotifPermission = false
                notifDialog?.dismiss()
                initializeApp()
            } else {
                // هنوز خاموش است → همین Dialog را دوباره نشان بده (بدون خروج)
                showNotifPermissionDialog()
            }
        }
    }



    override fun onCreate(savedInstanceState: Bundle?) {


        super.onCreate(savedInstanceState)
        // The FCM token is only fetched and logged as received. Its value is neither logged nor
        // stored here.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                Log.e("FirebaseToken", "⚠️ دریافت توکن با مشکل مواجه شد", task.exception)
                return@addOnCompleteListener
            }
            Log.d("FirebaseToken", "✅ توکن FCM دریافت شد")
        }

        // The transparent window background lets whatever is behind show through until Compose
        // content or the next activity draws.
        window.setBackgroundDrawable(ColorDrawable(Color.Transparent.toArgb()))

        permissionService = PermissionService(this)


        // ✅ مدیریت بازکردن فایل صوتی/ویدیویی از بیرون اپ
        if (intent?.action == Intent.ACTION_SEND &&
            (intent.type?.startsWith("audio/") == true || intent.type?.startsWith("video/") == true)
        ) {

            // The shared stream is written to prefs as a string. ConversationsActivity reads it
            // when it gets the from_share extra.
            val fileUri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)

            fileUri?.let { uri ->
                getSharedPreferences("shared_files", MODE_PRIVATE).edit {
                    putString("pending_file_uri", uri.toString())
                    putString("pending_file_name", getFileName(uri))
                }

                val intentToOpen = Intent(this, ConversationsActivity::class.java)
                intentToOpen.putExtra("from_share", true)
                startActivity(intentToOpen)
                // The share path returns before the notification check and initializeApp, and this
                // activity is not finished.
                return
            }
        }


        ensureNotificationPermissionThenInit()


    }

    private fun getFileName(uri: Uri): String {
        contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            cursor.moveToFirst()
            // The name is read from the first row. If there is no cursor or the name is null,
            // "unknown_file" is used.
            cursor.getString(nameIndex)?.let { return it }
        }
        return "unknown_file"
    }

    private fun initializeApp() {
        // initializeApp can be reached from the permission result, from the settings round trip in
        // onResume and from the dialog path below API 33. This guard makes sure the service start,
        // the version report and the screen setup happen only once per activity instance.
        if (appInitialized) return
        appInitialized = true
        val openHomeTab = intent.getBooleanExtra("OPEN_HOME_TAB", false)

        // ⚡ شروع سرویس WebSocket
        WebSocketService.startService(this)

        // ⚡ چک توکن
        if (authTokenBlocking(this).isEmpty()) {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
            return
        }

        // 📱 گزارش نسخه‌ی اپ به سرور (reportUserAppVersion)
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val pkg = packageManager.getPackageInfo(packageName, 0)
                val vName = pkg.versionName ?: ""
                // longVersionCode exists from API 28. Older versions only have the int
                // versionCode.
                val vCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    pkg.longVersionCode.toString()
                } else {
                    @Suppress("DEPRECATION")
                    pkg.versionCode.toString()
                }
                // Nothing is reported without a version name. Only the result is logged.
                if (vName.isNotEmpty()) {
                    val ok = NetworkService.reportUserAppVersion(
                        context = this@MainActivity,
                        version = vName,
                        platform = "android",
                        versionCode = vCode,
                    )
                    Log.d("MainActivity", "📱 reportUserAppVersion onCreate: v=$vName ok=$ok")
                } else {
                    Log.w("MainActivity", "⚠️ reportUserAppVersion onCreate: versionName خالی")
                }
            } catch (e: Exception) {
                Log.e("MainActivity", "❌ reportUserAppVersion onCreate failed: ${e.message}")
            }
        }

        // بدون OPEN_HOME_TAB مستقیم به صفحه‌ی گفتگوها

        if (!openHomeTab) {
            val intent = Intent(this, ConversationsActivity::class.java)
            startActivity(intent)
            finish()
            return
        }

        setContent {
            CompositionLocalProvider(
                LocalDensity provides Density(density = LocalDensity.current.density, fontScale = 1f)
            ) {
                DubaiAppTheme {

                    // --- دیالوگ آپدیت نرم ---
                    if (showUpdateVersion != null) {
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

                        openMore = { openAboutUsPage() },
                        openLogin = { openLoginPage() },
                        openEntertain = { openTafrihatPage() },
                        openRestaurant = { openRestaurantPage() },
                        openRealEstate = { openCarPage() },
                        openCar = { openRealEstatePage() },
                        openShopping = { openShoppingPage() },
                        openApp = { openAppPage() },
                        openNews = { openNewsPage() },
                        openMap = { openMapPage() },
                        openExchange = { openExchangePage() },
                        openDr = { openDoctorPage() },
                        openPharmacy = { openPharmacyPage() },
                        openDownBay = { openDownBayPage() },
                        openTaxi = { openTaxiPage() },
                        openAddLocation = { openAddLocationActivityPage() },
                        openProfile = { openUserProfilePage() },
                        openSearch = { openSearchPage() },
                        openUpdate = { openUpdatePage() },
                        openMusicPlayer = { openMusicPlayerPage() },
                        openChat = { openChatPage() },
                        openShoppingCart = { openShoppingCartActivityPage() },
                        openOrders = { openOrderTrackingActivityPage() },
                        openVoiceRecorder = { openVoiceRecorderPage() },
                        openFavoriteAds = { openFavoriteAdsPage() },
                        index = if (openHomeTab) 0 else null,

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

    private fun openLoginPage() {
        startActivity(Intent(this, LoginActivity::class.java))
        // Login replaces this screen instead of stacking on top of it.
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
        startActivity(Intent(this, OrderTrackingActivity::class.java))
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

    private fun checkBackupRestore() {
        val prefs = getSharedPreferences("backup_prefs", MODE_PRIVATE)
        val alreadyRestored = prefs.getBoolean("backup_restored", false)

        // The restore offer is made at most once. Either answer sets the flag.
        if (alreadyRestored) return

        lifecycleScope.launch(Dispatchers.IO) {
            try {
                if (hasExistingBackup(this@MainActivity)) {
                    withContext(Dispatchers.Main) {
                        // The check runs on IO and can finish after the activity closes. In that
                        // case no dialog is shown and the flag stays unset, so the offer comes
                        // back on a later run.
                        if (!isFinishing && !isDestroyed) {
                            Log.d("Backup", "📦 بک‌آپ روی سرور پیدا شد")
                            // The dialog is kept in a field so onDestroy can dismiss it.
                            backupDialog = android.app.AlertDialog.Builder(this@MainActivity)
                                .setTitle("بازیابی اطلاعات")
                                .setMessage("یک نسخه پشتیبان از اطلاعات قبلی شما روی سرور پیدا شد. آیا می‌خواهید بازیابی کنید؟")
                                .setPositiveButton("بله") { _, _ ->
                                    prefs.edit().putBoolean("backup_restored", true).apply()
                                    // The flag is saved before the restore screen opens, so even
                                    // an interrupted restore is not offered again.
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
    internal var backupDialog: android.app.AlertDialog? = null


    private fun checkForUpdate() {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val packageInfo = packageManager.getPackageInfo(packageName, 0)
                val localVersionName = packageInfo.versionName ?: ""
                // Version names are compared as digits with the dots removed. For example, "1.4.2"
                // becomes 142. A name that is empty or not numeric becomes 0, so an unparseable
                // remote version never triggers an update.
                val localVersionCode = localVersionName.replace(".", "").toIntOrNull() ?: 0
                val baseUrl = ServerConfig.getBaseUrl(this@MainActivity)

                Log.d("UpdateCheck", "📡 چک آپدیت | سرور: $baseUrl | نسخه: $localVersionName")

                // The short 5-second timeouts keep a slow server from holding the check. Any
                // network error ends up in the catch and is only logged.
                val client = OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(5, TimeUnit.SECONDS)
                    .build()

                val request = Request.Builder()
                    .url("$baseUrl/api/check-update")
                    .build()

                val response = client.newCall(request).execute()
                if (!response.isSuccessful) {
                    Log.w("UpdateCheck", "❌ پاسخ ناموفق: ${response.code}")
                    return@launch
                }

                val body = response.body?.string() ?: return@launch
                Log.d("UpdateCheck", "📄 پاسخ: $body")

                val json = JSONObject(body)
                val remoteVersionName = json.optString("version", "")
                val remoteVersionCode = remoteVersionName.replace(".", "").toIntOrNull() ?: 0
                val forceUpdate = json.optBoolean("force_update", false)

                // Only a strictly higher remote number acts. An equal number is treated as up to
                // date.
                if (remoteVersionCode > localVersionCode) {
                    Log.d("UpdateCheck", "✅ آپدیت موجود: $remoteVersionName | اجباری: $forceUpdate")
                    // Starting an activity and writing Compose state both have to happen on the
                    // main thread.
                    withContext(Dispatchers.Main) {
                        if (forceUpdate) {
                            // 🔴 آپدیت اجباری: صفحه سخت‌گیرانه
                            val intent = Intent(this@MainActivity, UpdateActivity::class.java)
                            intent.putExtra("FORCE_UPDATE", true)
                            startActivity(intent)
                            // A forced update closes every activity in the task, so the user
                            // cannot go back past UpdateActivity.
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

    override fun onDestroy() {
        // بستن دیالوگ‌ها برای جلوگیری از WindowLeaked
        backupDialog?.takeIf { it.isShowing }?.dismiss()
        backupDialog = null

        super.onDestroy()
    }

}
