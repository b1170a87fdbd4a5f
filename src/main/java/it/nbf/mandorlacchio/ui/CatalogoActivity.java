/*
 * Shows the catalogue images of one menu entry as swipeable, zoomable pages. onCreate reads the
 * MenuItemParam from the intent, sets the title, header and menu, and, only when online, splits
 * the catalogue URL string on '|' into one pager page per entry. ImagePagerAdapter builds a
 * ZoomImageView for each page and loads its URL through GraphicUtility, while a dot indicator
 * appears only when there is more than one page.
 */
package it.nbf.mandorlacchio.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.helpers.AlertDialogBuilder;
import it.nbf.mandorlacchio.helpers.CirclePageIndicator;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.GraphicUtility;
import it.nbf.mandorlacchio.helpers.ZoomImageView;
import it.nbf.mandorlacchio.model.MenuItemParam;

/**
 * Visualizza il catalogo associato alla voce di menu, 
 * inizializza il viewpager e si appoggia a zoomimageview.
 *
 */
public class CatalogoActivity extends FidelityBaseActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflate layout
		setContentView(R.layout.catalogo_layout);
		
		// Initialize vars
		ViewPager catalogViewPager 		= findViewById(R.id.catalogo_viewPager);
		LinearLayout rootLayout 				= findViewById(R.id.catalogo_Layout);
		CirclePageIndicator indicator 	= findViewById(R.id.catalogo_indicator);
		MenuItemParam menuItemParam  	= getIntent().getParcelableExtra("PARCELLED_EXTRAPARAM_MENUITEM");
		
		// Without the menu item the method logs and returns after the layout is set, so the title,
		// header, menu and pager are left unset.
		if (menuItemParam == null) {
			CrashLogger.logDebug("SP_CatalogoAct", "111- menuItemParam null");
			return;
		}
		
		// Setup ui
		setTitleWithFallback(menuItemParam.getTitle(), getResources().getString(R.string.title_info));
		setHeaderBackground(rootLayout);
		setupMenu();
		checkConnection();
		if (online) {
			try {
				String fileName = menuItemParam.getCatalogUrls();
				// An empty URL string hides both pager and indicator. Otherwise the split uses
				// limit -1, so empty entries are kept and counted: "a|b|" gives three pages, the
				// last with an empty URL.
				if (!fileName.equals("")) {
				    // Multiple URLs separated by pipe
                    String [] fileNames = fileName.split("\\|", -1);
					catalogViewPager.setAdapter(new ImagePagerAdapter(fileNames));
					catalogViewPager.setPageMargin(0);
					// The indicator is shown only for two or more pages, tinted with the bc02
					// colour and bound to the pager; if binding fails it is logged and the
					// indicator stays visible but unbound.
					if (fileNames.length > 1) {
						indicator.setVisibility(View.VISIBLE);
						try {
							indicator.setFillColor(getBc02Color());
							indicator.setViewPager(catalogViewPager);
						} catch (Exception e) {
							CrashLogger.logException("SP_CatalogoAct", e);
						}
					} else {
						indicator.setVisibility(View.GONE);
					}
				} else {
					catalogViewPager.setVisibility(View.GONE);
					indicator.setVisibility(View.GONE);
				}
			} catch (Exception ex) {
				catalogViewPager.setVisibility(View.GONE);
				indicator.setVisibility(View.GONE);
			}
		} else {
			AlertDialogBuilder.showOfflineError(this);
		}
	}
	
	/**
	 * PagerAdapter, necessario per la navigazione tra le possibili immagini configurabili
	 * referenziate a tutti gli elementi del menu.
	 *
	 */
	private static class ImagePagerAdapter extends PagerAdapter {
		private final String[] urls;
		/**
		 * Overwritten by every instantiateItem call, so it refers only to the page built last.
		 */
		ZoomImageView imageView;

		public ImagePagerAdapter(String[] urls) {
			this.urls = urls;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return urls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@SuppressLint("InlinedApi")
		@Override
		public View instantiateItem(ViewGroup container, int position) {
			imageView = new ZoomImageView(container.getContext(), true);
			try {
				// An empty entry is neither added to the container nor loaded, but its new view is
				// still returned as the page object.
				if (!urls[position].equals("")) {
					
					container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					GraphicUtility.loadImageWithSpinner(urls[position], imageView, null, null);
				}
			} catch (Exception e) {
				CrashLogger.logException("SP_CatalogoAct", e);
			}
			return imageView;
		}
	}
}
