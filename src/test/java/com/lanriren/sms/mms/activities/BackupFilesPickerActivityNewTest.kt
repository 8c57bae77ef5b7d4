/*
 * Drives BackupFilesPickerActivityNew through listing, sorting, searching, renaming, deleting and
 * importing backup files in the app's backup directory. Each test writes files with BackupFiles,
 * starts the activity pointed at that directory, and reads the names back from the RecyclerView's
 * BackupAdapter. Row actions go through a popup menu and then a DialogFragment, and the helpers
 * wait for each before going on. A result from the system file chooser is faked to test import.
 */
package com.lanriren.sms.mms.activities

import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.database.BackupFiles
import app.notifications.BackupAdapter
import com.lanriren.sms.mms.R
import java.io.ByteArrayInputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboCursor
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BackupFilesPickerActivityNewTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * The smallest valid backup: a JSON array holding one message. Every test file gets this
     * content so that only names and times differ.
     */
    private val json = """[{"address":"+1","body":"b","date":1,"type":1}]"""

    @Before
    fun setUp() {
        // A phone has a shared storage volume; the row menu asks for all-files access on it.
        ShadowEnvironment.addExternalDir("emulated")
    }

    /**
     * Setting the last-modified time fixes the newest-first order no matter how fast the files are
     * written.
     */
    private fun backup(name: String, modified: Long) =
        BackupFiles.getBackupFile(app, name).apply { writeText(json); setLastModified(modified) }

    private fun start(): BackupFilesPickerActivityNew {
        val intent = BackupFilesPickerActivityNew.createIntent(app, BackupFiles.getBackupDirectory(app).path, false)
        return Robolectric.buildActivity(BackupFilesPickerActivityNew::class.java, intent).setup().get()
    }

    private fun list(activity: Activity) = activity.findViewById<RecyclerView>(R.id.recycler_view)!!

    /**
     * Reads names from the adapter rather than from the child views, so rows that are not laid out
     * still count.
     */
    private fun shown(activity: Activity): List<String> {
        val adapter = list(activity).adapter as BackupAdapter
        return (0 until adapter.itemCount).map { adapter.getFile(it).name }
    }

    /**
     * Compares ordered lists, so both the names and their order must match. With no names, it
     * waits for an empty list.
     */
    private fun expectShown(activity: Activity, vararg names: String) = awaitUi { shown(activity) == names.toList() }

    /** Clicks the [row]-th option (rename, delete, export) of the first backup's menu. */
    private fun firstBackupOption(activity: BackupFilesPickerActivityNew, row: Int) {
        // Rows appear only after the list has loaded, so the test waits for at least one child
        // before touching row 0.
        awaitUi { list(activity).childCount > 0 }
        clickAfterThrottle(list(activity).getChildAt(0).findViewById<View>(R.id.backupOptions)!!)
        val menu = shadowOf(app).latestPopupWindow.contentView
        // The row index chooses among the three option rows of the popup that was shown last.
        clickAfterThrottle(menu.findViewById<View>(listOf(R.id.icon_row_one, R.id.icon_row_two, R.id.icon_row_three)[row])!!)
        // Every option opens its dialog as a DialogFragment, and the test waits for it to be
        // attached.
        awaitUi { activity.supportFragmentManager.fragments.any { it is DialogFragment } }
    }

    private fun dialog(activity: BackupFilesPickerActivityNew) =
        activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single().dialog!!

    @Test
    fun listsNewestFirstThenSortsOldestFirstAndSearches() {
        backup("a.txt", 1_000_000L)
        backup("notes.txt", 2_000_000L)
        backup("b.txt", 3_000_000L)
        val activity = start()
        // With no sort chosen, the files with larger last-modified times come first.
        expectShown(activity, "b.txt", "notes.txt", "a.txt")

        shadowOf(activity).clickMenuItem(R.id.action_sort)
        // row_b flips the order to oldest first, as the next assertion shows.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.row_b)!!.performClick()
        expectShown(activity, "a.txt", "notes.txt", "b.txt")

        shadowOf(activity).clickMenuItem(R.id.action_search)
        // The upper-case query still finds "notes.txt", so the search ignores case.
        activity.findViewById<EditText>(R.id.edit_field)!!.setText("NOTE")
        expectShown(activity, "notes.txt")
    }

    @Test
    fun renamesDeletesAndDeletesAll() {
        backup("one.txt", 1_000_000L)
        backup("two.txt", 2_000_000L)
        backup("three.txt", 3_000_000L)
        val activity = start()
        expectShown(activity, "three.txt", "two.txt", "one.txt")
        assertFalse(activity.findViewById<View>(R.id.empty_text)!!.isShown)

        firstBackupOption(activity, 0)
        val rename = dialog(activity) as AlertDialog
        // The new name is typed without an extension, yet the file comes back as "renamed.txt".
        rename.findViewById<EditText>(android.R.id.edit)!!.setText("renamed")
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Compared as a set, because where the renamed file lands in the list is not checked.
        awaitUi { shown(activity).toSet() == setOf("renamed.txt", "two.txt", "one.txt") }

        firstBackupOption(activity, 1)
        // The name is read before confirming, since the first row is the one whose menu was
        // opened.
        val deleted = shown(activity)[0]
        dialog(activity).findViewById<View>(R.id.confirmDeleteButton)!!.performClick()
        awaitUi { shown(activity).size == 2 && deleted !in shown(activity) }
        // The delete dialog must close before the next step, or dialog() would find two fragments.
        awaitUi { activity.supportFragmentManager.fragments.none { it is DialogFragment } }

        clickAfterThrottle(activity.findViewById<View>(R.id.action_button)!!)
        awaitUi { activity.supportFragmentManager.fragments.any { it is DialogFragment } }
        // mainButton confirms deleting every backup, and the directory is then empty on disk.
        clickAfterThrottle(dialog(activity).findViewById<View>(R.id.mainButton)!!)
        expectShown(activity)
        assertEquals(0, BackupFiles.getBackupDirectory(app).listFiles()!!.size)
        // The empty text shows with the import / make-backup footer, only on an empty list.
        assertTrue(activity.findViewById<View>(R.id.empty_text)!!.isShown)
    }

    @Test
    fun importKeepsAPickedJsonArrayAndRefusesAnEmptyOrInvalidFile() {
        val activity = start()
        // Serves content under a content URI and gives the resolver a one-row cursor with
        // DISPLAY_NAME, so the activity can read both the bytes and the file name. It then taps
        // import, checks that a chooser was launched and returns the URI as the picked result.
        fun import(name: String, content: String) {
            val uri = Uri.parse("content://picked.files/$name")
            shadowOf(app.contentResolver).registerInputStream(uri, ByteArrayInputStream(content.toByteArray()))
            shadowOf(app.contentResolver).setCursor(uri, RoboCursor().apply {
                setColumnNames(listOf(OpenableColumns.DISPLAY_NAME))
                setResults(arrayOf(arrayOf<Any>(name)))
            })
            clickAfterThrottle(activity.findViewById<View>(R.id.primary_button)!!)
            val picker = shadowOf(activity).nextStartedActivityForResult.intent
            assertEquals(Intent.ACTION_CHOOSER, picker.action)
            shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(uri))
        }

        import("picked.txt", json)
        // The imported file is kept under its display name.
        expectShown(activity, "picked.txt")

        import("empty.txt", "[]")
        assertEquals(app.getString(R.string.backup_import_failed), ShadowToast.getTextOfLatestToast())
        import("bad.txt", "not a backup")
        assertEquals(app.getString(R.string.backup_import_failed), ShadowToast.getTextOfLatestToast())
        // Neither refused import left a file behind, so the directory still holds only the first
        // one.
        expectShown(activity, "picked.txt")
        assertEquals(listOf("picked.txt"), BackupFiles.getBackupDirectory(app).list()!!.toList())
    }
}
