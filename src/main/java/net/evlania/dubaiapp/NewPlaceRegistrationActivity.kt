/*
 * Lets the user register a new map place, or rename, recategorise or delete an existing one, and
 * sends each change to the server as a JSON POST. onCreate reads the intent extras once and shows
 * one of two Compose screens, chosen by isNewPlace. Each screen's buttons call back into the
 * activity. The activity launches a coroutine in lifecycleScope and runs the matching network
 * method on the IO dispatcher. On success it sets RESULT_OK with the place's fields, an action tag
 * and needRefresh, then finishes; cancel sets RESULT_CANCELED and finishes. Delete and edit both
 * key on the uniqueId extra, which they read from the intent again.
 */
package net.evlania.dubaiapp

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.shared.LatLng
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.bson.types.ObjectId
import org.json.JSONObject

/**
 * Hosts both screens and owns the three server calls, whose Boolean results decide whether a
 * result is returned and the activity closed.
 */
class NewPlaceRegistrationActivity : ComponentActivity() {
    /**
     * One client serves all three requests, so they share its connection pool instead of each
     * building a client.
     */
    private val client = OkHttpClient()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Intent로부터 전달된 데이터 수신
        val isNewPlace = intent.getBooleanExtra("isNewPlace", true)
        val placeName = intent.getStringExtra("name") ?: ""
        val latitude = intent.getDoubleExtra("latitude", 0.0)
        val longitude = intent.getDoubleExtra("longitude", 0.0)
        // categories.first() throws on an empty list, so this line, like the screens, needs
        // categories to hold at least one entry.
        val category = intent.getStringExtra("category") ?: categories.first()
        // Only logged here; deleteLocation and editLocation read the same extra from the intent on
        // their own.
        val uniqueId = intent.getStringExtra("uniqueId") // uniqueId 추출

        // 로그를 통해 uniqueId 값 확인
        Log.d("NewPlaceRegistrationActivity", "Received uniqueId from intent: ${uniqueId ?: ""}")

