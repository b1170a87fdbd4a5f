/*
 * Drives the add-card screen under Robolectric, with the host's settings written to the default
 * shared preferences before each launch. screen stores the operation bits, the PERS format and the
 * 7 to 20 length range, then builds the activity with TIPOCARDADD "02". submit types a code,
 * clicks forward and returns the next started intent; null means the screen refused the code. The
 * tests cover when the length check applies, codes that come back from the scanner, and the camera
 * permission result.
 */
package it.nbf.mandorlacchio.ui.cardadd;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.ui.BarcodeScanActivity;
import it.nbf.mandorlacchio.ui.RiepilogoCardAddActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CardAddActivityTest {

    /** The add-card screen with the host's operation bits (1 check the code, 2 camera) and a PERS code of 7-20 characters. */
    private static CardAddActivity screen(String operationBits) {
        // commit writes synchronously, so the values are stored before the activity is built in
        // setup.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_tipoopecardadd", operationBits).putString("pref_tipoformatocardadd", "PERS")
                .putString("pref_minlencardadd", "7").putString("pref_maxlencardadd", "20").commit();
        return Robolectric.buildActivity(CardAddActivity.class, new Intent().putExtra("TIPOCARDADD", "02")).setup().get();
    }

    private static Intent submit(CardAddActivity a, String code) {
        ((TextView) a.findViewById(R.id.cardadd_txtCodiceCard)).setText(code);
        a.findViewById(R.id.cardadd_btnAvanti).performClick();
        // getNextStartedActivity consumes the intent, so each submit sees only what its own click
        // started, or null.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void codeIsCheckedOnlyWhenTheHostAsksForIt() {
        // "3" sets both bit 1 and bit 2, so the length check is on.
        CardAddActivity checked = screen("3");
        assertNull(submit(checked, "   "));
        // Six characters is one below the minimum of 7, so no screen opens and the invalid-code
        // label is shown.
        assertNull(submit(checked, "123456"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.lbl_codicecardnonvalido),
                ((TextView) checked.findViewById(R.id.cardadd_txtErrors)).getText().toString());
        // Exactly 7 characters, the lower bound, is accepted and passed on as CODICECARD.
        assertEquals("1234567", submit(checked, "1234567").getStringExtra("CODICECARD"));
        assertNull(submit(checked, "123")); // back on the screen, a short code is still refused

        // "2" lacks bit 1, so even a two-character code goes straight to the summary screen.
        Intent unchecked = submit(screen("2"), "12");
        assertEquals(RiepilogoCardAddActivity.class.getName(), unchecked.getComponent().getClassName());
        assertEquals("12", unchecked.getStringExtra("CODICECARD"));
        assertEquals("02", unchecked.getStringExtra("TIPOCARDADD"));

        CardAddActivity scanOnly = screen("2"); // a scanned code is not checked either
        // The scanner's reply is fed in directly with its SCAN_RESULT extra.
        scanOnly.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "12"));
        assertEquals("12", shadowOf(scanOnly).getNextStartedActivity().getStringExtra("CODICECARD"));
    }

    @Test
    public void scannerOpensOnlyWhenTheCameraIsGranted() {
        CardAddActivity a = screen("3");
        String[] camera = {Manifest.permission.CAMERA};
        // A denied answer to request 1000 must start nothing, and the granted one that follows
        // opens the scanner.
        a.onRequestPermissionsResult(1000, camera, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(a).getNextStartedActivity());
        a.onRequestPermissionsResult(1000, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(BarcodeScanActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
