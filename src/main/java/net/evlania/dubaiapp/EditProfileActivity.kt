package net.evlania.dubaiapp

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

/**
 * صفحه ویرایش پروفایل کاربر
 */
class EditProfileActivity : ComponentActivity() {
    
    /**
     * All UI lives in the EditProfileScreen composable; this activity only hosts it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            EditProfileScreen()
        }
    }
}
