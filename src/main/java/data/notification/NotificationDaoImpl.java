/*
 * Stores and reads app and notification rows in a Room SQLite database for the NotificationDao
 * contract. Writes go through two insert adapters built in the constructor, each run by DBUtil on
 * a writable connection inside a transaction. Deletes block the calling thread. Reads are exposed
 * as Flows that rerun their query when the listed tables change. The app-with-notifications query
 * works in stages: it collects the package names of all app rows, fills a map from each name to
 * its notifications with one IN query (or several chunked ones), then pairs each app row with its
 * list.
 */
package data.notification;

import app.entity.AppEntity;
import app.entity.NotificationEntity;

import androidx.room.RoomDatabase;
import androidx.room.EntityInsertAdapter;

import app.notifications.model.AppWithNotificationModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

import androidx.room.util.SQLiteStatementUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.RelationUtil;
import androidx.room.util.StringUtil;

import androidx.room.coroutines.FlowUtil;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

@SuppressWarnings("all")
public final class NotificationDaoImpl implements NotificationDao {
    /**
     * Database that every operation is scheduled on; the adapters and query helpers only ever
     * receive connections handed out from it by DBUtil and FlowUtil.
     */
    private final RoomDatabase __db;

    /**
     * Binds packageName and name to the two placeholders in that order; a null string field is
     * bound as SQL NULL rather than as text.
     */
    private final EntityInsertAdapter<AppEntity> __insertionAdapterOfAppEntity;

    private final EntityInsertAdapter<NotificationEntity> __insertionAdapterOfNotificationEntity;

