/*
 * Shows a gallery of images passed as a '|'-separated list in the GALLERIA extra, after
 * downloading them. onCreate styles the header, background and back button from saved preferences,
 * then, if online, shows a non-cancellable progress dialog and starts a worker thread. The thread
 * downloads and decodes each entry into the shared drawables list, then returns to the UI thread,
 * which dismisses the dialog and hands the list to DrawablePagerAdapter together with the dot
 * indicator. When offline only an error dialog is shown.
 */
package it.nbf.mandorlacchio.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.helpers.AlertDialogBuilder;
import it.nbf.mandorlacchio.helpers.CirclePageIndicator;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.ZoomImageView;

import java.io.FileInputStream;
import java.util.ArrayList;

/**
 * Inizializza una galleria di immagini per la raccolta e definisce PagerAdapter
 * per utilizzare la ViewPager.
 *
 */
public class GalleriaActivity extends FidelityBaseActivity {
	/**
	 * Back-button icon bitmap, read from internal storage or from the bundled ic_back resource.
	 */
	private Bitmap bitmap;
	private ViewPager viewPager;
	private Button btnIndietro;
	private TextView txtTitle, txtRagSoc;
	private LinearLayout layoutHeader, layoutFull;
	private CirclePageIndicator indicator;
	/**
	 * Filled by the worker thread in the order of the gallery entries, leaving out those that
	 * fail, and given to the adapter only from the UI-thread runnable after the loop ends.
	 */
	private final ArrayList<Drawable> drawables = new ArrayList<Drawable>();
	private ProgressDialog dialog;
	private SharedPreferences prefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflate layout
		setContentView(R.layout.galleria_layout);

		// Retrieve saved data
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// Initializing views
		btnIndietro 			= findViewById(R.id.galleria_btnIndietro);
		txtRagSoc 			= findViewById(R.id.galleria_txtRagsoc);
		txtTitle 				= findViewById(R.id.galleria_txtTitle);
		layoutHeader 			= findViewById(R.id.galleria_Header);
		layoutFull 			= findViewById(R.id.galleria_Layout);
		viewPager 			= findViewById(R.id.galleria_viewPager);

		// Setup title and galleria name
		try {
			// A missing or empty TITOLO extra, or any failure reading it, falls back to the
			// title_galleria string.
			if (getIntent().getStringExtra("TITOLO") != null && !getIntent().getStringExtra("TITOLO").equals("")) {
				txtTitle.setText(getIntent().getStringExtra("TITOLO"));
			} else {
				txtTitle.setText(getResources().getString(R.string.title_galleria));
			}
		} catch (Exception e) {
			txtTitle.setText(getResources().getString(R.string.title_galleria));
		}

		try {
			txtRagSoc.setText(getIntent().getStringExtra("RAGSOC"));
		} catch (Exception e) {
		}

		// Setup colors
		styleLayoutAndText(layoutHeader, txtTitle, prefs.getString("pref_c01", getResources().getString(R.string.lbl_c01)),
				prefs.getString("pref_fc01", getResources().getString(R.string.lbl_fc01)));

		setLayoutBackgroundColor(layoutFull, prefs.getString("pref_c02", getResources().getString(R.string.lbl_c02)));

		// clrBTN and clrTXTBTN
		styleButtonSimple(btnIndietro, prefs.getString("pref_c01", getResources().getString(R.string.lbl_c01)),
				prefs.getString("pref_cb07", getResources().getString(R.string.lbl_cb07)));

