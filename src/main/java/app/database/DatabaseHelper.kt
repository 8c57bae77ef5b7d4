/*
 * Wraps the app database's notification DAO, reached each time through RecoverSmsApp.database, and
 * holds no state of its own. Writes are suspending pass-throughs. Reads return Flows, and each DAO
 * emission is rebuilt into fresh adapter lists. The per-app read groups consecutive rows into
 * chats, then orders them with the nested chat comparators. The per-chat read filters by one day
 * or by text, inserts date section headers, and calls findHighlightRanges to mark where the query
 * matches.
 */
package app.database

import app.notifications.data.NotificationsAdapterModel
import app.entity.AppEntity
import app.entity.NotificationEntity
import app.notifications.model.AppAdapterModel
import app.notifications.model.ChatAdapterModel
import app.notifications.model.NotificationModel
import app.notifications.model.NotificationModelUiState
import app.notifications.model.NotificationsState
import app.notifications.model.SectionModel
import app.sort.SortOrder
import com.lanriren.sms.mms.RecoverSmsApp
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** Reads and writes stored notifications and maps them to adapter models. */
object DatabaseHelper {

    /**
     * Builds three fixed messenger app rows and hands them to the DAO's insertApps in a single
     * call.
     */
    suspend fun seedDefaultApps() {
        val defaultApps = listOf(
            AppEntity(packageName = "com.whatsapp", name = "WhatsApp"),
            AppEntity(packageName = "org.telegram.messenger", name = "Telegram"),
            AppEntity(packageName = "com.viber.voip", name = "Viber")
        )
        RecoverSmsApp.database.notificationDao().insertApps(defaultApps)
    }

    // Maps every app with its notifications to an adapter model with message and distinct chat counts
    fun getAllApps(): Flow<ArrayList<AppAdapterModel>> {
        // Each emission is mapped anew. totalChats counts distinct non-null chat names, so rows
        // with chat names A, A, B and null give totalNotifications 4 and totalChats 2.
        return RecoverSmsApp.database.notificationDao().getAppsWithNotifications()
            .map { list ->
                list.mapTo(ArrayList<AppAdapterModel>()) { entity ->
                    AppAdapterModel(
                        appName = entity.appEntity.name,
                        appPackageName = entity.appEntity.packageName,
                        appIcon = DeviceUtils.getPackageIcon(entity.appEntity.packageName),
                        totalNotifications = entity.getNotificationsList().size,
                        totalChats = entity.getNotificationsList().mapNotNull { it.chatName }.toSet().size
                    )
                }
            }
    }

    /**
     * Both writes pass straight to the DAO with no checks of their own.
     */
    suspend fun saveNotification(notificationEntity: NotificationEntity) {
        RecoverSmsApp.database.notificationDao().insertNotification(notificationEntity)
    }
    suspend fun deleteByUid(uid: Long) {
        RecoverSmsApp.database.notificationDao().deleteNotification(uid)
    }
    // Groups the app's notifications into chats and sorts the chats by the given order
    fun getAllNotificationsByApp(
        packageName: String,
        sortType: SortOrder
    ): Flow<ArrayList<ChatAdapterModel>> {
        return RecoverSmsApp.database.notificationDao()
            .getNotificationsForApp(packageName)
            .map { notifications ->
                val chats = ArrayList<ChatAdapterModel>()
                // The icon is looked up once per emission, and every chat of this app shares it.
                val appIcon = DeviceUtils.getPackageIcon(packageName)
                // Seeding prevChat with the first row's name stops the first row from closing an
                // empty chat. A null name counts as an empty string, the same as in the comparison
                // below.
                var prevChat = notifications.getOrNull(0)?.chatName ?: ""
                val messages = mutableListOf<NotificationModel>()

                // Closes the buffered rows as the chat prevChat. sortedWith returns a new list, so
                // clearing the buffer does not empty the messages already handed to the chat model.
                fun closeChat() {
                        // Sorts newest first. LatestDateComparator puts rows with a null time
                        // last, so index 0 holds the latest dated message whenever any row has a
                        // time.
                        val sortedMessages = messages.sortedWith(LatestDateComparator())
                        val latestTimestamp = sortedMessages.getOrNull(0)?.messageTime
                        val latestTime =
                            latestTimestamp?.let { DeviceUtils.formatDate(it) } ?: ""
                        // The preview text and time string fall back to empty strings when the
                        // chat's newest row has no text or no time.
                        val lastMsg = sortedMessages.getOrNull(0)?.message ?: ""

                        chats.add(
                            ChatAdapterModel(
                                packageName,
                                appIcon,
                                prevChat,
                                lastMsg,
                                latestTimestamp,
                                latestTime,
                                sortedMessages
                            )
                        )
                        messages.clear()
                }

                // For rows named A, A, B, the third row differs, so A closes with two messages and
                // B starts. That row is also the last, so B closes with one. Rows of one name that
                // are not adjacent, such as A, B, A, produce two separate A chats.
                notifications.forEachIndexed { index, item ->
                    val formattedDate =
                        item.time?.let { DeviceUtils.formatDate(it) } ?: ""
                    val notifModel = NotificationModel(
                        item.uid,
                        item.isGroup,
                        item.chatName,
                        item.senderName,
                        item.time,
                        formattedDate,
                        item.description,
                        getSenderColor(item.senderName)
                    )

                    // A changed chat name closes the chat before this row, which starts the next
                    // one; the last row closes its own chat. An empty list yields no chats.
                    if (prevChat != (item.chatName ?: "")) {
                        closeChat()
                        prevChat = item.chatName ?: ""
                    }
                    messages.add(notifModel)
                    if (index == notifications.size - 1) closeChat()
                }

                // A single chat is left unsorted. sortWith on a MutableList is stable, so chats
                // that tie keep their grouping order.
                when (sortType) {
                    SortOrder.NEWEST_FIRST ->
                        if (chats.size > 1) chats.sortWith(NewestFirstComparator())
                    SortOrder.OLDEST_FIRST ->
                        if (chats.size > 1) chats.sortWith(OldestFirstComparator())
                    SortOrder.MOST_MESSAGES ->
                        if (chats.size > 1) chats.sortWith(MostMessagesComparator())
                }

                chats
            }
    }

