/*
 * Hides the share progress indicator and sets its count back to zero.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

private fun resetShareProgress(showProgress: MutableState<Boolean>, shareProgress: MutableState<Int>) {
    showProgress.value = false
    shareProgress.value = 0
}
