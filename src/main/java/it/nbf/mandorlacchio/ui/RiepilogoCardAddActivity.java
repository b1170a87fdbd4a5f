/*
 * Summary screen for adding a card: it shows the card code padded to seven digits and, for type
 * "01" or "02", an optional description from preferences, with all colours taken from preferences.
 * Confirm sends CLIENTECARDADD through HostCalls, and the reply arrives in onDocumentLoaded. A
 * successful parse, or a failure that carries an app status, opens the outcome screen and closes
 * this one; a host-level failure stays here with an error. The busy flag is shared by submitCard,
 * onDocumentLoaded and onResume, and blocks a second send while one is pending. Back reopens the
 * card entry screen with the same extras, and cancel opens the saved menu item.
 */
package it.nbf.mandorlacchio.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.model.OptionalOutcomeParser;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.HostCalls;
import it.nbf.mandorlacchio.ui.cardadd.CardAddActivity;
import it.nbf.mandorlacchio.ui.cardadd.EsitoCardAddActivity;

import java.util.Locale;

import org.w3c.dom.Document;

public class RiepilogoCardAddActivity extends FidelityBaseActivity {

	private SharedPreferences 	prefs;
	private TextView 			titleView;
	private TextView 			descrView;
	private TextView 			cardCodeView;
	private TextView 			errorView;

	private LinearLayout		contentLayout;
	private LinearLayout		headerLayout;
	private Button 				confirmButton;
	private Button 				cancelButton;
	private Button 				backButton;

	private Bitmap				icon;

	/**
	 * Guards against sending the request twice; set on submit, cleared when a CLIENTECARDADD reply
	 * arrives, when a load fails, when the call throws, and in onResume.
	 */
	private Boolean				busy;
	/**
	 * Used only for display; the request sends the raw CODICECARD extra instead.
	 */
	private String				cardCode;
	/**
	 * Stays empty unless pref_clientecardphysaddpinparam is "S" and the card type is "02".
	 */
	private String				pin;

	public RiepilogoCardAddActivity(){
		super();
		busy = false;
		cardCode = "";
		pin = "";
	}
	
	/**
	 * Type "01" sends "V" and any other type sends "P". If building the call throws, for example
	 * because the TIPOCARDADD extra is absent and getStringExtra returns null, busy is cleared so
	 * the user can retry.
	 */
	private void submitCard() {
		
		try{
			if (!busy){
				busy = true;
				HostCalls.callHost(this, "CLIENTECARDADD", new String[]{getIntent().getStringExtra("TIPOCARDADD").equals("01")? "V" : "P",getIntent().getStringExtra("CODICECARD"),pin}, "SP_RiepilogoCardAddActivity");
			}
		}catch(Exception ex){
			busy = false;
		}

	}

