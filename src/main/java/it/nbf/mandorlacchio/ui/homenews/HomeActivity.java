/*
 * Shows the home news screen: an optional image slider on top and a paged news list below,
 * filtered by tabs, all configured from the menu item passed in the intent. onCreate builds the
 * NewsDetailModel, the adapter and the FilterTabs, then asks for the first block of news; loadNews
 * sends NEWSLIST requests and onDocumentLoadedWithDialog feeds each reply into the shared
 * NewsListParser and the adapter. Slider taps open a URL, open a menu screen, or request a single
 * news or event whose reply starts the matching detail activity. The loading flag stops loadNews
 * from starting another request until a reply of any kind arrives.
 */
package it.nbf.mandorlacchio.ui.homenews;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.databinding.HomeLayoutBinding;
import it.nbf.mandorlacchio.helpers.AlertDialogBuilder;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.FilterTabs;
import it.nbf.mandorlacchio.helpers.HostCallTask;
import it.nbf.mandorlacchio.helpers.HostCalls;
import it.nbf.mandorlacchio.helpers.RequestParam;
import it.nbf.mandorlacchio.helpers.SPImageSlider;
import it.nbf.mandorlacchio.helpers.SelectableAdapter;
import it.nbf.mandorlacchio.helpers.slidemenu.MenuItems;
import it.nbf.mandorlacchio.model.AdvertItem;
import it.nbf.mandorlacchio.model.BaseResponse;
import it.nbf.mandorlacchio.model.EventDetail;
import it.nbf.mandorlacchio.model.MenuItemParam;
import it.nbf.mandorlacchio.model.NewsDetail;
import it.nbf.mandorlacchio.model.NewsListParser;
import it.nbf.mandorlacchio.model.RowList;
import it.nbf.mandorlacchio.ui.events.EventDetailActivity;
import it.nbf.mandorlacchio.ui.events.EventParam;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

public class HomeActivity extends FidelityBaseActivity {
    /**
     * menuItemParam comes from the launching intent; gameParams holds the NewsDetailModel built
     * from it, which supplies the slider settings and the filter tab labels and values.
     */
    MenuItemParam menuItemParam;
    NewsDetailModel gameParams;
    NewsAdapter newsAdapter;
    private FilterTabs buttonGroup;
    /**
     * Reused across pages so it can report the next block to ask for; reset only when the list is
     * refreshed.
     */
    private NewsListParser newsListRequest;
    /**
     * Set by loadNews and cleared at the end of onDocumentLoadedWithDialog, whatever the request
     * code.
     */
    private Boolean loading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        HomeLayoutBinding binding = HomeLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Without the menu item nothing else is set up; the layout stays empty and no request is
        // sent.
        menuItemParam = getIntent().getParcelableExtra("PARCELLED_EXTRAPARAM_MENUITEM");
        if (menuItemParam == null) {
            CrashLogger.logError("SP_HomeActivity", "111- menuItemParam null");
            return;
        }

        gameParams = new NewsDetailModel(menuItemParam, this);
        setTitleWithFallback(menuItemParam.getTitle(), getResources().getString(R.string.title_home));

        setHeaderBackground(binding.homeLayout);
        setHeaderBackground(binding.homeRv);
        setHeaderBackground(binding.homeLytFiltriMain);
        setupMenu();

        binding.homeRv.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        binding.homeRv.setLayoutManager(llm);
        newsAdapter = new NewsAdapter(this);
        newsAdapter.setTextColor(getFc02Color());
        newsAdapter.setBackgroundColor(getBc02Color());
        binding.homeRv.setAdapter(newsAdapter);

        // Must exist before loadNews runs, since loadNews reads the next block from it and replies
        // are parsed into it.
        newsListRequest = new NewsListParser(this);

