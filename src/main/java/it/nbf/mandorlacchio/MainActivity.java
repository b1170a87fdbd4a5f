/*
 * Launch screen that decides where the user goes next, driving a chain of asynchronous host calls
 * whose answers all return through onDocumentLoaded, keyed by operation name. onCreate fixes the
 * app language and clears notifications. onStart either honours a logout request or tries an
 * automatic login, from saved credentials or from codes passed in the intent. A successful LOGIN
 * or CODESCAN response downloads card, digit and menu template images, stores the menu sections
 * and opens either the password-change screen or the first menu item. Every failure path funnels
 * into startupThenLogin, which requests the STARTUP configuration once and then hands over to
 * LoginActivity with an error text.
 */
package it.nbf.mandorlacchio;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import it.nbf.mandorlacchio.databinding.MainLayoutBinding;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.HostCallTask;
import it.nbf.mandorlacchio.helpers.HostCalls;
import it.nbf.mandorlacchio.helpers.RequestParam;
import it.nbf.mandorlacchio.helpers.SettingsUtils;
import it.nbf.mandorlacchio.helpers.slidemenu.MenuActivityInfo;
import it.nbf.mandorlacchio.helpers.slidemenu.MenuItems;
import it.nbf.mandorlacchio.locale.LanguageCodes;
import it.nbf.mandorlacchio.model.AppParameters;
import it.nbf.mandorlacchio.model.BaseResponse;
import it.nbf.mandorlacchio.model.LoginConfigParser;
import it.nbf.mandorlacchio.model.LoginList;
import it.nbf.mandorlacchio.model.MenuItemParam;
import it.nbf.mandorlacchio.model.PushRegistrationParser;
import it.nbf.mandorlacchio.model.SignUpList;
import it.nbf.mandorlacchio.ui.CambiaPwdActivity;
import it.nbf.mandorlacchio.ui.login.LoginActivity;
import it.nbf.mandorlacchio.ui.register.RegistraUtenteActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;

public class MainActivity extends FidelityBaseActivity {

	/**
	 * Error text for LoginActivity. startupThenLogin sets it, and the STARTUP response reads it
	 * again later, so it must be stored before the STARTUP call is made.
	 */
	private String errorDescr = "";
	/**
	 * Guards against repeated STARTUP calls. Once it is set, any later failure, including a failed
	 * STARTUP response, goes straight to LoginActivity instead of looping back to the host.
	 */
	private boolean startupRequested = false;
	/**
	 * Latest messaging token. The Firebase success callback writes it just before sending it in a
	 * PUSHREG call.
	 */
	private String pushToken;

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainLayoutBinding mainBinding = MainLayoutBinding.inflate(getLayoutInflater());
		setContentView(mainBinding.getRoot());

		// Tags crash reports with the saved login, which is empty before any login has been
		// stored.
		CrashLogger.setUserId2(getPreferences().getString("pref_login",""));

		SharedPreferences.Editor editor = getPreferences().edit();
		// A language is picked from the device only when none is stored yet; after that the stored
		// choice always wins.
		if (getPreferences().getString("pref_lang","").equals("")) {
			String[] languageCodes = LanguageCodes.languageCodes;
			String systemLanguageCode = "IT";
			// Every supported code is checked without breaking, so the last code that matches
			// either the default locale language or the system configuration locale wins. With no
			// match the choice stays IT. Example: system locale en_US gives EN through
			// substring(0,2), so if EN is in the list the stored value becomes EN.
			for (String currentCode : languageCodes) {
				String crtOSLanguage = Locale.getDefault().getLanguage().toUpperCase();
				if (crtOSLanguage.equals(currentCode)) {
					systemLanguageCode = Locale.getDefault().getLanguage().toUpperCase();
				} else {
					// substring(0,2) requires the locale string to have at least two characters; a
					// shorter one throws here.
					String crtPhoneLanguage = Resources.getSystem().getConfiguration().locale.toString().toUpperCase().substring(0,2);
					if (crtPhoneLanguage.equals(currentCode)) {
						systemLanguageCode = Resources.getSystem().getConfiguration().locale.toString().toUpperCase().substring(0,2);
					}
				}
			}
			editor.putString("pref_lang",systemLanguageCode).apply();
		}
		String langPref = getPreferences().getString("pref_lang","");
		// The stored code, for example EN, becomes both the JVM default locale and the base
		// context's resource locale, so later getString calls in this activity resolve in that
		// language.
		Locale appLocale = new Locale(langPref);
		Locale.setDefault(appLocale);
		Configuration appConfiguration = new Configuration();
		appConfiguration.locale = appLocale;
		getBaseContext().getResources().updateConfiguration(
				appConfiguration,
				getBaseContext().getResources().getDisplayMetrics());

