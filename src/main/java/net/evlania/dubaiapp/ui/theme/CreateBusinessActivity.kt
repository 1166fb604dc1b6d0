package net.evlania.dubaiapp.ui.theme

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.isSystemInDarkTheme

class CreateBusinessActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Either extra may be absent; getStringExtra then returns null, which reaches the screen
        // unchanged.
        val editId  = intent.getStringExtra("edit_unique_id")
        val editCat = intent.getStringExtra("edit_category")

        setContent {
            DubaiAppTheme(darkTheme = isSystemInDarkTheme(), dynamicColor = false) {
                // Dismissing the screen finishes this activity.
                CreateBusinessScreen(
                    existingUniqueId = editId,
                    existingCategory = editCat,
                    onDismiss       = { finish() },
                )
            }
        }
    }
}
