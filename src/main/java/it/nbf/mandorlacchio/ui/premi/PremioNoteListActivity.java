/*
 * Offers a fixed choice of notes for the selected Premio, taken from the Premio's note string, so
 * the user picks a note instead of typing one. A tapped non-empty value is stored in params with
 * setNoteUtente. The flow then goes to PremioIndirizzoActivity or to PremioRiepilogoActivity,
 * depending on isSelectionValid. The list and its click handler are set up only when the
 * connection check reports online.
 */
package it.nbf.mandorlacchio.ui.premi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.databinding.PremioNoteListBinding;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.SpUtility;
import it.nbf.mandorlacchio.model.NotaItem;
import it.nbf.mandorlacchio.model.Premio;

import java.util.LinkedList;
import java.util.List;

public class PremioNoteListActivity extends FidelityBaseActivity {

    PremioParams params;
    Premio premio;
    /**
     * The row last tapped, written by the click listener.
     */
    private NotaItem selectedItem;
    /**
     * Cleared at the start of onCreate, then refilled from the note string.
     */
    private final List<NotaItem> notes = new LinkedList<>();

    @Override public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        PremioNoteListBinding binding = PremioNoteListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        notes.clear();

        params = PremioParams.fromIntent(this);
        premio = params.getPremioSelezionato();

        setTitle(params.getSecondaryTitle(this));
        setHeaderBackground(binding.layout);
        setupBackButton();

        binding.txtDescrPremio.setTextColor(getFc02Color());
        binding.txtPunti.setTextColor(getFc02Color());
        binding.lblNote.setTextColor(getFc02Color());

        SpUtility.setTextOrHide(binding.txtDescrPremio, premio.getDescription());

        // Avviso punti richiesti
        if (premio.getPoints().equals("")) {
            binding.txtPunti.setText("");
        } else {
            binding.txtPunti.setText(getResources().getString(R.string.lbl_puntirichiesti) + " " + premio.getPoints());
        }
        binding.lblNote.setText(params.getNoteText(this));

        checkConnection();

        // When offline, the description and points still show, but no note list or click handler
        // is set.
        if (online) {

            try {
                // Both "|" and ";-;" separate notes: "A|B;-;C" becomes "A;-;B;-;C" and splits into
                // A, B and C. The -1 limit keeps empty entries, so "A|" gives A and an empty
                // string.
                String noteItemStr = premio.getNote().replace("|",";-;");
                String[] noteArray = noteItemStr.split(";-;", -1);

                if (noteArray.length > 0) {

                    for (String s : noteArray) {
                        // Every entry gets kind "S", the only kind the click handler acts on.
                        notes.add(new NotaItem(s, "S"));
                    }

                    PremioNoteListAdapter adapter = new PremioNoteListAdapter(this, R.layout.premionotelistrow_layout, notes);
                    binding.lstNoteList.setAdapter(adapter);

                    AdapterView.OnItemClickListener mMessageClickedHandler = new AdapterView.OnItemClickListener() {
                        @Override public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                            selectedItem = (NotaItem) parent.getItemAtPosition(position);

                            if (selectedItem.getKind().equals("S")) {
                                // Empty entries stay in the list, but tapping one does nothing.
                                if (!selectedItem.getValue().equals("")) {

                                    Intent nextActivity;
                                    if (params.isSelectionValid())
                                        nextActivity = new Intent(PremioNoteListActivity.this, PremioIndirizzoActivity.class);
                                    else
                                        nextActivity = new Intent(PremioNoteListActivity.this, PremioRiepilogoActivity.class);

                                    // The chosen note goes into params before they are put in the
                                    // intent, so the next screen receives it.
                                    params.setNoteUtente(selectedItem.getValue());
                                    nextActivity.putExtra(PremioParams.EXTRA_PARAM, params);
                                    startActivity(nextActivity);
                                }
                            }
                        }
                    };
                    binding.lstNoteList.setOnItemClickListener(mMessageClickedHandler);
                }

            } catch (Exception ex) {
                CrashLogger.logException("SP_PremioNoteListAct", ex);
            }
        }
    }

    @Override public void onBackHeaderButtonClick(View v) {
        super.onBackHeaderButtonClick(v);
        // The keyboard is hidden as the screen closes.
        hideSoftKeyboard();
        this.finish();
    }
}
