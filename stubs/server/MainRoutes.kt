// Stand-in for the app's back-end server, used by the tests and the start command: the app-version report
// MainActivity (and WebSocketService on open) sends through NetworkService.reportUserAppVersion, which POSTs
// {version, platform, build} to NetworkService.BASE_URL ("https://service.example/api") + "/api/user/app-version",
// i.e. /api/api/user/app-version. Needs the login token; the last report is kept per user in memory.
package stubs.server

import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.put
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

internal object MainRoutes {
    /** The last app-version report per mobile ("version", "platform", "build"). */
    val appVersions = HashMap<String, Map<String, String>>()

    fun handle(req: RecordedRequest): MockResponse? {
        if (req.method != "POST" || req.requestUrl?.encodedPath != "/api/api/user/app-version") return null
        val user = RestRoutes.authedUser(req) ?: return RestRoutes.unauthorized()
        val fields = RestRoutes.body(req).mapNotNull { (k, v) -> (v as? JsonPrimitive)?.contentOrNull?.let { k to it } }.toMap()
        if (fields["version"].isNullOrEmpty()) return RestRoutes.json(400) { put("success", false); put("message", "نسخه الزامی است") }
        synchronized(this) { appVersions[user.mobile] = fields }
        return RestRoutes.json { put("success", true) }
    }
}
