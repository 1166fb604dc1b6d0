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

class LoginActivity : ComponentActivity() {

    private var smsReceiver: BroadcastReceiver? = null
    private lateinit var smsConsentLauncher: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered here in onCreate and before registerSmsReceiver, so the receiver never uses
        // smsConsentLauncher before it is initialized.
        smsConsentLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK && result.data != null) {
                val sms = result.data?.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE)
                Log.d("LoginActivity", "پیامک دریافت شد: $sms")
                sms?.let { extractCodeFromSms(it) }
            }
        }

        registerSmsReceiver()
        LocalizationManager.init(this)

        setContent {
            FromKishApp()
        }
    }

    private fun registerSmsReceiver() {
        smsReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (SmsRetriever.SMS_RETRIEVED_ACTION == intent?.action) {
                    val extras      = intent.extras
                    val status      = extras?.get(SmsRetriever.EXTRA_STATUS) as? Status
                    val statusCode  = status?.statusCode

                    when (statusCode) {
                        CommonStatusCodes.SUCCESS -> {
                            // This intent opens the user consent prompt. The SMS text arrives only
                            // through the launcher result, after the user allows it.
                            val consentIntent = extras?.getParcelable<Intent>(SmsRetriever.EXTRA_CONSENT_INTENT)
                            consentIntent?.let {
                                try { smsConsentLauncher.launch(it) }
                                catch (e: Exception) { Log.e("LoginActivity", "خطا: ${e.message}") }
                            }
                        }
                        CommonStatusCodes.TIMEOUT -> Log.d("LoginActivity", "تایم‌اوت")
                    }
                }
            }
        }

        // Exported so Play Services can deliver the broadcast; guarded by its send permission.
        val filter = IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION)
        ContextCompat.registerReceiver(this, smsReceiver!!, filter,
            SmsRetriever.SEND_PERMISSION, null, ContextCompat.RECEIVER_EXPORTED)
    }

    private fun extractCodeFromSms(message: String) {
        // Patterns are tried in order and the first match wins. For "کد: 1234" the first pattern
        // gives "1234". The last pattern takes any six digits in a row anywhere in the message.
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
                // If no callback is set, the extracted code is dropped.
                SmsCodeHolder.onCodeReceived?.invoke(code)
                break
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Exceptions from unregistering are swallowed so that onDestroy always completes.
        smsReceiver?.let { try { unregisterReceiver(it) } catch (_: Exception) {} }
    }
}
