/*
 * Shows the outcome of a request for the selected Premio, read from a MessagesParser parcelled
 * under EXTRA_ESITO_REQUEST next to the PremioParams. On success it fills in the confirmation
 * text, the two server messages, the Premio description and points, the user's note and the new
 * balance. On failure it shows the error text in the description field and hides the balance. The
 * Avanti button leaves the flow through openSavedMenuItem instead of going back.
 */
package it.nbf.mandorlacchio.ui.premi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.databinding.PremioEsitoBinding;
import it.nbf.mandorlacchio.helpers.AlertDialogBuilder;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.SpUtility;
import it.nbf.mandorlacchio.model.MessagesParser;
import it.nbf.mandorlacchio.model.Premio;

public class PremioEsitoActivity extends FidelityBaseActivity {

    PremioParams params;
    Premio premio;

    @Override public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        PremioEsitoBinding binding = PremioEsitoBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        params = PremioParams.fromIntent(this);
        premio = params.getPremioSelezionato();

        Intent intent = getIntent();
        // This is null when the extra is missing, and that case is checked before any use.
        MessagesParser esito = intent.getParcelableExtra(PremioParams.EXTRA_ESITO_REQUEST);

        setTitle(params.getEsitoTitle(this));
        setHeaderBackground(binding.premioLayout);
        setupMenu();

        binding.premioesitoTxtDescrEsito.setTextColor(getFc02Color());
        binding.premioesitoTxtMessaggio01.setTextColor(getFc02Color());
        binding.premioesitoTxtDescrPremio.setTextColor(getFc02Color());
        binding.premioesitoTxtPunti.setTextColor(getFc02Color());
        binding.premioesitoTxtNote.setTextColor(getFc02Color());
        binding.premioesitoTxtMessaggio02.setTextColor(getFc02Color());
        binding.premioesitoTxtSaldo.setTextColor(getFc02Color());
        binding.premioesitoTxtErrors.setTextColor(getFc02Color());

        SpUtility.tintButtonDrawables(binding.btnAvanti, getBc02Color());

        try {

            // A missing outcome shows a generic error dialog and stops, leaving the labels colored
            // but empty.
            if (esito == null) {
                AlertDialogBuilder.showError(this);
                return;
            }

            // The context is not parcelled; it must be set again before a message getter is read.
            esito.setContext(this);

            if (esito.isSuccess()) {

                binding.premioesitoTxtDescrEsito.setText(getResources().getString(R.string.lbl_operegistrata));
                // Both server messages go through setTextOrHide, so the helper decides what an
                // empty message does to its view.
                SpUtility.setTextOrHide(binding.premioesitoTxtMessaggio01, esito.getMessage1());
                binding.premioesitoTxtDescrPremio.setText(premio.getDescription());

                // Avviso punti utilizzati
                if (premio.getPoints().equals("")) {
                    binding.premioesitoTxtPunti.setText("");
                } else {
                    binding.premioesitoTxtPunti.setText(getResources().getString(R.string.lbl_puntirichiesti) + " " + premio.getPoints());
                }

                // Avviso note
                if (params.isAttivo()) {
                    // When params reports isAttivo the note line is blanked; otherwise it shows
                    // the note label followed by the note chosen or typed on an earlier screen.
                    binding.premioesitoTxtNote.setText("");
                } else {
                    binding.premioesitoTxtNote.setText(params.getNoteLabel(this) + " " + params.getNoteUtente());
                }

                SpUtility.setTextOrHide(binding.premioesitoTxtMessaggio02, esito.getMessage2());

                String message;
                // A changed balance gives two lines, the points balance and then the credit as
                // currency; otherwise a single line shows only the points balance.
                if (params.isBalanceChanged(this)) {
                    message = getResources().getString(R.string.lbl_nuovosaldopunti) + ": " + SpUtility.formatIntegerBalance(this) + "\n";
                    message += getResources().getString(R.string.lbl_nuovosaldocredito) + ": " + SpUtility.formatBalanceCurrency(this);
                    binding.premioesitoTxtSaldo.setText(message);
                } else {
                    message = getString(R.string.lbl_nuovosaldo) + ": " + SpUtility.formatIntegerBalance(this);
                    binding.premioesitoTxtSaldo.setText(message);
                }

            } else {

                // Mostro l'errore
                binding.premioesitoTxtDescrEsito.setText(getResources().getString(R.string.lbl_erroreope));
                // On failure the Premio description field is reused to show the application error
                // message.
                binding.premioesitoTxtDescrPremio.setText(esito.getAppMessage());
                binding.premioesitoTxtSaldo.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any exception is logged, and the screen stays as far as it had been filled.
            CrashLogger.logException("SP_PremioEsitoAct", e);
        }
    }

    public void premioesito_onAvantiClick(View v) {
        // Continues outside the prize screens by opening the menu item saved by the base activity.
        openSavedMenuItem();
    }
}
