/*
 * Collects an address through an SPFormAdapter form that PremioParams.buildForm supplies, shown in
 * a RecyclerView. When the form validates, its key-value pairs are written into params with
 * fillAddress, and params go on to PremioRiepilogoActivity. Otherwise the validation message
 * appears in a dialog.
 */
package it.nbf.mandorlacchio.ui.premi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import it.nbf.mandorlacchio.databinding.PremioIndirizzoBinding;
import it.nbf.mandorlacchio.helpers.AlertDialogBuilder;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.SpUtility;
import it.nbf.mandorlacchio.model.Premio;
import it.nbf.mandorlacchio.spform.SPFormAdapter;

public class PremioIndirizzoActivity extends FidelityBaseActivity {

    PremioParams params;
    Premio premio;
    PremioIndirizzoBinding binding;
    /**
     * Set once in onCreate; the Avanti handler, the validity check and onActivityResult all rely
     * on it.
     */
    private SPFormAdapter form;

    @Override protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        binding = PremioIndirizzoBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        params = PremioParams.fromIntent(this);
        premio = params.getPremioSelezionato();

        setTitle(params.getDomicilioTitle());
        setHeaderBackground(binding.indirizzoLayout);
        setupBackButton();

        SpUtility.tintButtonDrawables(binding.indirizzoBtnAvanti, getBc02Color());

        SPFormAdapter adapter = new SPFormAdapter(this);
        adapter.setTextColor(getFc02Color());
        adapter.setHintColor(getBc02Color());
        // Label width and image width are raw numbers handed to the adapter; their unit is decided
        // there.
        adapter.setCodeIndex(30);
        adapter.setImageWidth(80);
        // refresh runs after setItems so the adapter renders the new item list.
        adapter.setItems(params.buildForm(this));
        adapter.refresh();
        form = adapter;

        RecyclerView recycler = binding.indirizzoRv;
        recycler.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recycler.setLayoutManager(mLayoutManager);
        recycler.setAdapter(form);
    }

    public void premioindirizzo_onAvantiClick(View v) {
        if (isFormValid()) {
            // fillAddress runs before params are put into the intent, so the parcelled params
            // carry the entered address.
            params.fillAddress(this, form.getKeyValuePairs());
            Intent nextActivity = new Intent(this, PremioRiepilogoActivity.class);
            nextActivity.putExtra(PremioParams.EXTRA_PARAM, params);
            startActivity(nextActivity);
        } else {
            // validate is called again here to get the text for the dialog.
            AlertDialogBuilder.showMessage(this, form.validate());
        }
    }

    private boolean isFormValid() {
        String validationMessage = form.validate();
        // An empty validation string means the form is valid; any other text is the error message
        // to show.
        return validationMessage.equals("");
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from screens that the form started are handed to the adapter with their
        // requestCode, so the chosen element reaches the right form field.
        form.onElementSelected(requestCode, resultCode, data);
    }

    @Override public void hideKeyboard(View v) {
        // Hides the soft keyboard when a view asks the base activity to hide it.
        hideSoftKeyboard();
    }

    @Override public void onBackHeaderButtonClick(View v) {
        super.onBackHeaderButtonClick(v);
        this.finish();
    }
}
