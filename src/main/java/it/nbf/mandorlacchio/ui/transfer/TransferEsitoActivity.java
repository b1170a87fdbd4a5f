/*
 * Shows the outcome of a transfer request. It reads a TransferParam from the launching intent,
 * whose result holds the parsed host response, and fills two text fields from it. A nonzero host
 * status shows a generic error dialog and stops. An app status of "0" shows the response messages,
 * plus a button labelled with the third message when that message is present. Any other app status
 * shows an error label and the app message.
 */
package it.nbf.mandorlacchio.ui.transfer;

import android.os.Bundle;
import android.view.View;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.model.MessageInfo;
import it.nbf.mandorlacchio.databinding.TransferEsitoBinding;
import it.nbf.mandorlacchio.helpers.AlertDialogBuilder;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.SpUtility;

public class TransferEsitoActivity extends FidelityBaseActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        TransferParam param = (TransferParam) getIntent()
                .getParcelableExtra(TransferParam.EXTRA_KEY);

        // Without the parameter, onCreate returns before any layout is set, so the screen has no
        // content and the problem is only logged.
        if (param == null) {
            CrashLogger.logError("SP_TransferEsitoActivity", "111- param null");
            return;
        }

        TransferEsitoBinding binding = TransferEsitoBinding.inflate(getLayoutInflater());
        setContentView(binding.getRootView());
        setTitle(param.getTitle());
        setHeaderBackground(binding.transferLayout);
        setupMenu();

        binding.descriptionText.setTextColor(getFc02Color());
        binding.messageText.setTextColor(getFc02Color());

        SpUtility.tintButtonDrawables(binding.newButton, getBc02Color());

        // An exception while reading the result, such as a null status string failing on equals,
        // is only logged; the screen keeps whatever was set before it.
        try {
            MessageInfo result = param.getResult();

            // A host-level failure is checked before the app status, so a bad host status never
            // shows the response messages.
            if (!result.getHostStatus().equals("0")) {
                AlertDialogBuilder.showError(this);
                CrashLogger.logError("SP_TransferEsitoActivity", "501");
                return;
            }

            if (result.getAppStatus().equals("0")) {
                binding.descriptionText.setText(result.getMessage01());
                binding.messageText.setText(result.getMessage02());

                // The button is made visible and labelled only when message 03 is non-empty; an
                // empty string leaves its visibility as the layout defines it.
                if (!result.getMessage03().equals("")) {
                    binding.newButton.setVisibility(View.VISIBLE);
                    binding.newButton.setText(result.getMessage03());
                }

            } else {
                binding.descriptionText.setText(getResources().getString(R.string.lbl_erroreope));
                binding.messageText.setText(result.getAppMessage());
            }
        } catch (Exception ex) {
            CrashLogger.logException("SP_TransferEsitoActivity", ex);
        }
    }

    /**
     * Handler for the button revealed for message 03; it delegates to openSavedMenuItem in the
     * base activity.
     */
    public void transferesito_onNuovoClick(View v) {
        openSavedMenuItem();
    }

}
