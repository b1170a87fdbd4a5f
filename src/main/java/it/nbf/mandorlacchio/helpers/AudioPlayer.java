/*
 * Wraps a MediaPlayer for a short sound file. Call setPath first, then prepare(), which builds the
 * player with sonification attributes and prepares it synchronously. play() starts the sound and
 * release() frees the player. Any failure in prepare() clears ready, after which play() returns
 * false.
 */
package it.nbf.mandorlacchio.helpers;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Build;

public class AudioPlayer {
    String path = "";

    //Status
    private MediaPlayer player;
    /**
     * This starts as true and is only ever cleared, by prepare(); nothing sets it back.
     */
    boolean ready = true;

    public boolean play() {
        if (!ready)
            return false;

        // This also covers play() called before prepare() or after release().
        if (player == null)
            return false;

        try {

            player.start();
            return true;

        } catch (Exception e) {
            CrashLogger.recordCaughtException("SP_SPAudioPlayer", "2-" + this.path, e);
            return false;
        }
    }

    public AudioPlayer prepare() {
        if (path.equals("")) {
            ready = false;
            return this;
        }

        // setAudioAttributes needs API 21, so below that no player is ever created.
        if (Build.VERSION.SDK_INT < 21) {
            ready = false;
            return this;
        }

        try {

            player = new MediaPlayer();
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                    .build());
            player.setDataSource(path);
            player.prepare();

        } catch (Exception e) {
            ready = false;
            CrashLogger.recordCaughtException("SP_SPAudioPlayer", "1-" + this.path, e);
        }

        return this;
    }

    public void release() {
        try {
            if (player != null) {
                player.release();
                // Setting the field to null makes later play() calls return false instead of
                // reaching a released player.
                player = null;
            }

        } catch (Exception e) {
            CrashLogger.recordCaughtException("SP_SPAudioPlayer", "3-" + this.path, e);
        }
    }



    public AudioPlayer setPath(String path) {
        this.path = path;
        return this;
    }
}
