package net.evlania.dubaiapp

import androidx.activity.ComponentActivity

// TEMPORARY, to be deleted: MainActivity.kt is still kept out of the build, but the real-time layer
// names it (NotificationHelper's PendingIntents, MyFirebaseMessagingService's default tap). Only the
// class name stands here; delete this file when MainActivity.kt comes into the build.

class MainActivity : ComponentActivity()
