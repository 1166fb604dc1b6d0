package net.evlania.dubaiapp

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

/** The backup and restore screen, opened after login when a backup exists, and from MainActivity. */
class BackupRestoreActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Theme, then a background Surface, then BackupRestoreScreen.
        setContent(content = `ComposableSingletons$BackupRestoreActivityKt`.`lambda$_1876352022`)
    }
}
