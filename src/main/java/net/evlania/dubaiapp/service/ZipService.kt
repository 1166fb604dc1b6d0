package net.evlania.dubaiapp.service

import android.content.Context
import android.util.Log
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

/**
 * Servicio para operaciones de compresión y descompresión ZIP
 */
object ZipService {
    private const val TAG = "ZipService"
    /**
     * Chunk size for every copy loop here; a 10000-byte file is copied as 4096 + 4096 + 1808
     * bytes.
     */
    private const val BUFFER_SIZE = 4096

    /**
     * Comprime uno o varios archivos en un paquete ZIP
     *
     * @param files Lista de archivos a comprimir
     * @param outputPath Ruta donde se guardará el ZIP
     * @return El tamaño del archivo ZIP creado
     */
    fun zipFiles(files: List<File>, outputPath: String): Long {
        try {
            ZipOutputStream(BufferedOutputStream(FileOutputStream(outputPath))).use { zos ->
                for (file in files) {
                    if (!file.exists()) {
                        Log.w(TAG, "File not found: ${file.absolutePath}")
                        // A missing file is skipped with a warning instead of failing the whole
                        // archive.
                        continue
                    }

                    FileInputStream(file).use { fis ->
                        val entry = ZipEntry(file.name)
                        // The declared size is checked when the entry closes; if the file changes
                        // length during the copy, closeEntry throws.
                        entry.size = file.length()
                        entry.time = file.lastModified()

                        Log.d(TAG, "Adding to zip: ${file.name}")
                        zos.putNextEntry(entry)

                        val buffer = ByteArray(BUFFER_SIZE)
                        var len: Int
                        while (fis.read(buffer).also { len = it } != -1) {
                            zos.write(buffer, 0, len)
                        }

                        zos.closeEntry()
                    }
                }
            }

            // Read only after use has closed the stream, because closing writes the central
            // directory that the final size includes.
            val zipFile = File(outputPath)
            Log.i(TAG, "Zip completed: ${zipFile.absolutePath}, size: ${zipFile.length()} bytes")
            return zipFile.length()
        } catch (e: Exception) {
            Log.e(TAG, "Error in zipFiles: ${e.message}", e)
            // Errors are logged and rethrown, so callers still receive the original exception.
            throw e
        }
    }

    /**
     * Comprime todo un directorio en un paquete ZIP
     *
     * @param directory Directorio a comprimir
     * @param outputPath Ruta donde se guardará el ZIP
     * @return El tamaño del archivo ZIP creado
     */
    fun zipDirectory(directory: File, outputPath: String): Long {
        try {
            if (!directory.exists() || !directory.isDirectory) {
                throw IllegalArgumentException("Invalid directory path: ${directory.absolutePath}")
            }

            // Entries are prefixed with the directory's own name, e.g. "photos/a.jpg" for
            // photos/a.jpg.
            ZipOutputStream(BufferedOutputStream(FileOutputStream(outputPath))).use { zos ->
                zipDirectoryInternal(directory, directory.name, zos)
            }

            val zipFile = File(outputPath)
            Log.i(TAG, "Directory zip completed: ${zipFile.absolutePath}, size: ${zipFile.length()} bytes")
            return zipFile.length()
        } catch (e: Exception) {
            Log.e(TAG, "Error in zipDirectory: ${e.message}", e)
            throw e
        }
    }

    /**
     * Recurses into subdirectories; an empty directory adds no entry, and a null listFiles result
     * adds nothing.
     */
    private fun zipDirectoryInternal(directory: File, baseName: String, zipOut: ZipOutputStream) {
        directory.listFiles()?.forEach { file ->
            val entryName = if (baseName.isEmpty()) file.name else "$baseName/${file.name}"

            if (file.isDirectory) {
                Log.d(TAG, "Processing directory: $entryName")
                zipDirectoryInternal(file, entryName, zipOut)
            } else {
                Log.d(TAG, "Adding file to zip: $entryName")
                FileInputStream(file).use { fis ->
                    val entry = ZipEntry(entryName)
                    // As in zipFiles, a size change during the copy makes closeEntry throw.
                    entry.size = file.length()
                    entry.time = file.lastModified()

                    zipOut.putNextEntry(entry)
                    fis.copyTo(zipOut, BUFFER_SIZE)
                    zipOut.closeEntry()
                }
            }
        }
    }

