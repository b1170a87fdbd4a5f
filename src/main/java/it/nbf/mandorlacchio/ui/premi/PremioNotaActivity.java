/*
 * Lets the user type a note for the selected Premio, with its description and required points
 * shown above the input. The typed text is stored in params with setNoteUtente. The flow then goes
 * to PremioIndirizzoActivity when params report a valid selection, or to PremioRiepilogoActivity
 * otherwise.
 */
package it.nbf.mandorlacchio.ui.premi;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.databinding.PremioNotaBinding;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.SpUtility;
import it.nbf.mandorlacchio.model.Premio;

public class PremioNotaActivity extends FidelityBaseActivity {

    PremioParams params;
    PremioNotaBinding binding;

    @Override public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        binding = PremioNotaBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        params = PremioParams.fromIntent(this);
        Premio premio = params.getPremioSelezionato();

        setTitle(params.getPrimaryTitle(this));
        setHeaderBackground(binding.premionotaLayout);
        setupBackButton();

        binding.premionotaTxtDescrPremio.setTextColor(getFc02Color());
        binding.premionotaTxtPunti.setTextColor(getFc02Color());
        SpUtility.tintButtonDrawables(binding.premionotaBtnAvanti, getBc02Color());

        SpUtility.setTextOrHide(binding.premionotaTxtDescrPremio, premio.getDescription());

        // Avviso punti richiesti
        if (premio.getPoints().equals("")) {
            binding.premionotaTxtPunti.setText("");
        } else {
            // With points "200" this shows the required-points label, a space, then 200; empty
            // points leave the line blank.
            binding.premionotaTxtPunti.setText(getResources().getString(R.string.lbl_puntirichiesti) + " " + premio.getPoints());
        }

        // The hint text for the input comes from params.
        binding.premionotaTxtInputValue.setHint(params.getInsertNote(this));
    }

    public void premionota_onAvantiClick(View v) {
        // Notes of up to 16 characters, including an empty one, go ahead; a 17-character note
        // shows the invalid-note message instead.
        if (binding.premionotaTxtInputValue.getText().length() >= 0 && binding.premionotaTxtInputValue.getText().length() <= 16) {

            Intent nextActivity;
            if (params.isSelectionValid())
                nextActivity = new Intent(this, PremioIndirizzoActivity.class);
            else
                nextActivity = new Intent(this, PremioRiepilogoActivity.class);

            // The note is stored in params before they are added to the intent, so the next screen
            // receives it.
            params.setNoteUtente(binding.premionotaTxtInputValue.getText().toString());
            nextActivity.putExtra(PremioParams.EXTRA_PARAM, params);
            startActivity(nextActivity);
        } else {
            binding.premionotaTxtErrors.setText(getResources().getString(R.string.lbl_note_nonvalide));
        }
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        // A touch anywhere on the activity hides the keyboard and is reported as consumed.
        hideSoftKeyboard();
        return true;
    }

    @Override public void onBackHeaderButtonClick(View v) {
        super.onBackHeaderButtonClick(v);
        // The keyboard is hidden as the screen closes.
        hideSoftKeyboard();
        this.finish();
    }
}