	/**
	 * A failed load shows the message and clears busy. Replies of other types are ignored, and in that case
	 * busy stays set.
	 */
	@Override
	public void onDocumentLoaded(Boolean result, Document xml, String type, String message){
		
		
		OptionalOutcomeParser reply = null;
		
		try{
			if (result){
				if (type.equals("CLIENTECARDADD")){
					busy = false;
					reply = new OptionalOutcomeParser(this,false);
					reply.setDocument(xml);
					reply.parseResponse();
					
					// The outcome intent is built first and filled by the success or failure
					// branch below.
					Intent intent = new Intent(this,EsitoCardAddActivity.class);
					
					// On success the outcome screen gets the lbl_operazioneregistrata text and an
					// empty message.
					if (reply.isSuccess()) {
						intent.putExtra("ESITO", getString(R.string.lbl_operazioneregistrata));
						intent.putExtra("MESSAGGIO","");
						
					} else {
						// No app status (the host refused the call, so ApplicationData was not read)
						// keeps the user on this screen with an error, so they can retry; the host
						// message is preferred when the host status is not "0".
						if (reply.getAppStatus().equals("")) {
							if (!reply.getHostStatus().equals("0")){
								errorView.setText(reply.getHostMessage());
								
							}else{
								errorView.setText(getString(R.string.lbl_erroreope));
	
							}
							return;
						} else {
							// An app status is present, so the outcome screen reports the refusal
							// with the app's own message.
							intent.putExtra("ESITO", getString(R.string.lbl_openonregistrata));
							intent.putExtra("MESSAGGIO",reply.getAppMessage());
						}
					}
					// finish comes before startActivity, so this summary is not left on the back
					// stack behind the outcome screen.
					finish();
					startActivity(intent);
				}
			} else {
				// A failed load shows the loader's message and frees the screen for another
				// attempt.
				busy = false;
				errorView.setText(message);
			}
		}catch(Exception ex){
			// Any exception while parsing or routing shows the generic msg_alert_xml text.
			errorView.setText(getResources().getString(R.string.msg_alert_xml));
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.riepilogocardadd_layout);
		prefs	=	PreferenceManager.getDefaultSharedPreferences(this);

		titleView			= findViewById(R.id.riepilogocardadd_txtTitle);
		descrView			= findViewById(R.id.riepilogocardadd_txtDescr);
		cardCodeView		= findViewById(R.id.riepilogocardadd_txtDescrCard);
		errorView			= findViewById(R.id.riepilogocardadd_txtErrors);
		contentLayout	 	= findViewById(R.id.riepilogocardadd_Layout);
		headerLayout	 	= findViewById(R.id.riepilogocardadd_Header);
		confirmButton		= findViewById(R.id.riepilogocardadd_btnAvanti);
		cancelButton		= findViewById(R.id.riepilogocardadd_btnAnnulla);
		backButton			= findViewById(R.id.riepilogocardadd_btnIndietro);

		getIntent().getStringExtra("TITOLO");
		
		titleView.setText(getResources().getString(R.string.title_aggiungicard));
		
		// Every preference colour falls back to a string resource when the preference is unset.
		styleLayoutAndText(headerLayout, titleView, prefs.getString("pref_c01", getResources().getString(R.string.lbl_c01)), prefs.getString("pref_fc01", getResources().getString(R.string.lbl_fc01)));
		setLayoutBackgroundColor(contentLayout, prefs.getString("pref_c02", getResources().getString(R.string.lbl_c02)));

		styleButton(confirmButton, prefs.getString("pref_c02", getResources().getString(R.string.lbl_c02)), prefs.getString("pref_bc02", getResources().getString(R.string.lbl_bc02)));
		styleButton(cancelButton, prefs.getString("pref_c02", getResources().getString(R.string.lbl_c02)), prefs.getString("pref_bc02", getResources().getString(R.string.lbl_bc02)));

		setTextViewColor(descrView, prefs.getString("pref_fc02", getResources().getString(R.string.lbl_fc02)));
		setTextViewColor(cardCodeView, prefs.getString("pref_fc02", getResources().getString(R.string.lbl_fc02)));
		setTextViewColor(errorView, prefs.getString("pref_fc02", getResources().getString(R.string.lbl_fc02)));

		//pulsante indietro
		styleButtonSimple(backButton, prefs.getString("pref_c01", getResources().getString(R.string.lbl_c01)), prefs.getString("pref_cb07", getResources().getString(R.string.lbl_cb07)));
		// A non-empty pref_tb07 puts text on the back button. Otherwise an icon is read from the
		// app-private file named by pref_backicon, scaled to the bundled ic_back size and tinted
		// with pref_cb07. Any failure there falls back to the tinted bundled ic_back.
		if (!prefs.getString("pref_tb07", "").equals("")){
			backButton.setText(prefs.getString("pref_tb07", ""));
		}else{
			try{
				icon = BitmapFactory.decodeStream(openFileInput(prefs.getString("pref_backicon", "ic_back")));
				BitmapDrawable dr = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(icon, BitmapFactory.decodeResource(getResources(), R.drawable.ic_back).getWidth(), BitmapFactory.decodeResource(getResources(), R.drawable.ic_back).getHeight(), true));
				tintDrawable(dr, prefs.getString("pref_cb07", getString(R.string.lbl_cb07)));
				backButton.setCompoundDrawablesWithIntrinsicBounds(dr, null, null, null);
			}catch(Exception ex){
				icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_back);
				backButton.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(),icon), null, null, null);
				BitmapDrawable dr = new BitmapDrawable(getResources(), icon);
				tintDrawable(dr, prefs.getString("pref_cb07", getString(R.string.lbl_cb07)));
				backButton.setCompoundDrawablesWithIntrinsicBounds(dr, null, null, null);
			}
		}
		
		// The cancel and confirm icons are tinted with pref_bc02; failures are swallowed, so a
		// button may be left without its tinted icon.
		try{
			icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_annullamod);
			cancelButton.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(),icon), null, null, null);
			BitmapDrawable dr = new BitmapDrawable(getResources(), icon);
			tintDrawable(dr, prefs.getString("pref_bc02", getString(R.string.lbl_bc02)));
			cancelButton.setCompoundDrawablesWithIntrinsicBounds(dr, null, null, null);
		}catch(Exception ex){}

		//pulsante conferma
		try{
			icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_conferma);
			confirmButton.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(),icon), null, null, null);
			BitmapDrawable dr = new BitmapDrawable(getResources(), icon);
			tintDrawable(dr, prefs.getString("pref_bc02", getString(R.string.lbl_bc02)));
			confirmButton.setCompoundDrawablesWithIntrinsicBounds(dr, null, null, null);
		}catch(Exception ex){}
		
		// The description is replaced only when the matching preference is non-empty; otherwise
		// the layout's own text stays.
		try{
			if (getIntent().getStringExtra("TIPOCARDADD").equals("01")){
				if (!prefs.getString("pref_clientecardvirtaddmessaggio02", "").equals("")){
					descrView.setText(prefs.getString("pref_clientecardvirtaddmessaggio02", ""));
				}
			}else if (getIntent().getStringExtra("TIPOCARDADD").equals("02")){
				if (!prefs.getString("pref_clientecardphysaddmessaggio02", "").equals("")){
					descrView.setText(prefs.getString("pref_clientecardphysaddmessaggio02", ""));
				}
			}
		}catch(Exception ex){}
		
		try{
			// For example "123" becomes "0000123" and "12345678" prints in full; a missing,
			// non-numeric or out-of-int-range code leaves it empty.
			cardCode = String.format(Locale.ITALY, "%07d",Integer.parseInt(getIntent().getStringExtra("CODICECARD")));
		}catch(Exception ex){
			cardCode = "";
		}
		
		cardCodeView.setText(getResources().getString(R.string.lbl_codicecard) + ": " + cardCode);
		
		// The pin is read from the PINCARD extra only for physical cards ("02") when the PIN
		// preference is "S".
		if (prefs.getString("pref_clientecardphysaddpinparam", "").equals("S") && getIntent().getStringExtra("TIPOCARDADD").equals("02")){
			try{
				pin = getIntent().getStringExtra("PINCARD");
			}catch(Exception ex){}
		}else{
			pin = "";
		}
		
		
		// TITOLO, PARAM04 and TIPOCARDADD are passed back so the card entry screen reopens in the
		// same mode.
		backButton.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	
	        	Intent intent = new Intent(RiepilogoCardAddActivity.this,CardAddActivity.class);
	    		intent.putExtra("TITOLO", getIntent().getStringExtra("TITOLO"));
	    		intent.putExtra("PARAM04", getIntent().getStringExtra("PARAM04"));
	    		intent.putExtra("TIPOCARDADD", getIntent().getStringExtra("TIPOCARDADD"));
				startActivity(intent);
	        	finish();
	        }
	    	
	    });
		
		// Clears the previous error and hides the keyboard before sending, so a new reply is not
		// shown beside an old message.
		confirmButton.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	
	        	errorView.setText("");
	            hideSoftKeyboard();
				submitCard();
				
			}
	    	
	    });
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	openSavedMenuItem();
	        }
	    	
	    });

	}
	
	/**
	 * Clearing busy here means returning to the screen always allows a new submit, even if no
	 * reply ever arrived.
	 */
	@Override
	public void onResume(){
		super.onResume();
		busy = false;
	}
	
}