		// Setup icons
		if (!prefs.getString("pref_tb07", "").equals("")) {
			btnIndietro.setText(prefs.getString("pref_tb07", ""));
		} else {
			try {
				// The icon is the internal file named by pref_backicon (default "ic_back"), scaled
				// to the size of the bundled ic_back and tinted with cb07; if opening or decoding
				// fails, the bundled ic_back is used and tinted the same way.
				bitmap = BitmapFactory.decodeStream(openFileInput(prefs.getString("pref_backicon", "ic_back")));
				BitmapDrawable icon = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap,
						BitmapFactory.decodeResource(getResources(), R.drawable.ic_back).getWidth(), BitmapFactory.decodeResource(getResources(), R.drawable.ic_back).getHeight(), true));
				tintDrawable(icon, prefs.getString("pref_cb07", getString(R.string.lbl_cb07)));
				btnIndietro.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
			} catch (Exception e) {
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_back);
				btnIndietro.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), bitmap), null, null, null);
				BitmapDrawable icon = new BitmapDrawable(getResources(), bitmap);
				tintDrawable(icon, prefs.getString("pref_cb07", getString(R.string.lbl_cb07)));
				btnIndietro.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
			}
		}

		btnIndietro.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		checkConnection();
		if (online) {
			try {
				// The dialog and the thread start only when the GALLERIA extra is non-empty; any
				// exception while checking it is swallowed, so the screen stays empty with no
				// dialog.
				if (!getIntent().getStringExtra("GALLERIA").equals("") && getIntent().getStringExtra("GALLERIA") != null) {
					// Show downloading dialog
					dialog = new ProgressDialog(this);
					// The user cannot cancel the dialog; it is dismissed only by the UI-thread
					// runnable after every entry has been tried.
					dialog.setCancelable(false);
					dialog.show();
					dialog.setContentView(R.layout.activity_dialog);
					
					LinearLayout layoutProgress = dialog.findViewById(R.id.dialog_layoutProgressBar);
					ProgressBar progress = null;
					// pref_ais10 picks the spinner: "0" (also what a missing key returns) or "1"
					// gives the normal style, "2" the large style, and any other value leaves the
					// dialog with no spinner.
					if (prefs.getString("pref_ais10", "0").equals("0")) {
						progress = new ProgressBar(this, null, android.R.attr.progressBarStyle);
						progress.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
						progress.setPadding(0, 0, 0, 10);
						layoutProgress.addView(progress);
					} else if (prefs.getString("pref_ais10", "1").equals("1")) {
						progress = new ProgressBar(this, null, android.R.attr.progressBarStyle);
						progress.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
						progress.setPadding(0, 0, 0, 10);
						layoutProgress.addView(progress);
					} else if (prefs.getString("pref_ais10", "").equals("2")) {
						progress = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
						progress.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
						progress.setPadding(0, 0, 0, 10);
						layoutProgress.addView(progress);
					}

					TextView txtDescr = dialog.findViewById(R.id.dialog_txtDescr);
					txtDescr.setText(getString(R.string.lbl_caricamento));

					// Downloading and decoding run off the UI thread; views are touched only
					// inside the runOnUiThread block.
					Thread thread = new Thread(new Runnable() {

						@Override
						public void run() {
							// Multiple images separated by | (pipe)
							String[] fileNames = getIntent().getStringExtra("GALLERIA").split("\\|", -1);
							// Get display metrics and image links
							DisplayMetrics metrics = new DisplayMetrics();
							getWindowManager().getDefaultDisplay().getMetrics(metrics);
							if (fileNames.length > 0) {
								for (int i = 0; i < fileNames.length; i++) {
									try {
										// The local key is the text after the last '/', so
										// "img/foto1.jpg" becomes "foto1.jpg". The file opened is
										// the preference stored under that key, or the key itself
										// if none is stored. A failing entry is skipped without
										// logging.
										downloadFileWithKey(fileNames[i], fileNames[i].substring(fileNames[i].lastIndexOf('/') + 1), fileNames[i].substring(fileNames[i].lastIndexOf('/') + 1));
										FileInputStream fis = openFileInput(prefs.getString(fileNames[i].substring(fileNames[i].lastIndexOf('/') + 1), fileNames[i].substring(fileNames[i].lastIndexOf('/') + 1)));
										if (fis != null) {
											Bitmap image = BitmapFactory.decodeStream(fis);
											drawables.add(new BitmapDrawable(getResources(), image));
										}
									} catch (Exception e) {
									}
								}
							}

							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									dialog.dismiss();
									// With no decoded image the pager gets no adapter and the
									// indicator is not set up.
									if (drawables.size() > 0) {
										// Set adapter in viewpager and initialize the page indicator
										viewPager.setAdapter(new DrawablePagerAdapter(drawables));
										try {
											indicator = findViewById(R.id.galleria_indicator);
											// The fill colour is the lbl_prefcolor string followed
											// by the bc02 preference; if parsing throws,
											// setViewPager is skipped and the indicator stays
											// unbound.
											indicator.setFillColor(
													Color.parseColor(getString(R.string.lbl_prefcolor) + prefs.getString("pref_bc02", getResources().getString(R.string.lbl_bc02))));
											indicator.setViewPager(viewPager);
										} catch (Exception e) {
										}
									}

									// The back button listener is set again here and still
									// just closes the screen.
									btnIndietro.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											finish();
										}
									});
								}
							});
						}
					});
					thread.start();
				}
			} catch (Exception e) {
			}
		} else {
			// Show offline dialog
			AlertDialogBuilder.showOfflineError(this);
		}
	}

	/**
	 * Builds one zoomable page per drawable from the same list object the activity filled, not a
	 * copy.
	 */
	private class DrawablePagerAdapter extends PagerAdapter {
		private final ArrayList<Drawable> drawables;

		public DrawablePagerAdapter(ArrayList<Drawable> drawables) {
			this.drawables = drawables;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Each page's key object is its own view, so removing the object removes the page, and
			// isViewFromObject matches by identity for the same reason.
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return drawables.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@SuppressLint("InlinedApi")
		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// A new view is created for every page request and added full size before being
			// returned as the key object.
			ZoomImageView imageView = new ZoomImageView(container.getContext(), true);
			imageView.setImageDrawable(drawables.get(position));

			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}
	}
}
