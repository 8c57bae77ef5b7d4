/*
 * Robolectric tests for the SMS restore screen and its view model. Each test writes a backup file
 * as a JSON array into the backup directory and passes its path as the "backup_path" extra.
 * Encrypted files hold values made with transform and set EncryptedSmsBackup on the first object
 * only. The tests cover restoring into the SMS provider, sorting, searching and deleting entries
 * in the file, starting with no path, and one view model reading an encrypted file and then a
 * plain one.
 */
package com.lanriren.sms.mms.activities

import android.Manifest
import android.app.Application
import android.content.Intent
import android.provider.Telephony
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.database.BackupFiles
import app.database.transform
import app.notifications.MessageAdapter
import app.sort.SortOrder
import com.lanriren.sms.mms.R
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import restore.sms.events.SmsRestoreEvent
import restore.sms.viewmodels.SmsRestoreViewModel
import smsprovider.FakeSmsProvider
import ui.binding.ProgressListBinding

@RunWith(RobolectricTestRunner::class)
class SmsRestoreActivityNewTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun setUp() {
        Robolectric.setupContentProvider(FakeSmsProvider::class.java, FakeSmsProvider.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS)
    }

    private fun start(intent: Intent): ProgressListBinding {
        val activity = Robolectric.buildActivity(SmsRestoreActivityNew::class.java, intent).setup().get()
        // The first child of the content frame is the root of the layout the activity set, so
        // ProgressListBinding can bind it.
        return ProgressListBinding.bind(activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0))
    }

    private fun deviceMessages(): Set<List<Any>> =
        app.contentResolver.query(Telephony.Sms.CONTENT_URI, null, null, null, null)!!.use { c ->
            generateSequence { if (c.moveToNext()) c else null }.map {
                listOf(it.getString(it.getColumnIndexOrThrow("address")), it.getString(it.getColumnIndexOrThrow("body")),
                    it.getLong(it.getColumnIndexOrThrow("date")), it.getInt(it.getColumnIndexOrThrow("type")))
            }.toSet()
        }

    @Test
    fun restoreInsertsOnlyTheMessagesNotOnTheDeviceAndReportsProgressAndFinish() {
        // "+1" is already on the device, and the backup holds both that message and "+2".
        insertSms(app, "+1", "already here", 1000L, 1)
        val file = BackupFiles.getBackupFile(app, "backup.txt")
        file.writeText(
            """[{"address":"${transform("+1")}","body":"${transform("already here")}","date":1000,"type":1,"EncryptedSmsBackup":true},""" +
                """{"address":"${transform("+2")}","body":"${transform("new one")}","date":2000,"type":2}]"""
        )
        val screen = start(Intent(app, SmsRestoreActivityNew::class.java).putExtra("backup_path", file.path))
        // Both backup entries are listed, including the one already on the device.
        awaitUi { screen.recyclerView.adapter!!.itemCount == 2 }

        screen.actionButton.performClick()
        awaitUi { screen.statusText.text == app.getString(R.string.sms_restore_finished) }
        // The bar's maximum counts every backup entry, not just the one that gets inserted.
        assertEquals(2, screen.progressBar.max)
        // The device holds each message once, with transformed fields turned back into plain text
        // and dates and types kept.
        assertEquals(setOf(listOf("+1", "already here", 1000L, 1), listOf("+2", "new one", 2000L, 2)), deviceMessages())

        // A second restore finds everything on the device.
        screen.actionButton.performClick()
        awaitUi { screen.statusText.text == app.getString(R.string.sms_restore_finished) }
        assertEquals(2, deviceMessages().size)
    }

    @Test
    fun sortsByDateSearchesAndDeletesAPickedEntryFromTheBackup() {
        // No entry carries the flag, so the file is read as plain text.
        val file = BackupFiles.getBackupFile(app, "plain.txt")
        // 20 Dec 2023, 5 Jan 2024 and 1 Feb 2024 (UTC).
        file.writeText(
            """[{"address":"+1","body":"december","date":1703030400000,"type":1},""" +
                """{"address":"+2","body":"january","date":1704412800000,"type":1},""" +
                """{"address":"+3","body":"february","date":1706745600000,"type":2}]"""
        )
        val intent = Intent(app, SmsRestoreActivityNew::class.java).putExtra("backup_path", file.path)
        val activity = Robolectric.buildActivity(SmsRestoreActivityNew::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.list_recycler_view)!!
        fun bodies(adapter: RecyclerView.Adapter<*>?) = (adapter as MessageAdapter).currentList.map { it.body }
        // The default order is newest first.
        awaitUi { bodies(list.adapter) == listOf("february", "january", "december") }

        shadowOf(activity).clickMenuItem(R.id.action_sort)
        // The sort menu opens a popup; its third row gives oldest first.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.third_row)!!.performClick()
        awaitUi { bodies(list.adapter) == listOf("december", "january", "february") }

        shadowOf(activity).clickMenuItem(R.id.action_search)
        // The search UI is a fragment placed in fragment_container; the test waits until its view
        // exists.
        awaitUi { activity.supportFragmentManager.findFragmentById(R.id.fragment_container)?.view != null }
        val search = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)!!.requireView()
        search.findViewById<EditText>(R.id.edit_field)!!.setText("JAN")
        val results = search.findViewById<RecyclerView>(R.id.list)!!
        // "JAN" finds "january", so the match ignores case.
        awaitUi { bodies(results.adapter) == listOf("january") }
        results.rowView(0).performClick()

        // Tapping a search result asks for confirmation in the dialog tagged "delete_dialog".
        awaitUi { activity.supportFragmentManager.findFragmentByTag("delete_dialog") != null }
        val confirm = (activity.supportFragmentManager.findFragmentByTag("delete_dialog") as DialogFragment).dialog!!
        confirm.findViewById<View>(R.id.confirmDeleteButton)!!.performClick()
        awaitUi { bodies(list.adapter) == listOf("december", "february") }
        // Deleting rewrites the backup file as well, leaving two entries.
        assertEquals(2, JSONArray(file.readText()).length())
    }

    @Test
    fun anEmptyBackupPathReportsNoBackup() {
        // With no backup_path extra, pressing the action reports that there is no backup and lists
        // nothing.
        val screen = start(Intent(app, SmsRestoreActivityNew::class.java))
        screen.actionButton.performClick()
        awaitUi { screen.statusText.text == app.getString(R.string.sms_restore_no_backup) }
        assertEquals(0, screen.recyclerView.adapter!!.itemCount)
    }

    @Test
    fun aPlainBackupReadAfterAnEncryptedOneIsReadAsPlain() {
        val encrypted = BackupFiles.getBackupFile(app, "encrypted.txt")
        encrypted.writeText("""[{"address":"${transform("+1")}","body":"${transform("secret")}","date":1000,"type":1,"EncryptedSmsBackup":true}]""")
        val plain = BackupFiles.getBackupFile(app, "plain.txt")
        plain.writeText("""[{"address":"+2","body":"plain","date":2000,"type":1}]""")
        val viewModel = SmsRestoreViewModel()
        // The same view model reads the encrypted file and then the plain one.
        for ((file, body) in listOf(encrypted to "secret", plain to "plain")) {
            viewModel.backupFilePath = file.path
            viewModel.readFromBackupFile(SortOrder.NEWEST_FIRST)
            // The last replayed event must be a LoadedEvent holding the plain body, which shows
            // that the encrypted mode from the first file does not carry over to the second.
            awaitUi { (viewModel.progress.replayCache.lastOrNull() as? SmsRestoreEvent.LoadedEvent)?.messages?.map { it.body } == listOf(body) }
        }
    }
}
