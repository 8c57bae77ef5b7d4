package restore.sms.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import android.content.ContentResolver
import android.content.ContentValues
import android.provider.Telephony
import app.database.BackupFiles
import app.database.decrypt
import app.database.DeviceUtils.formatDateString
import app.notifications.SmsMessage
import restore.sms.events.SmsRestoreEvent
import models.SmsRecord
import app.sort.SortOrder
import java.io.File
import java.io.FileWriter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException

/**
 * Loads, edits and restores an SMS backup file at backupFilePath, and reports state and progress
 * through the progress flow.
 */
class SmsRestoreViewModel : ViewModel() {
    var backupFilePath: String? = null
    /**
     * replay = 1 lets a collector that subscribes late still get the latest event, such as
     * LoadedEvent or FinishedEvent.
     */
    private val progressFlow = MutableSharedFlow<SmsRestoreEvent>(replay = 1, extraBufferCapacity = 1)
    val progress: SharedFlow<SmsRestoreEvent> = progressFlow

    private var backupEncrypted = false
    private var lastEmitTime = 0L
    private val minEmitIntervalMs = 500L

    // Drops progress updates that come too quickly, unless the caller marks this one as possibly the last.
    private suspend fun emitProgress(progress: Int, max: Int, isPotentiallyLast: Boolean = false) {
        val now = System.currentTimeMillis()

        // Entries marked as possibly last skip the 500 ms throttle, so the final phase update is
        // always emitted.
        if (now - lastEmitTime < minEmitIntervalMs && !isPotentiallyLast) return

        lastEmitTime = now
        progressFlow.emit(SmsRestoreEvent.ProgressEvent(progress, max))
    }
    /**
     * Removes every backup entry whose "date" string equals smsDateTimestamp, then rewrites the
     * whole file.
     */
    fun deleteFromBackupFile(
        smsDateTimestamp: String,
        onComplete: (Boolean) -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            val filePath = backupFilePath.orEmpty()
            if (filePath.isNotEmpty()) {
                try {
                    val backupFile = File(filePath)
                    if (!backupFile.exists()) {
                        onComplete(false)
                        return@launch
                    }
                    val jsonArray = JSONArray(BackupFiles.readFileText(backupFile))
                    // Walking backwards keeps the entries not yet visited at the same index after
                    // each remove.
                    for (i in jsonArray.length() - 1 downTo 0) {
                        val entry = jsonArray.getJSONObject(i)
                        if (entry.optString("date") == smsDateTimestamp) {
                            jsonArray.remove(i)
                        }
                    }
                    // FileWriter without append truncates the file, so the filtered array replaces
                    // all of the old contents.
                    FileWriter(backupFile).use { writer ->
                        writer.write(jsonArray.toString())
                        writer.flush()
                    }
                    onComplete(true)
                } catch (e: Exception) {
                    e.printStackTrace()
                    onComplete(false)
                }
            } else {
                onComplete(false)
            }
        }
    }

    /**
     * Emits LoadingEvent, then LoadedEvent with whatever entries were parsed, even if parsing
     * stopped early on a JSONException.
     */
    fun readFromBackupFile(sortType: SortOrder) {
        viewModelScope.launch(Dispatchers.IO) {
            val filePath = backupFilePath.orEmpty()
            if (filePath.isEmpty()) return@launch
            progressFlow.emit(SmsRestoreEvent.LoadingEvent)
            val restoredMessagesList = mutableListOf<SmsMessage>()
            try {
                val backupFile = File(filePath)
                val jsonArray = JSONArray(BackupFiles.readFileText(backupFile))
                if (!backupFile.exists()) return@launch
                // Set anew for each file, so an earlier encrypted backup does not mark this one.
                backupEncrypted = false
                for (i in 0 until jsonArray.length()) {
                    val jsonObject = jsonArray.getJSONObject(i)
                    // A single entry with this key marks the whole backup as encrypted.
                    // restoreSmsToInbox reads this flag, so it depends on this method having run
                    // first.
                    if (jsonObject.has("EncryptedSmsBackup")) {
                        backupEncrypted = true
                    }
                }
                if (!backupEncrypted) {
                    try {
                        for (j in 0 until jsonArray.length()) {
                            val jsonObject = jsonArray.getJSONObject(j)
                            val messageAddress = jsonObject.optString("address")
                            val messageBody = jsonObject.optString("body")
                            val messageDate = jsonObject.optString("date")
                            val messageType = jsonObject.optInt("type")
                            val convertedDate = formatDateString(messageDate)
                            val values = ContentValues()
                            values.put("address", messageAddress)
                            values.put("body", messageBody)
                            values.put("date", convertedDate)
                            values.put("type", messageType)
                            restoredMessagesList.add(
                                SmsMessage(
                                    messageAddress,
                                    messageBody,
                                    messageDate,
                                    convertedDate,
                                    messageType.toString()
                                )
                            )
                        }
                    } catch (e: IllegalArgumentException) {
                        e.printStackTrace()
                    }
                } else {
                    for (k in 0 until jsonArray.length()) {
                        val jsonObject = jsonArray.getJSONObject(k)
                        var decryptedAddress: String? = null
                        var decryptedBody: String? = null
                        // If decryption fails, the address and body stay null and become empty
                        // strings in the SmsMessage.
                        try {
                            decryptedAddress = decrypt(
                                jsonObject.optString("address")
                            )
                            decryptedBody = decrypt(
                                jsonObject.optString("body")
                            )
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                        val messageDate = jsonObject.optString("date")
                        val messageType = jsonObject.optInt("type")
                        val convertedDate = formatDateString(messageDate)
                        val values = ContentValues()
                        values.put("address", decryptedAddress)
                        values.put("body", decryptedBody)
                        values.put("date", convertedDate)
                        values.put("type", messageType)
                        restoredMessagesList.add(
                            SmsMessage(
                                decryptedAddress.orEmpty(),
                                decryptedBody.orEmpty(),
                                messageDate,
                                convertedDate,
                                messageType.toString()
                            )
                        )
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            // OLDEST_FIRST sorts ascending by date and NEWEST_FIRST descending. MOST_MESSAGES
            // keeps the file order.
            when (sortType) {
                SortOrder.OLDEST_FIRST -> {
                    if (restoredMessagesList.size > 1) {
                        restoredMessagesList.sortWith { left, right ->
                            compareValues(left.timestamp, right.timestamp)
                        }
                    }
                }

                SortOrder.NEWEST_FIRST -> {
                    if (restoredMessagesList.size > 1) {
                        restoredMessagesList.sortWith { left, right ->
                            compareValues(right.timestamp, left.timestamp)
                        }
                    }
                }

                SortOrder.MOST_MESSAGES -> {}
            }
            progressFlow.emit(SmsRestoreEvent.LoadedEvent(restoredMessagesList))
        }
    }
    /**
     * Restores backup entries that are not already on the device. Progress steps through 1/4 while
     * parsing and 1/2 after the device read, then 3/4 before the per-message inserts.
     */
    fun restoreSmsToInbox(contentResolver: ContentResolver) {
        viewModelScope.launch(Dispatchers.IO) {
            val filePath = backupFilePath.orEmpty()
            if (filePath.isEmpty()) {
                progressFlow.emit(SmsRestoreEvent.NoBackupEvent)
                return@launch
            }

            progressFlow.emit(SmsRestoreEvent.ReadingEvent)
            var backupEntries = JSONArray()
            val newMessages = mutableListOf<SmsRecord>()
            val currentSms = mutableListOf<SmsRecord>()

            val file = File(filePath)
            try {
                // If reading or parsing fails, nothing is inserted and the restore ends as failed.
                backupEntries = JSONArray(BackupFiles.readFileText(file))
            } catch (e: Exception) {
                e.printStackTrace()
                progressFlow.emit(SmsRestoreEvent.FinishedEvent(false))
                return@launch
            }
            for (i in 0 until backupEntries.length()) {
                try {
                    val entry = backupEntries.getJSONObject(i)
                    // optLong and optInt return 0 when the key is absent.
                    val dateLong = entry.optLong("date")
                    val type = entry.optInt("type")

                    val address: String?
                    val body: String?

                    if (backupEncrypted) {
                        address = decrypt(entry.optString("address"))
                        body = decrypt(entry.optString("body"))
                    } else {
                        address = entry.optString("address")
                        body = entry.optString("body")
                    }

                    val record = SmsRecord(address, body, dateLong, type)
                    newMessages.add(record)

                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The same 1/4 value is offered on every iteration, but the throttle limits it to
                // one emit per 500 ms. For example, 200 entries give 50 of 200.
                emitProgress(
                    backupEntries.length() / 4,
                    backupEntries.length()
                )
            }

            // With no selection, this reads every row of the SMS provider.
            val uri = Telephony.Sms.CONTENT_URI
            val columnsToFetch = arrayOf("address", "body", "date", "type")
            val cursor = contentResolver.query(
                uri,
                columnsToFetch,
                null,
                null,
                null
            )

            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        // getColumnIndex returns -1 for a missing column, so the defaults below
                        // are used instead.
                        val addressIndex = cursor.getColumnIndex("address")
                        val bodyIndex = cursor.getColumnIndex("body")
                        val dateIndex = cursor.getColumnIndex("date")
                        val typeIndex = cursor.getColumnIndex("type")

                        val address = if (addressIndex >= 0) {
                            cursor.getString(addressIndex)
                        } else {
                            ""
                        }
                        val body = if (bodyIndex >= 0) {
                            cursor.getString(bodyIndex)
                        } else {
                            ""
                        }
                        val type = if (typeIndex >= 0) {
                            cursor.getInt(typeIndex)
                        } else {
                            0
                        }
                        val dateLong = if (dateIndex >= 0) {
                            cursor.getLong(dateIndex)
                        } else {
                            0L
                        }
                        val msg = SmsRecord(address, body, dateLong, type)
                        currentSms.add(msg)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    cursor.close()
                }
            }
            emitProgress(
                backupEntries.length() / 2,
                backupEntries.length()
            )
            // Duplicates are found through SmsRecord's equals. remove drops only one matching
            // backup entry for each message already on the device.
            if (currentSms.isNotEmpty()) {
                for (message in currentSms) {
                    newMessages.remove(message)
                }
            }
            // Integer division happens before the multiply. For example, 10 entries give 10/4*3 =
            // 6, not 7.
            emitProgress(
                backupEntries.length() / 4 * 3,
                backupEntries.length(),
                true
            )
            // These emits bypass the throttle. i is counted against the full backup length, which
            // includes entries already on the device that were filtered out.
            newMessages.forEachIndexed { i, record ->
                progressFlow.emit(
                    SmsRestoreEvent.ProgressEvent(i, backupEntries.length())
                )
                val values =
                    ContentValues()
                values.put(Telephony.Sms.ADDRESS, record.address)
                values.put(Telephony.Sms.BODY, record.body)
                values.put(Telephony.Sms.DATE, record.date)
                values.put(Telephony.Sms.TYPE, record.type)
                // The provider's root URI files each record under the type written in the values.
                contentResolver.insert(Telephony.Sms.CONTENT_URI, values)
            }
            progressFlow.emit(SmsRestoreEvent.FinishedEvent(true))
        }
    }
}