		// The new instance is not kept, so whatever it does happens inside its constructor. It
		// receives the software version string from resources.
		new AppParameters(
				this,
				"",
				"YOUR_API_KEY",
				getString(R.string.s_software_version),
				"YOUR_PROJECT_NUMBER");
		// A failure to set the background colour is logged under tag 1- and ignored, so startup
		// continues.
		try {
			getWindow().getDecorView().setBackgroundColor(getC04Color());
		} catch (Exception e) {
			CrashLogger.recordCaughtException("SP_MainActivity","1-",e);
		}

		// Clears every notification posted by the app when the launch screen opens.
		// getSystemService may return null, hence the check.
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		if (notificationManager != null) {
			notificationManager.cancelAll();
		}

		// Loads the splash logo into the layout's logo view.
		getHeaderHelper().splashLogo.loadInto(mainBinding.mainImgLogo);

	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// Only a LOGOUT extra equal to TRUE counts as a logout; any other value falls through to
		// auto-login.
		boolean logout = false;
		if (getIntent().hasExtra("LOGOUT")) {
			if (getIntent().getStringExtra("LOGOUT").equals("TRUE")) {
				logout = true;
			}
		}
		if (logout) {
			String loginError = "";
			if (getIntent().hasExtra("ERRDESCR"))
				loginError = getIntent().getStringExtra("ERRDESCR");
			// After a logout, the optional ERRDESCR extra, or an empty string, becomes the error
			// shown on the login screen.
			startupThenLogin(loginError);
			CrashLogger.logDebug("SP_MainActivity","401");
		} else {
			performAutoLogin();
		}
	}

	/**
	 * Chooses the login request from the STARTUP_LOGINCODE_INTENT_KEY extra. The response arrives
	 * later in onDocumentLoaded under the operation name given to HostCallTask or HostCalls.
	 */
	private void performAutoLogin() {
		String login = getPreferences().getString("pref_login","");
		// The password comes from pref_password, falling back to pref_pwd and then to an empty
		// string.
		String password = getPreferences().getString("pref_password",getPreferences().getString("pref_pwd",""));

		try {
			String loginCode = getIntent().getStringExtra("STARTUP_LOGINCODE_INTENT_KEY");
			// With no code in the intent, missing credentials go straight to the login flow.
			// Otherwise the code is treated as 00, the saved-credentials login.
			if (loginCode == null) {
				if (login.equals("") || password.equals("")) {
					goToLoginScreen();
					return;
				}

				loginCode = "00";
			}
			// Codes 02 and 03 forward V extras from the intent as request parameters, with
			// tipologin 03 and 04 respectively. A missing extra is passed on as null.
			switch(loginCode) {
				case "02":
					List<RequestParam> loginEmailParam = new ArrayList<RequestParam>();
					loginEmailParam.add(new RequestParam("tipologin", "03"));
					loginEmailParam.add(new RequestParam("v01", getIntent().getStringExtra("V01")));
					loginEmailParam.add(new RequestParam("v02", getIntent().getStringExtra("V02")));
					loginEmailParam.add(new RequestParam("v03", getIntent().getStringExtra("V03")));
					loginEmailParam.add(new RequestParam("v04", getIntent().getStringExtra("V04")));
					loginEmailParam.add(new RequestParam("v05", getIntent().getStringExtra("V05")));

					// The answer is handled in the LOGIN case of onDocumentLoaded.
					new HostCallTask(this, "LOGIN", loginEmailParam).execute();
					break;
				case "03":
					List<RequestParam> loginIdParam = new ArrayList<RequestParam>();
					loginIdParam.add(new RequestParam("tipologin", "04"));
					loginIdParam.add(new RequestParam("v01", getIntent().getStringExtra("V01")));

					new HostCallTask(this, "LOGIN", loginIdParam).execute();
					break;
				// Code 07 sends a CODESCAN call with V01 and returns early, so the info log after
				// the switch is skipped.
				case "07":
					HostCalls.callHost(this, "CODESCAN", new String[] { getIntent().getStringExtra("V01") },
							"SP_MainActivity");
					return;
				// Reached for 00 and for any unrecognised code from the intent, which is why the
				// credentials are checked again here.
				case "00":
				default:
					if (login.equals("") || password.equals("")) {
						CrashLogger.logDebug("SP_MainActivity","443");
						startupThenLogin(getString(R.string.msg_alert_completare_login));
						return;
					}
					// checkConnection runs just before the inherited online flag is read. When
					// offline, the user is sent to login with the operation-error text.
					checkConnection();
					if (!online) {
						CrashLogger.logDebug("SP_MainActivity","452");
						startupThenLogin(getResources().getString(R.string.lbl_erroreope));
						return;
					}
					// This LOGIN call carries no explicit parameters, unlike codes 02 and 03.
					new HostCallTask(this, "LOGIN").execute();
					break;
			}
			CrashLogger.logInfo("SP_MainActivity","Chiamata Host LOGIN");
		} catch (Exception e) {
			// Any exception while building a request ends in the login flow with the generic error
			// text.
			CrashLogger.recordCaughtException("SP_MainActivity","20-",e);
			startupThenLogin(getResources().getString(R.string.lbl_erroreope));
		}
	}

	/**
	 * Single callback for every host call made by this activity; operation is the name given when
	 * the call was started. When success is false, the caller's error message goes to
	 * startupThenLogin. Otherwise the document is parsed by the parser for that operation. Any
	 * exception below is caught at the end and becomes the generic error plus the login flow.
	 */
	@Override
	public void onDocumentLoaded(Boolean success, Document doc, String operation, String errorMessage) {
		String errorMsg = "";
		try {
			if (success) {
				BaseResponse bas = null;
				switch (operation) {
					case "STARTUP":
						LoginList loginList;
						bas = new LoginList(this);
						bas.setDocument(doc);
						// Parser dialogs are suppressed; errors reach the user through the login
						// screen instead.
						bas.setShowAllDialogs(false);
						bas.parseResponse();
						loginList = (LoginList) bas;
						if (!loginList.isSuccess()) {	// si è verificato un errore
							CrashLogger.logDebug("SP_MainActivity","413");
							errorMsg = getResources().getString(R.string.lbl_erroreope);
							// startupRequested is already true at this point, so this call opens
							// LoginActivity directly instead of requesting STARTUP again.
							startupThenLogin(errorMsg);
						} else {
							Intent i = new Intent(this, LoginActivity.class);
							// intent dove sono i parametri per la login
							if (!errorDescr.equals(""))
								i.putExtra("ERRDESCR", errorDescr);
							// The parsed LoginList travels as an intent extra, so its type must be
							// Serializable or Parcelable.
							i.putExtra("STARTUPCLASS", loginList);
							startActivity(i);
							finish();
						}
						break;
					case "LOGIN":
						LoginConfigParser loginParser;
						bas = new LoginConfigParser(this);
						bas.setDocument(doc);
						bas.setShowAllDialogs(false);
						bas.parseResponse();
						loginParser = (LoginConfigParser) bas;
						// Error text precedence: an app status other than 0 uses the app message.
						// App status 0 with host status 0 uses the generic text. App status 0 with
						// any other host status uses the host message. Example: app 0 and host 1
						// show the host message.
						if (!loginParser.isSuccess()) {
							if (bas.getAppStatus().equals("0")) {
								if (bas.getHostStatus().equals("0")) {
									CrashLogger.logDebug("SP_MainActivity","412");
									errorMsg = getResources().getString(R.string.lbl_erroreope);
								} else {
									CrashLogger.logDebug("SP_MainActivity","411");
									errorMsg = bas.getHostMessage();
								}
							} else {
								CrashLogger.logDebug("SP_MainActivity","410");
								errorMsg = bas.getAppMessage();
							}
							startupThenLogin(errorMsg);
						} else {
							// A sign-up list in the response means the user must register. The
							// same document is reparsed as SignUpList, and RegistraUtenteActivity
							// opens with the service id as V01.
							if (loginParser.isSignupList()) {
								CrashLogger.logInfo("SP_MainActivity","create new SignUpListClass in MainActivity");
								bas = new SignUpList(this);
								bas.setDocument(doc);
								bas.parseResponse();
								SignUpList sul = (SignUpList) bas;
								Intent i = new Intent(this, RegistraUtenteActivity.class);
								i.putExtra("SIGNUPLISTCLASS", sul);
								i.putExtra("V01", loginParser.getIdServ());
								// String.valueOf turns a missing extra into the text null, so the
								// switch cannot throw; that case falls to the default and V02 is
								// empty.
								switch(String.valueOf(getIntent().getStringExtra("STARTUP_LOGINCODE_INTENT_KEY"))) {
									case "03":
									case "07":
										i.putExtra("V02", getIntent().getStringExtra("V01"));
										break;
									default:
										i.putExtra("V02", "");
										break;
								}
								startActivity(i);
								finish();
							} else {
								// Push registration runs in the background. The token request is
								// asynchronous and its listeners are bound to this activity, while
								// the downloads below start at once.
								FirebaseApp.initializeApp(this);
								CrashLogger.logInfo("SP_MainActivity", "FirebaseApp.initializeApp");
								FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
									@Override
									public void onSuccess(InstanceIdResult instanceIdResult) {
										String newToken = instanceIdResult.getToken();
										CrashLogger.logInfo("SP_MainActivity", "SUCCESS|FCM_CLOUD_MAIN");
										MainActivity.this.pushToken = newToken;
										// The PUSHREG answer comes back to the PUSHREG case below.
										new HostCallTask(MainActivity.this, "PUSHREG", MainActivity.this.pushToken).execute();
									}
								});
								FirebaseInstanceId.getInstance().getInstanceId().addOnFailureListener(this, new OnFailureListener() {
									@Override
									public void onFailure(Exception e) {
										CrashLogger.recordCaughtException("SP_MainActivity","7-",e);
									}
								});
								getHeaderHelper().downloadAppImages();

								try {
									// With a card count stored, each card index gets a two-digit
									// suffix. For a count of 2, pref_urlf00/pref_urlr00 and
									// pref_urlf01/pref_urlr01 are downloaded under
									// pref_frontecard00, pref_retrocard00 and so on. Without a
									// count, the unsuffixed keys are used for a single card.
									if (!getPreferences().getString("pref_clientecardnum", "").equals("")) {
										for (int i = 0; i < Integer.parseInt(getPreferences().getString("pref_clientecardnum", "")); i++) {
											String s = String.format(Locale.ITALY, "%02d", i);
											String url1 = getPreferences().getString("pref_urlf" + s, "");
											String file1 = "pref_frontecard" + s;
											String digit1 = "default_fronte";
											downloadFileWithKey(url1, file1, digit1);
											String url2 = getPreferences().getString("pref_urlr" + s, "");
											String file2 = "pref_retrocard" + s;
											String digit2 = "default_retro";
											downloadFileWithKey(url2, file2, digit2);
										}
									} else {
										String url1 = getPreferences().getString("pref_urlf", "");
										String file1 = "pref_frontecard";
										String digit1 = "default_fronte";
										downloadFileWithKey(url1, file1, digit1);
										String url2 = getPreferences().getString("pref_urlr", "");
										String file2 = "pref_retrocard";
										String digit2 = "default_retro";
										downloadFileWithKey(url2, file2, digit2);
									}
								} catch (Exception e) {
									// A non-numeric count or a failed download lands here. The
									// single-card unsuffixed keys are tried instead, and if they
									// fail too the user goes back to login.
									try {
										CrashLogger.recordCaughtException("SP_MainActivity","5-",e);
										String url1 = getPreferences().getString("pref_urlf", "");
										String file1 = "pref_frontecard";
										String digit1 = "default_fronte";
										downloadFileWithKey(url1, file1, digit1);
										String url2 = getPreferences().getString("pref_urlr", "");
										String file2 = "pref_retrocard";
										String digit2 = "default_retro";
										downloadFileWithKey(url2, file2, digit2);
									} catch (Exception e1) {
										CrashLogger.recordCaughtException("SP_MainActivity", "15-", e1);
										errorMsg = getResources().getString(R.string.lbl_erroreope);
										startupThenLogin(errorMsg);
										return;
									}
								}
								// Thirteen digit and symbol images follow one pattern: the URL is
								// read from a preference, saved under that same key and paired
								// with a fixed name as the last argument.
								String url1 = getPreferences().getString("pref_digit0", "");
								String file1 = "pref_digit0";
								String digit1 = "digit_0";
								downloadFileWithKey(url1, file1, digit1);
								url1 = getPreferences().getString("pref_digit1", "");
								file1 = "pref_digit1";
								digit1 = "digit_1";
								downloadFileWithKey(url1, file1, digit1);
								url1 = getPreferences().getString("pref_digit2", "");
								file1 = "pref_digit2";
								digit1 = "digit_2";
								downloadFileWithKey(url1, file1, digit1);
								url1 = getPreferences().getString("pref_digit3", "");
								file1 = "pref_digit3";
								digit1 = "digit_3";
								downloadFileWithKey(url1, file1, digit1);
								url1 = getPreferences().getString("pref_digit4", "");
								file1 = "pref_digit4";
								digit1 = "digit_4";
								downloadFileWithKey(url1, file1, digit1);
								url1 = getPreferences().getString("pref_digit5", "");
								file1 = "pref_digit5";
								digit1 = "digit_5";
								downloadFileWithKey(url1, file1, digit1);
								url1 = getPreferences().getString("pref_digit6", "");
								file1 = "pref_digit6";
								digit1 = "digit_6";
								downloadFileWithKey(url1, file1, digit1);
								url1 = getPreferences().getString("pref_digit7", "");
								file1 = "pref_digit7";
								digit1 = "digit_7";
								downloadFileWithKey(url1, file1, digit1);
								url1 = getPreferences().getString("pref_digit8", "");
								file1 = "pref_digit8";
								digit1 = "digit_8";
								downloadFileWithKey(url1, file1, digit1);
								url1 = getPreferences().getString("pref_digit9", "");
								file1 = "pref_digit9";
								digit1 = "digit_9";
								downloadFileWithKey(url1, file1, digit1);
								url1 = getPreferences().getString("pref_digiteuro", "");
								file1 = "pref_digiteuro";
								digit1 = "digit_euro";
								downloadFileWithKey(url1, file1, digit1);
								url1 = getPreferences().getString("pref_digitcomma", "");
								file1 = "pref_digitcomma";
								digit1 = "digit_comma";
								downloadFileWithKey(url1, file1, digit1);
								url1 = getPreferences().getString("pref_digitminus", "");
								file1 = "pref_digitminus";
								digit1 = "digit_minussign";
								downloadFileWithKey(url1, file1, digit1);

								// A missing pref_menupers defaults to N, so only an explicit S
								// lets the flow continue; any other value returns to login.
								if (!getPreferences().getString("pref_menupers", "N").equals("S")) {
									errorMsg = getResources().getString(R.string.lbl_erroreope);
									startupThenLogin(errorMsg);
									CrashLogger.logDebug("SP_MainActivity","403");
									return;
								}
								// menuId becomes the index of the first section whose menu key is
								// neither null nor empty. For example, keys empty, null and NEWS
								// give 2. It stays -1 when no section qualifies, and the flow
								// aborts to login.
								int menuId = -1;
								try {
									for (int i = 0; i < loginParser.getSections().size(); i++) {
										if (loginParser.getSections().get(i).getMenuKey() != null) {
											if (!loginParser.getSections().get(i).getMenuKey().equals("")) {
												menuId = i;
												break;
											}
										}
									}
									if (menuId == -1) {
										CrashLogger.logError("SP_MainActivity", "NESSUNA VOCE MENU VALIDA");
										errorMsg = getResources().getString(R.string.lbl_erroreope);
										startupThenLogin(errorMsg);
										return;
									}
									// Cleared as soon as a usable menu entry exists, before any
									// template is fetched.
									SettingsUtils.setFirstConnection(this, false);
									for (int i = 0; i < loginParser.getSections().size(); i++) {
										MenuItemParam qp = loginParser.getSections().get(i);
										// Only sections with a template URL need a menu key that
										// MenuItems knows; an unknown key aborts the whole login.
										// Sections without a URL are kept with no lookup. A null
										// template URL throws and is handled by the catch below.
										if (!qp.getTemplateUrl().equals("")) {
											MenuActivityInfo activityInfo = MenuItems.findItem(qp.getMenuKey());
											if (activityInfo == null) {
												CrashLogger.logError("SP_MainActivity", "Voce Menu " + i + " non valida: " + qp.getMenuKey());
												errorMsg = getResources().getString(R.string.lbl_erroreope);
												startupThenLogin(errorMsg);
												return;
											}
											downloadFile(qp.getTemplateUrl(), activityInfo.getTemplateName());
										}
									}
									// i menu sono stati caricati e i template sono stati scaricati
									writeLines("menu_data", loginParser.getSections());
									// Every section, including those without a template, has
									// already been written to menu_data. An empty
									// pref_utentedatalastacc leads to CambiaPwdActivity, with the
									// menu index stored through saveMenuId. Otherwise the chosen
									// menu item opens directly.
									if (getPreferences().getString("pref_utentedatalastacc","").equals("")) {
										// se e' la prima volta si fa fare il cambio password
										Intent intent = new Intent(this, CambiaPwdActivity.class);
										saveMenuId(menuId);
										startActivity(intent);
										finish();
									} else {
										openMenuItem(menuId);
									}
								} catch (Exception e) {
									// Errors while choosing menus or fetching templates, such as a
									// null section list, return to login with the generic text.
									CrashLogger.recordCaughtException("SP_MainActivity","10-",e);
									errorMsg = getResources().getString(R.string.lbl_erroreope);
									startupThenLogin(errorMsg);
								}
							}
						}
						break;
					// The push registration answer is only parsed; no navigation follows, whatever
					// the outcome.
					case "PUSHREG":
						bas = new PushRegistrationParser(this);
						bas.setDocument(doc);
						bas.setShowAllDialogs(false);
						bas.parseResponse();
						break;
					// CODESCAN answers are parsed as login configuration and go through the same
					// steps as LOGIN: error text selection, sign-up redirect, push registration,
					// image and template downloads, and the final navigation.
					case "CODESCAN":
						bas = new LoginConfigParser(this);
						bas.setDocument(doc);
						bas.setShowAllDialogs(false);
						bas.parseResponse();
						LoginConfigParser loginParser2 = (LoginConfigParser) bas;
						if (!loginParser2.isSuccess()) {
							if (bas.getAppStatus().equals("0")) {
								if (bas.getHostStatus().equals("0")) {
									CrashLogger.logDebug("SP_MainActivity","412");
									errorMsg = getResources().getString(R.string.lbl_erroreope);
								} else {
									CrashLogger.logDebug("SP_MainActivity","411");
									errorMsg = bas.getHostMessage();
								}
							} else {
								CrashLogger.logDebug("SP_MainActivity","410");
								errorMsg = bas.getAppMessage();
							}
							startupThenLogin(errorMsg);
						} else {
							if (loginParser2.isSignupList()) {
								CrashLogger.logInfo("SP_MainActivity", "create new SignUpListClass in MainActivity");
								bas = new SignUpList(this);
								bas.setDocument(doc);
								bas.parseResponse();
								SignUpList sul = (SignUpList) bas;
								Intent i = new Intent(this, RegistraUtenteActivity.class);
								i.putExtra("SIGNUPLISTCLASS", sul);
								i.putExtra("V01", loginParser2.getIdServ());
								// The extra is compared directly here, so this path expects
								// STARTUP_LOGINCODE_INTENT_KEY to be present, as it is when code
								// 07 started the call.
								if (getIntent().getStringExtra("STARTUP_LOGINCODE_INTENT_KEY").equals("03") ||
										getIntent().getStringExtra("STARTUP_LOGINCODE_INTENT_KEY").equals("07"))
									i.putExtra("V02", getIntent().getStringExtra("V01"));
								else
									i.putExtra("V02", "");
								startActivity(i);
								finish();
							} else {
								FirebaseApp.initializeApp(this);
								CrashLogger.logInfo("SP_MainActivity", "FirebaseApp.initializeApp");
								FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
									@Override
									public void onSuccess(InstanceIdResult instanceIdResult) {
										String newToken = instanceIdResult.getToken();
										CrashLogger.logInfo("SP_MainActivity", "SUCCESS|FCM_CLOUD_MAIN");
										MainActivity.this.pushToken = newToken;
										new HostCallTask(MainActivity.this, "PUSHREG", MainActivity.this.pushToken).execute();
									}
								});
								FirebaseInstanceId.getInstance().getInstanceId().addOnFailureListener(this, new OnFailureListener() {
									@Override
									public void onFailure(Exception e) {
										CrashLogger.recordCaughtException("SP_MainActivity","7-",e);
									}
								});
								getHeaderHelper().downloadAppImages();

								try {
									// Card suffix rule as in LOGIN: two-digit indexes when a count
									// is stored, otherwise the single unsuffixed card.
									if (!getPreferences().getString("pref_clientecardnum", "").equals("")) {
										for (int i = 0; i < Integer.parseInt(getPreferences().getString("pref_clientecardnum", "")); i++) {
											String s = String.format(Locale.ITALY, "%02d", i);
											String url1 = getPreferences().getString("pref_urlf" + s, "");
											String file1 = "pref_frontecard" + s;
											String digit1 = "default_fronte";
											downloadFileWithKey(url1, file1, digit1);
											String url2 = getPreferences().getString("pref_urlr" + s, "");
											String file2 = "pref_retrocard" + s;
											String digit2 = "default_retro";
											downloadFileWithKey(url2, file2, digit2);
										}
									} else {
										String url1 = getPreferences().getString("pref_urlf", "");
										String file1 = "pref_frontecard";
										String digit1 = "default_fronte";
										downloadFileWithKey(url1, file1, digit1);
										String url2 = getPreferences().getString("pref_urlr", "");
										String file2 = "pref_retrocard";
										String digit2 = "default_retro";
										downloadFileWithKey(url2, file2, digit2);
									}
								} catch (Exception e) {
									// Same fallback as in LOGIN: unsuffixed card keys first, then
									// the login flow if those fail too.
									try {
										CrashLogger.recordCaughtException("SP_MainActivity","5-",e);
										String url1 = getPreferences().getString("pref_urlf", "");
										String file1 = "pref_frontecard";
										String digit1 = "default_fronte";
										downloadFileWithKey(url1, file1, digit1);
										String url2 = getPreferences().getString("pref_urlr", "");
										String file2 = "pref_retrocard";
										String digit2 = "default_retro";
										downloadFileWithKey(url2, file2, digit2);
									} catch (Exception e1) {
										CrashLogger.recordCaughtException("SP_MainActivity", "15-", e1);
										errorMsg = getResources().getString(R.string.lbl_erroreope);
										startupThenLogin(errorMsg);
										return;
									}
								}
								String url1 = getPreferences().getString("pref_digit0", "");
								String file1 = "pref_digit0";
								String digit1 = "digit_0";
								downloadFileWithKey(url1, file1, digit1);
								url1 = getPreferences().getString("pref_digit1", "");
								file1 = "pref_digit1";
								digit1 = "digit_1";
								downloadFileWithKey(url1, file1, digit1);
								url1 = getPreferences().getString("pref_digit2", "");
								file1 = "pref_digit2";
								digit1 = "digit_2";
								downloadFileWithKey(url1, file1, digit1);
								url1 = getPreferences().getString("pref_digit3", "");
								file1 = "pref_digit3";
								digit1 = "digit_3";
								downloadFileWithKey(url1, file1, digit1);
								url1 = getPreferences().getString("pref_digit4", "");
								file1 = "pref_digit4";
								digit1 = "digit_4";
								downloadFileWithKey(url1, file1, digit1);
								url1 = getPreferences().getString("pref_digit5", "");
								file1 = "pref_digit5";
								digit1 = "digit_5";
								downloadFileWithKey(url1, file1, digit1);
								url1 = getPreferences().getString("pref_digit6", "");
								file1 = "pref_digit6";
								digit1 = "digit_6";
								downloadFileWithKey(url1, file1, digit1);
								url1 = getPreferences().getString("pref_digit7", "");
								file1 = "pref_digit7";
								digit1 = "digit_7";
								downloadFileWithKey(url1, file1, digit1);
								url1 = getPreferences().getString("pref_digit8", "");
								file1 = "pref_digit8";
								digit1 = "digit_8";
								downloadFileWithKey(url1, file1, digit1);
								url1 = getPreferences().getString("pref_digit9", "");
								file1 = "pref_digit9";
								digit1 = "digit_9";
								downloadFileWithKey(url1, file1, digit1);
								url1 = getPreferences().getString("pref_digiteuro", "");
								file1 = "pref_digiteuro";
								digit1 = "digit_euro";
								downloadFileWithKey(url1, file1, digit1);
								url1 = getPreferences().getString("pref_digitcomma", "");
								file1 = "pref_digitcomma";
								digit1 = "digit_comma";
								downloadFileWithKey(url1, file1, digit1);
								url1 = getPreferences().getString("pref_digitminus", "");
								file1 = "pref_digitminus";
								digit1 = "digit_minussign";
								downloadFileWithKey(url1, file1, digit1);

								// As in LOGIN, only an explicit S in pref_menupers continues.
								if (!getPreferences().getString("pref_menupers", "N").equals("S")) {
									errorMsg = getResources().getString(R.string.lbl_erroreope);
									startupThenLogin(errorMsg);
									CrashLogger.logDebug("SP_MainActivity","403");
									return;
								}
								// The first section with a non-empty menu key is chosen, and -1
								// aborts, exactly as in LOGIN.
								int menuId = -1;
								try {
									for (int i = 0; i < loginParser2.getSections().size(); i++) {
										if (loginParser2.getSections().get(i).getMenuKey() != null) {
											if (!loginParser2.getSections().get(i).getMenuKey().equals("")) {
												menuId = i;
												break;
											}
										}
									}
									if (menuId == -1) {
										CrashLogger.logError("SP_MainActivity", "NESSUNA VOCE MENU VALIDA");
										errorMsg = getResources().getString(R.string.lbl_erroreope);
										startupThenLogin(errorMsg);
										return;
									}
									SettingsUtils.setFirstConnection(this, false);
									for (int i = 0; i < loginParser2.getSections().size(); i++) {
										MenuItemParam qp = loginParser2.getSections().get(i);
										// An unknown menu key on a section with a template aborts
										// to login; a section without a URL is skipped.
										if (!qp.getTemplateUrl().equals("")) {
											MenuActivityInfo activityInfo = MenuItems.findItem(qp.getMenuKey());
											if (activityInfo == null) {
												CrashLogger.logError("SP_MainActivity", "Voce Menu " + i + " non valida: " + qp.getMenuKey());
												errorMsg = getResources().getString(R.string.lbl_erroreope);
												startupThenLogin(errorMsg);
												return;
											}
											downloadFile(qp.getTemplateUrl(), activityInfo.getTemplateName());
										}
									}

									// i menu sono stati caricati e i template sono stati scaricati
									writeLines("menu_data", loginParser2.getSections());
									// se e' la prima volta si fa fare il cambio password
									if (getPreferences().getString("pref_utentedatalastacc","").equals("")) {
										saveMenuId(menuId);
										Intent intent = new Intent(this, CambiaPwdActivity.class);
										startActivity(intent);
										finish();
									} else {
										openMenuItem(menuId);
									}
								} catch (Exception e) {
									CrashLogger.recordCaughtException("SP_MainActivity","10-",e);
									errorMsg = getResources().getString(R.string.lbl_erroreope);
									startupThenLogin(errorMsg);
								}
							}
						}
						break;
				}
			} else {
				// A failed transport call shows the message supplied by the caller, which may be
				// empty.
				CrashLogger.logDebug("SP_MainActivity","422");
				errorMsg = errorMessage;
				startupThenLogin(errorMsg);
			}
		} catch (Exception e) {
			// Any uncaught error, such as a failed cast or parse, ends in the login flow with the
			// generic text.
			CrashLogger.recordCaughtException("SP_MainActivity","15-",e);
			errorMsg = getResources().getString(R.string.lbl_erroreope);
			startupThenLogin(errorMsg);
		}
	}

	/**
	 * Starts the login flow with no error text.
	 */
	private void goToLoginScreen() {
		startupThenLogin("");
	}
	
	/**
	 * Entry point for every path to the login screen. The first call stores the error and requests
	 * STARTUP; its response opens LoginActivity with the stored error and the parsed LoginList.
	 * Any later call skips the host and opens LoginActivity directly, without a LoginList extra.
	 */
	private void startupThenLogin(String errorDescr) {
		this.errorDescr = errorDescr;
		if (!startupRequested) {
			new HostCallTask(this, "STARTUP").execute();
			CrashLogger.logInfo("SP_MainActivity","Chiamata Host STARTUP");
			startupRequested = true;
		} else {
			Intent i = new Intent(this, LoginActivity.class);
			// intent dove sono i parametri per la login
			if (!this.errorDescr.equals(""))
				i.putExtra("ERRDESCR", this.errorDescr);
			// The activity finishes and the login screen starts; ERRDESCR is added only when the
			// text is non-empty.
			finish();
			startActivity(i);
		}
	}

	/**
	 * Forwards permission results to EasyPermissions so it can dispatch granted or denied
	 * callbacks to this activity as the receiver.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		pub.devrel.easypermissions.EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

}
