/*
 * Overwrites the shared referral-code state with refCode.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

fun setReferralCode(myReferralCode: MutableState<String>, refCode: String) {
    myReferralCode.value = refCode
}
