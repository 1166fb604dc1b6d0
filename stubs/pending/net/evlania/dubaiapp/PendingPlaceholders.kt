// TEMPORARY placeholders, not the app's code: SplashActivity, AppNavigation and HomeScreen name these
// classes, which are not in the build yet (MainActivity.kt is kept out: it names nearly every screen;
// BackupRestoreActivity and hasExistingBackup belong to issue 20 job 7). Each one here is deleted when
// the real one comes into the build. Nothing here does any work.
package net.evlania.dubaiapp

import android.content.Context
import androidx.activity.ComponentActivity

/** Placeholder until src/main/java/.../MainActivity.kt comes into the build. */
class MainActivity : ComponentActivity()

/** Placeholder until the backup-restore screen (issue 20 job 7) is written. */
class BackupRestoreActivity : ComponentActivity()

/** Placeholder until issue 20 job 7: no backup is offered. */
fun hasExistingBackup(context: Context): Boolean = false
