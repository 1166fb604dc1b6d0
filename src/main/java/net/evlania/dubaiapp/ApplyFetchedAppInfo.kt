package net.evlania.dubaiapp

import android.util.Log

// لود موفق app info: ذخیره، پاک کردن خطا و پایان در حال واکشی.
internal fun UpdateActivity.applyFetchedAppInfo(appResponse: UpdateAppResponse) {
    // The error is cleared and fetching ends only after the new info is stored.
    appInfoState.value = appResponse.appInfo
    fetchErrorState.value = null
    isFetchingState.value = false
    Log.d("UpdateAPK", "✅ اطلاعات لود شد: ${appResponse.appInfo.name}")
}