    /**
     * Descomprime un archivo ZIP en una ubicación específica
     *
     * @param zipFilePath Ruta al archivo ZIP
     * @param outputDir Directorio donde se extraerán los archivos
     * @return Lista de archivos extraídos
     */
    fun unzipFile(zipFilePath: String, outputDir: String): List<String> {
        val extractedFiles = mutableListOf<String>()

        try {
            val zipFile = File(zipFilePath)
            if (!zipFile.exists()) {
                throw FileNotFoundException("Zip file not found: $zipFilePath")
            }

            val outDir = File(outputDir)
            // Creates outputDir and any missing parents; an existing directory is left as is.
            outDir.mkdirs()

            ZipInputStream(BufferedInputStream(FileInputStream(zipFile))).use { zipIn ->
                val buffer = ByteArray(BUFFER_SIZE)
                var entry: ZipEntry?

                while (zipIn.nextEntry.also { entry = it } != null) {
                    val entryName = entry!!.name
                    Log.d(TAG, "Extracting: $entryName")

                    val entryPath = "$outputDir${File.separator}$entryName"
                    // Canonical paths resolve ".." and links. The separator is appended so that a
                    // sibling such as /data/out2 fails the prefix test against /data/out. An entry
                    // resolving to outDir itself is also skipped.
                    val entryFile = File(entryPath)

                    // Omitir entradas que quedarían fuera del directorio de destino
                    if (!entryFile.canonicalPath.startsWith(outDir.canonicalPath + File.separator)) {
                        Log.w(TAG, "Skipping entry outside output dir: $entryName")
                        continue
                    }

                    // Crear estructura de directorios si no existe
                    if (entry!!.isDirectory) {
                        // Directory entries are created but not added to the returned list.
                        entryFile.mkdirs()
                    } else {
                        entryFile.parentFile?.mkdirs()

                        FileOutputStream(entryFile).use { fos ->
                            var bytesRead: Int
                            // read returns -1 at the end of the current entry only, and the next
                            // nextEntry call moves on.
                            while (zipIn.read(buffer).also { bytesRead = it } > 0) {
                                fos.write(buffer, 0, bytesRead)
                            }
                        }

                        // Preservar la última modificación
                        entryFile.setLastModified(entry!!.time)
                        // The joined path is recorded, not the canonical one.
                        extractedFiles.add(entryPath)
                    }
                }
            }

            Log.i(TAG, "Unzip completed: ${extractedFiles.size} files extracted to $outputDir")
            return extractedFiles
        } catch (e: Exception) {
            Log.e(TAG, "Error in unzipFile: ${e.message}", e)
            throw e
        }
    }

    /**
     * Comprime datos en memoria (ByteArray) en un paquete ZIP
     *
     * @param inputData Datos a comprimir
     * @param filename Nombre para la entrada en el ZIP
     * @return ByteArray con el contenido del ZIP
     */
    fun zipInMemory(inputData: ByteArray, filename: String): ByteArray {
        try {
            Log.d(TAG, "Creating in-memory zip for file: $filename")
            val outputStream = ByteArrayOutputStream()

            ZipOutputStream(outputStream).use { zipOut ->
                val entry = ZipEntry(filename)
                entry.size = inputData.size.toLong()
                entry.time = System.currentTimeMillis()

                zipOut.putNextEntry(entry)
                zipOut.write(inputData)
                zipOut.closeEntry()
            }

            // Taken after use has closed the zip stream, which writes the central directory;
            // reading earlier would give an incomplete archive.
            val result = outputStream.toByteArray()
            Log.i(TAG, "In-memory zip completed: ${result.size} bytes")
            return result
        } catch (e: Exception) {
            Log.e(TAG, "Error in zipInMemory: ${e.message}", e)
            throw e
        }
    }

    /**
     * Descomprime un archivo ZIP en memoria (ByteArray)
     *
     * @param zipData Contenido del archivo ZIP como ByteArray
     * @return Map con nombre de archivo y contenido como ByteArray
     */
    fun unzipInMemory(zipData: ByteArray): Map<String, ByteArray> {
        val fileMap = mutableMapOf<String, ByteArray>()

        try {
            ZipInputStream(ByteArrayInputStream(zipData)).use { zipIn ->
                var entry: ZipEntry?

                while (zipIn.nextEntry.also { entry = it } != null) {
                    val entryName = entry!!.name
                    Log.d(TAG, "Extracting from memory: $entryName")

                    // Leer todo el contenido de la entrada
                    val entryData = zipIn.readBytes()
                    // A repeated entry name overwrites the earlier data, and directory entries map
                    // to empty arrays.
                    fileMap[entryName] = entryData
                    Log.d(TAG, "Extracted ${entryData.size} bytes")
                }
            }

            Log.i(TAG, "In-memory unzip completed: ${fileMap.size} files")
            return fileMap
        } catch (e: Exception) {
            Log.e(TAG, "Error in unzipInMemory: ${e.message}", e)
            throw e
        }
    }

    /**
     * Guarda un ByteArray en el almacenamiento externo
     *
     * @param context Contexto de la aplicación
     * @param data Datos a guardar
     * @param filename Nombre del archivo
     * @return Ruta absoluta del archivo guardado
     */
    fun saveToExternalStorage(context: Context, data: ByteArray, filename: String): String {
        try {
            val file = File(context.getExternalFilesDir(null), filename)
            // Any existing file with this name is overwritten.
            FileOutputStream(file).use { fos ->
                fos.write(data)
            }

            Log.i(TAG, "File saved: ${file.absolutePath}")
            return file.absolutePath
        } catch (e: Exception) {
            Log.e(TAG, "Error saving file: ${e.message}", e)
            throw e
        }
    }

    /**
     * Lee un archivo del almacenamiento externo
     *
     * @param context Contexto de la aplicación
     * @param filename Nombre del archivo a leer
     * @return Contenido del archivo como ByteArray
     */
    fun readFromExternalStorage(context: Context, filename: String): ByteArray {
        try {
            val file = File(context.getExternalFilesDir(null), filename)
            if (!file.exists()) {
                throw FileNotFoundException("File not found: ${file.absolutePath}")
            }

            // Loads the whole file into memory at once.
            val data = file.readBytes()
            Log.i(TAG, "File read: ${file.absolutePath}, size: ${data.size} bytes")
            return data
        } catch (e: Exception) {
            Log.e(TAG, "Error reading file: ${e.message}", e)
            throw e
        }
    }
}
