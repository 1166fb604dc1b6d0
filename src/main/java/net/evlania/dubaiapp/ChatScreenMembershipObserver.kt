/*
 * Fetches membership for one group or channel in a single suspend call and writes the results into
 * Compose state owned by the caller. Ids starting with "#" or "$" go to the channel endpoint
 * without a cookie. All other ids go to the group detail endpoint with the auth cookie, followed
 * by a second request for the online count. The method never switches dispatcher, so its blocking
 * HTTP calls run wherever the caller runs it. Any exception ends the call silently, and a non-200
 * response skips the updates, leaving earlier state untouched.
 */
package net.evlania.dubaiapp

import android.content.Context
import androidx.compose.runtime.MutableState
import net.evlania.dubaiapp.data.database.AppDatabase

/**
 * Reads group or channel membership from the API and updates the member
 * count, the member mobiles, the channel membership and audience, and the
 * online count.
 */
internal class ChatScreenMembershipObserver(
    private val db: AppDatabase,
    private val context: Context,
    private val groupId: String,
    private val dynamicMemberCount: MutableState<Int>,
    private val groupMemberMobiles: MutableState<Set<String>>,
    private val isChannelMember: MutableState<Boolean>,
    private val channelAudience: MutableState<String>,
    private val dynamicOnlineCount: MutableState<Int>,
) {
    suspend fun run() {
        try {
            val token = db.userProfileDao().getToken() ?: ""
            val serverBase = ServerConfig.getBaseUrl(context)
            val isChannel = groupId.startsWith("#") || groupId.startsWith("$")
            val endpoint = if (isChannel) {
                // The prefix stays in the encoded id, so "#news" becomes "%23news" in the path.
                val cid = java.net.URLEncoder.encode(groupId, "UTF-8")
                "$serverBase/api/channels/$cid"
            } else {
                val gid = java.net.URLEncoder.encode(groupId, "UTF-8")
                "$serverBase/api/group/detail?group_id=$gid"
            }

            val memberReq = java.net.URL(endpoint).openConnection() as java.net.HttpURLConnection
            memberReq.connectTimeout = 5000
            memberReq.readTimeout = 5000
            memberReq.requestMethod = "GET"
            if (!isChannel && token.isNotEmpty()) memberReq.setRequestProperty("Cookie", "auth_token=$token")
            try { if (memberReq.responseCode == 200) {
                val body = memberReq.inputStream.bufferedReader().readText()
                val json = org.json.JSONObject(body)
                if (isChannel) {
                    val channelObj = json.optJSONObject("channel")
                    // The -1 default marks a missing field, and takeIf drops it so the member list
                    // length is used instead. For example, no subscriber_count and three members
                    // gives 3; with neither present, the count is not written.
                    val countFromApi = json.optInt("subscriber_count", -1).takeIf { it >= 0 }
                    val countFromList = channelObj?.optJSONArray("members")?.length()
                    val countFinal = countFromApi ?: countFromList
                    if (countFinal != null) dynamicMemberCount.value = countFinal
                    val arr = channelObj?.optJSONArray("members")
                    val myMobile = db.userProfileDao().getMobileNumber() ?: ""
                    var found = false
                    if (arr != null && myMobile.isNotEmpty()) {
                        // Membership is exact string equality between array entries and the stored
                        // mobile, so an empty stored mobile always yields false.
                        for (i in 0 until arr.length()) if (arr.optString(i) == myMobile) { found = true; break }
                    }
                    isChannelMember.value = found
                    channelAudience.value = channelObj?.optString("audience", "") ?: ""
                } else {
                    val groupObj = json.optJSONObject("group")
                    val mArr = groupObj?.optJSONArray("members")
                    if (mArr != null) {
                        val mobiles = mutableSetOf<String>()
                        for (i in 0 until mArr.length())
                            mArr.optJSONObject(i)?.optString("mobile", "")
                                ?.takeIf { it.isNotEmpty() }?.let { mobiles.add(it) }
                        // The count is the array length, so entries without a mobile still count:
                        // five members with one missing mobile give a count of 5 and a set of 4.
                        dynamicMemberCount.value = mArr.length()
                        groupMemberMobiles.value = mobiles
                    }
                }
            }
            } finally { memberReq.disconnect() }
            // An exception from the member request goes to the outer catch and skips this fetch. A
            // non-200 member response does not throw, so the online count is still requested.
            if (!isChannel) try {
                // Unlike the detail request, the online-count id drops a leading "@" before
                // encoding.
                val onlineUrl = "$serverBase/api/group/online-count?group_id=${java.net.URLEncoder.encode(groupId.removePrefix("@"), "UTF-8")}"
                val onlineReq = java.net.URL(onlineUrl).openConnection() as java.net.HttpURLConnection
                onlineReq.connectTimeout = 4000
                onlineReq.readTimeout = 4000
                onlineReq.requestMethod = "GET"
                if (token.isNotEmpty()) onlineReq.setRequestProperty("Cookie", "auth_token=$token")
                try { if (onlineReq.responseCode == 200) {
                    val onlineBody = onlineReq.inputStream.bufferedReader().readText()
                    val onlineJson = org.json.JSONObject(onlineBody)
                    dynamicOnlineCount.value = onlineJson.optInt("online_count", 0)
                }
                } finally { onlineReq.disconnect() }
            } catch (_: Exception) {}
        } catch (e: Exception) {}
    }
}
