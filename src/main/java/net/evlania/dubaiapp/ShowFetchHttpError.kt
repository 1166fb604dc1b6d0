/*
 * Stores the HTTP status code as the fetch error and marks fetching finished.
 */
package net.evlania.dubaiapp

import okhttp3.Response

// خطای HTTP واکشی اطلاعات.
internal fun UpdateActivity.showFetchHttpError(response: Response) {
    fetchErrorState.value = "پاسخ سرور: ${response.code}"
    isFetchingState.value = false
}
