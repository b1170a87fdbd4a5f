/*
 * Shows the outcome of a booking request that BookingFormActivity passes in as two intent extras:
 * the parsed MessageBlock and its BookingParam. onCreate reads both extras, styles the header and
 * texts, then chooses what to show from the status codes. When the host and app statuses are both
 * "0", it shows the two result messages and, if a third message exists, a New button labelled with
 * it. A non-zero app status shows a generic error label with the app message, and a non-zero host
 * status shows an error dialog.
 */
package it.nbf.mandorlacchio.ui.booking;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.databinding.BookingEsitoBinding;
import it.nbf.mandorlacchio.helpers.AlertDialogBuilder;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.SpUtility;
import it.nbf.mandorlacchio.model.MessageBlock;

/**
 * Activity che mostra il risultato dell'invio della prenotazione
 */
public class BookingEsitoActivity extends FidelityBaseActivity {

    /**
     * Ritorno alla voce di menu salvata per eseguire una nuova prenotazione
     */
    public void bookingesito_onNuovoClick(View v) {
        openSavedMenuItem();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BookingEsitoBinding binding = BookingEsitoBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Hidden from the start so the New button appears only on the success path with a
        // non-empty third message.
        binding.btnNuovo.setVisibility(View.INVISIBLE);
        try {
            MessageBlock esito = getIntent().getParcelableExtra(BookingParam.EXTRA_ESITO);
            BookingParam bookingparam = getIntent().getParcelableExtra(BookingParam.EXTRA_PARAM);
            // If either extra is absent the error dialog is shown and setup stops, leaving the
            // screen untitled and the button hidden.
            if (esito == null || bookingparam == null) {
                AlertDialogBuilder.showError(this);
                return;
            }
            setTitle(getResources().getString(R.string.title_esito));
            setHeaderBackground(binding.bookingesitoLayout2);
            setupMenu();
            binding.txtDescrEsito.setTextColor(getFc02Color());
            binding.txtMessaggio.setTextColor(getFc02Color());
            // icona bottone nuovo solo per i moduli aperti da una voce di menu
            if (bookingparam.getType() == 60001) {
                binding.btnNuovo.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_nuovo, null), null, null, null);
            }
            SpUtility.tintButtonDrawables(binding.btnNuovo, getBc02Color());
            // The MessageBlock comes out of the intent parcel, so this activity is attached as its
            // context before its getters are read.
            esito.setContext(this);
            if (esito.getHostStatus().equals("0")) {
                if (esito.getAppStatus().equals("0")) {
                    binding.txtDescrEsito.setText(esito.getMessageOne());
                    binding.txtMessaggio.setText(esito.getMessageTwo());
                    if (!esito.getMessageThree().equals("")) {
                        binding.btnNuovo.setVisibility(View.VISIBLE);
                        binding.btnNuovo.setText(esito.getMessageThree());
                    }
                } else {
                    binding.txtDescrEsito.setText(getResources().getString(R.string.lbl_erroreope));
                    binding.txtMessaggio.setText(esito.getAppMessage());
                }
            } else {
                AlertDialogBuilder.showError(this);
            }
        } catch (Exception e) {
            // Any exception during setup is only logged, so the screen keeps whatever was set
            // before the failure.
            CrashLogger.logException("SP_BookingEsitoActivity", e);
        }
    }
}
