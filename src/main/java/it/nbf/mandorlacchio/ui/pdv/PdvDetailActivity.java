package it.nbf.mandorlacchio.ui.pdv;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.databinding.PdvdettaglioBinding;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.SpUtility;
import it.nbf.mandorlacchio.model.MenuItemParam;
import it.nbf.mandorlacchio.model.Pdv;
import it.nbf.mandorlacchio.ui.GalleriaActivity;

/**
 * Shows one point of sale passed in as a Parcelable extra (PdvParams.eventItemKey) by the list or
 * the map: name, address, phone and e-mail, description, images, map, and one button for each
 * contact or social link it has. Opened from the menu (code PDV) it gets no point of sale, as no
 * host operation loads one, and shows only its header.
 */
public class PdvDetailActivity extends FidelityBaseActivity {

    private PdvdettaglioBinding binding;
    private Pdv pdv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = PdvdettaglioBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // The list and the map pass PdvParams directly; from the menu it is built from the menu
        // item's parcel.
        PdvParams params = getIntent().getParcelableExtra(PdvParams.paramKey);
        if (params == null) {
            MenuItemParam menuItemParam = getIntent().getParcelableExtra("PARCELLED_EXTRAPARAM_MENUITEM");
            if (menuItemParam != null) {
                params = new PdvParams(menuItemParam, this);
            }
        }
        // With no params an empty title is passed, together with title_pdvdett as the fallback.
        setTitleWithFallback(params == null ? "" : params.getDetailTitle(), getString(R.string.title_pdvdett));
        setHeaderBackground(binding.mapRootLayout);
        setupMenu();

        // Without a point of sale everything below is hidden and onCreate returns early, skipping
        // setupBackButton and the action button setup.
        pdv = getIntent().getParcelableExtra(PdvParams.eventItemKey);
        if (pdv == null) {
            CrashLogger.logError("SP_PdvDetailAct", "501");
            binding.mapLayout.setVisibility(View.GONE);
            binding.slider.setVisibility(View.GONE);
            binding.buttonsLayout.setVisibility(View.GONE);
            binding.descrWebView.setVisibility(View.GONE);
            return;
        }
        setupBackButton();

        binding.txtRagsoc.setTextColor(getFc02Color());
        binding.txtIndirizzo.setTextColor(getFc02Color());
        binding.txtTelEmail.setTextColor(getFc02Color());
        binding.txtDescr1.setTextColor(getFc02Color());
        binding.txtDescr1.setLinkTextColor(getBc02Color());

        SpUtility.setTextOrHide(binding.txtRagsoc, pdv.getBusinessName());
        // Trimmed so an address made only of blanks counts as empty.
        SpUtility.setTextOrHide(binding.txtIndirizzo, pdv.getFullAddress().trim());
        String phone = pdv.getNormalizedPhone();
        // The newline goes in only when both are set, e.g. phone + "\n" + e-mail; with one empty
        // just the other shows.
        String telEmail = phone + (phone.equals("") || pdv.getEmail().equals("") ? "" : "\n") + pdv.getEmail();
        SpUtility.setTextOrHide(binding.txtTelEmail, telEmail);
        showDescription();

        loadImages();
        setupButtons();
        setupMap();

