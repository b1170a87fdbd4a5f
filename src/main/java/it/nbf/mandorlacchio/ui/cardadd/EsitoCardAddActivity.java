/*
 * Shows the result of adding a card. It colours the header, body, button and error text from
 * stored preference strings, puts the ESITO and MESSAGGIO intent extras on screen, and sends the
 * user to MainActivity when the proceed button is pressed. All work happens in onCreate in a fixed
 * order: layout, view lookup, styling, icon, text, then listener. The views must be found before
 * any styling call touches them.
 */
package it.nbf.mandorlacchio.ui.cardadd;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.nbf.mandorlacchio.MainActivity;
import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;

public class EsitoCardAddActivity extends FidelityBaseActivity {
    private TextView titleText;
    private TextView errorsText;
    private TextView descriptionText;
    private LinearLayout headerLayout;
    private LinearLayout bodyLayout;
    private Button proceedButton;
    /**
     * Default shared preferences. Every colour lookup below falls back to a string resource when
     * its key is absent.
     */
    private SharedPreferences preferences4;
    private Bitmap image;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.esitocardadd_layout);

        preferences4 = PreferenceManager.getDefaultSharedPreferences(this);

        descriptionText = findViewById(R.id.esitocardadd_txtDescrEsito1);
        TextView messaggioText = findViewById(R.id.esitocardadd_txtDescrEsito2);
        errorsText = findViewById(R.id.esitocardadd_txtErrors);
        titleText = findViewById(R.id.esitocardadd_txtTitle);
        headerLayout = findViewById(R.id.esitocardadd_Header);
        bodyLayout = findViewById(R.id.esitocardadd_Layout);

        proceedButton = findViewById(R.id.esitocardadd_btnProsegui);

        titleText.setText(getResources().getString(R.string.title_esito));

        // The header gets pref_c01 and pref_fc01. The body and the button both receive pref_c02,
        // and pref_bc02 is the button's second colour and also the icon tint.
        styleLayoutAndText(headerLayout, titleText, preferences4.getString("pref_c01", getResources().getString(R.string.lbl_c01)), preferences4.getString("pref_fc01", getResources().getString(R.string.lbl_fc01)));

        setLayoutBackgroundColor(bodyLayout, preferences4.getString("pref_c02", getResources().getString(R.string.lbl_c02)));

        styleButton(proceedButton, preferences4.getString("pref_c02", getResources().getString(R.string.lbl_c02)), preferences4.getString("pref_bc02", getResources().getString(R.string.lbl_bc02)));

        setTextViewColor(errorsText, preferences4.getString("pref_fc02", getResources().getString(R.string.lbl_fc02)));

        // A decode or tint failure here is only logged and leaves the button usable. The untinted
        // icon set first stays in place if tinting throws; otherwise the tinted copy replaces it.
        try {
            image = BitmapFactory.decodeResource(getResources(), R.drawable.ic_avanti);
            proceedButton.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), image), null, null, null);

            BitmapDrawable img = new BitmapDrawable(getResources(), image);
            tintDrawable(img, preferences4.getString("pref_bc02", getString(R.string.lbl_bc02)));
            proceedButton.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
        }
        catch(Exception e) {
            CrashLogger.logException("SP_EsitoCardAddAct", e);
        }

        // A missing extra gives null, which setText shows as empty text. The catch runs only if
        // setting the text throws, and then the error line falls back to the lbl_openonregistrata
        // string.
        try {
            errorsText.setText(getIntent().getStringExtra("ESITO"));
            descriptionText.setText(getIntent().getStringExtra("MESSAGGIO"));
        }
        catch (Exception e) {
            CrashLogger.logException("SP_EsitoCardAddAct", e);

            errorsText.setText(getResources().getString(R.string.lbl_openonregistrata));
            descriptionText.setText(getIntent().getStringExtra("MESSAGGIO"));
        }

        // This finishes the result screen after starting MainActivity, so Back does not return to
        // it.
        proceedButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent i = new Intent(EsitoCardAddActivity.this, MainActivity.class);
                startActivity(i);
                finish();
            }
        });
    }
}
