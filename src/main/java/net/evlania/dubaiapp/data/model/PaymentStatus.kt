/*
 * Parcelable record of one payment's state; every field except status may be null.
 */
package net.evlania.dubaiapp.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PaymentStatus(
    val status: String,
    val method: String?,
    val transactionId: String?,
    val paidAmount: String?,
    val paidAt: String?
) : Parcelable