    // Builds the chat's list with date sections, filtered by day or by search query, and highlights matches
    fun getAllNotificationsByAppAndChat(
        packageName: String,
        chatName: String,
        searchQuery: String?,
        fromDate: Long?
    ): Flow<NotificationsState> {
        return RecoverSmsApp.database.notificationDao()
            .getNotificationsForChat(packageName, chatName)
            .map { notifications ->
                var filtered = notifications
                // This val is assigned once in each branch below. When true, the day filter
                // matched nothing and the unfiltered list is shown instead.
                val noResultsAfterFiltering: Boolean

                if (fromDate != null) {
                    val filteredList = ArrayList<NotificationEntity>()
                    // The window is inclusive at both ends. With fromDate 1_000_000, tomorrow is
                    // 87_400_000, and a row at exactly 87_400_000 is kept.
                    fromDate.let { date ->
                        val tomorrow = fromDate + TimeUnit.DAYS.toMillis(1)
                        for (item in notifications) {
                            // Rows without a time can never fall inside the window, so they are
                            // dropped.
                            val ts = item.time ?: continue
                            if (ts < date || ts > tomorrow) continue
                            filteredList.add(item)
                        }
                        noResultsAfterFiltering = filteredList.isEmpty()
                        // An empty day falls back to all rows, and the flag then sets both
                        // showNoItems and fromCalendar in the result.
                        filtered = if (noResultsAfterFiltering) notifications else filteredList
                    }
                } else {
                    // The text search runs only when no date is given. String.contains is
                    // case-sensitive here and rows with a null description are dropped, while the
                    // highlighting below ignores case.
                    if (!searchQuery.isNullOrBlank()) {
                        filtered = filtered.filter { notification ->
                            notification.description?.contains(searchQuery) == true
                        }
                    }
                    noResultsAfterFiltering = false
                }

                val list = ArrayList<NotificationsAdapterModel>()

                // The first header text and the default sender colour both come from the first
                // filtered row. For an empty list they are computed from null and never used.
                val firstSection = formatDate(filtered.getOrNull(0)?.time)
                val senderColor = getSenderColor(filtered.getOrNull(0)?.senderName)
                // Starting currentSection at the first header stops the loop from adding that
                // header a second time for the first row.
                var currentSection = firstSection

                // Add first section header
                if (filtered.isNotEmpty()) {
                    list.add(
                        NotificationsAdapterModel.Section(
                            SectionModel(firstSection)
                        )
                    )
                }

                for (notification in filtered) {
                    // Headers follow runs of consecutive rows, so dates X, Y, X produce three
                    // headers, with X appearing twice.
                    val section = formatDate(notification.time)

                    // Insert a new section header if the date changed
                    if (section != currentSection) {
                        list.add(
                            NotificationsAdapterModel.Section(
                                SectionModel(section)
                            )
                        )
                        currentSection = section
                    }

                    val formattedDate = notification.time?.let {
                        DeviceUtils.formatDate(it)
                    } ?: ""

                    // Group rows get a colour per sender, while rows outside groups all share the
                    // first row's colour.
                    val item = NotificationModel(
                        uid = notification.uid,
                        isFromGroup = notification.isGroup,
                        chatName = notification.chatName,
                        senderName = notification.senderName,
                        messageTime = notification.time,
                        messageTimeString = formattedDate,
                        message = notification.description,
                        senderColor = if (notification.isGroup)
                            getSenderColor(notification.senderName)
                        else senderColor
                    )

                    list.add(
                        NotificationsAdapterModel.Notification(
                            item,
                            NotificationModelUiState().apply {
                                // Highlighting depends only on the query, so it also applies when
                                // the date filter chose the rows and the query filtered nothing.
                                if (!searchQuery.isNullOrBlank()) {
                                    query = searchQuery
                                    val ranges =
                                        DatabaseHelper.findHighlightRanges(notification.description, searchQuery, false)
                                    highlightRanges = ranges
                                    isHighLighted = ranges.isNotEmpty()
                                }
                            }
                        )
                    )
                }

                // showNoItems is set by an empty day, or by a non-empty query that left no rows.
                // fromCalendar repeats the day-filter flag.
                NotificationsState(
                    query = searchQuery,
                    items = list,
                    showNoItems = noResultsAfterFiltering || (!searchQuery.isNullOrEmpty() && list.isEmpty()),
                    fromCalendar = noResultsAfterFiltering
                )
            }
    }

