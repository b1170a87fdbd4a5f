/*
 * Shows the outcome of a contact form submission from the TripleMessage inside the
 * ContactFormParam extra. On success it shows the two host messages, otherwise a generic error
 * label and the app message, plus an optional button to start again. That button's label comes
 * from the third message, and its click reopens the saved menu item through the base activity.
 */
package it.nbf.mandorlacchio.ui.contactform;

import android.os.Bundle;
import android.view.View;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.databinding.ContactFormEsitoBinding;
import it.nbf.mandorlacchio.helpers.AlertDialogBuilder;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.SpUtility;
import it.nbf.mandorlacchio.model.TripleMessage;

public class ContactFormEsitoActivity extends FidelityBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ContactFormParam param = getIntent().getParcelableExtra(ContactFormParam.EXTRA_PARAM);
        // With no extra the method returns before setContentView, so the screen never gets this
        // layout.
        if(param == null) {
            CrashLogger.logDebug("SP_ContactFormEsitoAct", "111- param null");
            return;
        }

        ContactFormEsitoBinding binding = ContactFormEsitoBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setTitle(param.getTitle());
        setHeaderBackground(binding.layout);
        setupMenu();

        binding.txtDescrEsito.setTextColor(getFc02Color());
        binding.txtMessaggio.setTextColor(getFc02Color());

        SpUtility.tintButtonDrawables(binding.btnNuovo, getBc02Color());

        try {
            TripleMessage tripleMessage = param.getResponse();

            // A host status other than "0" shows an error dialog and leaves the texts unset. A
            // null response throws here and is only logged by the catch below.
            if(!tripleMessage.getHostStatus().equals("0")) {
                AlertDialogBuilder.showError(this);
                CrashLogger.logDebug("SP_ContactFormEsitoAct", "501");
                return;
            }

            // App status "0" is success. Any other value shows lbl_erroreope above the app
            // message, and the button stays as the layout defines it.
            if (tripleMessage.getAppStatus().equals("0")) {
                binding.txtDescrEsito.setText(tripleMessage.getMessage01());
                binding.txtMessaggio.setText(tripleMessage.getMessage02());

                if (!tripleMessage.getMessage03().equals("")) {
                    binding.btnNuovo.setVisibility(View.VISIBLE);
                    binding.btnNuovo.setText(tripleMessage.getMessage03());
                }
            }
            else {
                binding.txtDescrEsito.setText(getResources().getString(R.string.lbl_erroreope));
                binding.txtMessaggio.setText(tripleMessage.getAppMessage());
            }
        }
        catch (Exception e) {
            CrashLogger.logException("SP_ContactFormEsitoAct", e);
        }
    }

    public void contactformesito_onNuovoClick(@SuppressWarnings("unused") View view) {
        openSavedMenuItem();
    }
}
