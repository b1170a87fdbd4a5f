/*
 * Shows a summary of a prize request before it is sent. The summary holds the selected prize, its
 * points, the user note and, when the selection is valid, the shipping address, all read from the
 * PremioParams in the launching intent. Avanti sends a RICHIEDIPREMIO host call, and
 * onDocumentLoaded parses the reply. Host and application errors are written into txtErrors, and
 * any other reply starts PremioEsitoActivity in a new, cleared task that carries the parameters
 * and the parsed result. Annulla goes back to the saved menu item.
 */
package it.nbf.mandorlacchio.ui.premi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.databinding.PremioRiepilogoBinding;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.HostCalls;
import it.nbf.mandorlacchio.helpers.SpUtility;
import it.nbf.mandorlacchio.model.BaseResponse;
import it.nbf.mandorlacchio.model.MessagesParser;
import it.nbf.mandorlacchio.model.Premio;

import org.w3c.dom.Document;

public class PremioRiepilogoActivity extends FidelityBaseActivity {

    PremioRiepilogoBinding binding;
    PremioParams par;

    Premio premio;

    @Override
    public void onBackHeaderButtonClick(View sender) {
        super.onBackHeaderButtonClick(sender);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = PremioRiepilogoBinding.inflate(getLayoutInflater());
        View contentView = binding.getRoot();
        setContentView(contentView);

        // The prize is read from the parameters and dereferenced both here and in the Avanti
        // handler, so the launching screen must have selected one.
        par = PremioParams.fromIntent(this);
        premio = par.getPremioSelezionato();
        setTitle(par.getRiepilogoTitle(this));
        setHeaderBackground(binding.layout);
        setupBackButton();
        binding.txtDescrPremio.setTextColor(this.getFc02Color());
        binding.txtPunti.setTextColor(this.getFc02Color());
        binding.txtNote.setTextColor(this.getFc02Color());
        binding.lblDati.setTextColor(this.getFc02Color());
        binding.lblDomicilio.setTextColor(this.getFc02Color());
        binding.txtDomicilio.setTextColor(this.getFc02Color());
        binding.txtErrors.setTextColor(this.getFc02Color());
        SpUtility.tintButtonDrawables(binding.btnAvanti, getBc02Color());
        SpUtility.tintButtonDrawables(binding.btnAnnulla, getBc02Color());

        SpUtility.setTextOrHide(binding.txtDescrPremio, premio.getDescription());

        String tx = premio.getPoints();
        // Empty points clear the line; otherwise the lbl_puntirichiesti text is followed by a
        // space and the points.
        if (tx.equals("")) {
            binding.txtPunti.setText("");
        }
        else {
            tx = this.getResources().getString(R.string.lbl_puntirichiesti) + " " + premio.getPoints();
            binding.txtPunti.setText(tx);
        }

        // The note line is filled only when the parameters are not active, with the prefixed note
        // label, a space and the user's note.
        if (par.isAttivo())
            binding.txtNote.setText("");
        else
            binding.txtNote.setText(par.getNoteLabelPrefixed(this) + " " + par.getNoteUtente());

        // The whole address block is hidden when there is no valid selection.
        if (par.isSelectionValid()) {
            binding.lblDomicilio.setText(par.getDomicilioLabel());
            binding.txtDomicilio.setText(par.getTestoIndirizzo());
        }
        else {
            binding.lblDomicilio.setVisibility(View.GONE);
            binding.txtDomicilio.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the prize id, the user note and, for a valid selection, the type DOMICILIO with the
     * pipe-joined address from fillAddress. Otherwise both are empty strings. An exception shows
     * the generic lbl_erroreope message.
     */
    public void premioriepilogo_onAvantiClick(View sender) {
        try {
            String id = premio.getPrizeId();
            String note = par.getNoteUtente();
            String tp = "";
            String discl = "";

            if (par.isSelectionValid()) {
                tp = "DOMICILIO";
                discl = par.getIndirizzoCompleto();
            }

            HostCalls.callHost(this, "RICHIEDIPREMIO", new String[]{id, note, tp, discl}, "SP_PremioRiepilogoAct");
        }
        catch (Exception ex) {
            binding.txtErrors.setText((getString(R.string.lbl_erroreope)));
        }
    }

    /**
     * Leaves without sending by reopening the saved menu item.
     */
    public void premioriepilogo_onAnnullaClick(View sender) {
        super.openSavedMenuItem();
    }

    @Override
    public void onDocumentLoaded(Boolean success, Document xml, String tag, String errMsg) {
        try {
            if (success) {
                switch (tag) {
                    case "RICHIEDIPREMIO":
                        BaseResponse response = new MessagesParser(this);
                        response.setDocument(xml);
                        response.setShowAllDialogs(false);
                        response.parseResponse();
                        MessagesParser esito = (MessagesParser) response;

                        // Checked in order: a non-zero host status shows the host's message, and a
                        // failed result with app status "0" shows the generic error. Every other
                        // reply, including a failed one with any other app status, goes to the
                        // result screen.
                        if (!esito.getHostStatus().equals("0")) {
                            binding.txtErrors.setText(esito.getHostMessage());
                        }
                        else if (!esito.isSuccess() && esito.getAppStatus().equals("0")) {
                            binding.txtErrors.setText(getResources().getString(R.string.lbl_erroreope));
                        }
                        else {
                            Intent intent = new Intent(this, PremioEsitoActivity.class);
                            intent.putExtra(PremioParams.EXTRA_PARAM, par);
                            intent.putExtra(PremioParams.EXTRA_ESITO_REQUEST, esito);
                            // CLEAR_TASK together with NEW_TASK removes this screen and those
                            // before it, so back does not return to the summary.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }

                        break;
                }
            }
            else {
                binding.txtErrors.setText(errMsg);
            }
        }
        catch (Exception ex) {
            binding.txtErrors.setText(getResources().getString(R.string.msg_alert_xml));
        }
    }
}