        setContent {
            DubaiAppTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    // The choice is made once from the launch intent; nothing in the UI switches
                    // between the two screens later.
                    if (isNewPlace) {
                        // 새로운 장소 등록
                        NewPlaceRegistrationScreen(
                            initialPosition = LatLng(latitude, longitude),
                            onRegister = { newPlace: PlaceLocation ->
                                lifecycleScope.launch {
                                    // If saving fails, no result is set and the activity stays
                                    // open, so the user can press register again.
                                    val success = saveNewLocation(newPlace)
                                    if (success) {
                                        // The caller receives the place's name, coordinates and
                                        // category but not the uniqueId generated in
                                        // saveNewLocation.
                                        setResult(RESULT_OK, Intent().apply {
                                            putExtra("name", newPlace.name)
                                            putExtra("latitude", newPlace.latitude)
                                            putExtra("longitude", newPlace.longitude)
                                            putExtra("category", newPlace.category)
                                            putExtra("action", "add") // 새로운 장소 추가 액션
                                            putExtra("action", "add") // 새로운 장소 추가 액션
                                            putExtra("needRefresh", true)
                                        })
                                        // finish() runs only after setResult, so the caller sees
                                        // RESULT_OK together with these extras.
                                        finish()
                                    }
                                }
                            },
                            onCancel = {
                                setResult(RESULT_CANCELED)
                                finish()
                            }
                        )
                    } else {
                        // 기존 장소 관리
                        val existingPlace = PlaceLocation(
                            name = placeName,
                            latitude = latitude,
                            longitude = longitude,
                            category = category
                        )
                        // Starts from the intent's values; the screen keeps its own editable copy
                        // of name and category.
                        ExistingPlaceScreen(
                            location = existingPlace,
                            onDelete = { location: PlaceLocation ->
                                lifecycleScope.launch {
                                    // Sends the place as it arrived in the intent, not any name or
                                    // category the user has typed since.
                                    val success = deleteLocation(location)
                                    if (success) {
                                        setResult(RESULT_OK, Intent().apply {
                                            putExtra("name", location.name)
                                            putExtra("latitude", location.latitude)
                                            putExtra("longitude", location.longitude)
                                            putExtra("category", location.category)
                                            putExtra("action", "delete") // 삭제 액션
                                            putExtra("needRefresh", true)
                                        })
                                        finish()
                                    }
                                }
                            },
                            onEdit = { oldLocation: PlaceLocation, newLocation: PlaceLocation ->
                                lifecycleScope.launch {
                                    // On success the result carries the new values. The
                                    // coordinates match the old ones because the screen only
                                    // changes name and category.
                                    val success = editLocation(oldLocation, newLocation)
                                    if (success) {
                                        setResult(RESULT_OK, Intent().apply {
                                            putExtra("name", newLocation.name)
                                            putExtra("latitude", newLocation.latitude)
                                            putExtra("longitude", newLocation.longitude)
                                            putExtra("category", newLocation.category)
                                            putExtra("action", "edit") // 수정 액션
                                            putExtra("needRefresh", true)
                                        })
                                        finish()
                                    }
                                }
                            },
                            onCancel = {
                                setResult(RESULT_CANCELED)
                                finish()
                            }
                        )
                    }
                }
            }
        }
    }

    /**
     * The call blocks on execute(), so it runs on Dispatchers.IO; the coroutine suspends and the
     * UI thread stays free.
     */
    private suspend fun saveNewLocation(location: PlaceLocation): Boolean = withContext(Dispatchers.IO) {
        // The identifier is made on the device: a new BSON ObjectId rendered as its 24-character
        // hex string, unique for each call.
        val objectId = ObjectId().toString() // 고유 ID 생성

        // Example body:
        // {"name":"Cafe","latitude":25.2,"longitude":55.3,"category":…,"uniqueId":<hex>,"source":"map","isEditing":true}.
        val json = JSONObject().apply {
            put("name", location.name)
            put("latitude", location.latitude)
            put("longitude", location.longitude)
            put("category", location.category)
            put("uniqueId", objectId) // 고유 ID 추가
            put("source", "map") // map에서 저장됨을 표시
            put("isEditing", true)
        }

        Log.d("NewPlaceRegistrationActivity", "Attempting to save new location: $json")

        // The JSON is sent as text with the application/json media type; the server's endpoint
        // path is appended to the base URL held by ServerConfig.
        val body = json.toString().toRequestBody("application/json".toMediaType())
        val request = Request.Builder()
            .url("${ServerConfig.getBaseUrl(this@NewPlaceRegistrationActivity)}/add_location")
            .post(body)
            .build()

        try {
            // use closes the response on both branches. Any non-2xx status gives false; only
            // isSuccessful (200–299) counts as saved.
            client.newCall(request).execute().use { response ->
                if (response.isSuccessful) {
                    Log.d("NewPlaceRegistrationActivity", "Location saved successfully.")
                    true
                } else {
                    Log.e("NewPlaceRegistrationActivity", "Failed to save location.")
                    false
                }
            }
        } catch (e: Exception) {
            // Network errors, a malformed URL or I/O exceptions are caught and reported as false,
            // so the caller's coroutine never sees an exception from here.
            Log.e("NewPlaceRegistrationActivity", "Error saving location", e)
            false
        }
    }

    /**
     * Same request and result pattern as saveNewLocation, posted to /delete_location.
     */
    private suspend fun deleteLocation(location: PlaceLocation): Boolean = withContext(Dispatchers.IO) {
        val json = JSONObject().apply {
            // With no uniqueId extra the server receives an empty string. The name, coordinates
            // and category are still sent beside it.
            put("uniqueId", intent.getStringExtra("uniqueId") ?: "") // uniqueId 추가
            put("name", location.name)
            put("latitude", location.latitude)
            put("longitude", location.longitude)
            put("category", location.category)
        }

        Log.d("NewPlaceRegistrationActivity", "Attempting to delete location: $json")

        val body = json.toString().toRequestBody("application/json".toMediaType())
        val request = Request.Builder()
            .url("${ServerConfig.getBaseUrl(this@NewPlaceRegistrationActivity)}/delete_location")
            .post(body)
            .build()

        try {
            client.newCall(request).execute().use { response ->
                if (response.isSuccessful) {
                    Log.d("NewPlaceRegistrationActivity", "Location deleted successfully.")
                    true
                } else {
                    Log.e("NewPlaceRegistrationActivity", "Failed to delete location.")
                    false
                }
            }
        } catch (e: Exception) {
            Log.e("NewPlaceRegistrationActivity", "Error deleting location", e)
            false
        }
    }

    /**
     * Unlike delete, a missing uniqueId ends the call with false before any request is built.
     */
    private suspend fun editLocation(oldLocation: PlaceLocation, newLocation: PlaceLocation): Boolean = withContext(Dispatchers.IO) {
        // uniqueId를 인텐트에서 가져옵니다.
        val uniqueId = intent.getStringExtra("uniqueId") ?: return@withContext false

        // JSONObject 생성
        val json = JSONObject().apply {
            // The record is addressed by uniqueId, and the changed fields sit under updateData.
            put("uniqueId", uniqueId)
            // The new category is sent twice: here at top level and again inside updateData.
            put("newCategory", newLocation.category) // 새 카테고리 명시적으로 전달

            // updateData 구성
            put("updateData", JSONObject().apply {
                // Flat fields of the updated place. The same name and coordinates are repeated in
                // the nested company object below.
                put("name", newLocation.name)
                put("latitude", newLocation.latitude)
                put("longitude", newLocation.longitude)
                put("category", newLocation.category)
                // Example: name "Cafe" at 25.2, 55.3 becomes company {name:"Cafe",
                // address:{location:{latitude:25.2, longitude:55.3}}}.
                put("company", JSONObject().apply {
                    put("name", newLocation.name)
                    put("address", JSONObject().apply {
                        put("location", JSONObject().apply {
                            put("latitude", newLocation.latitude)
                            put("longitude", newLocation.longitude)
                        })
                    })
                })
            })
        }

        // 디버깅을 위한 요청 본문 로깅
        Log.d("NewPlaceRegistrationActivity", "Attempting to edit location: $json")

        val body = json.toString().toRequestBody("application/json".toMediaType())
        val request = Request.Builder()
            .url("${ServerConfig.getBaseUrl(this@NewPlaceRegistrationActivity)}/edit_location")
            .post(body)
            .build()

        try {
            // A 2xx status means edited and anything else means failed; exceptions fall to the
            // catch below and also yield false.
            client.newCall(request).execute().use { response ->
                if (response.isSuccessful) {
                    Log.d("NewPlaceRegistrationActivity", "Location edited successfully.")
                    true
                } else {
                    Log.e("NewPlaceRegistrationActivity", "Failed to edit location.")
                    false
                }
            }
        } catch (e: Exception) {
            Log.e("NewPlaceRegistrationActivity", "Error editing location", e)
            false
        }
    }
}

