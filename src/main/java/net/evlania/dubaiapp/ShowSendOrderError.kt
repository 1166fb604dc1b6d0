/*
 * Shows a short toast telling the user that sending the order failed and to try again.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.widget.Toast

fun showSendOrderError(context: Context) {
    Toast.makeText(
        context,
        "خطا در ارسال سفارش. لطفا دوباره تلاش کنید",
        Toast.LENGTH_SHORT
    ).show()
}
