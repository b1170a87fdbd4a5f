package it.nbf.mandorlacchio.ui;

import android.os.Bundle;
import android.view.View;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.databinding.ContattiBinding;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.ImageHandler;

/**
 * Mostra i dati di contatto dell'azienda salvati nelle preferenze.
 *
 */
public class ContattiActivity extends FidelityBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ContattiBinding binding = ContattiBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());

		// An empty or missing "TITOLO" extra falls back to the contacts title resource.
		setTitleWithFallback(getIntent().getStringExtra("TITOLO"),
				getResources().getString(R.string.title_contatti));
		setHeaderBackground(binding.layout);
		setupMenu();

		binding.lblRiga1.setTextColor(getFc02Color());
		binding.lblRiga2.setTextColor(getFc02Color());
		binding.lblRiga3.setTextColor(getFc02Color());
		binding.lblRiga4.setTextColor(getFc02Color());

		binding.lblRiga1.setLinkTextColor(getBc02Color());
		binding.lblRiga2.setLinkTextColor(getBc02Color());
		binding.lblRiga3.setLinkTextColor(getBc02Color());
		binding.lblRiga4.setLinkTextColor(getBc02Color());

		// Inizializzazione delle stringhe delle labels
		String faxText = "", contactText = "";

		// Se esiste costruiamo la stringa di prima riga (ragsoc)
		if (!getPreferences().getString("pref_aziendaragsoc", "").equals(""))
			binding.lblRiga1.setText(getPreferences().getString("pref_aziendaragsoc", ""));

		// Costruiamo stringa dell'indirizzo
		if (!getPreferences().getString("pref_aziendaindirizzo", "").equals("")) {
			// If any of postcode, city or province is missing, each non-empty value is
			// written, after a leading newline. For example, an address "Via Roma 1" with no
			// other value gives "\nVia Roma 1\n".
			if (getPreferences().getString("pref_aziendacap", "").equals("")
					|| getPreferences().getString("pref_aziendacitta", "").equals("")
					|| getPreferences().getString("pref_aziendaprov", "").equals("")) {
				if (!getPreferences().getString("pref_aziendaindirizzo", "").equals("")
						|| !getPreferences().getString("pref_aziendacap", "").equals("") || !getPreferences().getString("pref_aziendacitta", "").equals("")
						|| !getPreferences().getString("pref_aziendaprov", "").equals("")) {
					contactText += "\n";

					if (!getPreferences().getString("pref_aziendaindirizzo", "").equals(""))
						contactText += getPreferences().getString("pref_aziendaindirizzo", "") + "\n";
					if (!getPreferences().getString("pref_aziendacap", "").equals(""))
						contactText += getPreferences().getString("pref_aziendacap", "");
					if (!getPreferences().getString("pref_aziendacitta", "").equals(""))
						contactText += " " + getPreferences().getString("pref_aziendacitta", "");
					if (!getPreferences().getString("pref_aziendaprov", "").equals(""))
						contactText += " (" + getPreferences().getString("pref_aziendaprov", "") + ")";
				}
			} else {
				// With all four fields present, the block reads "address\npostcode city
				// (province)", for example "Via Roma 1\n00100 Roma (RM)".
				contactText += getPreferences().getString("pref_aziendaindirizzo", "") + "\n" + getPreferences().getString("pref_aziendacap", "") + " "
						+ getPreferences().getString("pref_aziendacitta", "") + " (" + getPreferences().getString("pref_aziendaprov", "") + ")";
			}

			// Nation, phone, fax and e-mail are appended only when an address exists, because this
			// whole block sits inside the address check.
			if (!getPreferences().getString("pref_aziendanazione", "").equals(""))
				contactText += "\n" + getPreferences().getString("pref_aziendanazione", "");

			// Costruiamo stringa del numero di telefono e del numero di fax
			if (!getPreferences().getString("pref_aziendatel", "").equals("") && !getPreferences().getString("pref_aziendafax", "").equals("")) {
				contactText += "\n" + getResources().getString(R.string.lbl_telcontatti) + " " + getPreferences().getString("pref_aziendatel", "") + " " + " " + getResources().getString(R.string.lbl_faxcontatti)
						+ " " + getPreferences().getString("pref_aziendafax", "") + " ";
			} else if (!getPreferences().getString("pref_aziendatel", "").equals("") || !getPreferences().getString("pref_aziendafax", "").equals("")) {
				if (!getPreferences().getString("pref_aziendatel", "").equals("")) {
					faxText += "";
					contactText += "\n" + faxText + getResources().getString(R.string.lbl_telcontatti) + " " + getPreferences().getString("pref_aziendatel", "") + " ";
				} else {
					faxText += getResources().getString(R.string.lbl_faxcontatti) + " " + getPreferences().getString("pref_aziendafax", "");
					contactText += "\n" + faxText;
				}
			}

			// Costruiamo la stringa dell'indirizzo e-mail
			if (!getPreferences().getString("pref_aziendaemail", "").equals(""))
				contactText += "\n" + getPreferences().getString("pref_aziendaemail", "");

			// lblRiga2 is hidden only if no text was built. It keeps its layout text when the
			// address is empty, because then this block is skipped.
			if (contactText.equals(""))
				binding.lblRiga2.setVisibility(View.GONE);
			else
				binding.lblRiga2.setText(contactText);
		}

		// Se esiste costruiamo la stringa della terza riga contenente la
		// descrizione dell'attività dell'azienda
		if (!getPreferences().getString("pref_aziendadescr1", "").equals(""))
			binding.lblRiga3.setText(getPreferences().getString("pref_aziendadescr1", ""));

		// Se esiste costruiamo la stringa della quarta riga contenente la
		// descrizione (se presente) dell'attività svolta dall'azienda
		if (!getPreferences().getString("pref_aziendadescr2", "").equals(""))
			binding.lblRiga4.setText(getPreferences().getString("pref_aziendadescr2", ""));

		// Se valorizzati da backend sostituiamo le etichette
		if (!getPreferences().getString("pref_contactsdescr1", "").equals(""))
			binding.lblRiga1.setText(getPreferences().getString("pref_contactsdescr1", "") );
		// These run after the company fields, so any backend label replaces whatever was built
		// above for the same row.
		if (!getPreferences().getString("pref_contactsdescr2", "").equals(""))
			binding.lblRiga2.setText(getPreferences().getString("pref_contactsdescr2", "") );
		if (!getPreferences().getString("pref_contactsdescr3", "").equals(""))
			binding.lblRiga3.setText(getPreferences().getString("pref_contactsdescr3", "") );
		if (!getPreferences().getString("pref_contactsdescr4", "").equals(""))
			binding.lblRiga4.setText(getPreferences().getString("pref_contactsdescr4", "") );

		// The flag is cleared first so it reflects only this check and not a value from earlier.
		online = false;
		checkConnection();

		// Popola il logo nell'header
		ImageHandler.CachedImage companyLogo = getHeaderHelper().companyLogo;
		// With fallback enabled, the logo view still shows an image when the cached company logo
		// cannot be loaded.
		companyLogo.setFallbackEnabled(true);
		companyLogo.loadInto(binding.imgLogo);
	}
}
