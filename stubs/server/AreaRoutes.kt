// Stand-in for the app's back-end server, used by the tests and the start command: the routes
// of each area of the app (news, listings, orders …), each in its own file, asked in turn for a
// request that RestRoutes does not answer itself; a handler returns null for a path not its own.
package stubs.server

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

internal val areaRoutes: List<(RecordedRequest) -> MockResponse?> = listOf(
    RealtimeRoutes::handle,
    NewsRoutes::handle,
    ProfileRoutes::handle,
    DirectoryRoutes::handle,
    ChatRoutes::handle,
    MusicRoutes::handle,
    FavoriteRoutes::handle,
    StoryRoutes::handle,
    ChatPeopleRoutes::handle,
    BackupRoutes::handle,
    AvatarRoutes::handle,
    AppsRoutes::handle,
    MapRoutes::handle,
    GroupRoutes::handle,
    OrderRoutes::handle,
    MainRoutes::handle,
    AdRoutes::handle,
    BrowserRoutes::handle,
    Music2Routes::handle,
    VideoRoutes::handle,
    BusinessRoutes::handle,
    PartyRoutes::handle,
)
