// TEMPORARY placeholder, not the app's code: SplashActivity and AppNavigation name this class, which
// is not in the build yet (MainActivity.kt is kept out: it names nearly every screen). It is deleted
// when the real one comes into the build. Nothing here does any work.
package net.evlania.dubaiapp

import androidx.activity.ComponentActivity

/** Placeholder until src/main/java/.../MainActivity.kt comes into the build. */
class MainActivity : ComponentActivity()
