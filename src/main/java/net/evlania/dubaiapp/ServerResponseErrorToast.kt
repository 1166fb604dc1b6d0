/*
 * Shows a short toast made of fixed error text plus the response's HTTP status code.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.widget.Toast
import okhttp3.Response

fun showServerResponseErrorToast(context: Context, response: Response) {
    Toast.makeText(context, "خطا در ارتباط با سرور: ${response.code}", Toast.LENGTH_SHORT).show()
}
