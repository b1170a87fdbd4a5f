/*
 * Shows help pages as swipeable images. onCreate sets the layout, wires the close button to logout
 * and, if online, requests the help list with call type "HELPLIST"; offline, it shows an error
 * whose dismissal logs out. onDocumentLoaded handles a successful reply of that type: it parses it
 * with HelpList, decodes each item's locally stored image, falls back to six bundled images when
 * none load, and binds HelpPagerAdapter and the dot indicator to the pager.
 */
package it.nbf.mandorlacchio.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.helpers.AlertDialogBuilder;
import it.nbf.mandorlacchio.helpers.CirclePageIndicator;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.HostCalls;
import it.nbf.mandorlacchio.helpers.ZoomImageView;
import it.nbf.mandorlacchio.model.AppParameters;
import it.nbf.mandorlacchio.model.HelpList;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.w3c.dom.Document;

/**
 * Shows the help pages obtained from the server, falling back to the
 * bundled images when none are available.
 *
 */
public class HelpActivity extends FidelityBaseActivity {
	/**
	 * Assigned in onCreate before the request is sent, and read by onDocumentLoaded when it sets
	 * the adapter.
	 */
	public ViewPager viewPager;

	@Override
	public void onDocumentLoaded(Boolean success, Document xml, String callType, String callKey) {
		try {
			if (success) {
				// Checks if it has received a reply
				if (callType.equals("HELPLIST")) {
					// Create drawables for viewpager
					ArrayList<Drawable> drawables = new ArrayList<Drawable>();
					
					// Parse the help list response
					HelpList customParams = new HelpList(this);
					customParams.setDocument(xml);
					customParams.parseResponse();
					// When parsing does not report success, no adapter is set and the pager stays
					// empty.
					if (customParams.isSuccess()) {
						if (customParams.getItems() != null && customParams.getItems().size() > 0) {
							// Load locally saved images
							for (int i = 0; i < customParams.getItems().size(); i++) {
								try {
									// The file name comes from the item's image URL: the
									// preference stored under the text after its last '/', or that
									// text itself when nothing is stored, e.g. "help/p1.png" looks
									// up "p1.png".
									FileInputStream fis = openFileInput(
											getPreferences().getString(customParams.getItems().get(i).getImageUrl().substring(customParams.getItems().get(i).getImageUrl().lastIndexOf('/') + 1),
													customParams.getItems().get(i).getImageUrl().substring(customParams.getItems().get(i).getImageUrl().lastIndexOf('/') + 1)));
									if (fis != null) {
										Bitmap bitmap = BitmapFactory.decodeStream(fis);
										drawables.add(new BitmapDrawable(getResources(), bitmap));
									}
								} catch (FileNotFoundException e) {
									// A missing file is logged with "2a-" and any other error with
									// "2b-"; either way only that item is skipped.
									CrashLogger.recordCaughtException("SP_HelpActivity", "2a-", e);
								} catch (Exception e) {
									CrashLogger.recordCaughtException("SP_HelpActivity", "2b-", e);
								}
							}
						}
						// If no drawables are found add default images
						if (drawables.size() == 0) {
							// Add placeholders
							drawables.add(new BitmapDrawable(getResources(),
									((BitmapDrawable)ContextCompat.getDrawable(this, R.drawable.infoapp_01)).getBitmap()));
							drawables.add(new BitmapDrawable(getResources(),
									((BitmapDrawable)ContextCompat.getDrawable(this, R.drawable.infoapp_02)).getBitmap()));
							drawables.add(new BitmapDrawable(getResources(),
									((BitmapDrawable)ContextCompat.getDrawable(this, R.drawable.infoapp_03)).getBitmap()));
							drawables.add(new BitmapDrawable(getResources(),
									((BitmapDrawable)ContextCompat.getDrawable(this, R.drawable.infoapp_04)).getBitmap()));
							drawables.add(new BitmapDrawable(getResources(),
									((BitmapDrawable)ContextCompat.getDrawable(this, R.drawable.infoapp_05)).getBitmap()));
							drawables.add(new BitmapDrawable(getResources(),
									((BitmapDrawable)ContextCompat.getDrawable(this, R.drawable.infoapp_06)).getBitmap()));
						}
						
						// A failure setting the adapter or the indicator is logged with "3-" and
						// leaves the rest of the screen as is.
						try {
							// Create the adapter containing the help pictures and initialize the indicator
							viewPager.setAdapter(new HelpPagerAdapter(drawables));
							CirclePageIndicator indicator = findViewById(R.id.help_indicator);
							indicator.setViewPager(viewPager);
						} catch (Exception e) {
							CrashLogger.recordCaughtException("SP_HelpActivity", "3-", e);
						}
					}
				}
			}
		}
		catch (Exception e) {
			// Show error
			AlertDialogBuilder.showError(this);
			// Any other failure while handling the reply shows a generic error dialog and is
			// logged with "4-".
			CrashLogger.recordCaughtException("SP_HelpActivity", "4-", e);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflate layout
		setContentView(R.layout.help_layout);

		// Retrieve and initialize views
		Button btnClose = findViewById(R.id.help_btnClose);
		viewPager = findViewById(R.id.help_viewPager);

		// Initialize host parameters
		new AppParameters(this, "", "API_KEY_PLACEHOLDER", getString(R.string.s_software_version), "APP_ID_PLACEHOLDER");

		// Implementazione click btnClose
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing the help screen logs out rather than just finishing the activity.
				logout();
			}
		});
		
		// Offline, the error dialog logs out when dismissed, so the user cannot stay on an empty
		// help screen.
		checkConnection();
		if (online) {
			// Request the help list
			HostCalls.callHost(this, "HELPLIST", null, "SP_HelpActivity");
		} else {
			// Show error popup
			AlertDialogBuilder dialog = new AlertDialogBuilder(this);
			dialog.setMessage(getString(R.string.lbl_erroreope));
			dialog.setLogoutOnDismiss(true);
			dialog.show();
		}
	}

	// Adapter per le pagine di aiuto
	static class HelpPagerAdapter extends PagerAdapter {
		/**
		 * Static, so it is shared by every adapter instance: each new adapter replaces the list
		 * that all existing ones read in getCount and instantiateItem.
		 */
		private static ArrayList<Drawable> drawables;

		public HelpPagerAdapter(ArrayList<Drawable> drawables) {
			HelpPagerAdapter.drawables = drawables;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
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
			// Unlike the catalogue and gallery pages, the view is created with false as its second
			// argument.
			ZoomImageView imageView = new ZoomImageView(container.getContext(), false);
			imageView.setImageDrawable(drawables.get(position));
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}
	}
}
