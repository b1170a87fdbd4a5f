package it.nbf.mandorlacchio;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.List;

/**
 * The phone's contacts (the start command's phone): a small provider under the contacts authority holding two
 * contacts, each with a name, a mobile number and an e-mail address. It answers the queries a contact picker's
 * caller makes: contacts/ID and contacts (columns _id, display_name), data/phones and data/emails (contact_id,
 * data1), each with a selection "COLUMN = ?" at most.
 */
public class PhoneContacts extends ContentProvider {
    /** id, name, mobile, e-mail. */
    static final List<String[]> CONTACTS = List.of(
            new String[]{"1", "Laura Conti", "+39 333 123 4567", "laura.conti@example.com"},
            new String[]{"2", "Marco Galli", "347 765 4321", "marco.galli@example.com"});

    /**
     * There is nothing to load, because the rows come from the constant CONTACTS.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Accepted paths are contacts, contacts/ID, data/phones and data/emails. Any other path
        // whose first segment is not "contacts" gets null.
        List<String> path = uri.getPathSegments();
        String[] columns;
        if (path.get(0).equals("contacts"))
            columns = new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME};
        else if (path.equals(List.of("data", "phones")) || path.equals(List.of("data", "emails")))
            columns = new String[]{ContactsContract.Data._ID, ContactsContract.Data.CONTACT_ID, ContactsContract.Data.DATA1};
        else
            return null;
        // projection and sortOrder are ignored, so every row carries all of this path's columns.
        MatrixCursor rows = new MatrixCursor(columns);
        for (String[] c : CONTACTS) {
            // A data row reuses the contact id as its own _id. For example, Laura's phone row is
            // [1, 1, +39 333 123 4567].
            String[] row = path.get(0).equals("contacts") ? new String[]{c[0], c[1]}
                    : new String[]{c[0], c[0], path.get(1).equals("phones") ? c[2] : c[3]};
            // contacts/ID keeps only the contact with that id, so contacts/2 yields just [2, Marco
            // Galli].
            if (path.size() == 2 && path.get(0).equals("contacts") && !path.get(1).equals(c[0])) continue;
            if (selection != null) {
                // Only the column name before "=" is read, and the value always comes from
                // selectionArgs[0]. A column this cursor lacks drops every row. For example,
                // "contact_id = ?" with ["1"] keeps only Laura's row.
                String column = selection.split("=")[0].trim();
                int at = java.util.Arrays.asList(columns).indexOf(column);
                if (at < 0 || !row[at].equals(selectionArgs[0])) continue;
            }
            rows.addRow(row);
        }
        return rows;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
