// Stand-in for the phone's SMS content provider (authority "sms", content://sms, the telephony
// provider of a real device), which Robolectric does not have. It keeps the rows in an in-memory
// SQLite table with the columns of android.provider.Telephony.Sms that the app queries and
// inserts. Tests register it with Robolectric.setupContentProvider(FakeSmsProvider.class, "sms");
// the README's launcher registers it the same way.
package smsprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.Telephony;

public class FakeSmsProvider extends ContentProvider {
    public static final String AUTHORITY = "sms";
    private static final String TABLE = "sms";

    private static final int ALL = 0;
    private static final int ONE = 1;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    // The folder URIs of a phone (content://sms/inbox, /sent, ...) stand for one message type.
    private static final String[] FOLDERS = {"inbox", "sent", "draft", "outbox", "failed", "queued"};
    private static final int[] FOLDER_TYPES = {
            Telephony.Sms.MESSAGE_TYPE_INBOX, Telephony.Sms.MESSAGE_TYPE_SENT,
            Telephony.Sms.MESSAGE_TYPE_DRAFT, Telephony.Sms.MESSAGE_TYPE_OUTBOX,
            Telephony.Sms.MESSAGE_TYPE_FAILED, Telephony.Sms.MESSAGE_TYPE_QUEUED};

    static {
        MATCHER.addURI(AUTHORITY, null, ALL);
        MATCHER.addURI(AUTHORITY, "#", ONE);
        for (int i = 0; i < FOLDERS.length; i++) {
            MATCHER.addURI(AUTHORITY, FOLDERS[i], 10 + i);
            MATCHER.addURI(AUTHORITY, FOLDERS[i] + "/#", 20 + i);
        }
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // A null name keeps the database in memory for the life of this provider.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " ("
                        + Telephony.Sms._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + Telephony.Sms.THREAD_ID + " INTEGER, "
                        + Telephony.Sms.ADDRESS + " TEXT, "
                        + Telephony.Sms.PERSON + " INTEGER, "
                        + Telephony.Sms.DATE + " INTEGER, "
                        + Telephony.Sms.DATE_SENT + " INTEGER DEFAULT 0, "
                        + Telephony.Sms.READ + " INTEGER DEFAULT 0, "
                        + Telephony.Sms.SEEN + " INTEGER DEFAULT 0, "
                        + Telephony.Sms.STATUS + " INTEGER DEFAULT -1, "
                        + Telephony.Sms.TYPE + " INTEGER, "
                        + Telephony.Sms.SUBJECT + " TEXT, "
                        + Telephony.Sms.BODY + " TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** The type a folder URI stands for, or 0 for content://sms and content://sms/#. */
    private static int folderType(int match) {
        if (match >= 10 && match < 10 + FOLDERS.length) return FOLDER_TYPES[match - 10];
        if (match >= 20 && match < 20 + FOLDERS.length) return FOLDER_TYPES[match - 20];
        return 0;
    }

    private static boolean isItem(int match) {
        return match == ONE || match >= 20;
    }

    private static int check(Uri uri) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) throw new IllegalArgumentException("Unknown URI " + uri);
        return match;
    }

    /** The selection narrowed to the URI's folder type and row id. */
    private static String where(Uri uri, int match, String selection) {
        StringBuilder sb = new StringBuilder();
        int type = folderType(match);
        if (type != 0) sb.append(Telephony.Sms.TYPE).append('=').append(type);
        if (isItem(match)) {
            if (sb.length() > 0) sb.append(" AND ");
            sb.append(Telephony.Sms._ID).append('=').append(ContentUris.parseId(uri));
        }
        if (selection != null && !selection.isEmpty()) {
            if (sb.length() > 0) sb.append(" AND ");
            sb.append('(').append(selection).append(')');
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        int match = check(uri);
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(TABLE);
        // As on a phone, the newest message comes first unless the caller orders otherwise.
        Cursor c = qb.query(helper.getReadableDatabase(), projection, where(uri, match, selection),
                selectionArgs, null, null, sortOrder == null ? Telephony.Sms.DEFAULT_SORT_ORDER : sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return isItem(check(uri)) ? "vnd.android.cursor.item/sms" : "vnd.android.cursor.dir/sms";
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        int match = check(uri);
        ContentValues values = initialValues == null ? new ContentValues() : new ContentValues(initialValues);
        // As the phone's provider does: a missing date is now, a missing type is the folder's.
        if (!values.containsKey(Telephony.Sms.DATE)) values.put(Telephony.Sms.DATE, System.currentTimeMillis());
        int type = folderType(match);
        if (!values.containsKey(Telephony.Sms.TYPE)) {
            values.put(Telephony.Sms.TYPE, type != 0 ? type : Telephony.Sms.MESSAGE_TYPE_INBOX);
        }
        long id = helper.getWritableDatabase().insert(TABLE, null, values);
        if (id < 0) return null;
        Uri row = ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI, id);
        getContext().getContentResolver().notifyChange(row, null);
        return row;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = check(uri);
        int count = helper.getWritableDatabase().delete(TABLE, where(uri, match, selection), selectionArgs);
        if (count > 0) getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = check(uri);
        int count = helper.getWritableDatabase().update(TABLE, values, where(uri, match, selection), selectionArgs);
        if (count > 0) getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
