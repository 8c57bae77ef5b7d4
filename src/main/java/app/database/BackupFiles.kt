/*
 * Keeps backup text files in a ".SMSBACKUPS" directory, which is under the app's files directory
 * from API level Q and under the external storage root before that. Backups are written with
 * timestamped names, renamed, listed in a chosen order, imported from a content Uri and shared
 * through a chooser. On Q and later, listing first moves any files from the older
 * context.getDir(".SMSBACKUPS") folder into the listed directory with ".txt" appended. An import
 * is kept only when its text parses as a non-empty JSON array; otherwise the copied file is
 * deleted.
 */
package app.database

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.FileUtils
import android.provider.OpenableColumns
import app.sort.SortOrder
import com.lanriren.sms.mms.R
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.io.InputStream
import java.nio.channels.FileChannel
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Locale
import app.logging.Logger
import org.json.JSONArray

/**
 * File helpers for reading, writing, listing and sharing backup files.
 */
object BackupFiles {

    /**
     * Only an exact, case-sensitive ".txt" at the end is removed: "b.txt" gives "b", while "b.TXT"
     * is returned whole.
     */
    @JvmStatic
    fun stripTxtSuffix(file: File): String = file.name.removeSuffix(".txt")

    /**
     * Maps the whole file read-only and decodes it with the platform default charset. An empty
     * file gives "", and any failure prints the stack trace and returns null.
     */
    @JvmStatic
    fun readFileText(file: File): String? {
        return try {
            file.inputStream().use { fis ->
                val fc = fis.channel
                val bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size())
                Charset.defaultCharset().decode(bb).toString()
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            null
        } catch (e: IOException) {
            e.printStackTrace()
            null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * The name is the backupFilePrefix string, then currentTimestamp(), then ".txt". getBackupFile
     * creates the directory if needed, and a write failure is only printed, so the caller gets no
     * signal.
     */
    @JvmStatic
    fun writeBackupText(context: Context, text: String) {
        val file = getBackupFile(context, context.getString(R.string.backupFilePrefix) + currentTimestamp() + ".txt")
        try {
            FileWriter(file).use {
                it.write(text)
                it.flush()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The new file always lands in the backup directory with ".txt" appended, wherever oldFile is.
     * The returned path is built from that target, not from the Boolean that renameTo returns.
     */
    @JvmStatic
    fun renameBackup(context: Context, oldFile: File, newFileName: String): String {
        val renamedFileName = newFileName + ".txt"
        val backupDir = getBackupDirectory(context)
        val newFile = File(backupDir, renamedFileName)
        oldFile.renameTo(newFile)
        return newFile.path
    }

    @JvmStatic
    fun getBackupDirectory(context: Context): File =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            File(context.filesDir, ".SMSBACKUPS")
        } else {
            File(Environment.getExternalStorageDirectory().toString() + "/.SMSBACKUPS")
        }

    @JvmStatic
    fun getBackupFile(context: Context, fileName: String): File {
        val backupDir = getBackupDirectory(context)
        if (!backupDir.exists()) {
            val ok = backupDir.mkdirs()
            if (ok == true) {
                Logger.info("Backup Folder Created successfully")
            }
        }
        return File(backupDir, fileName)
    }

    /**
     * A missing or non-directory dir makes listFiles return null, which gives an empty list.
     * Otherwise subdirectories come first, then files by name ignoring case.
     */
    @JvmStatic
    fun listFilesSortedByName(context: Context, dir: File): List<File> {
        migrateLegacyBackups(context, dir)
        val files = dir.listFiles()?.toMutableList() ?: return mutableListOf()
        files.sortWith(FileNameComparator())
        return files
    }

    /**
     * Each old file "x" is copied to "x.txt" and only then deleted. An exception from copyFile
     * leaves that file in place and propagates out of the listing call.
     */
    private fun migrateLegacyBackups(context: Context, newDir: File) {
        val oldDir = context.getDir(".SMSBACKUPS", Context.MODE_PRIVATE)
        val oldFiles = oldDir.listFiles().orEmpty()
        if (oldFiles.isEmpty()) return

        newDir.mkdirs()
        oldFiles.forEach {
            copyFile(it, File(newDir, it.name + ".txt"))
            it.delete()
        }
    }

    @JvmStatic
    fun copyUriToFile(ctx: Context, inputUri: Uri?, outputPath: String, fileName: String): Boolean {
        var inputStream: InputStream? = null
        var outputStream: FileOutputStream? = null
        val path = "$outputPath/$fileName"
        val outFile = File(path)
        // Rejects a fileName that resolves outside outputPath before any I/O. With outputPath
        // "/a/b" and fileName "../c.txt", the canonical parents are "/a" and "/", never "/a/b", so
        // false is returned.
        if (!isWithinDirectory(File("$outputPath/"), outFile)) {
            return false
        }

        try {
            val dir = File(outputPath)
            if (!dir.exists()) dir.mkdirs()

            inputStream = ctx.contentResolver.openInputStream(inputUri!!)
            outputStream = FileOutputStream(outFile)

            val buffer = ByteArray(1024)
            var length: Int
            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            while (inputStream!!.read(buffer).also { length = it } != -1) {
                outputStream.write(buffer, 0, length)
            }

            // The copy is read back from disk and parsed. Text that is not a JSON array throws
            // into the catch, and "[]" deletes the file and returns false.
            val fileData = readFileText(outFile)
            val jsArray = JSONArray(fileData)
            if (jsArray.length() == 0) {
                outFile.delete()
                return false
            }
            return true
        } catch (e: Exception) {
            // Any failure, including a null inputUri, deletes the partial output and returns
            // false.
            Logger.error(e)
            outFile.delete()
            return false
        } finally {
            inputStream?.close()
            outputStream?.flush()
            outputStream?.close()
        }
    }

    /**
     * On Q and later the list goes through migration and the name sort; before that it is the raw
     * listFiles order. The lastModified sorts are stable, so equal times keep the base order, and
     * MOST_MESSAGES returns the base order unchanged.
     */
    @JvmStatic
    fun listBackups(context: Context, dir: File, sortType: SortOrder): List<File> {
        val baseList =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                listFilesSortedByName(context, dir)
            } else {
                dir.listFiles()?.toList().orEmpty()
            }

        return when (sortType) {
            SortOrder.NEWEST_FIRST ->
                baseList.sortedByDescending { it.lastModified() }
            SortOrder.OLDEST_FIRST ->
                baseList.sortedBy { it.lastModified() }
            SortOrder.MOST_MESSAGES -> baseList
        }
    }

    fun copyFile(source: File?, destination: File?) {
        FileInputStream(source).use { input ->
            FileOutputStream(destination).use { output -> FileUtils.copy(input, output) }
        }
    }

    @JvmStatic
    fun createPickIntent(title: String?): Intent =
        Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "text/*"
        }.let { Intent.createChooser(it, title) }

    @JvmStatic
    fun shareFile(context: Context, fileUri: Uri) {
        // FLAG_GRANT_READ_URI_PERMISSION lets the app picked in the chooser open fileUri through
        // this intent.
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            type = "text/*"
            putExtra(Intent.EXTRA_STREAM, fileUri)
            putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.shareSubject))
        }
        PermissionUtils.ignoreNextAppStart()
        context.startActivity(
            Intent.createChooser(shareIntent, context.getString(R.string.shareChooserTitle))
        )
    }

    /**
     * For a "content" Uri, the DISPLAY_NAME column of the first row is used when present. Other
     * schemes, or a missing column or row, fall back to the path.
     */
    @JvmStatic
    fun getDisplayName(context: Context, uri: Uri): String? {
        var name: String? = null
        if (uri.scheme == "content") {
            val cursor = context.contentResolver.query(uri, null, null, null, null)
            cursor.use {
                val nameIndex = it!!.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (it.moveToFirst() && nameIndex >= 0) {
                    name = it.getString(nameIndex)
                }
            }
        }
        if (name == null) {
            val path = uri.path!!
            // Fallback keeps what follows the last '/', so the path "/docs/b.txt" gives "b.txt".
            val cut = path.lastIndexOf('/')
            name = if (cut != -1) path.substring(cut + 1) else path
        }
        return name
    }

    /**
     * Canonical forms resolve "." and ".." segments and symbolic links before comparing. The walk
     * starts at the file's parent, so a file equal to base gives false, and an IOException while
     * resolving also gives false.
     */
    private fun isWithinDirectory(base: File, file: File): Boolean {
        return try {
            val root = base.canonicalFile
            var current: File? = file.canonicalFile.parentFile
            while (current != null) {
                if (current == root) return true
                current = current.parentFile
            }
            false
        } catch (e: IOException) {
            false
        }
    }

    /**
     * Locale.ENGLISH keeps the digits ASCII whatever the device locale. HH is the 24-hour clock in
     * the default time zone, so same-prefix names sort by time.
     */
    private fun currentTimestamp(): String {
        return SimpleDateFormat("yyyy-MM-dd-HH:mm:ss", Locale.ENGLISH)
            .format(System.currentTimeMillis())
    }
}
