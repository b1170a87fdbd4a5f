/*
 * Opens GameActivity with a MenuItemParam whose p04 argument holds '|'-separated options. Through
 * the view binding it checks which controls the options show and how a typed code that is rejected
 * is reported.
 */
package it.nbf.mandorlacchio.ui.game;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import it.nbf.mandorlacchio.model.MenuItemParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * Stores the colour pref and reports the autofocus camera feature as present before building,
     * so setup runs with both in place.
     */
    private GameActivity open(String p04) {
        // the menu icon's colour, which the login stores
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("pref_cb06", "000000").commit();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtra("PARCELLED_EXTRAPARAM_MENUITEM",
                new MenuItemParam("02", "", "GAME", "Gioca", "Gioca", "", "", "N", "", "", "", p04, "", "", ""));
        return Robolectric.buildActivity(GameActivity.class, i).setup().get();
    }

    @Test
    public void optionBitsGateScanButtonAndTypedCode() {
        // The field after 'MAN' works as bits: 1 leaves only the scan button.
        GameActivity scanOnly = open("MAN|1");
        assertEquals(View.VISIBLE, scanOnly.binding.detectButton.getVisibility());
        assertEquals(View.GONE, scanOnly.binding.codeInput.getVisibility());
        assertEquals(View.GONE, scanOnly.binding.nextButton.getVisibility());

        // With 2 only the code input and its next button are shown.
        GameActivity typedOnly = open("MAN|2");
        assertEquals(View.GONE, typedOnly.binding.detectButton.getVisibility());
        assertEquals(View.VISIBLE, typedOnly.binding.codeInput.getVisibility());
        assertEquals(View.VISIBLE, typedOnly.binding.nextButton.getVisibility());
    }

    @Test
    public void invalidTypedCodeShowsTheConfiguredMessage() {
        // With 3 both ways are on. Of the later fields, only the last one, 'Codice errato', is
        // checked: it is the text shown for a rejected code.
        GameActivity game = open("MAN|3|15|GIOCATA_NBF1||||Codice errato");
        // Moves the main looper on two seconds, so startup work delayed up to then has run before
        // typing.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        game.binding.codeInput.setText("123");
        game.binding.nextButton.performClick();
        assertEquals("Codice errato", game.binding.errorsText.getText().toString());
        // A rejected code starts no activity.
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
