package net.evlania.dubaiapp

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.google.android.gms.auth.api.phone.SmsRetriever
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Verification screen: name, email, code or password entry, terms acceptance and login.
@Composable
fun VerificationScreen(
    mobileNumber: String,
    loginViewModel: LoginViewModel,
    context: Context,
    onLoginSuccess: () -> Unit
) {
    // Coroutines launched from this scope, including the login request, are cancelled when this
    // screen leaves composition.
    val scope = rememberCoroutineScope()
    val termsAccepted = remember { mutableStateOf(false) }
    val userAvatar = remember { mutableStateOf<Uri?>(null) }
    // Used only when the stored name is "Unknown". For a known name, the field displays
    // loginViewModel.name directly.
    var verificationInput by remember { mutableStateOf("") }
    var nameUserInput by remember { mutableStateOf("") }
    var nameState = remember { mutableStateOf(loginViewModel.name) }
    val avatarsBaseUrl = "${ServerConfig.getBaseUrl(context)}/Dubai/Avatars"
    val avatarUri = remember { mutableStateOf<Uri?>(null) }
    val fontScale = LocalDensity.current.fontScale
    val currentLanguage by LocalizationManager.currentLanguage
    // The base text size is scaled by the user's font scale. For example, a scale of 1.3 gives 18
    // × 1.3 = 23.4.
    val textSize = (18 * fontScale).sp

    // The login button is enabled only when the form is complete
    val canSubmit = remember {
        // Because this is derived state, it recomputes whenever a snapshot state it reads changes,
        // so remember needs no keys.
        derivedStateOf {
            // "Unknown" marks an account with no stored name. In that case only what the user
            // typed counts toward validity. Otherwise the name captured at first composition only
            // has to be non-blank.
            val nameValid = if (nameState.value == "Unknown") nameUserInput.isNotBlank() else nameState.value.isNotBlank()
            // The length check matches the 6-digit cap in the input filter. In password mode any
            // non-empty password counts, and the code is ignored.
            val codeValid = if (loginViewModel.usePassword) loginViewModel.password.isNotEmpty()
            else loginViewModel.verificationCode.length == 6
            termsAccepted.value && nameValid && codeValid
        }
    }

    // This fetches the translations for the login and terms texts once when the screen enters
    // composition.
    LaunchedEffect(Unit) {
        LocalizationManager.fetchTranslations("login.html", context)
        LocalizationManager.fetchTranslations("terms.html", context)
    }

    // This effect also runs once on first composition. After that it fetches both translation
    // files again each time the language changes, so the labels below follow the current language.
    LaunchedEffect(currentLanguage) {
        LocalizationManager.fetchTranslations("login.html", context)
        LocalizationManager.fetchTranslations("terms.html", context)
    }

    LaunchedEffect(Unit) {
        try {
            // A null sender lets the consent prompt match a message from any number. The catch
            // handles errors thrown while starting. Asynchronous failures arrive through the
            // failure listener instead.
            SmsRetriever.getClient(context).startSmsUserConsent(null)
                .addOnSuccessListener { Log.d("LoginActivity", "SMS User Consent شروع شد") }
                .addOnFailureListener { e -> Log.e("LoginActivity", "خطا: ${e.message}") }
        } catch (e: Exception) {
            Log.e("LoginActivity", "خطا: ${e.message}")
        }

        // A code delivered this way is written straight to the view model. It skips the length and
        // digit check in onValueChange, so the button enables only if the delivered code is
        // exactly 6 characters.
        SmsCodeHolder.setOnCodeReceived { code ->
            loginViewModel.verificationCode = code
            Log.d("LoginActivity", "کد در فیلد قرار گرفت")
        }
    }

    DisposableEffect(Unit) {
        onDispose { }
    }

    // Keyed on mobileNumber, so a new number relaunches the request. Numbers shorter than 10
    // characters never trigger it; "0501234567" is the shortest length that does. The call runs on
    // the IO dispatcher, off the main thread.
    LaunchedEffect(mobileNumber) {
        if (mobileNumber.length >= 10) {
            withContext(Dispatchers.IO) {
                submitVerificationRequest(context, mobileNumber, loginViewModel)
            }
        }
    }

    // This re-runs whenever avatarUrl changes. While the URL is empty, userAvatar stays null and
    // the placeholder icon is drawn.
    LaunchedEffect(loginViewModel.avatarUrl) {
        if (loginViewModel.avatarUrl.isNotEmpty()) {
            withContext(Dispatchers.IO) {
                loadUserAvatar(loginViewModel, context, userAvatar)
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
            // With a referrer, two 72dp avatars are shown side by side with an arrow between them.
            // Without one, only the user's avatar is shown, at 100dp.
            if (loginViewModel.referrerName != null) {
                val baseUrl = ServerConfig.getBaseUrl(context)
                // Values starting with "http" (which also covers "https") are used as-is. Anything
                // else is appended to the base URL with no separator added, so a relative path
                // needs its own leading "/". For example, "/img/a.png" becomes base +
                // "/img/a.png".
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
                                // A missing or empty referrer avatar falls back to the generic
                                // account icon.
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
                            // The null fallback only satisfies the type, since this branch runs
                            // only when referrerName is non-null.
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
                                // userAvatar is filled in by loadUserAvatar. Until then the
                                // placeholder icon is drawn.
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
                    // referrerName is non-null inside this branch, so the interpolation never
                    // prints "null".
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
            // This declaration shadows the nameState from the top of the function. The field below
            // reads this copy, while canSubmit reads the outer one. Both capture
            // loginViewModel.name once, on first composition, and neither follows later changes to
            // it.
            var nameState = remember { mutableStateOf(loginViewModel.name) }
            val isVerificationNeeded = nameState.value == "Unknown"
            // For an "Unknown" account, the field shows the local input, which starts empty, so
            // the placeholder text is never shown. Each edit writes to both nameUserInput and
            // loginViewModel.name.
            val displayName = if (isVerificationNeeded) nameUserInput else loginViewModel.name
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
                // This visibility toggle is local to the row. It starts hidden each time the row
                // first composes.
                var isPasswordVisible by remember { mutableStateOf(false) }
                // وضعیت داخلی: تعیین کن کدام مقدار نمایش داده شود (کد یا پسورد)
                val displayText = if (loginViewModel.usePassword) loginViewModel.password else loginViewModel.verificationCode
                OutlinedTextField(
                    value = displayText,
                    onValueChange = {
                        if (loginViewModel.usePassword) {
                            // An edit that would make the password longer than 64 characters is
                            // discarded as a whole rather than truncated.
                            if (it.length <= 64) {
                                loginViewModel.password = it
                            }
                        } else {
                            // An edit is accepted only if the whole new value is at most 6 digits.
                            // Otherwise it is dropped entirely. For example, pasting "12 34 56"
                            // leaves the previous code unchanged instead of stripping the spaces.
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
                // The password option appears only for accounts that have a password. Code and
                // password are stored separately, so switching modes keeps whatever was typed in
                // the other mode.
                if (loginViewModel.hasPassword) {
                    Spacer(modifier = Modifier.width(8.dp))
                    // Tapping anywhere on the row flips the mode, and the checkbox sets it
                    // directly. Both write the same flag.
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
        // The terms panel has its own scroll state, separate from the outer column's.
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
                // Section headings are 1.2 times the body size: 21.6 at a font scale of 1.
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
                Checkbox(
                    checked = termsAccepted.value,
                    onCheckedChange = { termsAccepted.value = it },
                    colors = CheckboxDefaults.colors(
                        checkedColor = MaterialTheme.colorScheme.primary,
                        uncheckedColor = MaterialTheme.colorScheme.outline,
                        checkmarkColor = MaterialTheme.colorScheme.onPrimary
                    )
                )
                // Tapping the label toggles acceptance as well, so it stays in sync with the
                // checkbox.
                Text(
                    text = LocalizationManager.t("accept_terms", "I accept the terms and conditions"),
                    modifier = Modifier
                        .padding(start = 8.dp)
                        .clickable { termsAccepted.value = !termsAccepted.value },
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = (textSize.value * 0.9f).sp
                )
            }
            // The button stays disabled until canSubmit holds: terms accepted, a valid name, and a
            // valid code or password.
            Button(
                onClick = {
                    scope.launch {
                        // onLoginSuccess is called only when the request reports success. On
                        // failure the screen stays as it is, so the user can retry.
                        submitLoginRequest(mobileNumber, context, loginViewModel) { success ->
                            if (success) {
                                onLoginSuccess()
                            }
                        }
                    }
                },
                modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                enabled = canSubmit.value,
                shape = RoundedCornerShape(16.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                    disabledContainerColor = MaterialTheme.colorScheme.surfaceVariant
                )
            ) {
                Text(
                    text = LocalizationManager.t("verify_login", "Verify & Login"),
                    color = if (canSubmit.value) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = textSize
                )
            }
        }
    }
}
