/*
 * Adapts a list of Pdv items to a RecyclerView, choosing one of four row holders per position from
 * the item's placeholder flag and the two-character displayMode. getItemViewType maps placeholders
 * to 99, modes 11–13 to 2, modes 21–23 to 3 and anything else to 1. onCreateViewHolder builds the
 * matching holder, and onBindViewHolder recomputes the type to cast and bind it. Each text holder
 * calls parseRuleFields on the item, then applies size, bold, colour and alignment rules to four
 * lines, and displayMode decides whether lines three and four show. The setters return the adapter
 * so calls can be chained.
 */
package it.nbf.mandorlacchio.ui.pdv;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.model.Pdv;
import it.nbf.mandorlacchio.model.RowList;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.GraphicUtility;
import it.nbf.mandorlacchio.helpers.SelectableAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * Silences the lint check that flags a colour resource id being passed where a colour int is
 * expected.
 */
@SuppressLint("ResourceAsColor")
public class PdvRowAdapter extends SelectableAdapter
{
    /**
     * Stays null until setItems is called; getItemCount reports zero rows while it is null.
     */
    private List<Pdv> items8;
    /**
     * Must be set before a row is tapped, because each row's click handler calls it directly.
     */
    private ItemClickListener itemClickListener;
    /**
     * Read at every getItemViewType and bind call. In getItemViewType, "11"–"13" select
     * RowImgHolder, "21"–"23" select RowImgNoTranspHolder, and any other value selects RowHolder.
     * For example, "12" gives RowImgHolder with line three shown and line four hidden, and "14"
     * falls back to RowHolder. The default "01" gives the plain row with only lines one and two
     * handled.
     */
    private String displayMode = "01";
    /**
     * Supplies the colour that RowImgHolder uses to tint its content background.
     */
    private final FidelityBaseActivity host;

    public PdvRowAdapter(FidelityBaseActivity caller)
    {
        host = caller;
    }

    @Override
    public SelectableAdapter setItemClickListener(ItemClickListener clickListener)
    {
        this.itemClickListener = clickListener;
        return this;
    }

    /**
     * Keeps the caller's list itself rather than a copy, and turns null into an empty LinkedList;
     * nothing here notifies the RecyclerView, so the caller has to trigger a refresh.
     */
    public PdvRowAdapter setItems(List<Pdv> items)
    {
        if (items == null)
        {
            items8 = new LinkedList<>();
        }
        else
        {
            items8 = items;
        }
        return this;
    }

    /**
     * Takes effect for rows bound or created after the call, since getItemViewType and every bind
     * read the field afresh.
     */
    public PdvRowAdapter setDisplayMode(String displayMode)
    {
        this.displayMode = displayMode;
        return this;
    }

    @Override
    public int getItemCount()
    {
        return items8 == null ? 0 : items8.size();
    }

