package app.database

import java.io.File

/**
 * Compares [File] instances by name (ignoring case) and always places directories before files.
 */
class FileNameComparator : Comparator<File> {
    /**
     * Directories sort before files; two directories or two files compare by name ignoring case.
     */
    override fun compare(f1: File, f2: File): Int {
        if (f1 === f2) return 0
        if (f1.isDirectory && f2.isFile) return -1
        if (f1.isFile && f2.isDirectory) return 1
        return f1.name.compareTo(f2.name, ignoreCase = true)
    }
}
