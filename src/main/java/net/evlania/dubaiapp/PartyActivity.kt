/*
 * Runs a shared listening party: a host builds a song list from saved favorites, a server keeps
 * the party state, and each device caches tracks ahead and starts them at a time set by the
 * server. onCreate picks host selection mode, which loads favorites, or join mode, which fetches
 * the party. createParty or joinParty fills songs through parseSongsFromJson and starts
 * smartDownload and the polling loop. startPolling reads server state every 500 ms or 2 s, loads
 * the current track with loadSongInPlayer, corrects the clock offset and schedules play on the
 * main handler. The Compose state fields are written from OkHttp callbacks and IO coroutines;
 * download bookkeeping uses concurrent collections.
 */
package net.evlania.dubaiapp

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Group
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.FavoriteMusicEntity
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PartyActivity : ComponentActivity() {

    /**
     * One client serves both the JSON API calls and the song downloads; the 60 s read timeout has
     * to cover a whole mp3 body, which is read in a single call.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .build()

    /**
     * Read again on every access, so each request uses whatever ServerConfig returns at that
     * moment, with this activity as the context.
     */
    private val baseUrl: String
        get() = ServerConfig.getBaseUrl(this)

    // ==================== UI State ====================
    private var partyCode by mutableStateOf<String?>(null)
    /**
     * The last command string the poll saw; it drives the status line, and "waiting" shows until
     * the first successful poll.
     */
    private var command by mutableStateOf<String>("waiting")
    /**
     * Rebuilt in full from the server's members array on each successful poll.
     */
    private var members by mutableStateOf<List<MemberInfo>>(emptyList())
    /**
     * readyCount and totalMembers are copied from each poll and shown as "ready of total".
     */
    private var readyCount by mutableStateOf(0)
    private var totalMembers by mutableStateOf(0)
    /**
     * Chooses between the host controls and the client preview card, and only the host sends
     * "next" when a track ends.
     */
    private var isHost by mutableStateOf(false)
    private var isLoading by mutableStateOf(false)
    private var songs by mutableStateOf<List<PartySongInfo>>(emptyList())
    /**
     * Index into songs that is shown and played; after creation or joining, only the poll changes
     * it.
     */
    private var currentSongIndex by mutableStateOf(0)
    /**
     * Starts at -1, so the server's first index, 0 included, counts as a change: 0 != -1 loads
     * track 0 if it is cached.
     */
    private var lastServerIndex by mutableStateOf(-1)
    /**
     * Maps a song index to its cached file; it is written by IO coroutines and read by the poll
     * loop and the UI, so it is a concurrent map.
     */
    private var downloadedFiles: MutableMap<Int, File> = ConcurrentHashMap()
    /**
     * Indexes whose download is in flight; downloadSongByIndex claims an index with add() so each
     * index has at most one download running.
     */
    private var downloadingSet: MutableSet<Int> = ConcurrentHashMap.newKeySet()
    /**
     * Mirrors downloadedFiles.size as Compose state, because the map itself triggers no
     * recomposition.
     */
    private var downloadedCount by mutableStateOf(0)
    private var pollingJob: Job? = null
    /**
     * Holds at most one player; loadSongInPlayer releases the old one before it builds the next.
     */
    var partyPlayer: ExoPlayer? = null
    /**
     * Local clock minus server clock in ms; it stays 0 until calibrateServerTime succeeds.
     */
    private var serverTimeOffset = 0L

    // ==================== Create Mode UI ====================
    private var isSelectMode by mutableStateOf(false)
    /**
     * Filled once by loadFavorites; the order of this list defines the keys of selectedSongs.
     */
    private var favorites by mutableStateOf<List<FavoriteMusicEntity>>(emptyList())
    /**
     * Keyed by position in favorites, not by entity; unchecking stores false instead of removing
     * the key.
     */
    private var selectedSongs = mutableStateMapOf<Int, Boolean>()

    /**
     * Empty at first, so the first command the server reports always counts as new and is
     * dispatched.
     */
    private var lastCommand by mutableStateOf("")
    /**
     * Scheduled play and stop run here on the main thread; removeCallbacksAndMessages(null)
     * cancels a pending delayed play.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Cleared in onDestroy; it ends the poll loop and stops a finished download from loading a
     * player.
     */
    private var isActivityAlive = true

    /**
     * Property names match the JSON keys read in the poll loop.
     */
    data class MemberInfo(val name: String, val is_ready: Boolean)
    /**
     * filePath is empty for songs built from favorites; musicUrl is what downloadSongByIndex
     * fetches.
     */
    data class PartySongInfo(val title: String, val artist: String, val filePath: String, val musicUrl: String, val coverUrl: String)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        /**
         * Missing extras become "", so both tests below fail and the screen opens in plain join
         * mode.
         */
        val mode = intent.getStringExtra("mode") ?: ""
        val joinCode = intent.getStringExtra("join_code") ?: ""

        /**
         * Host path: nothing is sent yet; the party is created only when the selection is
         * confirmed.
         */
        if (mode == "host_select") {
            // Host picks songs from favorites
            isHost = true
            isSelectMode = true
            loadFavorites()
        } else if (joinCode.isNotEmpty()) {
            // Client entering a code
            isHost = false
            // partyCode must be set before startPolling, because the loop breaks as soon as it
            // reads null.
            partyCode = joinCode
            // Asynchronous; the poll loop below can run before this response arrives and can fill
            // songs itself.
            joinParty(joinCode)
            startPolling()
        } else {
            // No mode and no code: the screen shows code entry, where the button runs the same
            // join steps.
            isHost = false
        }

        setContent { MaterialTheme { PartyScreen() } }
    }

    /**
     * Reads Room on an IO coroutine; assigning favorites recomposes the screen from the empty-list
     * message to the selection list.
     */
    private fun loadFavorites() {
        CoroutineScope(Dispatchers.IO).launch {
            val db = AppDatabase.getInstance(this@PartyActivity)
            favorites = db.favoriteMusicDao().getAllFavoritesAsList()
        }
    }

    private fun createPartyFromSelection() {
        // Keeps favorites whose position is checked: with favorites [A, B, C] and {0: true, 1:
        // false, 2: true} the result is [A, C].
        val selVals = favorites.filterIndexed { i, _ -> selectedSongs[i] == true }
        if (selVals.isEmpty()) {
            Toast.makeText(this, "حداقل یک آهنگ انتخاب کنید", Toast.LENGTH_SHORT).show()
            return
        }
        // This local list shadows the selectedSongs field; it holds PartySongInfo values, not
        // checkbox flags.
        val selectedSongs = selVals.map { fav ->
            val musicUrl = ServerConfig.fixUrl(this, fav.downloadUrl)
            // A null cover becomes "" before fixUrl; filePath stays empty because the song is
            // fetched by URL.
            PartySongInfo(fav.title, fav.artist, "", musicUrl, ServerConfig.fixUrl(this, fav.coverUrl ?: ""))
        }
        // Leaving select mode before the request returns hides the list, and createParty's
        // isLoading shows the spinner.
        isSelectMode = false
        createParty(selectedSongs)
    }

    /**
     * Posts the host's name and song list, then, on success, takes the party code and the server's
     * copy of the songs, starts prefetching and starts polling.
     */
    private fun createParty(songList: List<PartySongInfo>) {
        isLoading = true

        val songsArray = JSONArray()
        for (song in songList) {
            songsArray.put(JSONObject().apply {
                put("title", song.title)
                put("artist", song.artist)
                put("file_path", song.filePath)
                put("music_url", song.musicUrl)
                put("cover_url", song.coverUrl)
            })
        }

        val body = JSONObject().apply {
            // The device model is the name used for host, join and ready calls alike.
            put("host_name", Build.MODEL)
            put("songs", songsArray)
        }.toString().toRequestBody("application/json".toMediaTypeOrNull())

        val request = Request.Builder()
            .url("$baseUrl/api/party/create")
            .post(body)
            .build()

        // Callbacks run on an OkHttp thread, so toasts are sent to the UI thread with
        // runOnUiThread.
        client.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                try {
                    // A missing body becomes "", JSONObject then throws, and the catch clears the
                    // spinner.
                    val json = JSONObject(response.body?.string() ?: "")
                    if (json.getString("status") == "success") {
                        partyCode = json.getString("party_code")
                        // songs comes from the server's reply, not from songList, so every device
                        // works from the same list.
                        parseSongsFromJson(json)
                        isLoading = false
                        // Prefetches songs 0 to 2 before polling starts, so the first track may be
                        // ready by the first command.
                        smartDownload(0)

                        CoroutineScope(Dispatchers.IO).launch {
                        }

                        // Runs after partyCode was set above; otherwise the loop would exit on its
                        // first pass.
                        startPolling()
                    } else {
                        // A reply whose status is not "success" only clears the spinner and shows
                        // a short toast.
                        isLoading = false
                        runOnUiThread { Toast.makeText(this@PartyActivity, "خطا در ایجاد پارتی", Toast.LENGTH_SHORT).show() }
                    }
                } catch (e: Exception) {
                    Log.e("Party", "Error: ${e.message}")
                    isLoading = false
                }
            }
            // Network failure: the same toast as a server refusal, and the spinner is cleared.
            override fun onFailure(call: Call, e: IOException) {
                runOnUiThread { Toast.makeText(this@PartyActivity, "خطا در ایجاد پارتی", Toast.LENGTH_SHORT).show() }
                isLoading = false
            }
        })
    }

    /**
     * Fetches the party with a GET, loads its songs and starts prefetching, then registers this
     * device with a separate POST whose result is ignored.
     */
    private fun joinParty(code: String) {
        isLoading = true
        val request = Request.Builder().url("$baseUrl/api/party/$code").build()
        client.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                try {
                    val json = JSONObject(response.body?.string() ?: "")
                    if (json.getString("status") == "success") {
                        parseSongsFromJson(json)
                        isLoading = false
                        smartDownload(0)

                        // Also join on server with device name
                        val joinBody = JSONObject().apply { put("name", Build.MODEL) }.toString()
                            .toRequestBody("application/json".toMediaTypeOrNull())
                        // Fire and forget: both callbacks are empty, and membership shows up only
                        // in later polls.
                        client.newCall(Request.Builder().url("$baseUrl/api/party/$code/join").post(joinBody).build())
                            .enqueue(object : Callback {
                                override fun onResponse(call: Call, response: Response) {}
                                override fun onFailure(call: Call, e: IOException) {}
                            })
                    } else {
                        // An error status or a missing code ends with the not-found toast;
                        // partyCode stays set and the poll loop keeps running.
                        isLoading = false
                        runOnUiThread { Toast.makeText(this@PartyActivity, "پارتی پیدا نشد", Toast.LENGTH_SHORT).show() }
                    }
                } catch (e: Exception) { isLoading = false }
            }
            // Network failure gives the same not-found toast as a reply with an error status.
            override fun onFailure(call: Call, e: IOException) {
                isLoading = false
                runOnUiThread { Toast.makeText(this@PartyActivity, "پارتی پیدا نشد", Toast.LENGTH_SHORT).show() }
            }
        })
    }

    /**
     * getString throws when title, artist, music_url or cover_url is missing, and the exception
     * reaches the caller's catch; only file_path has a default.
     */
    private fun parseSongsFromJson(json: JSONObject) {
        val songsArr = json.getJSONArray("songs")
        val list = mutableListOf<PartySongInfo>()
        for (i in 0 until songsArr.length()) {
            val s = songsArr.getJSONObject(i)
            list.add(PartySongInfo(
                title = s.getString("title"),
                artist = s.getString("artist"),
                filePath = s.optString("file_path", ""),
                musicUrl = ServerConfig.fixUrl(this, s.getString("music_url")),
                coverUrl = ServerConfig.fixUrl(this, s.getString("cover_url"))
            ))
        }
        // Assigned once after the loop, so the UI never sees a half-built list.
        songs = list
    }

    /**
     * Starts downloads for a window of up to three songs from fromIndex: with fromIndex 4 and 6
     * songs, end is min(7, 6) = 6, so indexes 4 and 5 are tried.
     */
    private fun smartDownload(fromIndex: Int) {
        val maxAhead = 3
        val end = minOf(fromIndex + maxAhead, songs.size)
        for (i in fromIndex until end) {
            // These checks skip cheaply; the add() in downloadSongByIndex is the claim that
            // actually prevents duplicates.
            if (downloadedFiles.containsKey(i)) continue
            if (downloadingSet.contains(i)) continue
            downloadSongByIndex(i)
        }
    }

    /**
     * Downloads one song on an IO coroutine into the cache, records it, and loads it into the
     * player if it is the current track.
     */
    private fun downloadSongByIndex(index: Int) {
        if (index >= songs.size) return
        val song = songs[index]
        // add() returns false when another caller already claimed this index, so two quick calls
        // start only one download.
        if (!downloadingSet.add(index)) return
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val request = Request.Builder().url(song.musicUrl).build()
                // A blocking call, which is allowed because this coroutine runs on Dispatchers.IO.
                val response = client.newCall(request).execute()
                // A non-2xx reply releases the claim, so a later smartDownload can try this index
                // again.
                if (!response.isSuccessful) {
                    response.close()
                    downloadingSet.remove(index)
                    return@launch
                }
                // One file per index in cacheDir; a new download of the same index overwrites it.
                val outFile = File(cacheDir, "party_song_${index}.mp3")
                // bytes() reads the whole body into memory before the write.
                response.body?.let { body -> outFile.outputStream().use { out -> out.write(body.bytes()) } }
                // Recorded only after the write finishes, so a reader that finds the key gets a
                // complete file.
                downloadedFiles[index] = outFile
                downloadingSet.remove(index)
                downloadedCount = downloadedFiles.size
                Log.d("Party", "Downloaded $index: ${song.title}")
                // The current index may have changed during the download; only a match loads the
                // player, on the main thread, and never after onDestroy.
                if (index == currentSongIndex) withContext(Dispatchers.Main) { if (isActivityAlive) loadSongInPlayer(index) }
            } catch (e: Exception) {
                // Any failure, such as I/O or a bad URL, releases the claim so the index can be
                // retried.
                downloadingSet.remove(index)
                Log.e("Party", "Download error $index: ${e.message}")
            }
        }
    }

    /**
     * Does nothing if the index is not cached. Otherwise it swaps in a fresh, prepared player that
     * stays paused until a scheduled play or the client's preview button starts it, and then
     * reports this device as ready.
     */
    fun loadSongInPlayer(index: Int) {
        val file = downloadedFiles[index] ?: return
        partyPlayer?.release()
        val player = ExoPlayer.Builder(this).build()
        player.setMediaItem(MediaItem.fromUri(Uri.fromFile(file)))
        player.prepare()
        player.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                // Only the host reacts when a track ends, by asking the server for "next"; devices
                // follow whatever index and command later polls return.
                if (state == Player.STATE_ENDED && isHost) sendCommand("next")
            }
        })
        partyPlayer = player
        // The song is on disk and in the player: this device is ready for the host's play.
        sendReady()
    }


    /**
     * Cancels any earlier loop so one poller runs. The loop ends when the activity dies, partyCode
     * is null, or the server reports an error status.
     */
    private fun startPolling() {
        pollingJob?.cancel()
        pollingJob = CoroutineScope(Dispatchers.IO).launch {
            while (isActivityAlive) {
                try {
                    // break, not continue: a cleared code ends polling for good.
                    val code = partyCode ?: break
                    // A blocking GET on the IO coroutine; each pass fetches the whole party state.
                    val response = client.newCall(Request.Builder().url("$baseUrl/api/party/$code").build()).execute()
                    val json = JSONObject(response.body?.string() ?: "")

                    // Party deleted (host left)
                    if (json.optString("status") == "error") {
                        withContext(Dispatchers.Main) {
                            partyCode = null
                            Toast.makeText(this@PartyActivity, "جلسه پارتی پایان یافته", Toast.LENGTH_SHORT).show()
                        }
                        break
                    }

                    if (json.getString("status") == "success") {
                        // getString and getInt throw when a key is missing; the catch below logs
                        // it and the loop tries again after the delay.
                        val serverCommand = json.getString("command")
                        // A missing current_index counts as 0.
                        val serverIndex = json.optInt("current_index", 0)
                        totalMembers = json.getInt("total_members")
                        readyCount = json.getInt("ready_count")
                        // Backup for when joinParty's reply did not fill songs; songs are parsed
                        // only while the list is empty.
                        if (songs.isEmpty() && json.has("songs")) parseSongsFromJson(json)

                        val membersArr = json.getJSONArray("members")
                        val ml = mutableListOf<MemberInfo>()
                        for (i in 0 until membersArr.length()) {
                            val m = membersArr.getJSONObject(i)
                            ml.add(MemberInfo(m.getString("name"), m.getBoolean("is_ready")))
                        }
                        members = ml

                        val indexChanged = serverIndex != lastServerIndex
                        // Until its file is cached the player still holds the previous track, so
                        // a new index alone must not replay that one.
                        val newTrackLoaded = indexChanged && downloadedFiles.containsKey(serverIndex)
                        // A new index is recorded even when its file is not cached yet;
                        // downloadSongByIndex loads it later because currentSongIndex now matches.
                        if (indexChanged) {
                            lastServerIndex = serverIndex
                            currentSongIndex = serverIndex
                            // The player is built on the main thread, where it is later used by
                            // the handler posts and UI buttons.
                            if (newTrackLoaded) withContext(Dispatchers.Main) { loadSongInPlayer(serverIndex) }
                            // Prefetches the new track and the two after it.
                            smartDownload(serverIndex)
                        }

                        // Only a command string that differs from the last one handled, or a new
                        // index whose track is loaded, is acted on. lastCommand is updated before
                        // dispatch, so a "play" that stays on the server across many polls is
                        // scheduled once, not on every poll.
                        if (serverCommand == lastCommand && !newTrackLoaded) {
                            // no change
                        } else {
                            // Set before dispatch. Example: lastCommand "play", the server moves
                            // from index 1 to 2, and file 2 is cached; newTrackLoaded is true, so
                            // "play" runs again for the new track even though the string did not
                            // change.
                            lastCommand = serverCommand
                            if (serverCommand == "play") {
                                // Makes a second round trip just to measure the clock offset; it
                                // suspends until that finishes.
                                calibrateServerTime()
                                val playAt = json.optLong("play_at", 0L)
                                val serverTime = json.optLong("server_time", 0L)
                                // Nothing is scheduled unless both play_at and server_time are
                                // present and positive.
                                if (playAt > 0L && serverTime > 0L) {
                                    // Start at the scheduled server time, converted to the local clock
                                    val waitMs = (playAt + serverTimeOffset - System.currentTimeMillis()).coerceAtLeast(0L)
                                    // Rewinds on the main thread before scheduling, so every
                                    // device starts the track from zero.
                                    withContext(Dispatchers.Main) { partyPlayer?.seekTo(0) }
                                    // The delayed play is only queued; a "stop" or onDestroy
                                    // removes it before it fires.
                                    mainHandler.postDelayed({ partyPlayer?.play() }, waitMs)
                                }
                            } else if (serverCommand == "stop") {
                                // Removes any pending play first, so a play that is waiting cannot
                                // start after the stop.
                                mainHandler.removeCallbacksAndMessages(null)
                                mainHandler.post { partyPlayer?.pause(); partyPlayer?.seekTo(0) }
                            }
                        }
                        // Updated on every successful poll, even when no command was dispatched.
                        command = serverCommand
                    }
                } catch (e: Exception) { Log.e("Party", "Poll error: ${e.message}") }
                // Polls every 500 ms once the current track is cached, so play is seen sooner, and
                // every 2000 ms while it is still downloading.
                val dyn = if (downloadedFiles.containsKey(currentSongIndex)) 500L else 2000L
                delay(dyn)
            }
        }
    }

    /**
     * Posts the command and ignores the result; it changes nothing here, and the host's own player
     * reacts only when a poll returns it.
     */
    private fun sendCommand(cmd: String) {
        val code = partyCode ?: return
        val body = JSONObject().apply { put("command", cmd) }.toString().toRequestBody("application/json".toMediaTypeOrNull())
        client.newCall(Request.Builder().url("$baseUrl/api/party/$code/command").post(body).build())
            .enqueue(object : Callback { override fun onResponse(call: Call, response: Response) {}; override fun onFailure(call: Call, e: IOException) {} })
    }

    /**
     * Sent after each track is loaded; partyCode must already be set, or the call does nothing.
     */
    fun sendReady() {
        val code = partyCode ?: return
        val body = JSONObject().apply { put("name", Build.MODEL) }.toString().toRequestBody("application/json".toMediaTypeOrNull())
        client.newCall(Request.Builder().url("$baseUrl/api/party/$code/ready").post(body).build())
            .enqueue(object : Callback { override fun onResponse(call: Call, response: Response) {}; override fun onFailure(call: Call, e: IOException) {} })
    }

    /**
     * Sets serverTimeOffset (local clock minus the server's) from the party's server_time, taken at
     * the middle of the request's round trip, so play_at + serverTimeOffset is a local time.
     */
    private suspend fun calibrateServerTime() = withContext(Dispatchers.IO) {
        // A null code returns without changing the offset.
        val code = partyCode ?: return@withContext
        try {
            // Example: sent 1000, received 1200, server_time 800 gives (1000 + 1200) / 2 - 800 =
            // 300, so the local clock is 300 ms ahead.
            val sent = System.currentTimeMillis()
            val body = client.newCall(Request.Builder().url("$baseUrl/api/party/$code").build()).execute().use { it.body?.string() ?: "" }
            val received = System.currentTimeMillis()
            val serverTime = JSONObject(body).optLong("server_time", 0L)
            // A missing or zero server_time keeps the previous offset.
            if (serverTime > 0L) serverTimeOffset = (sent + received) / 2 - serverTime
        } catch (e: Exception) { Log.e("Party", "Time sync error: ${e.message}") }
    }

    /**
     * The flag is cleared first, so the poll loop and any finished download stop touching the
     * player that is released below.
     */
    override fun onDestroy() {
        isActivityAlive = false
        pollingJob?.cancel()
        // If host is leaving, delete party from server (asynchronously, network is not allowed on the main thread)
        if (isHost && partyCode != null) {
            // Copied for the request URL; the call is queued and its reply closed on an OkHttp
            // thread.
            val code = partyCode
            try {
                client.newCall(Request.Builder().url("$baseUrl/api/party/$code").delete().build())
                    .enqueue(object : Callback {
                        override fun onResponse(call: Call, response: Response) { response.close() }
                        override fun onFailure(call: Call, e: IOException) {}
                    })
            } catch (_: Exception) {}
        }
        // Released after polling is cancelled; nulling it makes later posts and button calls do
        // nothing.
        partyPlayer?.release()
        partyPlayer = null
        // Drops any scheduled play or stop that would otherwise run after the activity is gone.
        mainHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    // ===================== UI =====================
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun PartyScreen() {
        val ctx = LocalContext.current
        // The layout is built from the state fields: select mode, code entry, spinner and party
        // view are shown according to isSelectMode, partyCode, isHost and isLoading.
        Scaffold(
            topBar = {
                TopAppBar(
                    title = { Text("پارتی موزیک") },
                    navigationIcon = { IconButton(onClick = { finish() }) { Icon(Icons.Default.MusicNote, null) } },
                    colors = TopAppBarDefaults.topAppBarColors(containerColor = Color(0xFF121212))
                )
            }
        ) { pad ->
            Column(
                modifier = Modifier.fillMaxSize().background(Color(0xFF121212)).padding(pad).padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // ==================== CREATE MODE (Song Selection) ====================
                if (isSelectMode && favorites.isEmpty()) {
                    // Also shows in the short moment before loadFavorites returns, since favorites
                    // starts empty.
                    Spacer(Modifier.height(40.dp))
                    Icon(Icons.Default.FavoriteBorder, null, modifier = Modifier.size(60.dp), tint = Color(0xFFE91E63))
                    Spacer(Modifier.height(20.dp))
                    Text(
                        "برای ساخت پارتی موزیک، حداقل یک آهنگ باید توی مورد علاقه‌هات باشه",
                        color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center,
                        modifier = Modifier.padding(horizontal = 12.dp)
                    )
                    Spacer(Modifier.height(12.dp))
                    Text(
                        "از بخش موزیک، روی هر آهنگی که خواستی دکمه‌ی قلب ❤️ رو بزن تا به مورد علاقه‌ها اضافه بشه. بعد دوباره برگرد اینجا و پارتی بساز.",
                        color = Color.LightGray, fontSize = 13.sp, textAlign = TextAlign.Center,
                        modifier = Modifier.padding(horizontal = 12.dp), lineHeight = 20.sp
                    )
                }
                if (isSelectMode && favorites.isNotEmpty()) {
                    // Remembered only while this branch is composed; the filter ignores case and
                    // matches title or artist.
                    var searchQuery by remember { mutableStateOf("") }
                    val filtered = if (searchQuery.isEmpty()) favorites else favorites.filter {
                        it.title.contains(searchQuery, true) || it.artist.contains(searchQuery, true)
                    }

                    // Select All (uses favorites index as key)
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                        Text("انتخاب آهنگ‌ها", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                        // Toggle: it clears only when every favorite position is present and true.
                        // Example: 3 favorites with {0: true, 1: false, 2: true} has size 3 but
                        // not all true, so all are set true.
                        TextButton(
                            onClick = {
                                if (selectedSongs.size == favorites.size && selectedSongs.values.all { it }) {
                                    selectedSongs.clear()
                                } else {
                                    favorites.forEachIndexed { idx, _ -> selectedSongs[idx] = true }
                                }
                            }
                        ) { Text("انتخاب همه", color = Color(0xFF00CCFF)) }
                    }
                    Spacer(Modifier.height(8.dp))

                    // Search
                    OutlinedTextField(
                        value = searchQuery,
                        onValueChange = { searchQuery = it },
                        modifier = Modifier.fillMaxWidth(),
                        placeholder = { Text("جستجو...", color = Color.Gray) },
                        leadingIcon = { Icon(Icons.Default.Search, null, tint = Color.Gray) },
                        singleLine = true,
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedTextColor = Color.White,
                            unfocusedTextColor = Color.White,
                            cursorColor = Color(0xFF00CCFF),
                            focusedBorderColor = Color(0xFF00CCFF),
                            unfocusedBorderColor = Color.Gray
                        )
                    )
                    Spacer(Modifier.height(8.dp))

                    // Song list (selection keyed by favorites index)
                    LazyColumn(modifier = Modifier.weight(1f)) {
                        // The index from filtered is unused; the selection key comes from
                        // favorites.indexOf below.
                        itemsIndexed(filtered) { _, fav ->
                            val realIdx = favorites.indexOf(fav)
                            val checked = selectedSongs[realIdx] == true
                            Row(
                                Modifier.fillMaxWidth().clickable { selectedSongs[realIdx] = !checked }.padding(vertical = 4.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Checkbox(checked = checked, onCheckedChange = { selectedSongs[realIdx] = it })
                                Column {
                                    Text(fav.title, color = Color.White, fontSize = 14.sp)
                                    Text(fav.artist, color = Color.Gray, fontSize = 12.sp)
                                }
                            }
                        }
                    }
                    Spacer(Modifier.height(12.dp))

                    // Counts only true entries, because unchecked rows stay in the map as false.
                    val selectedCount = selectedSongs.count { it.value }
                    Button(
                        onClick = { createPartyFromSelection() },
                        modifier = Modifier.fillMaxWidth().height(50.dp),
                        enabled = selectedCount > 0,
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF2196F3))
                    ) {
                        Text("ایجاد پارتی ($selectedCount آهنگ)", fontSize = 16.sp)
                    }
                }

                // ==================== JOIN MODE (Enter Code) ====================
                // Initial choice screen
                if (partyCode == null && !isHost && !isLoading) {
                    // Code entry shows only for a non-host with no party that is not loading.
                    Spacer(Modifier.height(40.dp))
                    Icon(Icons.Default.MusicNote, null, modifier = Modifier.size(60.dp), tint = Color(0xFF00CCFF))
                    Spacer(Modifier.height(16.dp))
                    Text(
                        "می‌تونی به دو روش وارد پارتی موزیک بشی:",
                        color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center
                    )
                    Spacer(Modifier.height(6.dp))
                    Text(
                        "۱) کد پارتی رو از میزبان بگیر و پایین وارد کن\n۲) روی لینک دعوتی که میزبان فرستاده بزن — مستقیم می‌برتت داخل",
                        color = Color.LightGray, fontSize = 12.sp, textAlign = TextAlign.Center,
                        modifier = Modifier.padding(horizontal = 12.dp), lineHeight = 18.sp
                    )
                    Spacer(Modifier.height(20.dp))

                    // Enter code manually
                    var codeInput by remember { mutableStateOf("") }
                    // The entered code is trimmed on submit.
                    OutlinedTextField(
                        value = codeInput,
                        onValueChange = { codeInput = it },
                        label = { Text("کد پارتی را وارد کنید") },
                        placeholder = { Text("کد پارتی", color = Color.Gray) },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth(),
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedTextColor = Color.White,
                            unfocusedTextColor = Color.White,
                            cursorColor = Color(0xFF00CCFF),
                            focusedBorderColor = Color(0xFF00CCFF),
                            unfocusedBorderColor = Color.Gray
                        )
                    )
                    Spacer(Modifier.height(12.dp))
                    Button(
                        onClick = {
                            if (codeInput.isNotEmpty()) {
                                // partyCode is set before startPolling, because the loop exits as
                                // soon as it reads null.
                                partyCode = codeInput.trim()
                                joinParty(codeInput.trim())
                                startPolling()
                            }
                        },
                        modifier = Modifier.fillMaxWidth().height(50.dp),
                        enabled = codeInput.isNotEmpty(),
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF2196F3))
                    ) { Text("ورود") }
                }

                // The spinner text depends on isHost: creating for the host, joining for a client.
                if (isLoading) {
                    Spacer(Modifier.height(100.dp))
                    CircularProgressIndicator(color = Color(0xFF00CCFF))
                    Spacer(Modifier.height(16.dp))
                    Text(if (isHost) "در حال ایجاد پارتی..." else "در حال پیوستن...", color = Color.Gray)
                } else if (partyCode != null) {
                    // The party view, shown once a code exists and loading has finished.
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        Text("کد: $partyCode", color = Color(0xFF00CCFF), fontSize = 18.sp, fontWeight = FontWeight.Bold)
                        // Shares the code and an app download link built from baseUrl through the
                        // system chooser.
                        IconButton(onClick = {
                            val shareText = "بیا توی پارتی موزیک!\nکد پارتی: $partyCode\n\nاپ دبی راهنما رو باز کن → سرگرمی → پیوستن → کد رو بزن\n\nدانلود اپ:\n$baseUrl/download-app"
                            val sendIntent = Intent(Intent.ACTION_SEND).apply {
                                type = "text/plain"
                                putExtra(Intent.EXTRA_TEXT, shareText)
                            }
                            startActivity(Intent.createChooser(sendIntent, "اشتراک پارتی"))
                        }) {
                            Icon(Icons.Default.Share, null, tint = Color.White)
                        }
                    }
                    Spacer(Modifier.height(8.dp))
                    // Guards the lookup, since songs may still be empty while currentSongIndex is
                    // already set.
                    if (songs.isNotEmpty() && currentSongIndex < songs.size) {
                        Text(songs[currentSongIndex].title, color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                        Text(songs[currentSongIndex].artist, color = Color.Gray, fontSize = 14.sp)
                        Text("${currentSongIndex + 1} از ${songs.size}", color = Color.Gray, fontSize = 12.sp)
                    }
                    Spacer(Modifier.height(12.dp))
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        Icon(Icons.Default.Group, null, tint = Color.White)
                        Text("$readyCount آماده از $totalMembers نفر", color = Color.White)
                    }
                    // Reads downloadedCount, which makes this scope recompose as downloads finish.
                    Text("$downloadedCount از ${songs.size} دانلود شده", color = Color.Gray, fontSize = 12.sp)
                    Spacer(Modifier.height(16.dp))

                    // Host controls: Play, Stop, Next
                    if (isHost) {
                        // Host buttons only send commands; the host's player reacts through the
                        // poll like every other device.
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                            Button(onClick = { sendCommand("play") }, modifier = Modifier.weight(1f).height(50.dp),
                                shape = RoundedCornerShape(12.dp), colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF2196F3))) { Text("پخش") }
                            Button(onClick = { sendCommand("stop") }, modifier = Modifier.weight(1f).height(50.dp),
                                shape = RoundedCornerShape(12.dp), colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFFF3333))) { Text("توقف") }
                            Button(onClick = { sendCommand("next") }, modifier = Modifier.weight(1f).height(50.dp),
                                shape = RoundedCornerShape(12.dp), colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF0088CC))) { Text("بعدی") }
                        }
                    }

                    // Client: status + play/pause button for previewing
                    if (!isHost) {
                        // The map itself triggers no recomposition; this value is refreshed when
                        // other state read here changes, such as downloadedCount.
                        val hasFile = downloadedFiles.containsKey(currentSongIndex)
                        // A local preview flag; it is not synced with the play and stop commands
                        // from the server.
                        var isPlayingLocal by remember { mutableStateOf(false) }
                        Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp),
                            colors = CardDefaults.cardColors(containerColor = if (hasFile) Color(0xFF1A3D1A) else Color(0xFF1E1E1E))) {
                            Row(Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center) {
                                if (hasFile) {
                                    Icon(Icons.Default.CheckCircle, null, tint = Color(0xFF2196F3))
                                    Spacer(Modifier.width(8.dp))
                                    Text("آماده پخش", color = Color(0xFF2196F3))
                                    Spacer(Modifier.width(12.dp))
                                    // Play/Stop button for preview
                                    IconButton(
                                        onClick = {
                                            if (isPlayingLocal) {
                                                partyPlayer?.pause()
                                                isPlayingLocal = false
                                            } else {
                                                partyPlayer?.play()
                                                isPlayingLocal = true
                                            }
                                        },
                                        modifier = Modifier.size(44.dp).background(Color(0xFF2196F3), CircleShape)
                                    ) {
                                        Icon(
                                            if (isPlayingLocal) Icons.Default.Pause else Icons.Default.PlayArrow,
                                            contentDescription = if (isPlayingLocal) "توقف" else "پخش",
                                            tint = Color.White
                                        )
                                    }
                                } else {
                                    CircularProgressIndicator(Modifier.size(20.dp), Color(0xFF00CCFF), strokeWidth = 2.dp)
                                    Spacer(Modifier.width(8.dp))
                                    Text("در حال دانلود...", color = Color(0xFF00CCFF))
                                }
                            }
                        }
                    }

                    // Playback status
                    Spacer(Modifier.height(8.dp))
                    // Any command other than "play" or "stop", including the initial "waiting",
                    // shows the waiting text.
                    Text(
                        when (command) { "play" -> "در حال پخش..."; "stop" -> "متوقف"; else -> "منتظر..." },
                        color = when (command) { "play" -> Color(0xFF2196F3); "stop" -> Color(0xFFFF3333); else -> Color.Gray }
                    )
                    Spacer(Modifier.height(12.dp))

                    // Song List
                    if (songs.isNotEmpty()) {
                        Text("لیست پخش:", color = Color.White, fontSize = 14.sp)
                        Spacer(Modifier.height(4.dp))
                        // The row at currentSongIndex is highlighted.
                        LazyColumn(modifier = Modifier.fillMaxWidth().weight(1f)) {
                            itemsIndexed(songs) { idx, song ->
                                Text(
                                    "${idx + 1}. ${song.title}",
                                    color = if (idx == currentSongIndex) Color(0xFF00CCFF) else Color.White,
                                    fontSize = 13.sp
                                )
                            }
                        }
                    }

                    // Members (read-only display)
                    if (members.isNotEmpty()) {
                        Spacer(Modifier.height(8.dp))
                        // Ready members get a colored check, taken from the is_ready flags of the
                        // last poll.
                        members.forEach { m ->
                            Row(modifier = Modifier.fillMaxWidth().padding(vertical = 2.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                                Text(m.name, color = Color.White, fontSize = 12.sp)
                                Icon(Icons.Default.CheckCircle, null, modifier = Modifier.size(14.dp), tint = if (m.is_ready) Color(0xFF2196F3) else Color.Gray)
                            }
                        }
                    }
                }
            }
        }
    }
}