        // The header action button opens the gallery, so it shows only when there is one.
        if (pdv.getGallery().equals("")) {
            hideActionButtons();
        } else {
            setupActionButton();
        }
    }

    /** With the HTML description format the text goes into the web view, otherwise into the text. */
    private void showDescription() {
        // An empty description takes the text branch, so the web view is never shown empty.
        if (PdvParams.getDescriptionType(this).equals("PDV_DESCRIPTIONTYPE_HTML")
                && !pdv.getDescription().equals("")) {
            binding.txtDescr1.setVisibility(View.GONE);
            binding.descrWebView.setVisibility(View.VISIBLE);
            // No base or history URL: the description is loaded as UTF-8 HTML data.
            binding.descrWebView.loadDataWithBaseURL(null, pdv.getDescription(), "text/html", "UTF-8", null);
        } else {
            binding.descrWebView.setVisibility(View.GONE);
            SpUtility.setTextOrHide(binding.txtDescr1, pdv.getDescription());
        }
    }

    /** The "|"-separated images of the point of sale; none hides the slider. */
    private void loadImages() {
        if (pdv.getImages().equals("")) {
            binding.slider.setVisibility(View.GONE);
            return;
        }
        try {
            // The limit -1 keeps trailing empty entries, so "a.jpg|" gives two entries.
            binding.slider.setImages(pdv.getImages().split("\\|", -1));
            binding.slider.startSlider();
        } catch (Exception e) {
            CrashLogger.recordCaughtException("SP_PdvDetailAct", "1-", e);
        }
    }

    /**
     * One button per non-empty contact: phone opens the dialer, e-mail the mail app, the site and
     * the social links the browser or their app. Buttons without a value are hidden, and so is the
     * whole row when none is left.
     */
    private void setupButtons() {
        // Each setupButton call runs whatever any holds, so every layout gets its visibility set;
        // any only tells whether one is shown.
        boolean any = false;
        // The "tel:" prefix is added only to a non-empty number, since an empty uri is what hides
        // the button.
        any |= setupButton(binding.imgTelLayout, binding.imgTel, Intent.ACTION_DIAL,
                pdv.getNormalizedPhone().equals("") ? "" : "tel:" + pdv.getNormalizedPhone());
        any |= setupButton(binding.imgEmailLayout, binding.imgEmail, Intent.ACTION_SENDTO,
                pdv.getEmail().equals("") ? "" : "mailto:" + pdv.getEmail());
        // The site and social values are used as URIs just as they come.
        any |= setupButton(binding.imgSitoLayout, binding.imgSito, Intent.ACTION_VIEW, pdv.getUrl());
        any |= setupButton(binding.imgFacebookLayout, binding.imgFacebook, Intent.ACTION_VIEW, pdv.getFacebook());
        any |= setupButton(binding.imgInstagramLayout, binding.imgInstagram, Intent.ACTION_VIEW, pdv.getInstagram());
        any |= setupButton(binding.imgPinterestLayout, binding.imgPinterest, Intent.ACTION_VIEW, pdv.getPinterest());
        any |= setupButton(binding.imgTwitterLayout, binding.imgTwitter, Intent.ACTION_VIEW, pdv.getTwitter());
        any |= setupButton(binding.imgWhatsappLayout, binding.imgWhatsapp, Intent.ACTION_VIEW, pdv.getWhatsapp());
        any |= setupButton(binding.imgYoutubeLayout, binding.imgYoutube, Intent.ACTION_VIEW, pdv.getYoutube());
        binding.buttonsLayout.setVisibility(any ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns whether the button is shown; an empty uri hides its layout and sets no listener.
     */
    private boolean setupButton(LinearLayout layout, ImageView image, final String action, final String uri) {
        if (uri.equals("")) {
            layout.setVisibility(View.GONE);
            return false;
        }
        layout.setVisibility(View.VISIBLE);
        image.setColorFilter(getBc02Color());
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The catch covers an intent that no installed app handles, which
                    // startActivity reports by throwing.
                    startActivity(new Intent(action, Uri.parse(uri)));
                } catch (Exception e) {
                    CrashLogger.recordCaughtException("SP_PdvDetailAct", "2-", e);
                }
            }
        });
        return true;
    }

    /**
     * A map fragment with one marker is put in the map layout when both coordinates are set; a
     * decimal comma is accepted. Without them, or if they do not parse, the map stays hidden.
     */
    private void setupMap() {
        // Both coordinates are needed; one alone hides the map.
        if (pdv.getLatitude().equals("") || pdv.getLongitude().equals("")) {
            binding.mapLayout.setVisibility(View.GONE);
            return;
        }
        try {
            // A decimal comma is turned into a point, e.g. "45,46" parses as 45.46; a value that
            // still fails to parse is caught below and hides the map.
            final LatLng coordinates = new LatLng(Double.parseDouble(pdv.getLatitude().replace(",", ".")),
                    Double.parseDouble(pdv.getLongitude().replace(",", ".")));
            SupportMapFragment mapFragment = new SupportMapFragment();
            // commitNow attaches the fragment synchronously, so it is in place before getMapAsync
            // is called.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.pdvdettaglio_mapLayout, mapFragment)
                    .commitNow();
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    try {
                        googleMap.addMarker(new MarkerOptions().position(coordinates)
                                .title(pdv.getBusinessName())
                                .icon(BitmapDescriptorFactory.defaultMarker(0)));
                        // Zoom 13.8 frames the single marker at roughly town scale, as on the
                        // event detail.
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(coordinates, 13.8f));
                    } catch (Exception e) {
                        CrashLogger.recordCaughtException("SP_PdvDetailAct", "3-", e);
                    }
                }
            });
            // The layout shows only once the coordinates have parsed and the fragment has been
            // added.
            binding.mapLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            binding.mapLayout.setVisibility(View.GONE);
            CrashLogger.recordCaughtException("SP_PdvDetailAct", "4-", e);
        }
    }

    /** Opens the gallery of the point of sale, its images "|"-separated, under its name. */
    @Override
    public void onActionHeaderButtonClick(View view) {
        super.onActionHeaderButtonClick(view);
        // The header action can still be clicked when onCreate returned early without a point of
        // sale, as the action buttons were not hidden on that path.
        if (pdv == null || pdv.getGallery().equals("")) {
            return;
        }
        Intent intent = new Intent(this, GalleriaActivity.class);
        intent.putExtra("GALLERIA", pdv.getGallery());
        intent.putExtra("RAGSOC", pdv.getBusinessName());
        startActivity(intent);
    }

    @Override
    public void onBackHeaderButtonClick(View view) {
        super.onBackHeaderButtonClick(view);
        // Only the header back finishes here; system back is left to the base class.
        finish();
    }
}
