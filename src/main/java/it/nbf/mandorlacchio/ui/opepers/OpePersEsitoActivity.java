/*
 * Shows the outcome of a code registration. It reads the OpePersParam parcelled by
 * OpePersActivity, titles and colours the screen from it, and fills three message lines and an
 * error line from the TripleMessageAlt reply stored in those params. A successful reply shows its
 * messages. A failed reply that carries an app message shows a not-registered label plus that
 * message, and any other failure shows the generic error label. The optional Nuovo button hands
 * control back to the base activity's openSavedMenuItem().
 */
package it.nbf.mandorlacchio.ui.opepers;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.helpers.AlertDialogBuilder;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.SpUtility;
import it.nbf.mandorlacchio.model.TripleMessageAlt;

public class OpePersEsitoActivity extends FidelityBaseActivity {

    // -----------------------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.opepersesito_layout);

        final TextView txtDescrEsito1 = findViewById(R.id.opepersesito_txtDescrEsito1);
        final TextView txtDescrEsito2 = findViewById(R.id.opepersesito_txtDescrEsito2);
        final TextView txtDescrEsito3 = findViewById(R.id.opepersesito_txtDescrEsito3);
        final TextView txtErrors = findViewById(R.id.opepersesito_txtErrors);
        final LinearLayout layout = findViewById(R.id.opepersesito_Layout);
        final Button btnSuccessivo = (Button) (findViewById(R.id.opepersesito_btnProsegui));

        // The params carry the host reply that OpePersActivity set before starting this screen; if
        // they are missing, the screen keeps the bare layout with no title.
        OpePersParam params = this.getIntent().getParcelableExtra(OpePersParam.EXTRA_PARAM);
        if (params == null) {
            CrashLogger.logDebug("SP_OpePersEsitoActivity", "112- menuItemParam null");
            return;
        }

        setTitle(params.getResultTitle());
        setHeaderBackground(layout);
        setupMenu();

        SpUtility.tintButtonDrawables(btnSuccessivo, getBc02Color());
        txtErrors.setTextColor(getFc02Color());
        txtDescrEsito1.setTextColor(getFc02Color());
        txtDescrEsito2.setTextColor(getFc02Color());
        txtDescrEsito3.setTextColor(getFc02Color());

        // Visibility comes from the "S" flag in the menu parameters; GONE removes the button from
        // the layout.
        if (params.isNextButtonVisible()) {
            btnSuccessivo.setVisibility(View.VISIBLE);
            btnSuccessivo.setText(params.getNewButtonLabel());
        } else
            btnSuccessivo.setVisibility(View.GONE);

        try {
            TripleMessageAlt tmResponse = params.getResult();
            // A params object parcelled without a reply yields null here, and the screen shows the
            // generic error dialog.
            if (tmResponse == null) {
                AlertDialogBuilder.showError(this);
                return;
            }

            if (tmResponse.isSuccess()) {
                txtErrors.setText("");
                txtErrors.setVisibility(View.GONE);
                txtDescrEsito1.setText(tmResponse.getMessage01());
                txtDescrEsito1.setVisibility(View.VISIBLE);
                txtDescrEsito2.setText(tmResponse.getMessage02());
                txtDescrEsito2.setVisibility(View.VISIBLE);
                // The third line is hidden when the reply has no third message, so no empty gap is
                // left.
                if (tmResponse.getMessage03().equals("")) {
                    txtDescrEsito3.setText("");
                    txtDescrEsito3.setVisibility(View.GONE);
                } else {
                    txtDescrEsito3.setText(tmResponse.getMessage03());
                    txtDescrEsito3.setVisibility(View.VISIBLE);
                }
            } else if (!tmResponse.getAppMessage().equals("")) {
                // A failed reply that carries an app message is shown as not registered, with the
                // app message on the first line.
                txtErrors.setText(getResources().getString(R.string.lbl_operazioneNonRegistrata));
                txtErrors.setVisibility(View.VISIBLE);
                txtDescrEsito1.setText(tmResponse.getAppMessage());
                txtDescrEsito1.setVisibility(View.VISIBLE);
                txtDescrEsito2.setText(tmResponse.getMessage02());
                txtDescrEsito3.setText(tmResponse.getMessage03());
            } else {
                // A failure without any app message shows the generic error and empties all three
                // lines.
                txtErrors.setText(getResources().getString(R.string.lbl_erroreope));
                txtErrors.setVisibility(View.VISIBLE);
                txtDescrEsito1.setText("");
                txtDescrEsito2.setText("");
                txtDescrEsito3.setText("");
            }
        } catch (Exception e) {
            // Any exception while reading the reply is logged, and the generic error label is set.
            CrashLogger.logException("SP_OpePersEsitoActivity", e);
            txtErrors.setText(getResources().getString(R.string.lbl_erroreope));
        }
    }

    // -----------------------------------------------------------------------------------------
    // Handler click pulsante Nuovo
    public void opepersesito_onNuovoClick(View view) {
        // The Nuovo button delegates to the base activity to reopen the saved menu item.
        this.openSavedMenuItem();
    }
}
