/*
 * Displays one news item received as a Parcelable NewsDetail in the intent: an image slider,
 * title, optional subtitle and date, an HTML body in a WebView, an optional action button and an
 * optional mark-as-read checkbox. The action button opens a URL or a booking form depending on the
 * item's action type. The checkbox sends a NEWSREAD host call whose reply, handled in
 * onDocumentLoaded, disables the checkbox and shows the server's message.
 */
package it.nbf.mandorlacchio.ui.homenews;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.CompoundButtonCompat;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.helpers.AlertDialogBuilder;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.HostCalls;
import it.nbf.mandorlacchio.helpers.SPImageSlider;
import it.nbf.mandorlacchio.model.BaseResponse;
import it.nbf.mandorlacchio.model.MessageResponse;
import it.nbf.mandorlacchio.model.NewsDetail;
import it.nbf.mandorlacchio.ui.booking.BookingFormActivity;
import it.nbf.mandorlacchio.ui.booking.BookingParam;

import org.w3c.dom.Document;

public class NewsDetailActivity extends FidelityBaseActivity {

    /**
     * Set once in onCreate; the click handlers and the reply handler read it afterwards.
     */
    NewsDetail newsItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_detail_layout);

        SPImageSlider slider = findViewById(R.id.newsdetail_slider);

        newsItem = getIntent().getParcelableExtra(NewsDetailModel.NEWS_DETAIL_ITEM_KEY);
        // Without the item the layout is left unfilled.
        if (newsItem == null) {
            CrashLogger.logError("SP_NewsDetailAct", "211");
            return;
        }

        LinearLayout newsdetail_mainLayout = findViewById(R.id.newsdetail_mainLayout);
        String title = newsItem.getTitolo();
        setTitle(title);
        setupBackButton();
        setHeaderBackground(newsdetail_mainLayout);

        //slider con immagini dalla NEWS (separate da |)
        String[] titles = newsItem.getImmagini().split("\\|", -1);
        // The -1 limit keeps empty entries, so "a.jpg|" yields two images, the last one empty.
        slider.setImages(titles);
        slider.startSlider();

        TextView txtTitoloNews = findViewById(R.id.newsdetail_txtTitoloNews);
        txtTitoloNews.setText(newsItem.getTitolo());

        TextView txtSottotitolo = findViewById(R.id.newsdetail_txtSottotitolo);
        // The subtitle is shown only when it is non-empty and differs from the title, so it never
        // repeats the heading.
        if (!newsItem.getSottotitolo().equals("") && !newsItem.getSottotitolo().equals(newsItem.getTitolo())) {
            txtSottotitolo.setVisibility(View.VISIBLE);
            txtSottotitolo.setText(newsItem.getSottotitolo());
        } else {
            txtSottotitolo.setVisibility(View.GONE);
        }

        TextView txtData = findViewById(R.id.newsdetail_txtData);
        // An empty date hides its view; otherwise the date is shown with the layout's default
        // visibility.
        if (newsItem.getData().equals("")) {
            txtData.setVisibility(View.GONE);
        } else {
            txtData.setText(newsItem.getData());
        }

        WebView wv = findViewById(R.id.newsdetail_wv);
        // The body is rendered as HTML with no base URL, so relative links and images inside it
        // have nothing to resolve against.
        wv.loadDataWithBaseURL(null, newsItem.getDescr(), "text/html; charset=utf-8", "utf8", null);

        LinearLayout newsdetail_llAction = findViewById(R.id.newsdetail_llAction);
        TextView newsdetail_txtAction = findViewById(R.id.newsdetail_txtAction);
        ImageView newsdetail_imgAction = findViewById(R.id.newsdetail_imgAction);

        // The action row is hidden only when both the action type and its label are empty;
        // otherwise it is tinted with the theme colours and shown.
        if (newsItem.getAzioneTipo().equals("") && newsItem.getAzioneTitolo().equals("")) {
            newsdetail_llAction.setVisibility(View.GONE);
        } else {
            newsdetail_imgAction.setColorFilter(getC02Color());

            newsdetail_txtAction.setTextColor(getC02Color());
            newsdetail_txtAction.setText(newsItem.getAzioneTitolo());
            newsdetail_llAction.getBackground().setColorFilter(getBc02Color(), PorterDuff.Mode.SRC_ATOP);
            newsdetail_llAction.setVisibility(View.VISIBLE);
        }

        LinearLayout newsdetail_llIsNewsRead = findViewById(R.id.newsdetail_llIsNewsRead);
        CheckBox newsdetail_checkBox = findViewById(R.id.newsdetail_checkBox);
        TextView newsdetail_tvCheckBox = findViewById(R.id.newsdetail_tvCheckBox);

        newsdetail_llIsNewsRead.setBackgroundColor(getBc02Color());
        CompoundButtonCompat.setButtonTintList(newsdetail_checkBox, ColorStateList.valueOf(getC02Color()));
        newsdetail_tvCheckBox.setTextColor(getC02Color());

        String lettoTitolo = newsItem.getLettoTitolo();
        // The read row appears only when a label is supplied, while the checkbox inside it depends
        // separately on hasReadStatus.
        newsdetail_llIsNewsRead.setVisibility(lettoTitolo.equals("") ? View.GONE : View.VISIBLE);
        newsdetail_tvCheckBox.setText(lettoTitolo);
        if (newsItem.hasReadStatus()) {
            newsdetail_checkBox.setVisibility(View.VISIBLE);
            // An already read item is shown checked and disabled, so it cannot be unmarked; an
            // unread one stays enabled so tapping it can send NEWSREAD.
            if (newsItem.isRead()) {
                newsdetail_checkBox.setChecked(true);
                newsdetail_checkBox.setEnabled(false);
            } else {
                newsdetail_checkBox.setChecked(false);
                newsdetail_checkBox.setEnabled(true);
            }
        } else {
            newsdetail_checkBox.setVisibility(View.GONE);
        }

    }

    /**
     * Action types 01 and 02 both open the action parameter as a URL; 03 opens the booking form
     * with the parameter as booking code and the news title as its title; any other type does
     * nothing. Failures are only logged.
     */
    public void newsdetail_onActionBtnClick(View view) {

        String actionType = newsItem.getAzioneTipo();

        switch (actionType) {
            case "01":
            case "02":
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(newsItem.getAzioneParam()));
                    startActivity(intent);
                } catch (Exception e) {
                    Log.e("SP_NewsDetailAct", "1-" + e.toString());
                }
                break;
            case "03":
                try {
                    BookingParam bParam = new BookingParam(this);
                    bParam.setCode(newsItem.getAzioneParam());
                    bParam.setTitle(newsItem.getTitolo());
                    Intent intent = new Intent(this, BookingFormActivity.class);
                    intent.putExtra(BookingParam.EXTRA_PARAM, bParam);
                    startActivity(intent);
                } catch (Exception e) {
                    Log.e("SP_NewsDetailAct", "2-" + e.toString());
                }
                break;
            default:
                break;
        }
    }

    public void newsdetail_onCheckBoxClick(View view) {
        // Sends the news code with NEWSREAD; the reply comes back through onDocumentLoaded.
        HostCalls.callHostAdvanced(this, "NEWSREAD", new String[]{newsItem.getCodice()}, false, "SP_NewsDetailAct");
    }

    /**
     * Only NEWSREAD replies are acted on. On success the checkbox is disabled and its label
     * replaced by the server's message; a failed call shows the returned message and any exception
     * a generic error.
     */
    @Override
    public void onDocumentLoaded(Boolean result, Document xmlDoc, String tag, String message) {
        try {
            if (result) {
                if (tag.equals("NEWSREAD")) {
                    BaseResponse resp = new MessageResponse(this);
                    resp.setDocument(xmlDoc);
                    resp.parseResponse();

                    MessageResponse ltr = (MessageResponse) resp;
                    if (ltr.isSuccess()) {

                        CheckBox newsdetail_checkBox = findViewById(R.id.newsdetail_checkBox);
                        TextView newsdetail_tvCheckBox = findViewById(R.id.newsdetail_tvCheckBox);

                        newsdetail_checkBox.setEnabled(false);
                        newsdetail_tvCheckBox.setText(ltr.getMessage());

                    }
                }
            } else {
                AlertDialogBuilder.showMessage(NewsDetailActivity.this, message);
            }
        } catch (Exception e) {
            AlertDialogBuilder.showError(NewsDetailActivity.this);
        }
    }

    @Override
    public void onBackHeaderButtonClick(View view) {
        super.onBackHeaderButtonClick(view);
        finish();
    }
}
