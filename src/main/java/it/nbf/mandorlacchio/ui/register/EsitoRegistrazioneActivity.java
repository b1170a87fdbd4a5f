/*
 * Shows the outcome of a registration, with every color and text passed in as intent extras. C01
 * and C02 set backgrounds; FC02, FC10, FC11 and FC12 set text colors; T02, T10, T11 and T12 set
 * the title, the two descriptions and the button label. Each color extra is appended to the
 * lbl_prefcolor string and parsed with Color.parseColor. Each group of settings sits in its own
 * try block, so a missing or malformed extra makes only that group fall back to white backgrounds
 * and black text. The button leads to the login screen.
 */
package it.nbf.mandorlacchio.ui.register;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.ui.login.LoginActivity;

public class EsitoRegistrazioneActivity extends FidelityBaseActivity{

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.esitoreg_layout);

        Button action = findViewById(R.id.esitoReg_btnAction);
        TextView descr1 = findViewById(R.id.esitoreg_txtDescr1);
        TextView descr2 = findViewById(R.id.esitoreg_txtDescr2);
        TextView title = findViewById(R.id.esitoreg_txtTitle );
        LinearLayout header = findViewById(R.id.esitoreg_Header);
        LinearLayout layout = findViewById(R.id.esitoreg_Layout);

        try {
            // A missing extra makes getStringExtra return null, which is appended as the text
            // "null", makes parseColor throw, and lands in the fallback below.
            header.setBackgroundColor(Color.parseColor(getString(R.string.lbl_prefcolor) + getIntent().getStringExtra("C02")));
            title.setBackgroundColor(Color.parseColor(getString(R.string.lbl_prefcolor) + getIntent().getStringExtra("C02")));
            title.setTextColor(Color.parseColor(getString(R.string.lbl_prefcolor) + getIntent().getStringExtra("FC02")));
        } catch (Exception e){
            CrashLogger.recordCaughtException("SP_EsitoRegistrazioneAct","1-",e);
            header.setBackgroundColor(Color.WHITE);
            title.setBackgroundColor(Color.WHITE);
            title.setTextColor(Color.BLACK);
        }

        // Body colors are handled apart from the header, so a bad C01 leaves a valid C02 header in
        // place.
        try {
            layout.setBackgroundColor(Color.parseColor(getString(R.string.lbl_prefcolor) + getIntent().getStringExtra("C01")));
            descr1.setBackgroundColor(Color.parseColor(getString(R.string.lbl_prefcolor) + getIntent().getStringExtra("C01")));
            descr2.setBackgroundColor(Color.parseColor(getString(R.string.lbl_prefcolor) + getIntent().getStringExtra("C01")));
            action.setBackgroundColor(Color.parseColor(getString(R.string.lbl_prefcolor) + getIntent().getStringExtra("C01")));
        } catch (Exception e){
            CrashLogger.recordCaughtException("SP_EsitoRegistrazioneAct","2-",e);
            layout.setBackgroundColor(Color.WHITE);
            descr1.setBackgroundColor(Color.WHITE);
            descr2.setBackgroundColor(Color.WHITE);
            action.setBackgroundColor(Color.WHITE);
        }

        try {
            descr1.setTextColor(Color.parseColor(getString(R.string.lbl_prefcolor) + getIntent().getStringExtra("FC10")));
        } catch (Exception e){
            CrashLogger.recordCaughtException("SP_EsitoRegistrazioneAct","3-",e);
            descr1.setTextColor(Color.BLACK);
        }

        try {
            descr2.setTextColor(Color.parseColor(getString(R.string.lbl_prefcolor) + getIntent().getStringExtra("FC11")));
        } catch (Exception e){
            CrashLogger.recordCaughtException("SP_EsitoRegistrazioneAct","4-",e);
            descr2.setTextColor(Color.BLACK);
        }

        // The button background is set again here together with its text color, so a bad FC12
        // resets the button to white with black text even when C01 was valid.
        try {
            action.setBackgroundColor(Color.parseColor(getString(R.string.lbl_prefcolor) + getIntent().getStringExtra("C01")));
            action.setTextColor(Color.parseColor(getString(R.string.lbl_prefcolor) + getIntent().getStringExtra("FC12")));
        } catch (Exception e){
            CrashLogger.recordCaughtException("SP_EsitoRegistrazioneAct","5-",e);
            action.setBackgroundColor(Color.WHITE);
            action.setTextColor(Color.BLACK);
        }

        // The fallback title is used only if setText throws; setText with a null extra does not
        // throw, so a missing T02 does not reach it.
        try {
            title.setText(getIntent().getStringExtra("T02"));
        } catch (Exception e) {
            CrashLogger.recordCaughtException("SP_EsitoRegistrazioneAct", "6-", e);
            title.setText(getString(R.string.title_esitoreg));
        }

        try {
            descr1.setText(getIntent().getStringExtra("T10"));
        } catch (Exception e) {
            CrashLogger.recordCaughtException("SP_EsitoRegistrazioneAct", "7-", e);
        }

        try {
            descr2.setText(getIntent().getStringExtra("T11"));
        } catch (Exception e) {
            CrashLogger.recordCaughtException("SP_EsitoRegistrazioneAct", "8-", e);
        }

        try {
            action.setText(getIntent().getStringExtra("T12"));
            action.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // finish removes this screen, so going back from the login screen does not
                    // return to the outcome page.
                    startActivity(new Intent(EsitoRegistrazioneActivity.this, LoginActivity.class));
                    finish();
                }
            });
        } catch (Exception e) {
            CrashLogger.recordCaughtException("SP_EsitoRegistrazioneAct", "9-", e);
            // If setting up the button fails, it is made invisible rather than left showing with
            // no action.
            action.setVisibility(View.INVISIBLE);
        }

    }

}
