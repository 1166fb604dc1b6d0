/*
 * Keeps a Compose-observable flag that turns tutorials off. init loads it from private
 * preferences, and disableAll switches it on for good.
 */
package net.evlania.dubaiapp

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object TutorialState {
    private var inited = false
    val disabled: MutableState<Boolean> = mutableStateOf(false)

    fun init(context: Context) {
        // Only the first call reads preferences, so later calls keep the value already in memory.
        if (inited) return
        val sp = context.getSharedPreferences("hint_balloons", Context.MODE_PRIVATE)
        disabled.value = sp.getBoolean("tutorial_disabled", false)
        inited = true
    }

    fun disableAll(context: Context) {
        val sp = context.getSharedPreferences("hint_balloons", Context.MODE_PRIVATE)
        sp.edit().putBoolean("tutorial_disabled", true).apply()
        disabled.value = true
    }
}
