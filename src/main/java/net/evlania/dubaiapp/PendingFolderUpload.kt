/*
 * Groups a named folder's files, cover files and upload type.
 */
package net.evlania.dubaiapp

data class PendingFolderUpload(
    val folderName: String,
    val files: List<FolderFileItem>,
    val coverFiles: List<FolderFileItem>,
    val uploadType: String
)
