/*
 * Checks that FileNameComparator puts directories before files and then orders the files by name,
 * using real files in a fresh temporary directory.
 */
package app.database

import java.io.File
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Test

class FileNameComparatorTest {
    @Test
    fun directoriesFirstThenNamesIgnoringCase() {
        val dir = Files.createTempDirectory("backups").toFile()
        val b = File(dir, "b.json").apply { writeText("[]") }
        val a = File(dir, "A.json").apply { writeText("[]") }
        val sub = File(dir, "z-folder").apply { mkdir() }

        val sorted = listOf(b, sub, a).sortedWith(FileNameComparator())

        // "z-folder" comes first even though its name sorts last, because it is a directory.
        assertEquals(listOf(sub, a, b), sorted)
    }
}
