package net.evlania.dubaiapp

import android.net.Uri

// ── Data class in-memory (مدل کاربر) ─────────────────────────────────────────

data class UserData(
    val name:      String = "",
    val surname:   String = "",
    val mobile:    String = "",
    val email:     String = "",
    val avatarUri: Uri?   = null,
)
