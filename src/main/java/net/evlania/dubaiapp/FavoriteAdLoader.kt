/*
 * Downloads an image archive and a data archive for a saved favorite ad, unzips both into a cache
 * folder, and builds an EntertainmentItemParcel from the extracted files, data.json and the ad's
 * stored fields. Absent JSON keys become empty strings, zero coordinates or null working hours.
 * Every UI call, whether it shows the result, the missing-JSON notice or an error, runs on the
 * main dispatcher.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.util.Log
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.model.FavoriteAdEntity
import net.evlania.dubaiapp.network.NetworkService
import net.evlania.dubaiapp.service.ZipService
import org.json.JSONObject

/**
 * Network, file and parsing work run on the caller's dispatcher; only the three show calls switch
 * to Main.
 */
suspend fun loadFavoriteAd(
    imagePath: String,
    fileName: String,
    context: Context,
    favoriteAd: FavoriteAdEntity
) {
    try {
        val imagesZipData = NetworkService.downloadImages(imagePath)
        val zipFileData = NetworkService.downloadFile(fileName)

        // Because these names are fixed, each call overwrites the temporary archives left by the
        // previous call.
        val imagesZipFile = File(context.cacheDir, "temp_images.zip")
        val zipFile = File(context.cacheDir, "temp_data.zip")
        imagesZipFile.writeBytes(imagesZipData)
        zipFile.writeBytes(zipFileData)

        // Both archives extract into this one folder, so the same path can show up in both lists
        // and is merged later by distinct().
        val extractDir = File(context.cacheDir, "extracted_files").apply { mkdirs() }
        val extractedImagesFiles = ZipService.unzipFile(imagesZipFile.absolutePath, extractDir.absolutePath)
        val otherFiles = ZipService.unzipFile(zipFile.absolutePath, extractDir.absolutePath)

        // This extension check ignores case, unlike the suffix lookups below, so a.JPG counts as
        // an image.
        val extractedImagePaths = extractedImagesFiles.filter { path ->
            path.lowercase().let { it.endsWith(".jpg") || it.endsWith(".jpeg") || it.endsWith(".png") }
        }

        // Case-sensitive suffix matches that take the first hit, so mydata.json would also match.
        val jsonFilePath = otherFiles.find { it.endsWith("data.json") }
        val coverImagePath = otherFiles.find { it.endsWith("cover.jpg") }
        // Extract avatar.WEBP path
        val avatarWebpPath = otherFiles.find { it.endsWith("avatar.WEBP") }

        Log.d("FileDetails", "JSON Path: $jsonFilePath")
        Log.d("FileDetails", "Cover Path: $coverImagePath")
        Log.d("FileDetails", "Avatar Path: $avatarWebpPath")
        Log.d("FileDetails", "Found ${extractedImagePaths.size} images")

        // Without data.json there is nothing to build, so the user is told and the function
        // returns before any parsing.
        if (jsonFilePath == null) {
            withContext(Dispatchers.Main) {
                showMissingFiles(context)
            }
            return
        } else {
            val jsonFile = File(jsonFilePath)
            val jsonContent = jsonFile.readText()
            Log.d("FileDetails", "JSON Content: ${jsonContent.take(100)}...") // Log first 100 chars

            val jsonObject = JSONObject(jsonContent)

            // If contact is missing, the elvis operator turns every field into an empty string; if
            // it is present, optString supplies the default.
            val contactObject = jsonObject.optJSONObject("contact")
            val contact = ContactInfoParcel(
                address = contactObject?.optString("address", "") ?: "",
                landline = contactObject?.optString("landline", "") ?: "",
                mobile = contactObject?.optString("mobile", "") ?: "",
                whatsapp = contactObject?.optString("whatsapp", "") ?: "",
                instagram = contactObject?.optString("instagram", "") ?: "",
                website = contactObject?.optString("website", "") ?: ""
            )
            Log.d("FileDetails", "Contact: address=${contact.address}, mobile=${contact.mobile}")

            val locationObject = jsonObject.optJSONObject("location")
            val coordinatesArray = locationObject?.optJSONArray("coordinates")
            // Coordinates are stored as [longitude, latitude]
            val location = LocationParcel(
                longitude = coordinatesArray?.optDouble(0) ?: 0.0,
                latitude = coordinatesArray?.optDouble(1) ?: 0.0
            )
            Log.d("FileDetails", "Location: lat=${location.latitude}, lng=${location.longitude}")

            val workingHoursObject = jsonObject.optJSONObject("workingHours")
            val workingHours: WorkingHoursParcel? = workingHoursObject?.let {
                WorkingHoursParcel(
                    days = it.optString("days", ""),
                    startTime = it.optString("startTime", ""),
                    endTime = it.optString("endTime", "")
                )
            }
            Log.d("FileDetails", "Working Hours: ${workingHours?.days}, ${workingHours?.startTime}-${workingHours?.endTime}")

            val videoFile = jsonObject.optString("videoFile", "")
            val usernameJson = jsonObject.optString("username", "")
            val usermobileJson = jsonObject.optString("usermobile", "")

            // Cover images sort first because false orders before true, then paths sort as
            // strings: b.png, cover.jpg and a.jpg become cover.jpg, a.jpg and b.png.
            val sortedImagePaths = (extractedImagePaths + listOfNotNull(coverImagePath))
                .distinct()
                .sortedWith(compareBy(
                    { !it.lowercase().contains("cover.jpg") },
                    { it }
                ))

            // Title, description and category come from the stored entity; fallback prefers the
            // extracted cover, otherwise the entity's imagePath.
            val entertainmentItem = EntertainmentItemParcel(
                title = favoriteAd.title,
                description = favoriteAd.description,
                imagePaths = sortedImagePaths,
                category = favoriteAd.category,
                contact = contact,
                location = location,
                videoFilePath = videoFile,
                workingHours = workingHours,
                fileName = fileName,
                username = usernameJson,
                usermobile = usermobileJson,
                avatar = avatarWebpPath ?: "",
                fallback = coverImagePath ?: favoriteAd.imagePath // Set coverImagePath to fallback
            )

            withContext(Dispatchers.Main) {
                showFavoriteAd(context, entertainmentItem)
            }
        }

        // The downloaded archives are removed once the item has been shown; the extracted folder
        // stays in the cache.
        imagesZipFile.delete()
        zipFile.delete()
    } catch (e: Exception) {
        // This catches any exception from downloading, unzipping, file reading or JSON parsing and
        // reports it on the main thread.
        Log.e("FileDetails", "Error processing files: ${e.message}", e)
        withContext(Dispatchers.Main) {
            showLoadError(context, e)
        }
    }
}
