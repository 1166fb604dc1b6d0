/*
 * Calls TutorialState.init with the context once, when this composable first enters composition.
 */
package net.evlania.dubaiapp

import android.content.Context

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

@Composable
internal fun UpdateHintBalloonInit(context: Context) {
    LaunchedEffect(Unit) { TutorialState.init(context) }
}