/**
 * A new place at [initialPosition]: its name and category, then register or cancel.
 */
@Composable
fun NewPlaceRegistrationScreen(
    initialPosition: LatLng,
    onRegister: (PlaceLocation) -> Unit,
    onCancel: () -> Unit
) {
    // Local UI state that survives recomposition; it starts empty, and the category starts at the
    // first list entry.
    var name by remember { mutableStateOf("") }
    // The initial category is categories.first(), matching the activity's own default.
    var category by remember { mutableStateOf(categories.first()) }
    Column(modifier = Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        OutlinedTextField(
            value = name,
            onValueChange = { name = it },
            label = `ComposableSingletons$NewPlaceRegistrationActivityKt`.`lambda$779818280`,
            modifier = Modifier.fillMaxWidth()
        )
        // The trailing lambda writes the picked category back into this screen's state.
        CategoryField(category, `ComposableSingletons$NewPlaceRegistrationActivityKt`.`lambda$865073726`) { category = it }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The coordinates come from initialPosition and are not editable here; only name and
            // category come from user input. The button stays disabled while the name is blank,
            // but a name with surrounding spaces is sent as typed.
            Button(
                onClick = { onRegister(PlaceLocation(name, initialPosition.latitude, initialPosition.longitude, category)) },
                enabled = name.isNotBlank(),
                content = `ComposableSingletons$NewPlaceRegistrationActivityKt`.`lambda$604568674`
            )
            // Cancel is passed straight through, so the activity decides what closing means.
            OutlinedButton(onClick = onCancel, content = `ComposableSingletons$NewPlaceRegistrationActivityKt`.`lambda$1563928665`)
        }
    }
}

