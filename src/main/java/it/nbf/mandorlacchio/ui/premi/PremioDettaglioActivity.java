/*
 * Shows one selected Premio taken from the PremioParams in the launching intent: its description,
 * extra description, required points and an image slider, all colored from the base activity's
 * palette. The action row is visible only when the Premio reports isRequired. Its click handler
 * chooses the next screen with the same checks PremioListActivity uses, without the domicilio
 * check, and passes the params on unchanged.
 */
package it.nbf.mandorlacchio.ui.premi;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.databinding.PremioDettaglioBinding;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.SPImageSlider;
import it.nbf.mandorlacchio.helpers.SpUtility;
import it.nbf.mandorlacchio.model.Premio;

public class PremioDettaglioActivity extends FidelityBaseActivity {

    /**
     * Both fields are set in onCreate and read again by the click handler, so the handler depends
     * on onCreate having run first.
     */
    PremioParams params;
    Premio premio;

    @Override public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        PremioDettaglioBinding binding = PremioDettaglioBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        params = PremioParams.fromIntent(this);
        premio = params.getPremioSelezionato();

        setTitle(params.getPremioCodice());
        setHeaderBackground(binding.premiodettaglioLayout);

        setupBackButton();

        binding.premiodettaglioImgAction.setColorFilter(getC02Color());
        binding.premiodettaglioTxtAction.setTextColor(getC02Color());
        binding.premiodettaglioLLAction.getBackground().setColorFilter(getBc02Color(), PorterDuff.Mode.SRC_ATOP);
        binding.premiodettaglioTxtPunti.setTextColor(getFc02Color());
        binding.premiodettaglioTxtDescrPremio.setTextColor(getFc02Color());
        binding.premiodettaglioTxtDescrAggPremio.setTextColor(getFc02Color());
        binding.premiodettaglioTxtDescrAggPremio.setLinkTextColor(getBc02Color());

        // Both descriptions go to setTextOrHide as they are; that helper decides what an empty
        // value does to the view.
        SpUtility.setTextOrHide(binding.premiodettaglioTxtDescrPremio, premio.getDescription());
        SpUtility.setTextOrHide(binding.premiodettaglioTxtDescrAggPremio, premio.getDescAgg());

        // Avviso punti richiesti
        if (premio.getPoints().equals("")) {
            binding.premiodettaglioTxtPunti.setText("");
        } else {
            // With points "150" the label reads the lbl_puntirichiesti text, a space, then 150; an
            // empty points string leaves the label blank instead.
            binding.premiodettaglioTxtPunti.setText(getResources().getString(R.string.lbl_puntirichiesti) + " " + premio.getPoints());
        }

        // Images slider
        SPImageSlider slider = findViewById(R.id.premiodettaglio_slider);
        // Any exception while reading or splitting the image string is recorded, and the screen
        // stays open without the slider running.
        try {
            String images = premio.getImages();
            if (!images.equals("")) {
                // The spacer takes the slider's room only when there are no images.
                binding.premiodettaglioSpaceIfNoImage.setVisibility(View.GONE);
                // The -1 limit keeps trailing empty entries, so "a.jpg|b.jpg" gives two names and
                // "a.jpg|" gives "a.jpg" plus an empty string.
                slider.setImages(images.split("\\|", -1));
                slider.startSlider();
            } else {
                binding.premiodettaglioSpaceIfNoImage.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            CrashLogger.recordCaughtException("SP_premiodettaglio_Act", "20-", ex);
        }

        if (premio.isRequired()) {
            binding.premiodettaglioLLAction.setVisibility(View.VISIBLE);
        } else {
            binding.premiodettaglioLLAction.setVisibility(View.GONE);
        }
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        // Any touch on the activity hides the soft keyboard, and the event is reported as
        // consumed.
        hideSoftKeyboard();
        return true;
    }

    public void premiodettaglio_onAvantiClick(View v) {

        Class<?> nextActivityClass;
        // The checks run in this order and the first match wins; when none matches, the click does
        // nothing.
        if (params.isPointsBased(premio))
            nextActivityClass = PremioNoteListActivity.class;
        else if (params.isUnlockable(premio))
            nextActivityClass = PremioNotaActivity.class;
        else if (params.isSelectionValid())
            nextActivityClass = PremioIndirizzoActivity.class;
        else if (premio.isRequired())
            nextActivityClass = PremioRiepilogoActivity.class;
        else
            return;

        Intent nextActivity = new Intent(this, nextActivityClass);
        // The whole params object travels to the next screen, which reads it back with
        // PremioParams.fromIntent.
        nextActivity.putExtra(PremioParams.EXTRA_PARAM, params);
        startActivity(nextActivity);
    }

    @Override public void onBackHeaderButtonClick(View v) {
        super.onBackHeaderButtonClick(v);
        // The base handler runs first, then the activity closes and returns to the screen that
        // started it.
        this.finish();
    }
}
