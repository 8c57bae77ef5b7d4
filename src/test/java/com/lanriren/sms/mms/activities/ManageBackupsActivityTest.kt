/*
 * Tests ManageBackupsActivity, which lists the messages in one backup file given by path, and the
 * detail screen opened from a row. Backups are written as JSON arrays, one in plain text and one
 * whose address and body fields are encoded with transform. Rows are read back as address and body
 * pairs.
 */
package com.lanriren.sms.mms.activities

import android.app.Application
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.database.BackupFiles
import app.database.transform
import com.lanriren.sms.mms.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ManageBackupsActivityTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Returns the file's path, which the activity takes as its "backup_path" extra.
     */
    private fun backup(name: String, json: String): String =
        BackupFiles.getBackupFile(app, name).apply { writeText(json) }.path

    /** The addresses and bodies the manage screen lists for the backup at [path]. */
    private fun shownRows(path: String): Pair<ManageBackupsActivity, List<List<String>>> {
        val intent = Intent(app, ManageBackupsActivity::class.java).putExtra("backup_path", path)
        val activity = Robolectric.buildActivity(ManageBackupsActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)!!
        // Each backup used here holds exactly two messages, so the test waits until two rows
        // exist.
        awaitUi { list.childCount == 2 }
        return activity to (0 until list.childCount).map { i ->
            val row = list.getChildAt(i)
            listOf(row.findViewById<TextView>(R.id.footer_text)!!.text.toString(),
                row.findViewById<TextView>(R.id.primary_text)!!.text.toString())
        }
    }

    @Test
    fun showsPlainAndEncryptedBackups() {
        val plain = backup("plain.txt",
            """[{"address":"+1","body":"one","date":1000,"type":1},{"address":"+2","body":"two","date":2000,"type":2}]""")
        assertEquals(listOf(listOf("+1", "one"), listOf("+2", "two")), shownRows(plain).second)

        val encrypted = backup("encrypted.txt",
            """[{"address":"${transform("+3")}","body":"${transform("three")}","date":3000,"type":1,"EncryptedSmsBackup":true},""" +
                """{"address":"${transform("+4")}","body":"${transform("four")}","date":4000,"type":2}]""")
        assertEquals(listOf(listOf("+3", "three"), listOf("+4", "four")), shownRows(encrypted).second)
    }

    @Test
    fun aTappedMessageOpensTheDetailScreenWithItsNumberMessageDateAndType() {
        val path = backup("detail.txt",
            """[{"address":"+5","body":"five","date":5000,"type":2},{"address":"+6","body":"six","date":6000,"type":1}]""")
        val (activity, _) = shownRows(path)
        // The first row is +5, the message with type 2.
        activity.findViewById<RecyclerView>(R.id.recyclerView)!!.getChildAt(0).performClick()

        val next = shadowOf(activity).nextStartedActivity
        assertEquals(BackupsDetailedActivity::class.java.name, next.component!!.className)
        val detail = Robolectric.buildActivity(BackupsDetailedActivity::class.java, next).setup().get()
        fun text(id: Int) = detail.findViewById<TextView>(id)!!.text.toString()
        assertEquals("+5", text(R.id.detailNumber))
        assertEquals("five", text(R.id.detailMessage))
        // The detail screen shows the date string it is handed in the intent, so the test compares
        // it with that extra rather than a fixed value.
        assertEquals(next.getStringExtra("date"), text(R.id.detailDate))
        // Type 2 shows the sent label.
        assertEquals(app.getString(R.string.sms_type_sent), text(R.id.detailType))
    }
}
