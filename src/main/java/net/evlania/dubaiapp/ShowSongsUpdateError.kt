package net.evlania.dubaiapp

import android.widget.Toast

private fun showSongsUpdateError(activity: MusicPlayerActivity) {
    // This shows a fixed message only; nothing is logged here.
    Toast.makeText(
        activity,
        "خطا در بروزرسانی کش",
        Toast.LENGTH_SHORT
    ).show()
}
