/*
 * Renders a list of AdvertItem news entries in a RecyclerView with one of three row layouts, and
 * opens an entry's content when the row or its logo button is tapped. getRowConfig turns an item's
 * two-digit tipo string into a new ResultStatus whose flags (failed, pending, cached, offline,
 * error code, status code) drive everything else. getItemViewType uses those flags to pick a view
 * holder, each holder's bind shows or hides the title, description, logo and image from them, and
 * openItem switches on the status code to launch a browser or app intent or a host call. The
 * hosting activity passed to the constructor supplies colors, resources, pixel conversion and
 * activity launching.
 */
package it.nbf.mandorlacchio.ui.homenews;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.helpers.AlertDialogBuilder;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.GraphicUtility;
import it.nbf.mandorlacchio.helpers.HostCalls;
import it.nbf.mandorlacchio.helpers.SelectableAdapter;
import it.nbf.mandorlacchio.model.AdvertItem;

import java.util.LinkedList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class NewsAdapter extends SelectableAdapter {

    /**
     * Activity used for text and link colors, drawables, dp-to-pixel conversion, screen metrics
     * and for starting every intent in openItem.
     */
    private final FidelityBaseActivity host;
    /**
     * Rows backing the adapter, stored by reference from setItems; it stays null until setItems is
     * called, and getItemCount then returns 0, so RecyclerView never asks for a type or binding.
     */
    private List<AdvertItem> items4;
    /**
     * Receives every row tap; onClick calls it without a null check, so it must be set before rows
     * can be tapped.
     */
    private SelectableAdapter.ItemClickListener listener;

    public NewsAdapter(FidelityBaseActivity host) {
        this.host = host;
    }

    @Override
    public SelectableAdapter setItemClickListener(SelectableAdapter.ItemClickListener listener) {
        this.listener = listener;
        // Returns the adapter itself so the call can be chained with setItems.
        return this;
    }

    public NewsAdapter setItems(List<AdvertItem> items) {
        // A null list becomes an empty one, so callers can clear the adapter by passing null and
        // getItemCount reports 0.
        items4 = items == null ? new LinkedList<AdvertItem>() : items;
        return this;
    }

    @Override
    public int getItemCount() {
        return items4 == null ? 0 : items4.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type codes are shared with onCreateViewHolder: 99 is a placeholder row, 100 an offline
        // config such as tipo "16", and 200 every other config such as tipo "04". The placeholder
        // test runs first so getRowConfig is never reached for a placeholder's tipo.
        if(items4.get(position).isPlaceholder())
            return 99;
        if(getRowConfig(items4.get(position).getTipo()).isOffline())
            return 100;
        return 200;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Each cast is correct only because onCreateViewHolder built the holder for the same type
        // code that getItemViewType returns here.
        if(getItemViewType(position) == 99)
            ((FakePagingViewHolder)viewHolder).bind(items4.get(position), position);
        else if (getItemViewType(position)==200)
            ((NewsRow2ViewHolder)viewHolder).bind(items4.get(position), position);
        else if (getItemViewType(position)==100)
            ((NewsRowViewHolder)viewHolder).bind(items4.get(position), position);

        // The click listener is replaced on every bind, so a recycled holder never keeps the
        // previous row's handler. It captures the bind-time position, and each tap re-reads items4
        // at that index.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ResultStatus rowConfig = getRowConfig(items4.get(position).getTipo());
                // The whole row opens the item only when it has a status code and no error code.
                // Rows with an error code open it through the logo button instead. A placeholder
                // row has no config (its tipo is empty) and only reaches the listener.
                if (!items4.get(position).isPlaceholder() && rowConfig.hasStatusCode() && !rowConfig.hasErrorCode())
                    openItem(items4.get(position));

                // Runs after openItem, for every row including placeholders, so the listener sees
                // each tap whether or not the row opened content.
                listener.onItemClick(items4.get(position), position);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // The default branch serves type 200 and any other code, so only 99 and 100 get their own
        // layouts.
        switch (viewType) {
            case 100:
                viewHolder = new NewsRowViewHolder(parent);
                break;
            case 99:
                viewHolder = new FakePagingViewHolder(parent);
                break;
            default:
                viewHolder = new NewsRow2ViewHolder(parent);
        }
        return viewHolder;
    }

    /**
     * Row layout for configs that are not offline. Its field initializers run after the super call
     * has inflated itemView, so each findViewById and each getLayoutParams below reads the
     * inflated views.
     */
    public class NewsRow2ViewHolder extends RecyclerView.ViewHolder {
        TextView titleView = this.itemView.findViewById(R.id.newsrow2_txtTitolo);
        TextView descrView = this.itemView.findViewById(R.id.newsrow2_txtDescr);
        ImageButton logoButton = this.itemView.findViewById(R.id.newsrow2_imgLogoSocial);
        LinearLayout imageLayout = this.itemView.findViewById(R.id.newsrow2_llImg);
        ImageView imageView = this.itemView.findViewById(R.id.newsrow2_ivImg);
        LinearLayout logoLayout = this.itemView.findViewById(R.id.newsrow2_imgLogoSocialLayout);
        LinearLayout textLayout;
        /**
         * These three default layout params are captured once and restored at the start of each
         * image setup in bind, because cached rows replace them with custom sizes that would
         * otherwise carry over when the holder is recycled.
         */
        private final ViewGroup.LayoutParams defaultTextParams;
        private final ViewGroup.LayoutParams defaultImageLayoutParams = imageLayout.getLayoutParams();
        private final ViewGroup.LayoutParams defaultImageParams = imageView.getLayoutParams();

        public NewsRow2ViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.newsrow2_layout, parent, false));
            LinearLayout rootLayout = this.itemView.findViewById(R.id.newsrow2_mainLayout);
            textLayout = this.itemView.findViewById(R.id.newsrow2_txtLayout);
            defaultTextParams = textLayout.getLayoutParams();
            titleView.setTextColor(host.getFc02Color());
            descrView.setTextColor(host.getFc02Color());
            logoButton.setColorFilter(getBackgroundColor());
            descrView.setLinkTextColor(host.getBc02Color());
        }

        public void bind(AdvertItem item, int position) {

            // A fresh config is built from tipo on every bind; nothing is cached between rows.
            final ResultStatus res = getRowConfig(item.getTipo());

            // In getRowConfig, failed and pending are always set together, so title and
            // description appear and disappear as a pair. For example, tipo "03" shows both and
            // tipo "04" shows neither.
            if (res.isFailed()) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(item.getTitolo());
            } else {
                titleView.setVisibility(View.GONE);
            }

            // The title wraps over several lines only when the config reports isErrorCode20002;
            // every other row is single-line.
            titleView.setSingleLine(!res.isErrorCode20002());

            if (res.isPending()) {
                descrView.setVisibility(View.VISIBLE);
                descrView.setText(item.getDescrizione());
            } else {
                descrView.setVisibility(View.GONE);
            }

            // Only configs with an error code show the logo button. Codes 10001 to 10005 each pick
            // one drawable; another code would leave whatever drawable the recycled button showed
            // last.
            if (res.hasErrorCode()) {
                logoLayout.setVisibility(View.VISIBLE);
                logoButton.setVisibility(View.VISIBLE);
                switch (res.getErrorCode()) {
                    case 10001:
                        logoButton.setImageDrawable(host.getResources().getDrawable(R.drawable.ic_fblist));
                        break;
                    case 10002:
                        logoButton.setImageDrawable(host.getResources().getDrawable(R.drawable.ic_twlist));
                        break;
                    case 10003:
                        logoButton.setImageDrawable(host.getResources().getDrawable(R.drawable.ic_more));
                        break;
                    case 10004:
                        logoButton.setImageDrawable(host.getResources().getDrawable(R.drawable.ic_youtube));
                        break;
                    case 10005:
                        logoButton.setImageDrawable(host.getResources().getDrawable(R.drawable.ic_instagram));
                        break;
                }
            } else {
                logoLayout.setVisibility(View.GONE);
                logoButton.setVisibility(View.GONE);

                // Links in the description are turned off for rows without a logo; rows with one
                // leave the setting as it was.
                descrView.setLinksClickable(false);
            }

            // The defaults are restored before the cached branch, which may override some of them,
            // so every row starts from the inflated sizes.
            textLayout.setLayoutParams(defaultTextParams);
            imageLayout.setLayoutParams(defaultImageLayoutParams);
            imageView.setLayoutParams(defaultImageParams);

            // Only tipos 03, 04, 07, 09, 10 and 13 set cached, so only these rows show the image
            // area in this layout.
            if(res.isCached())  {
                imageView.setVisibility(View.VISIBLE);
                imageLayout.setVisibility(View.VISIBLE);

                if (res.isErrorCode20002()) {
                    // A 40 by 40 dp box for the image area; the image-dominant branch below
                    // replaces it if it also applies.
                    LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(host.dpToPx(40), host.dpToPx(40));
                    imageLayout.setLayoutParams(imgLayoutParams);
                }

                // Among cached tipos, only 04 and 10 have neither failed nor pending. For them,
                // the text block gets weight 0.01 and the image area weight 1, so the image takes
                // almost the whole row at a height of 110 dp. Tipos such as "03" keep the default
                // sizes and show text beside the image.
                if (!res.isFailed() && !res.isPending()) {
                    LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.MATCH_PARENT, 0.01F);
                    textLayout.setLayoutParams(textLayoutParams);
                    LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                    imageLayout.setLayoutParams(imgLayoutParams);
                    imgLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, host.dpToPx(110));
                    imageView.setLayoutParams(imgLayoutParams);
                }

                // A non-empty image path is loaded through GraphicUtility with its border
                // transformation. A null or empty path falls back to the bundled logo drawable,
                // decoded and passed through roundCorners.
                if (item.getImmagine() != null && !item.getImmagine().equals("")) {
                    GraphicUtility.loadImageOffline(item.getImmagine(),
                            imageView,
                            null,
                            GraphicUtility.borderTransformation);
                }
                else {
                    final Bitmap placeholder = BitmapFactory.decodeResource(host.getResources(), R.drawable.logo);
                    imageView.setImageBitmap(GraphicUtility.roundCorners(placeholder, "#FFFFFF", 5, 0));
                }
            } else {
                imageView.setVisibility(View.GONE);
                imageLayout.setVisibility(View.GONE);
            }

            // This hides or shows the whole text block, so when it is hidden the title and
            // description set visible above stay hidden too.
            if (res.needsRetry()) {
                textLayout.setVisibility(View.VISIBLE);
            } else {
                textLayout.setVisibility(View.GONE);
            }

            // Every config in getRowConfig that has an error code also has a status code, so a
            // visible logo button always gets a fresh listener here. A hidden button may keep a
            // listener from an earlier binding.
            if (res.hasStatusCode()) {
                logoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // openItem rebuilds the config from the item's tipo, so it does not depend
                        // on the res captured here.
                        openItem(item);
                    }
                });
            }
        }
    }

    /**
     * Placeholder row used for paging; it only inflates a fixed layout, and bind leaves it
     * unchanged. It is static because it needs nothing from the adapter.
     */
    public static class FakePagingViewHolder extends RecyclerView.ViewHolder {

        public FakePagingViewHolder(ViewGroup parent) {
            // The view is inflated against parent without attaching it, since RecyclerView
            // attaches row views itself.
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.fakerowforpaging_layout, parent, false));
        }

        public void bind(AdvertItem item, int position) {

        }
    }

    /**
     * Row layout for offline configs (type 100). It always shows a square image and makes links in
     * the description clickable.
     */
    public class NewsRowViewHolder extends RecyclerView.ViewHolder {
        TextView titleView = this.itemView.findViewById(R.id.newsrow_txtTitolo);
        TextView descrView = this.itemView.findViewById(R.id.newsrow_txtDescr);
        ImageButton logoButton = this.itemView.findViewById(R.id.newsrow_imgLogoSocial);
        ImageView imageView = this.itemView.findViewById(R.id.newsrow_ivImg);
        LinearLayout contentLayout = this.itemView.findViewById(R.id.newsrow_txtContent);

        public NewsRowViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.newsrow_layout, parent, false));
            titleView.setTextColor(host.getFc02Color());
            descrView.setTextColor(host.getFc02Color());
            logoButton.setColorFilter(getBackgroundColor());
            // Linkify.ALL turns web addresses, email addresses and phone numbers in the
            // description into links, colored with the host's link color set next.
            descrView.setAutoLinkMask(Linkify.ALL);
            descrView.setLinkTextColor(host.getBc02Color());
        }

        public void bind(AdvertItem item, int position) {

            // The same flag rules as NewsRow2ViewHolder.bind apply to the title, description and
            // logo below.
            final ResultStatus res = getRowConfig(item.getTipo());

            if (res.isFailed()) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(item.getTitolo());
            } else {
                titleView.setVisibility(View.GONE);
            }

            if (res.isPending()) {
                descrView.setVisibility(View.VISIBLE);
                descrView.setText(item.getDescrizione());
            } else {
                descrView.setVisibility(View.GONE);
            }

            // Among offline tipos, 17, 19, 21, 23, 26 and 28 have an error code and show the logo;
            // 21 shows the 10004 drawable and 26 the 10005 one.
            if (res.hasErrorCode()) {
                logoButton.setVisibility(View.VISIBLE);
                switch (res.getErrorCode()) {
                    case 10001:
                        logoButton.setImageDrawable(host.getResources().getDrawable(R.drawable.ic_fblist));
                        break;
                    case 10002:
                        logoButton.setImageDrawable(host.getResources().getDrawable(R.drawable.ic_twlist));
                        break;
                    case 10003:
                        logoButton.setImageDrawable(host.getResources().getDrawable(R.drawable.ic_more));
                        break;
                    case 10004:
                        logoButton.setImageDrawable(host.getResources().getDrawable(R.drawable.ic_youtube));
                        break;
                    case 10005:
                        logoButton.setImageDrawable(host.getResources().getDrawable(R.drawable.ic_instagram));
                        break;
                }
            } else {
                logoButton.setVisibility(View.GONE);
                descrView.setLinksClickable(false);
            }

            // Unlike the other layout, the image is shown for every row here, cached or not.
            imageView.setVisibility(View.VISIBLE);

            int screenWidth;
            // The image is square: its height equals its width. For status 20005 the height is the
            // display width in pixels; otherwise it is the value from getScaledScreenWidth, which is
            // then used directly as a pixel height.
            if (res.isErrorCode20005())
                screenWidth = Math.round(host.getResources().getDisplayMetrics().widthPixels);
            else
                screenWidth = GraphicUtility.getScaledScreenWidth(host);

            // The image spans the parent's width and takes screenWidth as its height, which gives
            // the square shape.
            final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenWidth);
            imageView.setLayoutParams(lp);

            // isOffline is always true here, because type 100 is chosen only for offline configs,
            // so in practice only the image path decides between loading it and showing the
            // fallback logo.
            if (res.isOffline() && item.getImmagine() != null && !item.getImmagine().equals("")) {
                GraphicUtility.loadImageOffline(item.getImmagine(),
                        imageView,
                        null,
                        GraphicUtility.borderTransformation);
            }
            else {
                final Bitmap placeholder = BitmapFactory.decodeResource(host.getResources(), R.drawable.logo);
                imageView.setImageBitmap(GraphicUtility.roundCorners(placeholder, "#FFFFFF", 5, 0));
            }

            // The whole content block follows needsRetry, overriding the title and description
            // visibility set above when it is hidden.
            if (res.needsRetry()) {
                contentLayout.setVisibility(View.VISIBLE);
            } else {
                contentLayout.setVisibility(View.GONE);
            }

            if (res.hasStatusCode()) {
                logoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openItem(item);
                    }
                });
            }
        }
    }

    /**
     * Maps tipo "01" to "30" to a new ResultStatus on every call. Any other string leaves res
     * null, and callers dereference the result without checking, so every bound non-placeholder
     * item needs a tipo from this table. Switching on a null String throws NullPointerException.
     * Across the table, failed and pending always appear together, offline is set only for tipos
     * 16 to 28, and every error code comes with a status code.
     */
    private ResultStatus getRowConfig (String tipo) {
        ResultStatus res = null;
        switch (tipo) {
            case "01":
                res = new ResultStatus("01");
                res.setFailed(true);
                res.setPending(true);
                break;
            case "02":
                res = new ResultStatus("02");
                res.setFailed(true);
                res.setPending(true);
                res.setErrorCode(10001);
                res.setStatusCode(20001);
                break;
            case "03":
                res = new ResultStatus("03");
                res.setCached(true);
                res.setFailed(true);
                res.setPending(true);
                res.setErrorCode(10001);
                res.setStatusCode(20001);
                break;
            case "04":
                res = new ResultStatus("04");
                res.setCached(true);
                res.setErrorCode(10001);
                res.setStatusCode(20001);
                break;
            case "05":
                res = new ResultStatus("05");
                res.setFailed(true);
                res.setPending(true);
                res.setErrorCode(10001);
                res.setStatusCode(20011);
                break;
            case "06":
                res = new ResultStatus("06");
                res.setFailed(true);
                res.setPending(true);
                res.setErrorCode(10002);
                res.setStatusCode(20002);
                break;
            case "07":
                res = new ResultStatus("07");
                res.setCached(true);
                res.setFailed(true);
                res.setPending(true);
                res.setErrorCode(10002);
                res.setStatusCode(20002);
                break;
            case "08":
                res = new ResultStatus("08");
                res.setFailed(true);
                res.setPending(true);
                res.setStatusCode(20001);
                break;
            case "09":
                res = new ResultStatus("09");
                res.setCached(true);
                res.setFailed(true);
                res.setPending(true);
                res.setStatusCode(20001);
                break;
            case "10":
                res = new ResultStatus("10");
                res.setCached(true);
                res.setStatusCode(20001);
                break;
            case "11":
                res = new ResultStatus("11");
                res.setFailed(true);
                res.setPending(true);
                res.setStatusCode(20011);
                break;
            case "12":
                res = new ResultStatus("12");
                res.setFailed(true);
                res.setPending(true);
                res.setStatusCode(20002);
                break;
            case "13":
                res = new ResultStatus("13");
                res.setCached(true);
                res.setFailed(true);
                res.setPending(true);
                res.setStatusCode(20002);
                break;
            case "14":
                res = new ResultStatus("14");
                res.setFailed(true);
                res.setPending(true);
                res.setStatusCode(20003);
                break;
            case "15":
                res = new ResultStatus("15");
                res.setFailed(true);
                res.setPending(true);
                res.setErrorCode(10003);
                res.setStatusCode(20003);
                break;
            case "16":
                res = new ResultStatus("16");
                res.setOffline(true);
                res.setStatusCode(20001);
                break;
            case "17":
                res = new ResultStatus("17");
                res.setOffline(true);
                res.setErrorCode(10001);
                res.setStatusCode(20001);
                break;
            case "18":
                res = new ResultStatus("18");
                res.setOffline(true);
                res.setFailed(true);
                res.setPending(true);
                res.setStatusCode(20001);
                break;
            case "19":
                res = new ResultStatus("19");
                res.setOffline(true);
                res.setFailed(true);
                res.setPending(true);
                res.setErrorCode(10001);
                res.setStatusCode(20001);
                break;
            case "20":
                res = new ResultStatus("20");
                res.setOffline(true);
                res.setFailed(true);
                res.setPending(true);
                res.setStatusCode(20004);
                break;
            case "21":
                res = new ResultStatus("21");
                res.setOffline(true);
                res.setFailed(true);
                res.setPending(true);
                res.setErrorCode(10004);
                res.setStatusCode(20004);
                break;
            case "22":
                res = new ResultStatus("22");
                res.setOffline(true);
                res.setFailed(true);
                res.setPending(true);
                res.setStatusCode(20003);
                break;
            case "23":
                res = new ResultStatus("23");
                res.setOffline(true);
                res.setFailed(true);
                res.setPending(true);
                res.setErrorCode(10003);
                res.setStatusCode(20003);
                break;
            // Tipo 24 sets no status code, so hasStatusCode is false for it and none of openItem's
            // cases apply.
            case "24":
                res = new ResultStatus("24");
                res.setOffline(true);
                res.setFailed(true);
                res.setPending(true);
                break;
            case "25":
                res = new ResultStatus("25");
                res.setOffline(true);
                res.setFailed(true);
                res.setPending(true);
                res.setStatusCode(20005);
                break;
            case "26":
                res = new ResultStatus("26");
                res.setOffline(true);
                res.setFailed(true);
                res.setPending(true);
                res.setErrorCode(10005);
                res.setStatusCode(20005);
                break;
            case "27":
                res = new ResultStatus("27");
                res.setOffline(true);
                res.setFailed(true);
                res.setPending(true);
                res.setStatusCode(20006);
                break;
            case "28":
                res = new ResultStatus("28");
                res.setOffline(true);
                res.setFailed(true);
                res.setPending(true);
                res.setErrorCode(10003);
                res.setStatusCode(20006);
                break;
            case "29":
                res = new ResultStatus("29");
                res.setFailed(true);
                res.setPending(true);
                res.setStatusCode(20006);
                break;
            case "30":
                res = new ResultStatus("30");
                res.setFailed(true);
                res.setPending(true);
                res.setErrorCode(10003);
                res.setStatusCode(20006);
                break;
            default:
                break;
        }
        // Returns null for an unknown tipo; see the note above on callers.
        return res;
    }

    /**
     * Opens an item's content by switching on the status code from its config. Every case catches
     * exceptions and shows an error dialog instead of crashing. Cases 20001, 20002 and 20011 also
     * log the exception through CrashLogger, while 20003 to 20006 only show the dialog. A status
     * code outside these cases does nothing.
     */
    private void openItem(AdvertItem item) {
        Intent newIntent;
        ResultStatus res = getRowConfig(item.getTipo());

        switch (res.getStatusCode()) {
            case 20001:
                try {
                    // The limit of -1 keeps trailing empty parts, so "123_456" gives "123" and
                    // "456" for the page and post parts, "123_" gives an empty post part, and a
                    // code with no underscore has one element, so index 1 throws and the catch
                    // shows the error dialog.
                    String[] codArray = item.getCodice().split("_", -1);
                    String newFacebookUrl = "https://www.facebook.com/" + codArray[0] + "/posts/" + codArray[1];

                    newIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(newFacebookUrl));
                    // FLAG_ACTIVITY_NEW_DOCUMENT opens the page as its own document task in the
                    // recent-apps list.
                    newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    host.startActivity(newIntent);
                } catch (Exception ex) {
                    AlertDialogBuilder.showError(host);
                    CrashLogger.logException("SP_NewsAdapter", ex);
                }
                break;
            case 20002:
                try {
                    // The app URI scheme is tried first; when no installed activity handles it,
                    // startActivity throws ActivityNotFoundException and the next catch opens the
                    // web status page instead.
                    newIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://status?status_id="
                            + item.getCodice()));
                    host.startActivity(newIntent);
                } catch (ActivityNotFoundException e) {
                    newIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://twitter.com/i/web/status/" + item.getCodice()));
                    // This fallback call runs inside a catch block, so an exception thrown here is
                    // not handled by the sibling catch below.
                    host.startActivity(newIntent);
                } catch (Exception ex) {
                    AlertDialogBuilder.showError(host);
                    CrashLogger.logException("SP_NewsAdapter", ex);
                }
                break;
            // Status codes 20003, 20004 and 20005 all open the item's own URL through whichever
            // app handles a view intent for it.
            case 20003:
            case 20004:
            case 20005:
                try {
                    newIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl()));
                    host.startActivity(newIntent);
                } catch (Exception ex) {
                    AlertDialogBuilder.showError(host);
                }
                break;
            case 20006:
                try {
                    // Hands the item's code to HostCalls under the "NEWSGET" request name instead
                    // of opening a URI.
                    HostCalls.callHostAdvanced(host, "NEWSGET",
                            new String[] {item.getCodice()},
                            true,
                            "SP_NewsAdapter");
                } catch (Exception ex) {
                    AlertDialogBuilder.showError(host);
                }
                break;
            case 20011:
                try {
                    // Status 20011 (tipos 05 and 11) builds the events page from the whole code,
                    // with no splitting, unlike case 20001.
                    String newFacebookUrl = "https://www.facebook.com/events/" + item.getCodice();
                    newIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(newFacebookUrl));
                    newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    host.startActivity(newIntent);
                } catch (Exception ex) {
                    AlertDialogBuilder.showError(host);
                    CrashLogger.logException("SP_NewsAdapter", ex);
                }
                break;
        }
    }
}
