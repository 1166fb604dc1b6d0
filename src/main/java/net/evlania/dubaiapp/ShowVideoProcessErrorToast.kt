package net.evlania.dubaiapp

import android.content.Context
import android.widget.Toast

fun showVideoProcessErrorToast(
    context: Context,
    e: Exception
) { Toast.makeText(context, "خطا در پردازش فایل\u200cها: ${e.message}", Toast.LENGTH_SHORT).show()
}