/**
 * A registered place: edit its name and category, delete it, or cancel.
 */
@Composable
fun ExistingPlaceScreen(
    location: PlaceLocation,
    onDelete: (PlaceLocation) -> Unit,
    onEdit: (PlaceLocation, PlaceLocation) -> Unit,
    onCancel: () -> Unit
) {
    // Seeded once from location. remember has no key, so a new location argument would not reset
    // these fields.
    var name by remember { mutableStateOf(location.name) }
    var category by remember { mutableStateOf(location.category) }
    Column(modifier = Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        OutlinedTextField(
            value = name,
            onValueChange = { name = it },
            label = `ComposableSingletons$NewPlaceRegistrationActivityKt`.`lambda$1527894064`,
            modifier = Modifier.fillMaxWidth()
        )
        // Picking a category only changes local state; nothing is sent until the edit button is
        // pressed.
        CategoryField(category, `ComposableSingletons$NewPlaceRegistrationActivityKt`.`lambda$1991496134`) { category = it }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Delete has no enabled condition and always passes the original location.
            Button(onClick = { onDelete(location) }, content = `ComposableSingletons$NewPlaceRegistrationActivityKt`.`lambda$_1652853014`)
            // copy keeps the original latitude and longitude and swaps in the typed name and
            // chosen category. Both the old and the new place are handed to onEdit.
            Button(
                onClick = { onEdit(location, location.copy(name = name, category = category)) },
                enabled = name.isNotBlank(),
                content = `ComposableSingletons$NewPlaceRegistrationActivityKt`.`lambda$557373985`
            )
            OutlinedButton(onClick = onCancel, content = `ComposableSingletons$NewPlaceRegistrationActivityKt`.`lambda$1508466054`)
        }
    }
}

/** The category, shown by its Persian name, chosen from the map's [categories]. */
@Composable
private fun CategoryField(category: String, label: @Composable () -> Unit, onSelect: (String) -> Unit) {
    // Controls whether the dropdown is shown; it starts closed.
    var expanded by remember { mutableStateOf(false) }
    // The Box gives the DropdownMenu an anchor, so the menu opens over the button rather than
    // elsewhere in the column.
    Box {
        // Tapping the button only opens the menu; it does not change the category.
        OutlinedButton(onClick = { expanded = true }, modifier = Modifier.fillMaxWidth()) {
            label()
            Text(": " + getCategoryPersianName(category))
        }
        // Tapping outside the menu closes it and leaves the category unchanged.
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // Each entry passes its raw category key to onSelect and closes the menu; only the
            // shown text goes through getCategoryPersianName.
            categories.forEach { c ->
                DropdownMenuItem(text = { Text(getCategoryPersianName(c)) }, onClick = { onSelect(c); expanded = false })
            }
        }
    }
}