    public NotificationDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfAppEntity = new EntityInsertAdapter<AppEntity>() {
            @Override
            protected String createQuery() {
                // OR ABORT means an insert that violates a table constraint fails with an error
                // instead of replacing the existing row.
                return "INSERT OR ABORT INTO `AppEntity` (`packageName`,`name`) VALUES (?,?)";
            }

            @Override
            protected void bind(final SQLiteStatement statement, final AppEntity entity) {
                if (entity.getPackageName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, entity.getPackageName());
                }
                if (entity.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, entity.getName());
                }
            }
        };
        this.__insertionAdapterOfNotificationEntity = new EntityInsertAdapter<NotificationEntity>() {
            @Override
            protected String createQuery() {
                // nullif(?, 0) turns a uid of 0 into NULL, while any other uid is written as
                // given. For example, uid 0 is stored with a NULL uid and uid 42 is stored as 42.
                return "INSERT OR ABORT INTO `NotificationEntity` (`uid`,`packageName`,`isGroup`,`chatName`,`senderName`,`description`,`time`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            protected void bind(final SQLiteStatement statement, final NotificationEntity entity) {
                // Bound as a plain long; the 0 case is handled by the nullif in the query, not
                // here.
                statement.bindLong(1, entity.getUid());
                if (entity.getPackageName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, entity.getPackageName());
                }
                // The flag is stored as 1 or 0, and the readers below turn any nonzero value back
                // into true.
                final int _tmp = entity.isGroup() ? 1 : 0;
                statement.bindLong(3, _tmp);
                if (entity.getChatName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, entity.getChatName());
                }
                if (entity.getSenderName() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, entity.getSenderName());
                }
                if (entity.getDescription() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindText(6, entity.getDescription());
                }
                // time is a nullable Long, so a missing timestamp stays NULL in the column instead
                // of becoming 0.
                if (entity.getTime() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, entity.getTime());
                }
            }
        };
    }

    /**
     * No type converters are needed because every column maps directly to text, a long or a 0/1
     * flag.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object insertApps(final List<AppEntity> entity, final Continuation<? super Unit> $completion) {
        // The false and true flags ask for a writable connection inside a transaction, so if one
        // insert in the list fails the whole batch is rolled back rather than left half inserted.
        return DBUtil.performSuspending(__db, false, true, (db) -> insertAppsBody(entity, db), $completion);
    }

    @Override
    public Object insertNotification(final NotificationEntity entity, final Continuation<? super Unit> $completion) {
        // Same write transaction as insertApps, for a single notification.
        return DBUtil.performSuspending(__db, false, true, (db) -> insertNotificationBody(entity, db), $completion);
    }

    @Override
    public void deleteNotification(long uid) {
        // Not a suspend call: the calling thread waits until the delete has run in its write
        // transaction.
        DBUtil.performBlocking(__db, false, true, (db) -> deleteNotificationByUid(uid, db));
    }

    @Override
    public Flow<List<AppWithNotificationModel>> getAppsWithNotifications() {
        // The result depends on both app and notification rows, so a change to either table makes
        // the Flow rerun queryAppsWithNotifications.
        return FlowUtil.createFlow(__db, false, new String[]{"NotificationEntity",
                "appentity"}, (db) -> queryAppsWithNotifications(db));
    }

    @Override
    public Flow<List<NotificationEntity>> getNotificationsForApp(final String packageName) {
        // Only the notification table is watched, so changes to app rows never re-emit this list.
        return FlowUtil.createFlow(__db, false, new String[]{"notificationentity"},
                (db) -> queryNotificationsForApp(packageName, db));
    }

    @Override
    public Flow<List<NotificationEntity>> getNotificationsForChat(final String packageName, final String chatName) {
        return FlowUtil.createFlow(__db, false, new String[]{"notificationentity"},
                (db) -> queryNotificationsForChat(packageName, chatName, db));
    }

    /**
     * Appends to each list in the map the notification rows whose packageName equals that list's
     * key. The lists must already exist as map values, because rows are only added to existing
     * lists and no new key is ever created.
     */
    private void fillNotificationsMap(SQLiteConnection db,
                                      androidx.collection.ArrayMap<String, ArrayList<NotificationEntity>> notifications) {
        // With no keys there is nothing to look up, so no statement is prepared.
        if (notifications.isEmpty()) {
            return;
        }
        // Large key sets are fetched in chunks
        if (notifications.size() > 999) {
            // RelationUtil splits the map into smaller maps and calls fillNotificationsChunk for
            // each one, which re-enters this method below the bound. The chunk maps hold the same
            // list objects as the caller's map, so rows added per chunk land in the caller's
            // lists. 999 matches SQLite's long-standing default limit on bound parameters; 2500
            // apps, for instance, take three chunked queries.
            RelationUtil.recursiveFetchArrayMap(notifications, true, (map) -> fillNotificationsChunk(db, map));
            return;
        }
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("SELECT `uid`,`packageName`,`isGroup`,`chatName`,`senderName`," + "`description`,`time` FROM `NotificationEntity` WHERE `packageName` " +
                "IN (");
        final int _inputSize = notifications.size();
        // One ? is written per key, separated by commas, so three apps give IN (?,?,?). The bind
        // loop below must fill exactly that many slots.
        StringUtil.appendPlaceholders(stringBuilder, _inputSize);
        stringBuilder.append(")");
        final String _sql = stringBuilder.toString();
        final SQLiteStatement _stmt = db.prepare(_sql);
        int _argIndex = 1;
        // Keys fill the placeholders from index 1 in the map's iteration order. A null key is
        // bound as NULL, which an IN test never matches.
        for (String _item : notifications.keySet()) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindText(_argIndex, _item);
            }
            _argIndex++;
        }
        try {
            // getColumnIndex returns -1 when the column is absent, and the lists are then left as
            // they were. Here packageName is the second selected column, so the index found is 1.
            final int _itemKeyIndex = SQLiteStatementUtil.getColumnIndex(_stmt, "packageName");
            if (_itemKeyIndex == -1) {
                return;
            }
            // These fixed positions follow the column order written in the SELECT above, so
            // editing that column list means updating these indexes too.
            final int _cursorIndexOfUid = 0;
            final int _cursorIndexOfPackageName = 1;
            final int _cursorIndexOfIsGroup = 2;
            final int _cursorIndexOfChatName = 3;
            final int _cursorIndexOfSenderName = 4;
            final int _cursorIndexOfDescription = 5;
            final int _cursorIndexOfTime = 6;
            while (_stmt.step()) {
                final String _tmpKey;
                if (_stmt.isNull(_itemKeyIndex)) {
                    _tmpKey = null;
                } else {
                    _tmpKey = _stmt.getText(_itemKeyIndex);
                }
                // A row is added only when its package name is a key that has a list; a null name
                // or an unknown key is skipped.
                if (_tmpKey != null) {
                    final ArrayList<NotificationEntity> _tmpRelation = notifications.get(_tmpKey);
                    if (_tmpRelation != null) {
                        final long _tmpUid;
                        _tmpUid = _stmt.getLong(_cursorIndexOfUid);
                        final String _tmpPackageName;
                        if (_stmt.isNull(_cursorIndexOfPackageName)) {
                            _tmpPackageName = null;
                        } else {
                            _tmpPackageName = _stmt.getText(_cursorIndexOfPackageName);
                        }
                        final boolean _tmpIsGroup;
                        final int _tmp;
                        _tmp = (int) (_stmt.getLong(_cursorIndexOfIsGroup));
                        _tmpIsGroup = _tmp != 0;
                        final String _tmpChatName;
                        if (_stmt.isNull(_cursorIndexOfChatName)) {
                            _tmpChatName = null;
                        } else {
                            _tmpChatName = _stmt.getText(_cursorIndexOfChatName);
                        }
                        final String _tmpSenderName;
                        if (_stmt.isNull(_cursorIndexOfSenderName)) {
                            _tmpSenderName = null;
                        } else {
                            _tmpSenderName = _stmt.getText(_cursorIndexOfSenderName);
                        }
                        final String _tmpDescription;
                        if (_stmt.isNull(_cursorIndexOfDescription)) {
                            _tmpDescription = null;
                        } else {
                            _tmpDescription = _stmt.getText(_cursorIndexOfDescription);
                        }
                        final Long _tmpTime;
                        if (_stmt.isNull(_cursorIndexOfTime)) {
                            _tmpTime = null;
                        } else {
                            _tmpTime = _stmt.getLong(_cursorIndexOfTime);
                        }
                        final NotificationEntity _item_1 = new NotificationEntity(_tmpUid,
                                _tmpPackageName, _tmpIsGroup, _tmpChatName, _tmpSenderName,
                                _tmpDescription, _tmpTime);
                        _tmpRelation.add(_item_1);
                    }
                }
            }
        } finally {
            // Runs on every exit path, including the early return when the key column is missing.
            _stmt.close();
        }
    }

    /**
     * Adapts this class to RelationUtil's callback, which expects a Unit result. Each chunk it
     * receives holds at most 999 keys, so the call takes the direct query path.
     */
    private Unit fillNotificationsChunk(SQLiteConnection db, androidx.collection.ArrayMap notifications) {
        fillNotificationsMap(db, notifications);
        return Unit.INSTANCE;
    }

    /**
     * Removes the rows whose uid matches; an unknown uid changes nothing and raises no error. The
     * null return is only the block's result and is discarded by deleteNotification.
     */
    private static Object deleteNotificationByUid(final long uid, SQLiteConnection __db) {
        final String _sql = "DELETE FROM notificationentity WHERE uid = ?";
        final SQLiteStatement _stmt = __db.prepare(_sql);
        int _argIndex = 1;
        try {
            _stmt.bindLong(_argIndex, uid);
            _stmt.step();
        } finally {
            _stmt.close();
        }
        return null;
    }

    private Unit insertAppsBody(final List<AppEntity> app, SQLiteConnection __db) {
        // Each entry of the list is inserted on this connection, inside the transaction opened by
        // insertApps.
        __insertionAdapterOfAppEntity.insert(__db, app);
        return Unit.INSTANCE;
    }

    private Unit insertNotificationBody(final NotificationEntity notification,
                                        SQLiteConnection __db) {
        __insertionAdapterOfNotificationEntity.insert(__db, notification);
        return Unit.INSTANCE;
    }

    /**
     * Returns one model per app row, each holding that app's notifications; an app with none gets
     * an empty list.
     */
    private List queryAppsWithNotifications(SQLiteConnection db) {
        final String _sql = "SELECT * FROM appentity";
        final SQLiteStatement _stmt = db.prepare(_sql);
        try {
            final int _cursorIndexOfPackageName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "packageName");
            final int _cursorIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
            final androidx.collection.ArrayMap<String, ArrayList<NotificationEntity>> _collectionNotification =
                    new androidx.collection.ArrayMap<String, ArrayList<NotificationEntity>>();
            // The first pass only collects package names as keys with empty lists. containsKey
            // keeps a repeated name from replacing the list already created for it.
            while (_stmt.step()) {
                final String _tmpKey;
                if (_stmt.isNull(_cursorIndexOfPackageName)) {
                    _tmpKey = null;
                } else {
                    _tmpKey = _stmt.getText(_cursorIndexOfPackageName);
                }
                if (_tmpKey != null) {
                    if (!_collectionNotification.containsKey(_tmpKey)) {
                        _collectionNotification.put(_tmpKey, new ArrayList<NotificationEntity>());
                    }
                }
            }
            // reset rewinds the same statement so that the app rows can be read a second time,
            // after fillNotificationsMap has run its own query on the connection.
            _stmt.reset();
            fillNotificationsMap(db, _collectionNotification);
            final List<AppWithNotificationModel> _result = new ArrayList<AppWithNotificationModel>();
            // The second pass builds the models. For example, apps a and b with two notifications
            // for a give [(a, [n1, n2]), (b, [])].
            while (_stmt.step()) {
                final AppWithNotificationModel _item;
                final AppEntity _tmpApp;
                final String _tmpPackageName;
                if (_stmt.isNull(_cursorIndexOfPackageName)) {
                    _tmpPackageName = null;
                } else {
                    _tmpPackageName = _stmt.getText(_cursorIndexOfPackageName);
                }
                final String _tmpName;
                if (_stmt.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _stmt.getText(_cursorIndexOfName);
                }
                _tmpApp = new AppEntity(_tmpPackageName, _tmpName);
                final ArrayList<NotificationEntity> _tmpNotificationCollection;
                final String _tmpKey_1;
                if (_stmt.isNull(_cursorIndexOfPackageName)) {
                    _tmpKey_1 = null;
                } else {
                    _tmpKey_1 = _stmt.getText(_cursorIndexOfPackageName);
                }
                // Rows with a null package name were never added as keys, so they get a fresh
                // empty list instead of a null one.
                if (_tmpKey_1 != null) {
                    _tmpNotificationCollection = _collectionNotification.get(_tmpKey_1);
                } else {
                    _tmpNotificationCollection = new ArrayList<NotificationEntity>();
                }
                _item = new AppWithNotificationModel(_tmpApp, _tmpNotificationCollection);
                _result.add(_item);
            }
            return _result;
        } finally {
            _stmt.close();
        }
    }

    private static List<NotificationEntity> queryNotificationsForApp(final String packageName, SQLiteConnection db) {
        // Returns the app's notifications sorted by chat name; in SQLite's ascending order, NULL
        // chat names come first.
        final String _sql = "SELECT * FROM notificationentity WHERE packageName=? ORDER BY chatName asc";
        final SQLiteStatement _stmt = db.prepare(_sql);
        final List<NotificationEntity> _result;
        try {
            // Binding NULL makes packageName=? compare with NULL, which is never true. A null
            // packageName therefore yields an empty list, not the rows that have no package.
            if (packageName == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindText(1, packageName);
            }
            // SELECT * returns the table's own column order, so indexes are looked up by name; a
            // missing column throws instead of reading the wrong field.
            final int _cursorIndexOfUid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uid");
            final int _cursorIndexOfPackageName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "packageName");
            final int _cursorIndexOfIsGroup = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isGroup");
            final int _cursorIndexOfChatName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "chatName");
            final int _cursorIndexOfSenderName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "senderName");
            final int _cursorIndexOfDescription = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "description");
            final int _cursorIndexOfTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "time");
            _result = new ArrayList<NotificationEntity>();
            while (_stmt.step()) {
                final long _tmpUid = _stmt.getLong(_cursorIndexOfUid);
                final String _tmpPackageName;
                if (_stmt.isNull(_cursorIndexOfPackageName)) {
                    _tmpPackageName = null;
                } else {
                    _tmpPackageName = _stmt.getText(_cursorIndexOfPackageName);
                }
                final boolean _tmpIsGroup = (int) (_stmt.getLong(_cursorIndexOfIsGroup)) != 0;
                final String _tmpChatName = _stmt.isNull(_cursorIndexOfChatName) ? null : _stmt.getText(_cursorIndexOfChatName);
                final String _tmpSenderName = _stmt.isNull(_cursorIndexOfSenderName) ? null : _stmt.getText(_cursorIndexOfSenderName);
                final String _tmpDescription = _stmt.isNull(_cursorIndexOfDescription) ? null : _stmt.getText(_cursorIndexOfDescription);
                final Long _tmpTime = _stmt.isNull(_cursorIndexOfTime) ? null : Long.valueOf(_stmt.getLong(_cursorIndexOfTime));
                _result.add(new NotificationEntity(_tmpUid, _tmpPackageName, _tmpIsGroup,
                        _tmpChatName, _tmpSenderName, _tmpDescription, _tmpTime));
            }
        } finally {
            _stmt.close();
        }
        return _result;
    }

    private static List<NotificationEntity> queryNotificationsForChat(final String packageName,
                                                                      final String chatName, SQLiteConnection db) {
        // Returns one chat's notifications with the largest time first; in SQLite's descending
        // order, rows with a NULL time come last.
        final String _sql = "SELECT * FROM notificationentity WHERE packageName=? AND chatName=? ORDER BY time desc";
        final SQLiteStatement _stmt = db.prepare(_sql);
        final List<NotificationEntity> _result;
        try {
            if (packageName == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindText(1, packageName);
            }
            // As with packageName, a null chatName matches no rows, so notifications without a
            // chat name can't be fetched through this query.
            if (chatName == null) {
                _stmt.bindNull(2);
            } else {
                _stmt.bindText(2, chatName);
            }
            final int _cursorIndexOfUid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uid");
            final int _cursorIndexOfPackageName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "packageName");
            final int _cursorIndexOfIsGroup = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isGroup");
            final int _cursorIndexOfChatName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "chatName");
            final int _cursorIndexOfSenderName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "senderName");
            final int _cursorIndexOfDescription = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "description");
            final int _cursorIndexOfTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "time");
            _result = new ArrayList<NotificationEntity>();
            while (_stmt.step()) {
                final long _tmpUid = _stmt.getLong(_cursorIndexOfUid);
                final String _tmpPackageName;
                if (_stmt.isNull(_cursorIndexOfPackageName)) {
                    _tmpPackageName = null;
                } else {
                    _tmpPackageName = _stmt.getText(_cursorIndexOfPackageName);
                }
                final boolean _tmpIsGroup = (int) (_stmt.getLong(_cursorIndexOfIsGroup)) != 0;
                final String _tmpChatName = _stmt.isNull(_cursorIndexOfChatName) ? null : _stmt.getText(_cursorIndexOfChatName);
                final String _tmpSenderName = _stmt.isNull(_cursorIndexOfSenderName) ? null : _stmt.getText(_cursorIndexOfSenderName);
                final String _tmpDescription = _stmt.isNull(_cursorIndexOfDescription) ? null : _stmt.getText(_cursorIndexOfDescription);
                final Long _tmpTime = _stmt.isNull(_cursorIndexOfTime) ? null : Long.valueOf(_stmt.getLong(_cursorIndexOfTime));
                _result.add(new NotificationEntity(_tmpUid, _tmpPackageName, _tmpIsGroup,
                        _tmpChatName, _tmpSenderName, _tmpDescription, _tmpTime));
            }
        } finally {
            _stmt.close();
        }
        return _result;
    }
}