    // 99 is the placeholder row used for paging
    @Override
    public int getItemViewType(int position)
    {
        // The placeholder check comes first, so a placeholder item gets type 99 whatever the
        // display mode.
        if (items8.get(position).isPlaceholder())
        {
            return 99;
        }
        else if ((this.displayMode.equals("11") || this.displayMode.equals("12") || this.displayMode.equals("13")))
        {
            return 2;
        }
        else if (this.displayMode.equals("21") || this.displayMode.equals("22") || this.displayMode.equals("23"))
        {
            return 3;
        }
        else
        {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        // The type recomputed here must match the one onCreateViewHolder received for this holder,
        // or the cast throws ClassCastException; this holds while items8 and displayMode are
        // unchanged between creation and binding.
        if (getItemViewType(position) == 99)
        {
            ((PagingRowHolder) holder).bind(items8.get(position), position);
        }
        else if (getItemViewType(position) == 2)
        {
            ((RowImgHolder) holder).bind(items8.get(position), position);
        }
        else if (getItemViewType(position) == 3)
        {
            ((RowImgNoTranspHolder) holder).bind(items8.get(position), position);
        }
        else
        {
            ((RowHolder) holder).bind(items8.get(position), position);
        }
        // A fresh listener replaces the previous one on each bind. It captures this bind's
        // position and is attached to placeholder rows too. The item is cast to RowList.Row before
        // it reaches the listener.
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                itemClickListener.onItemClick((RowList.Row) items8.get(position), position);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type)
    {
        // Each case mirrors a value from getItemViewType; type 1 and any unlisted value fall to
        // the default RowHolder.
        RecyclerView.ViewHolder vh;
        switch (type)
        {
            case 99:
                vh = new PagingRowHolder(parent);
                break;
            case 2:
                vh = new RowImgHolder(parent);
                break;
            case 3:
                vh = new RowImgNoTranspHolder(parent);
                break;
            default:
                vh = new RowHolder(parent);
        }
        return vh;
    }

    /**
     * Inner rather than static, so bind reads the adapter's current displayMode. Used for type 1
     * and bind always hides its image view.
     */
    public class RowHolder extends RecyclerView.ViewHolder
    {
        /**
         * Field initialisers run after the super constructor has stored the inflated view in
         * itemView, so these lookups find the pdvrow_layout views.
         */
        ImageView image = itemView.findViewById(R.id.pdvrow_imgListItem);
        TextView firstText = itemView.findViewById(R.id.pdvrow_txtPdvTesto01);
        TextView secondText = itemView.findViewById(R.id.pdvrow_txtPdvTesto02);
        TextView thirdText = itemView.findViewById(R.id.pdvrow_txtPdvTesto03);
        TextView fourthText = itemView.findViewById(R.id.pdvrow_txtPdvTesto04);

        public RowHolder(ViewGroup parent)
        {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.pdvrow_layout, parent, false));
        }