    /**
     * Puts the latest lastMessageTime first; chats with a null time sort last.
     */
    class NewestFirstComparator : Comparator<ChatAdapterModel> {
        override fun compare(o1: ChatAdapterModel, o2: ChatAdapterModel): Int {
            return compareValues(o2.lastMessageTime, o1.lastMessageTime)
        }
    }

    /**
     * Puts the earliest lastMessageTime first; chats with a null time sort first.
     */
    class OldestFirstComparator : Comparator<ChatAdapterModel> {
        override fun compare(o1: ChatAdapterModel, o2: ChatAdapterModel): Int {
            return compareValues(o1.lastMessageTime, o2.lastMessageTime)
        }
    }

    /**
     * Puts the chat with the larger allMessages list first.
     */
    class MostMessagesComparator : Comparator<ChatAdapterModel> {
        override fun compare(o1: ChatAdapterModel, o2: ChatAdapterModel): Int {
            return compareValues(o2.allMessages.size, o1.allMessages.size)
        }
    }

    /**
     * Used by closeChat. It puts the newest messageTime first and null times last.
     */
    class LatestDateComparator : Comparator<NotificationModel> {
        override fun compare(o1: NotificationModel, o2: NotificationModel): Int {
            return compareValues(o2.messageTime, o1.messageTime)
        }
    }

    /**
     * Orders by start only. Ranges with equal starts keep their insertion order, and the merge
     * loop handles them in either order.
     */
    private class RangeStartComparator() : Comparator<IntRange> {
        override fun compare(o1: IntRange, o2: IntRange): Int {
            return compareValues(o1.first, o2.first)
        }
    }
    // Finds every case-insensitive match of each query word in the text and merges overlapping or adjacent ranges
    fun findHighlightRanges(
        text: String?,
        query: String?,
        wholeWords: Boolean,
    ): List<IntRange> {
        // Null or empty text, or a null or blank query, yields no ranges.
        if (text == null) return emptyList()
        if (query.isNullOrBlank() || text.isEmpty()) return emptyList()

        // Each whitespace-separated word is searched separately, so the query "red car" matches
        // red and car anywhere, not only the whole phrase.
        val tokens: List<String> = query.trim().split("\\s+".toRegex()).filter { it.isNotBlank() }
        if (tokens.isEmpty()) return emptyList()

        val rawRanges = ArrayList<IntRange>()
        for (token in tokens) {
            // Escaping makes characters such as . or * match literally. With wholeWords,
            // word-boundary anchors are required on both sides of the token.
            var pattern: String = Regex.escape(token)
            if (wholeWords) {
                pattern = "\\b$pattern\\b"
            }
            val regex = Regex(pattern, RegexOption.IGNORE_CASE)

            for (match in regex.findAll(text)) {
                // Match ranges are inclusive, so "hel" found at the start of the text is stored as
                // 0..2.
                rawRanges.add(IntRange(match.range.first, match.range.last))
            }
        }
        // When no word matches anywhere, the empty list is returned.
        if (rawRanges.isEmpty()) return rawRanges

        // Sort by start so we can merge in O(n)
        rawRanges.sortWith(RangeStartComparator())

        val merged = ArrayList<IntRange>()
        var currentStart = rawRanges[0].first
        var currentEnd = rawRanges[0].last

        // For the text "Hello hello" and the query "hel lo", the sorted raw ranges are 0..2, 3..4,
        // 6..8 and 9..10, which merge into 0..4 and 6..10.
        for (i in 1 until rawRanges.size) {
            val r = rawRanges[i]
            // The +1 also merges touching ranges, so 0..2 and 3..4 become 0..4. 0..4 and 6..8 stay
            // apart because index 5 lies between them.
            if (r.first <= currentEnd + 1) {
                // A range inside the current one leaves currentEnd unchanged, so 0..10 followed by
                // 2..4 stays 0..10.
                if (r.last > currentEnd) currentEnd = r.last
            } else {
                merged.add(IntRange(currentStart, currentEnd))
                currentStart = r.first
                currentEnd = r.last
            }
        }
        // The loop only pushes a range when a gap opens, so the last open range is pushed here.
        merged.add(IntRange(currentStart, currentEnd))
        return merged
    }

}
