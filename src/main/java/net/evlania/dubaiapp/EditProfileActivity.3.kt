/*
 * Builds the profile-editing form in Jetpack Compose, along with the hint balloons shown above its
 * sections. EditProfileContent holds no form data of its own. Every editable value arrives as a
 * parameter, and every edit, save or delete request leaves through a callback or one of the two
 * activity-result launchers, so the caller owns the state and recomposes the form with new values.
 * EditProfileHintBalloon decides, per hint id, whether to show a balloon. It keeps a "seen_<id>"
 * flag in a private SharedPreferences file, which is wiped or partly cleared on configured days.
 * The only local UI state is the date-picker visibility flag.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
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
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.request.crossfade
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import net.evlania.dubaiapp.data.model.UserProfileEntity

/**
 * Shows one hint balloon unless its id was already dismissed. If allowInteractiveAlwaysVisible is
 * set, the balloon always shows; otherwise it shows when forceShow is true or the "seen_<id>" flag
 * is false. For example, the avatar hint passes forceShow = true and so shows even after being
 * dismissed, while the bio hint, with both flags false, stays hidden once its flag is stored.
 * Dismissal writes the flag only when not in always-visible mode, and the function returns without
 * composing anything when hidden.
 */
@Composable
private fun EditProfileHintBalloon(
    id: String,
    text: String,
    forceShow: Boolean = false,
    allowInteractiveAlwaysVisible: Boolean = false,
    fillColor: Color = Color.Unspecified,
    borderColor: Color = Color.Unspecified
) {
    val ctx = LocalContext.current
    // Remembered so the SharedPreferences lookup is done once while this balloon stays in
    // composition rather than on every recomposition; every hint id shares this one file.
    val prefs = remember { ctx.getSharedPreferences("profile_tip_prefs", Context.MODE_PRIVATE) }
    val RESET_YMD = "2025-08-16"
    val RECHECK_YMD = "2025-08-21"
    // Keyed on id and the two constants, so the block runs when the balloon first enters
    // composition and again only if its id changes.
    LaunchedEffect(id, RESET_YMD, RECHECK_YMD) {
        // Reset once on app open if configured date exists
        if (RESET_YMD.isNotBlank() && prefs.getString("last_reset_ymd", "") != RESET_YMD) {
            // Within one Editor, clear() is applied before any puts regardless of call order, so
            // every seen flag in the file is removed and only the reset marker remains; the marker
            // stops the wipe from repeating on later launches.
            prefs.edit().clear().putString("last_reset_ymd", RESET_YMD).apply()
        }
        // Remove only at the specified recheck day
        val cal = java.util.Calendar.getInstance()
        // Calendar.MONTH is zero-based, hence the +1; with Locale.US and zero padding, month index
        // 0 and day 5 become "01" and "05", giving the same four-two-two digit shape as the
        // constants so a plain string comparison works.
        val today = String.format(
            Locale.US,
            "%04d-%02d-%02d",
            cal.get(java.util.Calendar.YEAR),
            cal.get(java.util.Calendar.MONTH) + 1,
            cal.get(java.util.Calendar.DAY_OF_MONTH)
        )
        // Removes only this balloon's flag, and only when the device date string equals the
        // recheck constant exactly; on any other day nothing is removed.
        if (RECHECK_YMD.isNotBlank() && today == RECHECK_YMD) {
            prefs.edit().remove("seen_$id").apply()
        }
    }
    // Read once per id and cached by remember; the write in onDismiss below does not change this
    // value during the current composition.
    val alreadySeen = remember(id) { prefs.getBoolean("seen_$id", false) }
    val show = if (allowInteractiveAlwaysVisible) true else (forceShow || !alreadySeen)
    if (!show) return
    DubaiHintBalloon(
        text = text,
        modifier = Modifier.fillMaxWidth(),
        fillColor = fillColor,
        borderColor = borderColor,
        onDismiss = {
            // persist dismissal only when not in always-visible mode for interactive hints
            if (!allowInteractiveAlwaysVisible) {
                // apply() writes asynchronously, and the stored flag is picked up the next time a
                // balloon with this id is composed and reads it.
                prefs.edit().putBoolean("seen_$id", true).apply()
            }
        },
        alwaysVisible = allowInteractiveAlwaysVisible
    )
}

    /**
     * Draws the whole edit screen: a centered spinner while loading, otherwise a scrolling column
     * with the avatar, read-only account fields, bio card, optional extra fields, save button and
     * delete-account button, most sections preceded by a hint balloon. Text values are displayed
     * exactly as passed, and changes are reported through the matching on...Change callback with
     * no validation or trimming here. padding comes from the enclosing scaffold; context is used
     * for the server base URL, the image requests and the bio editor.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    internal fun EditProfileContent(
        padding: PaddingValues,
        loading: Boolean,
        profile: UserProfileEntity?,
        email: String,
        address: String,
        birthDate: String,
        website: String,
        instagram: String,
        phone: String,
        onEmailChange: (String) -> Unit,
        onAddressChange: (String) -> Unit,
        onBirthDateChange: (String) -> Unit,
        onWebsiteChange: (String) -> Unit,
        onInstagramChange: (String) -> Unit,
        onPhoneChange: (String) -> Unit,
        avatarUrl: String?,
        avatarHighlight: Boolean,
        uploading: Boolean,
        saving: Boolean,
        onSave: () -> Unit,
        imagePicker: androidx.activity.result.ActivityResultLauncher<String>,
        editBio: androidx.activity.result.ActivityResultLauncher<Intent>,
        context: Context,
        onRequestDeleteAvatar: () -> Unit,
        onRequestDeleteUser: () -> Unit
    ) {
        // While loading, the form is not composed at all, so no field, launcher or callback can be
        // triggered.
        if (loading) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
        } else {
            // The scaffold padding is applied before verticalScroll so insets stay outside the
            // scrolling area, while the inner 16dp comes after it and scrolls with the content.
            Column(
                Modifier
                    .fillMaxSize()
                    .padding(padding)
                    .verticalScroll(rememberScrollState())
                    .padding(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // --- Avatar upload UI ---
                Spacer(Modifier.height(16.dp))
                // Show drawn avatar with edit icon (left-down, primary with alpha 0.1)
                Box(Modifier.size(120.dp), contentAlignment = Alignment.TopStart) {
                    // Outer circular frame when highlighting the avatar hint
                    if (avatarHighlight) {
                        // A full-size 2dp ring; because the inner box is inset by 4dp while
                        // highlighted, a visible gap separates the ring from the avatar.
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .border(width = 2.dp, color = Color(0xFF2196F3), shape = CircleShape)
                        )
                    }
                    // Modifier order matters: the first background paints a circle in the screen
                    // background color that fills the ring gap, clip then confines everything
                    // after it, including the image, to a circle, and the translucent primary tint
                    // becomes the backdrop for the image or placeholder icon.
                    Box(
                        Modifier
                            .fillMaxSize()
                            .padding(if (avatarHighlight) 4.dp else 0.dp)
                            .background(if (avatarHighlight) MaterialTheme.colorScheme.background else Color.Transparent, CircleShape)
                            .clip(CircleShape)
                            .background(MaterialTheme.colorScheme.primary.copy(alpha = 0.1f)),
                        contentAlignment = Alignment.TopStart
                    ) {
                        if (avatarUrl != null) {
                            val base = ServerConfig.getBaseUrl(context)
                            // Relative server paths get the base URL; absolute URLs and local files are used as is
                            val finalUrl = when {
                                // For example "/uploads/a.jpg" becomes the base URL followed by
                                // "/uploads/a.jpg", while a value beginning "/data/" or a
                                // "content:" URI falls to the else branch and is passed through
                                // unchanged.
                                avatarUrl.startsWith("http") -> avatarUrl
                                avatarUrl.startsWith("/") && !avatarUrl.startsWith("/data") -> base + avatarUrl
                                else -> avatarUrl
                            }
                            // Crop fills the circular 120dp area without letterboxing, and
                            // crossfade softens the swap from empty to loaded image.
                            AsyncImage(
                                model = ImageRequest.Builder(context)
                                    .data(finalUrl)
                                    .crossfade(true)
                                    .build(),
                                contentDescription = "آواتار",
                                modifier = Modifier.fillMaxSize(),
                                contentScale = ContentScale.Crop
                            )
                        } else {
                            // Fallback when no avatar URL is set; the 16dp padding keeps the icon
                            // clear of the circular clip.
                            Icon(
                                imageVector = Icons.Filled.AccountCircle,
                                contentDescription = null,
                                modifier = Modifier.fillMaxSize().padding(16.dp),
                                tint = MaterialTheme.colorScheme.primary
                            )
                        }
                        // Drawn inside the clipped circle over the image whenever the caller
                        // reports an upload in progress; the edit icon stays tappable meanwhile.
                        if (uploading) {
                            CircularProgressIndicator(Modifier.align(Alignment.Center))
                        }
                    }
                    Icon(
                        imageVector = Icons.Filled.Edit,
                        contentDescription = "ویرایش عکس",
                        tint = MaterialTheme.colorScheme.primary,
                        modifier = Modifier
                            .align(Alignment.BottomStart)
                            .size(32.dp)
                            .clip(CircleShape)
                            .background(MaterialTheme.colorScheme.surface)
                            .padding(4.dp)
                            .clickable { imagePicker.launch("image/*") }
                    )
                    // Delete icon only when an avatar exists
                    if (avatarUrl != null) {
                        // Only forwards the request through onRequestDeleteAvatar; any
                        // confirmation and the actual removal happen in the caller.
                        Icon(
                            imageVector = Icons.Filled.Delete,
                            contentDescription = "حذف عکس",
                            tint = MaterialTheme.colorScheme.error,
                            modifier = Modifier
                                .align(Alignment.BottomEnd)
                                .size(32.dp)
                                .clip(CircleShape)
                                .background(MaterialTheme.colorScheme.surface)
                                .padding(4.dp)
                                .clickable { onRequestDeleteAvatar() }
                        )
                    }
                    
                }
                // The avatar hint uses forceShow, so it appears on every visit even after
                // dismissal; the other hints here pass neither flag and stay hidden once their
                // seen flag is stored.
                Spacer(Modifier.height(10.dp))
                // Helper balloon for avatar edit icon
                EditProfileHintBalloon(
                    id = "editprofile_avatar",
                    text = "✏️ برای گذاشتن یا تغییرِ عکسِ پروفایل، روی آیکنِ مداد ضربه بزنید. اگر می‌خواهید عکسِ فعلی برداشته شود، روی آیکنِ سطلِ آشغال بزنید.",
                    forceShow = true
                )
                Spacer(Modifier.height(20.dp))

                // User info card (read-only)
                // Immutable hint balloon before user info card
                EditProfileHintBalloon(
                    id = "editprofile_userinfo",
                    text = "🔒 نام و شماره‌ی موبایلِ شما هنگامِ ثبت‌نام ثبت شده و قابلِ ویرایش نیست؛ این‌ها فقط برای نمایش هستند."
                )
                Spacer(Modifier.height(6.dp))
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
                ) {
                    Column(
                        modifier = Modifier.padding(16.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text("اطلاعات کاربری", fontSize = 16.sp, fontWeight = FontWeight.Bold)
                        Spacer(Modifier.height(12.dp))
                        // Name and mobile come from the profile and fall back to empty text when
                        // profile is null; both fields are disabled with no-op change handlers, so
                        // they cannot be edited here.
                        OutlinedTextField(
                            value = profile?.name ?: "",
                            onValueChange = {},
                            modifier = Modifier.fillMaxWidth(),
                            enabled = false,
                            label = { Text("نام") }
                        )
                        Spacer(Modifier.height(8.dp))
                        OutlinedTextField(
                            value = profile?.mobile ?: "",
                            onValueChange = {},
                            modifier = Modifier.fillMaxWidth(),
                            enabled = false,
                            label = { Text("شماره موبایل") }
                        )
                    }
                }
                Spacer(Modifier.height(16.dp))

                // Bio card (clickable to open editor)
                // Immutable hint balloon before bio card ("بیوگرافی")
                EditProfileHintBalloon(
                    id = "editprofile_bio",
                    text = "📝 روی این کارت ضربه بزنید تا بیوگرافی‌تان را بنویسید — یک معرفیِ کوتاه از خودتان که دیگران در پروفایلِ شما می‌بینند."
                )
                Spacer(Modifier.height(6.dp))
                // Full-width modifier for the card below, which adds the click handler so the
                // whole card area calls openEditor with the editBio launcher.
                val bioPadding = Modifier.fillMaxWidth()
                Card(
                    modifier = bioPadding
                        .clickable { openEditor(editBio, context) },
                    colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
                ) {
                    // Items run chevron, text column, spacer, info icon; the weighted column takes
                    // all leftover width, so the text sits between the two icons.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(16.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            imageVector = Icons.Filled.ChevronLeft,
                            contentDescription = null,
                            tint = Color.Gray
                        )
                        Column(Modifier.weight(1f), horizontalAlignment = Alignment.End) {
                            Text("بیوگرافی", fontSize = 16.sp, fontWeight = FontWeight.Bold)
                            Spacer(Modifier.height(4.dp))
                            // A null or empty bio shows the placeholder, and the color uses the
                            // same null-or-empty test, so the placeholder is always gray while
                            // real text uses onSurface.
                            val bio = profile?.bio.orEmpty().ifEmpty { "بیوگرافی خود را بنویسید..." }
                            val color = if (!profile?.bio.isNullOrEmpty()) MaterialTheme.colorScheme.onSurface else Color.Gray
                            Text(bio, color = color, fontSize = 14.sp, textAlign = TextAlign.End)
                        }
                        Spacer(Modifier.width(12.dp))
                        Icon(
                            imageVector = Icons.Filled.Info,
                            contentDescription = null,
                            tint = MaterialTheme.colorScheme.primary
                        )
                    }
                }
                Spacer(Modifier.height(16.dp))

                // Immutable hint balloon before extras card
                EditProfileHintBalloon(
                    id = "editprofile_extra",
                    text = "ℹ️ پر کردنِ این بخش اختیاری است. ایمیل، شهر، آدرس، تاریخ تولد، سایت و اینستاگرام را وارد کنید تا پروفایل‌تان کامل‌تر شود. در پایان حتماً دکمه‌ی «ذخیره تغییرات» را بزنید تا اطلاعات روی سرور ذخیره شوند."
                )
                // Other editable fields
                Spacer(Modifier.height(6.dp))
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
                ) {
                    Column(
                        modifier = Modifier.padding(16.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text("اطلاعات تکمیلی", fontSize = 16.sp, fontWeight = FontWeight.Bold)
                        Spacer(Modifier.height(12.dp))
                        // Single-line and unvalidated; each keystroke goes straight to
                        // onEmailChange.
                        OutlinedTextField(
                            value = email,
                            onValueChange = onEmailChange,
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("ایمیل") },
                            singleLine = true
                        )
                        Spacer(Modifier.height(12.dp))
                        // Grows from one to three visible lines; longer text scrolls inside the
                        // field.
                        OutlinedTextField(
                            value = address,
                            onValueChange = onAddressChange,
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("آدرس") },
                            maxLines = 3,
                            minLines = 1
                        )
                        Spacer(Modifier.height(12.dp))
                        // Date of birth with date picker
                        var showDatePicker by remember { mutableStateOf(false) }
                        // The field is disabled, so birthDate changes only through the picker; the
                        // value is shown exactly as given by the caller.
                        OutlinedTextField(
                            value = birthDate,
                            onValueChange = {},
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable { showDatePicker = true },
                            enabled = false,
                            label = { Text("تاریخ تولد") },
                            trailingIcon = {
                                IconButton(onClick = { showDatePicker = true }) {
                                    Icon(
                                        imageVector = Icons.Filled.CalendarMonth,
                                        contentDescription = "انتخاب تاریخ"
                                    )
                                }
                            },
                            singleLine = true
                        )
                        if (showDatePicker) {
                            // Created inside the if, so the state is dropped when the dialog
                            // closes and each opening starts with no date selected; it is not
                            // seeded from birthDate.
                            val state = rememberDatePickerState()
                            // Confirming with no selection just closes the dialog; dismissing or
                            // cancelling leaves birthDate unchanged.
                            DatePickerDialog(
                                onDismissRequest = { showDatePicker = false },
                                confirmButton = {
                                    TextButton(onClick = {
                                        val millis = state.selectedDateMillis
                                        if (millis != null) {
                                            val formatter = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())
                                            // The picker reports midnight UTC of the chosen day,
                                            // so formatting in UTC keeps that day; formatting in a
                                            // UTC-5 zone instead would give the previous day.
                                            formatter.timeZone = java.util.TimeZone.getTimeZone("UTC")
                                            // Yields a slash-separated year/month/day string with
                                            // four-digit year and zero-padded month and day,
                                            // passed to the caller unchanged.
                                            onBirthDateChange(formatter.format(Date(millis)))
                                        }
                                        showDatePicker = false
                                    }) { Text("تأیید") }
                                },
                                dismissButton = {
                                    TextButton(onClick = { showDatePicker = false }) { Text("انصراف") }
                                }
                            ) {
                                DatePicker(state = state)
                            }
                        }
                        Spacer(Modifier.height(12.dp))
                        // Immutable hint balloon before links
                        EditProfileHintBalloon(
                            id = "editprofile_links",
                            text = "🌐 اگر سایت، صفحه‌ی اینستاگرام یا تلفنِ ثابت دارید، آن‌ها را این\u200cجا وارد کنید تا دیگران راحت‌تر بتوانند با شما در ارتباط باشند. پر کردن\u200cشان اختیاری است؛ در پایان دکمه‌ی «ذخیره تغییرات» را بزنید."
                        )
                        // Website, Instagram and phone are free text passed through unchanged;
                        // nothing checks URL, handle or number format here.
                        Spacer(Modifier.height(10.dp))
                        // Website, Instagram, Phone
                        OutlinedTextField(
                            value = website,
                            onValueChange = onWebsiteChange,
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("سایت") },
                            singleLine = true
                        )
                        Spacer(Modifier.height(8.dp))
                        OutlinedTextField(
                            value = instagram,
                            onValueChange = onInstagramChange,
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("اینستاگرام") },
                            singleLine = true
                        )
                        Spacer(Modifier.height(8.dp))
                        OutlinedTextField(
                            value = phone,
                            onValueChange = onPhoneChange,
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("تلفن ثابت") },
                            singleLine = true
                        )
                    }
                }
                Spacer(Modifier.height(16.dp))
                // While saving is true, the label is swapped for a 20dp white spinner, so the
                // button keeps its 50dp height during the save.
                Button(
                    onClick = onSave,
                    modifier = Modifier.fillMaxWidth().height(50.dp),
                    shape = MaterialTheme.shapes.medium,
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF1565C0))
                ) {
                    if (saving) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(20.dp),
                            color = Color.White
                        )
                    } else {
                        Text("ذخیره تغییرات", color = Color.White, fontWeight = FontWeight.Bold)
                    }
                }
                // The delete hint overrides fill and border with red tones; like the others
                // without forceShow, it stays hidden once dismissed.
                Spacer(Modifier.height(16.dp))
                // Immutable hint balloon before delete-account button
                EditProfileHintBalloon(
                    id = "editprofile_delete",
                    text = "⚠️ دقت کنید: «حذف حساب کاربری» همه‌ی اطلاعات، پیام‌ها و آگهی‌های شما را برای همیشه پاک می‌کند و دیگر قابلِ بازگشت نیست. فقط در صورتی این کار را انجام دهید که کاملاً مطمئن هستید.",
                    fillColor = Color(0xFFD32F2F),
                    borderColor = Color(0xFF8E0000)
                )
                Spacer(Modifier.height(6.dp))
                // Only forwards the request through onRequestDeleteUser; this composable performs
                // no confirmation or deletion itself.
                TextButton(
                    onClick = onRequestDeleteUser,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Text("حذف حساب کاربری", color = Color(0xFFFF6B6F), fontWeight = FontWeight.Bold)
                }
                // Bottom space lets the delete button scroll clear of the screen edge.
                Spacer(Modifier.height(32.dp))
            }
        }
    }