        /**
         * Every style attribute is reset before the rules apply, because a recycled holder keeps
         * the size, colour and gravity of the last item it showed. Bold is set or cleared on every
         * line from its flag.
         */
        public void bind(Pdv item, int position)
        {
            // getTextColor comes from SelectableAdapter; if it throws, all four lines get a
            // fallback colour made by concatenating two string resources and parsing the result
            // with Color.parseColor.
            try
            {
                secondText.setTextColor(getTextColor());
                firstText.setTextColor(getTextColor());
                thirdText.setTextColor(getTextColor());
                fourthText.setTextColor(getTextColor());
            }
            catch (Exception ex)
            {
                secondText.setTextColor(Color.parseColor(itemView.getResources().getString(R.string.lbl_prefcolor) +
                        itemView.getResources().getString(R.string.lbl_fc02)));
                firstText.setTextColor(Color.parseColor(itemView.getResources().getString(R.string.lbl_prefcolor) +
                        itemView.getResources().getString(R.string.lbl_fc02)));
                thirdText.setTextColor(Color.parseColor(itemView.getResources().getString(R.string.lbl_prefcolor) +
                        itemView.getResources().getString(R.string.lbl_fc02)));
                fourthText.setTextColor(Color.parseColor(itemView.getResources().getString(R.string.lbl_prefcolor) +
                        itemView.getResources().getString(R.string.lbl_fc02)));
            }
            // Parses the item's rule fields before any rule getter below is read; every text
            // holder does this at the same point.
            item.parseRuleFields();

            image.setVisibility(View.GONE);
            firstText.setText(item.getRuleText01());
            secondText.setText(item.getRuleText02());
            // Padding is zeroed on lines two to four at each bind; line one's padding is left as
            // it is.
            secondText.setPadding(0, 0, 0, 0);
            secondText.setGravity(Gravity.START);
            // Only a positive number changes the size, and setTextSize with one argument takes
            // scaled pixels (sp); zero or less leaves the TextView's current size.
            if (item.getRule01Number() > 0)
            {
                firstText.setTextSize(item.getRule01Number());
            }
            if (item.getRule01Flag())
            {
                firstText.setTypeface(null, Typeface.BOLD);
            }
            else
            {
                firstText.setTypeface(null, Typeface.NORMAL);
            }
            // A non-empty rule text overrides the colour set at the top. It is appended to the
            // lbl_prefcolor string, and the joined value must be a colour string Color.parseColor
            // accepts, or it throws IllegalArgumentException.
            if (!item.getRule01Text().equals(""))
            {
                firstText.setTextColor(Color.parseColor(itemView.getResources().getString(R.string.lbl_prefcolor) +
                                item.getRule01Text()));
            }
            // "L" or empty aligns to start, "R" to end and "C" to centre. Any other value leaves
            // the current gravity: line one keeps whatever it had, while lines two to four keep
            // the START set just before.
            if (item.getRule01Level().equals("L") || item.getRule01Level().equals(""))
            {
                firstText.setGravity(Gravity.START);
            }
            else if (item.getRule01Level().equals("R"))
            {
                firstText.setGravity(Gravity.END);
            }
            else if (item.getRule01Level().equals("C"))
            {
                firstText.setGravity(Gravity.CENTER);
            }
            // Lines two, three and four repeat the same size, bold, colour and alignment rules
            // with their own rule getters.
            if (item.getRule02Number() > 0)
            {
                secondText.setTextSize(item.getRule02Number());
            }
            if (item.getRule02Flag())
            {
                secondText.setTypeface(null, Typeface.BOLD);
            }
            else
            {
                secondText.setTypeface(null, Typeface.NORMAL);
            }
            if (!item.getRule02Text().equals(""))
            {
                secondText.setTextColor(Color.parseColor(itemView.getResources().getString(R.string.lbl_prefcolor) +
                        item.getRule02Text()));
            }
            if (item.getRule02Level().equals("L") || item.getRule02Level().equals(""))
            {
                secondText.setGravity(Gravity.START);
            }
            else if (item.getRule02Level().equals("R"))
            {
                secondText.setGravity(Gravity.END);
            }
            else if (item.getRule02Level().equals("C"))
            {
                secondText.setGravity(Gravity.CENTER);
            }
            thirdText.setText(item.getRuleText03());
            thirdText.setPadding(0, 0, 0, 0);
            thirdText.setGravity(Gravity.START);
            if (item.getRule03Number() > 0)
            {
                thirdText.setTextSize(item.getRule03Number());
            }
            if (item.getRule03Flag())
            {
                thirdText.setTypeface(null, Typeface.BOLD);
            }
            else
            {
                thirdText.setTypeface(null, Typeface.NORMAL);
            }
            if (!item.getRule03Text().equals(""))
            {
                thirdText.setTextColor(Color.parseColor(itemView.getResources().getString(R.string.lbl_prefcolor) +
                        item.getRule03Text()));
            }
            if (item.getRule03Level().equals("L") || item.getRule03Level().equals(""))
            {
                thirdText.setGravity(Gravity.START);
            }
            else if (item.getRule03Level().equals("R"))
            {
                thirdText.setGravity(Gravity.END);
            }
            else if (item.getRule03Level().equals("C"))
            {
                thirdText.setGravity(Gravity.CENTER);
            }
            fourthText.setText(item.getRuleText04());
            fourthText.setPadding(0, 0, 0, 0);
            fourthText.setGravity(Gravity.START);
            if (item.getRule04Number() > 0)
            {
                fourthText.setTextSize(item.getRule04Number());
            }
            if (item.getRule04Flag())
            {
                fourthText.setTypeface(null, Typeface.BOLD);
            }
            else
            {
                fourthText.setTypeface(null, Typeface.NORMAL);
            }
            if (!item.getRule04Text().equals(""))
            {
                fourthText.setTextColor(Color.parseColor(itemView.getResources().getString(R.string.lbl_prefcolor) +
                        item.getRule04Text()));
            }
            if (item.getRule04Level().equals("L") || item.getRule04Level().equals(""))
            {
                fourthText.setGravity(Gravity.START);
            }
            else if (item.getRule04Level().equals("R"))
            {
                fourthText.setGravity(Gravity.END);
            }
            else if (item.getRule04Level().equals("C"))
            {
                fourthText.setGravity(Gravity.CENTER);
            }

            // Modes 02, 12 and 22 show line three only, and 03, 13 and 23 show lines three and
            // four. Any other value, such as the default 01 or 32, hides both. Lines one and two
            // are not touched here.
            if (displayMode.equals("02") || displayMode.equals("12") || displayMode.equals("22"))
            {
                thirdText.setVisibility(View.VISIBLE);
                fourthText.setVisibility(View.GONE);

            }
            else if (displayMode.equals("03") || displayMode.equals("13") || displayMode.equals("23"))
            {
                thirdText.setVisibility(View.VISIBLE);
                fourthText.setVisibility(View.VISIBLE);
            }
            else
            {
                thirdText.setVisibility(View.GONE);
                fourthText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holder for modes 11 to 13; it binds the text lines like RowHolder, then shows or clears the
     * image and tints the content background with the host colour.
     */
    public class RowImgHolder extends RecyclerView.ViewHolder
    {
        TextView firstText = itemView.findViewById(R.id.pdvrowimg_txtPdvTesto01);
        TextView secondText = itemView.findViewById(R.id.pdvrowimg_txtPdvTesto02);
        TextView thirdText = itemView.findViewById(R.id.pdvrowimg_txtPdvTesto03);
        TextView fourthText = itemView.findViewById(R.id.pdvrowimg_txtPdvTesto04);
        ImageView image = itemView.findViewById(R.id.pdvrowimg_imgContent);
        LinearLayout contentLayout = itemView.findViewById(R.id.pdvrowimg_content);
        LinearLayout imageLayout;

        public RowImgHolder(ViewGroup parent)
        {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.pdvrowimg_layout, parent, false));
            // imageLayout is found only after super has inflated pdvrowimg_layout, which is why it
            // is assigned here rather than as an initialiser like the other views.
            imageLayout = itemView.findViewById(R.id.pdvrowimg_imageLayout);
            // The image area's height is 10/16 of the screen width (getScaledScreenWidth). These
            // params are RelativeLayout ones, so the parent in this layout has to be a
            // RelativeLayout.
            imageLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, GraphicUtility.getScaledScreenWidth(itemView.getContext())));
        }

        /**
         * Unlike RowHolder, a failing getTextColor is only logged, so each line keeps its previous
         * colour unless a rule colour applies.
         */
        public void bind(Pdv item, int position)
        {
            try
            {
                secondText.setTextColor(getTextColor());
                firstText.setTextColor(getTextColor());
                thirdText.setTextColor(getTextColor());
                fourthText.setTextColor(getTextColor());
            }
            catch (Exception ex)
            {
                CrashLogger.logException("SP_PdvAdapter", ex);
            }
            item.parseRuleFields();

            firstText.setText(item.getRuleText01());
            secondText.setText(item.getRuleText02());
            secondText.setPadding(0, 0, 0, 0);
            secondText.setGravity(Gravity.START);
            if (item.getRule01Number() > 0)
            {
                firstText.setTextSize(item.getRule01Number());
            }
            if (item.getRule01Flag())
            {
                firstText.setTypeface(null, Typeface.BOLD);
            }
            else
            {
                firstText.setTypeface(null, Typeface.NORMAL);
            }
            if (!item.getRule01Text().equals(""))
            {
                firstText.setTextColor(Color.parseColor(itemView.getResources().getString(R.string.lbl_prefcolor) +
                        item.getRule01Text()));
            }
            if (item.getRule01Level().equals("L") || item.getRule01Level().equals(""))
            {
                firstText.setGravity(Gravity.START);
            }
            else if (item.getRule01Level().equals("R"))
            {
                firstText.setGravity(Gravity.END);
            }
            else if (item.getRule01Level().equals("C"))
            {
                firstText.setGravity(Gravity.CENTER);
            }
            if (item.getRule02Number() > 0)
            {
                secondText.setTextSize(item.getRule02Number());
            }
            if (item.getRule02Flag())
            {
                secondText.setTypeface(null, Typeface.BOLD);
            }
            else
            {
                secondText.setTypeface(null, Typeface.NORMAL);
            }
            if (!item.getRule02Text().equals(""))
            {
                secondText.setTextColor(Color.parseColor(itemView.getResources().getString(R.string.lbl_prefcolor) +
                        item.getRule02Text()));
            }
            if (item.getRule02Level().equals("L") || item.getRule02Level().equals(""))
            {
                secondText.setGravity(Gravity.START);
            }
            else if (item.getRule02Level().equals("R"))
            {
                secondText.setGravity(Gravity.END);
            }
            else if (item.getRule02Level().equals("C"))
            {
                secondText.setGravity(Gravity.CENTER);
            }
            thirdText.setText(item.getRuleText03());
            thirdText.setPadding(0, 0, 0, 0);
            thirdText.setGravity(Gravity.START);
            if (item.getRule03Number() > 0)
            {
                thirdText.setTextSize(item.getRule03Number());
            }
            if (item.getRule03Flag())
            {
                thirdText.setTypeface(null, Typeface.BOLD);
            }
            else
            {
                thirdText.setTypeface(null, Typeface.NORMAL);
            }
            if (!item.getRule03Text().equals(""))
            {
                thirdText.setTextColor(Color.parseColor(itemView.getResources().getString(R.string.lbl_prefcolor) +
                        item.getRule03Text()));
            }
            if (item.getRule03Level().equals("L") || item.getRule03Level().equals(""))
            {
                thirdText.setGravity(Gravity.START);
            }
            else if (item.getRule03Level().equals("R"))
            {
                thirdText.setGravity(Gravity.END);
            }
            else if (item.getRule03Level().equals("C"))
            {
                thirdText.setGravity(Gravity.CENTER);
            }
            fourthText.setText(item.getRuleText04());
            fourthText.setPadding(0, 0, 0, 0);
            fourthText.setGravity(Gravity.START);
            if (item.getRule04Number() > 0)
            {
                fourthText.setTextSize(item.getRule04Number());
            }
            if (item.getRule04Flag())
            {
                fourthText.setTypeface(null, Typeface.BOLD);
            }
            else
            {
                fourthText.setTypeface(null, Typeface.NORMAL);
            }
            if (!item.getRule04Text().equals(""))
            {
                fourthText.setTextColor(Color.parseColor(itemView.getResources().getString(R.string.lbl_prefcolor) +
                        item.getRule04Text()));
            }
            if (item.getRule04Level().equals("L") || item.getRule04Level().equals(""))
            {
                fourthText.setGravity(Gravity.START);
            }
            else if (item.getRule04Level().equals("R"))
            {
                fourthText.setGravity(Gravity.END);
            }
            else if (item.getRule04Level().equals("C"))
            {
                fourthText.setGravity(Gravity.CENTER);
            }

            if (displayMode.equals("02") || displayMode.equals("12") || displayMode.equals("22"))
            {
                thirdText.setVisibility(View.VISIBLE);
                fourthText.setVisibility(View.GONE);
            }
            else if (displayMode.equals("03") || displayMode.equals("13") || displayMode.equals("23"))
            {
                thirdText.setVisibility(View.VISIBLE);
                fourthText.setVisibility(View.VISIBLE);
            }
            else
            {
                thirdText.setVisibility(View.GONE);
                fourthText.setVisibility(View.GONE);
            }
            // A non-empty image string shows the image view and its container and loads the image
            // through GraphicUtility.loadImage. An empty one clears the drawable, so a recycled
            // holder does not show the previous item's picture, and hides both views. Any
            // exception in this block is dropped without logging.
            try
            {
                if (!item.getImage().equals(""))
                {
                    image.setVisibility(View.VISIBLE);
                    imageLayout.setVisibility(View.VISIBLE);
                    GraphicUtility.loadImage(item.getImage(), image);
                }
                else
                {
                    image.setImageDrawable(null);
                    image.setVisibility(View.GONE);
                    imageLayout.setVisibility(View.GONE);
                }
            }
            catch (Exception ignored)
            {

            }
            // Tints the background with host.getC02Color() using SRC_ATOP and sets alpha 229 of
            // 255, about 90% opaque (229 / 255 ≈ 0.898).
            contentLayout.getBackground().setColorFilter(host.getC02Color(), PorterDuff.Mode.SRC_ATOP);
            contentLayout.getBackground().setAlpha(229);
        }
    }

    /**
     * Holder for modes 21 to 23. It applies the same text rules and image handling as
     * RowImgHolder, but it does not tint a background or reset text padding.
     */
    public class RowImgNoTranspHolder extends RecyclerView.ViewHolder
    {
        TextView firstText = itemView.findViewById(R.id.pdvrowimgnotransp_txtPdvTesto01);
        TextView secondText = itemView.findViewById(R.id.pdvrowimgnotransp_txtPdvTesto02);
        TextView thirdText = itemView.findViewById(R.id.pdvrowimgnotransp_txtPdvTesto03);
        TextView fourthText = itemView.findViewById(R.id.pdvrowimgnotransp_txtPdvTesto04);
        ImageView image = itemView.findViewById(R.id.pdvrowimgnotransp_imgContent);
        LinearLayout imageLayout;

        public RowImgNoTranspHolder(ViewGroup parent)
        {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.pdvrowimgnotransp_layout, parent, false));
            LinearLayout contentLayout = itemView.findViewById(R.id.pdvrowimgnotransp_content);
            imageLayout = itemView.findViewById(R.id.pdvrowimgnotransp_imageLayout);
            // This layout's parent takes LinearLayout params, unlike the tinted row; the height
            // is still 10/16 of the screen width.
            imageLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, GraphicUtility.getScaledScreenWidth(itemView.getContext())));
        }

        /**
         * Padding is never set here, so each line keeps the padding from pdvrowimgnotransp_layout;
         * a failing getTextColor is only logged, as in RowImgHolder.
         */
        public void bind(Pdv item, int position)
        {
            try
            {
                secondText.setTextColor(getTextColor());
                firstText.setTextColor(getTextColor());
                thirdText.setTextColor(getTextColor());
                fourthText.setTextColor(getTextColor());
            }
            catch (Exception ex)
            {
                CrashLogger.logException("SP_PdvAdapter", ex);
            }

            // Parsed before any rule getter is read, matching the other text holders.
            item.parseRuleFields();

            firstText.setText(item.getRuleText01());
            secondText.setText(item.getRuleText02());
            secondText.setGravity(Gravity.START);
            if (item.getRule01Number() > 0)
            {
                firstText.setTextSize(item.getRule01Number());
            }
            if (item.getRule01Flag())
            {
                firstText.setTypeface(null, Typeface.BOLD);
            }
            else
            {
                firstText.setTypeface(null, Typeface.NORMAL);
            }
            if (!item.getRule01Text().equals(""))
            {
                firstText.setTextColor(Color.parseColor(itemView.getResources().getString(R.string.lbl_prefcolor) +
                        item.getRule01Text()));
            }
            if (item.getRule01Level().equals("L") || item.getRule01Level().equals(""))
            {
                firstText.setGravity(Gravity.START);
            }
            else if (item.getRule01Level().equals("R"))
            {
                firstText.setGravity(Gravity.END);
            }
            else if (item.getRule01Level().equals("C"))
            {
                firstText.setGravity(Gravity.CENTER);
            }
            if (item.getRule02Number() > 0)
            {
                secondText.setTextSize(item.getRule02Number());
            }
            if (item.getRule02Flag())
            {
                secondText.setTypeface(null, Typeface.BOLD);
            }
            else
            {
                secondText.setTypeface(null, Typeface.NORMAL);
            }
            if (!item.getRule02Text().equals(""))
            {
                secondText.setTextColor(Color.parseColor(itemView.getResources().getString(R.string.lbl_prefcolor) +
                        item.getRule02Text()));
            }
            if (item.getRule02Level().equals("L") || item.getRule02Level().equals(""))
            {
                secondText.setGravity(Gravity.START);
            }
            else if (item.getRule02Level().equals("R"))
            {
                secondText.setGravity(Gravity.END);
            }
            else if (item.getRule02Level().equals("C"))
            {
                secondText.setGravity(Gravity.CENTER);
            }
            thirdText.setText(item.getRuleText03());
            thirdText.setGravity(Gravity.START);
            if (item.getRule03Number() > 0)
            {
                thirdText.setTextSize(item.getRule03Number());
            }
            if (item.getRule03Flag())
            {
                thirdText.setTypeface(null, Typeface.BOLD);
            }
            else
            {
                thirdText.setTypeface(null, Typeface.NORMAL);
            }
            if (!item.getRule03Text().equals(""))
            {
                thirdText.setTextColor(Color.parseColor(itemView.getResources().getString(R.string.lbl_prefcolor) +
                        item.getRule03Text()));
            }
            if (item.getRule03Level().equals("L") || item.getRule03Level().equals(""))
            {
                thirdText.setGravity(Gravity.START);
            }
            else if (item.getRule03Level().equals("R"))
            {
                thirdText.setGravity(Gravity.END);
            }
            else if (item.getRule03Level().equals("C"))
            {
                thirdText.setGravity(Gravity.CENTER);
            }
            fourthText.setText(item.getRuleText04());
            fourthText.setGravity(Gravity.START);
            if (item.getRule04Number() > 0)
            {
                fourthText.setTextSize(item.getRule04Number());
            }
            if (item.getRule04Flag())
            {
                fourthText.setTypeface(null, Typeface.BOLD);
            }
            else
            {
                fourthText.setTypeface(null, Typeface.NORMAL);
            }
            if (!item.getRule04Text().equals(""))
            {
                fourthText.setTextColor(Color.parseColor(itemView.getResources().getString(R.string.lbl_prefcolor) +
                        item.getRule04Text()));
            }
            if (item.getRule04Level().equals("L") || item.getRule04Level().equals(""))
            {
                fourthText.setGravity(Gravity.START);
            }
            else if (item.getRule04Level().equals("R"))
            {
                fourthText.setGravity(Gravity.END);
            }
            else if (item.getRule04Level().equals("C"))
            {
                fourthText.setGravity(Gravity.CENTER);
            }
            // Same visibility table as the other holders: x2 modes show line three, x3 modes show
            // lines three and four, any other value hides both.
            if (displayMode.equals("02") || displayMode.equals("12") || displayMode.equals("22"))
            {
                thirdText.setVisibility(View.VISIBLE);
                fourthText.setVisibility(View.GONE);
            }
            else if (displayMode.equals("03") || displayMode.equals("13") || displayMode.equals("23"))
            {
                thirdText.setVisibility(View.VISIBLE);
                fourthText.setVisibility(View.VISIBLE);
            }
            else
            {
                thirdText.setVisibility(View.GONE);
                fourthText.setVisibility(View.GONE);
            }
            // Same show-or-clear image handling as RowImgHolder, with exceptions dropped.
            try
            {
                if (!item.getImage().equals(""))
                {
                    image.setVisibility(View.VISIBLE);
                    imageLayout.setVisibility(View.VISIBLE);
                    GraphicUtility.loadImage(item.getImage(), image);
                }
                else
                {
                    image.setImageDrawable(null);
                    image.setVisibility(View.GONE);
                    imageLayout.setVisibility(View.GONE);
                }
            }
            catch (Exception ignored)
            {

            }
        }
    }

    /**
     * Static because it uses nothing from the adapter; it inflates fakerowforpaging_layout for
     * rows of type 99.
     */
    public static class PagingRowHolder extends RecyclerView.ViewHolder
    {
        public PagingRowHolder(ViewGroup parent)
        {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fakerowforpaging_layout, parent, false));
        }

        /**
         * Leaves the row as inflated; the item and position are not used, though onBindViewHolder
         * still attaches a click listener to this row.
         */
        public void bind(Pdv item, int position)
        {

        }
    }
}
