/*
 * Gives each installation a stable identifier: on first use a random UUID string is written to a
 * file in the app's private files directory, then read back and cached in a static field for the
 * rest of the process.
 */
package it.nbf.mandorlacchio.locale;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class InstallationId {
    private static String sID = null;
    private static final String INSTALLATION = "INSTALLATION";

    public synchronized static String getInstallationId(Context context) {
        if (sID == null) {
            File f = new File(context.getFilesDir(), INSTALLATION);
            try {
                // The id is written only when the file is missing, so later launches reuse the
                // stored value.
                if (!f.exists())
                    writeNewId(f);
                sID = readIdFile(f);
            } catch (Exception e) {
                // Any I/O failure becomes an unchecked exception and leaves sID null, so the next
                // call tries again.
                throw new RuntimeException(e);
            }
        }
        return sID;
    }
    private static String readIdFile(File f) throws IOException {
        RandomAccessFile rAccFile = new RandomAccessFile(f, "r");
        byte[] bytes = new byte[(int) rAccFile.length()];
        rAccFile.readFully(bytes);
        rAccFile.close();
        return new String(bytes);
    }
    private static void writeNewId(File f) throws IOException {
        FileOutputStream out = new FileOutputStream(f);
        String id = UUID.randomUUID().toString();
        out.write(id.getBytes());
        out.close();
    }
}