        SPImageSlider imageSlider = findViewById(R.id.home_slider);
        checkConnection();
        // The inherited online flag decides the branch; offline, only an error dialog is shown and
        // neither the filter tabs nor a request are created.
        if (online) {
            // ABBIAMO LA CONNESSIONE
            if (gameParams.isHome()) {
                imageSlider.setImages(gameParams.getTitles());
                imageSlider.setSize(gameParams.getType());
                imageSlider.setAutoScroll(gameParams.isVisible());
                imageSlider.setItemClickable(gameParams.isHighlighted());
                imageSlider.setOnImageClickListener(new SPImageSlider.OnImageClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        onSliderItemClick(position);
                    }
                });
                imageSlider.startSlider();
            } else {
                imageSlider.hideIndicator();
            }

            String[] names = gameParams.getDescriptions();
            String[] values = gameParams.getLinks();

            // Choosing a tab calls loadNews with isRefreshList true, which resets the parser and
            // empties the list before the new request.
            FilterTabs buttonGroup = new FilterTabs(this) {
                @Override
                public void onFilterSelected(int number, String value, String description) {
                    loadNews(true);
                }
            };
            buttonGroup.setValues(values);
            buttonGroup.setLabels(names);
            // The local variable shadows the field, so this assignment must happen before
            // loadNews, which reads the selected value from the field.
            this.buttonGroup = buttonGroup;

            loadNews(false);

        } else {
            // NON ABBIAMO LA CONNESSIONE
            AlertDialogBuilder.showOfflineError(this);
        }
    }

    private void onSliderItemClick(int position) {
        try {
            String[] subtitles = gameParams.getSubtitles();
            String[] dates = gameParams.getDates();

            if (subtitles != null && dates != null) {
                // Both arrays must be non-empty and equal in length; a position outside them
                // throws and is caught by the outer handler.
                if (subtitles.length > 0 && dates.length == subtitles.length) {
                    if (subtitles[position].equals("E")) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(dates[position])));
                        } catch (Exception e) {
                            CrashLogger.recordCaughtException("SP_HomeActivity", "41-", e);
                        }
                    } else if (subtitles[position].equals("I")) {
                        if (MenuItems.isKnownItem(dates[position])) {
                            try {
                                openMenuActivityByCode(dates[position]);
                            } catch (Exception e) {
                                CrashLogger.recordCaughtException("SP_HomeActivity", "42-", e);
                            }
                        } else {
                            if (dates[position].contains("NEWS/")) {
                                String[] td = dates[position].split("/", -1);
                                HostCalls.callHostAdvanced(this, "NEWSGET", new String[]{td[1]}, true, "SP_HomeActivity");
                            } else if (dates[position].contains("EVENT/")) {
                                String[] td = dates[position].split("/", -1);
                                HostCalls.callHostAdvanced(this, "EVENTGET", new String[]{td[1]}, true, "SP_HomeActivity");
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            CrashLogger.recordCaughtException("SP_HomeActivity", "50-", e);
        }
    }

    /**
     * Handles every host reply for this screen. NEWSLIST feeds the shared parser and, on success,
     * replaces the adapter's items; NEWSGET and EVENTGET parse a detail object and pass it as an
     * extra to the matching detail activity. A failed call shows the response code as a message
     * and any exception a generic error; in all cases the dialog is dismissed and loading is
     * cleared so the next loadNews can proceed.
     */
    @Override
    public void onDocumentLoadedWithDialog(Boolean success, Document response, String requestCode, String responseCode, ProgressDialog dlg) {
        try {
            if (success) {

                switch (requestCode) {
                    case "NEWSLIST":
                        BaseResponse baseResponse = newsListRequest;
                        baseResponse.setDocument(response);
                        baseResponse.parseResponse();

                        if (newsListRequest.isSuccess()) {
                            NewsAdapter adapter = newsAdapter;
                            adapter.setItems(newsListRequest.getItems());
                            // Tapping a placeholder row asks for another block with
                            // loadNews(false), which keeps the rows already shown; other rows only
                            // hide the keyboard.
                            adapter.setItemClickListener(new SelectableAdapter.ItemClickListener() {
                                @Override
                                public void onItemClick(RowList.Row item, int position) {
                                    hideSoftKeyboard();

                                    if (((AdvertItem) item).isPlaceholder()) {
                                        HomeActivity.this.loadNews(false);
                                    }
                                }
                            });
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case "NEWSGET":
                        baseResponse = new NewsDetail(this);
                        baseResponse.setDocument(response);
                        baseResponse.parseResponse();

                        NewsDetail result = (NewsDetail) baseResponse;

                        if (result.isSuccess()) {
                            Intent intent = new Intent(HomeActivity.this, NewsDetailActivity.class);
                            intent.putExtra(NewsDetailModel.NEWS_DETAIL_ITEM_KEY, result);
                            HomeActivity.this.startActivity(intent);
                        }
                        break;
                    case "EVENTGET":
                        baseResponse = new EventDetail(this);
                        baseResponse.setDocument(response);
                        baseResponse.parseResponse();

                        EventDetail resultd = (EventDetail) baseResponse;

                        if (resultd.isSuccess()) {
                            Intent intent = new Intent(HomeActivity.this, EventDetailActivity.class);
                            intent.putExtra(EventParam.EXTRA_EVENT_ITEM, resultd);
                            HomeActivity.this.startActivity(intent);
                        }
                        break;

                }
            } else {
                AlertDialogBuilder.showMessage(this, responseCode);
            }
        } catch (Exception e) {
            CrashLogger.recordCaughtException("SP_HomeActivity", "30-", e);
            AlertDialogBuilder.showError(this);
        }
        if (dlg != null && dlg.isShowing()) {
            try {
                dlg.dismiss();
            } catch (Exception e) {
                CrashLogger.recordCaughtException("SP_HomeActivity", "30b-", e);
            }
        }
        loading = false;
    }

    /**
     * Does nothing while a request is pending. With isRefreshList the parser is reset and the list
     * emptied first; the request then carries nbloc from the parser, or "1" when that fails, and
     * v01 only when a filter value is selected.
     */
    public void loadNews(boolean isRefreshList) {
        if (loading.equals(true)) {
            return;
        }
        loading = true;

        hideSoftKeyboard();

        if (isRefreshList) {
            newsListRequest.reset();
            NewsAdapter adapter = newsAdapter;
            adapter.setItems((List<AdvertItem>) null);
            adapter.notifyDataSetChanged();
        }

        try {

            List<RequestParam> params = new ArrayList<>();

            try {
                // A missing parser gives "1"; an exception from getNextBlock also falls back to
                // "1" and is logged.
                String nbloc = newsListRequest == null ? "1" : newsListRequest.getNextBlock().toString();
                params.add(new RequestParam("nbloc", nbloc));
            } catch (Exception e) {
                params.add(new RequestParam("nbloc", "1"));
                CrashLogger.recordCaughtException("SP_HomeActivity", "31-", e);
            }

            if (!buttonGroup.getSelectedValue().equals("")) {
                params.add(new RequestParam("v01", buttonGroup.getSelectedValue()));
            }

            // The reply comes back to onDocumentLoadedWithDialog with request code NEWSLIST.
            HostCallTask task = new HostCallTask(this, "NEWSLIST", params, false);
            task.execute();

        } catch (Exception e) {
            CrashLogger.recordCaughtException("SP_HomeActivity", "32-", e);
        }
    }
}
