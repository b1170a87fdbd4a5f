/*
 * Turns each Coupon2 into a list row, reusing a recycled row and its cached ViewHolder when one is
 * given, or otherwise inflating a layout chosen by couponType. bindView then fills a real item
 * from top to bottom: image, colours from the activity's preferences, validity text, the
 * city/province badge and a price, discount or advertising line picked by the item type. Failures
 * are logged through CrashLogger rather than thrown, and nested catches confine many of them to
 * one widget. The row background is set after all of that for every item. One DecimalFormat is
 * shared by every bind and has its pattern reset on each call.
 */
package it.nbf.mandorlacchio.ui.coupon;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.model.Coupon2;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.GraphicUtility;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

/**
 * Binds Coupon2 items to list rows. couponType picks the row layout, and only real items get
 * their texts, image and colours filled in.
 */
@SuppressLint({"ResourceAsColor", "InflateParams"})
public class CouponAdapter extends ArrayAdapter<Coupon2> {

    // Typed as FidelityBaseActivity rather than Context because binding reads getPreferences() and
    // getC02Color() from it.
    FidelityBaseActivity context;
    // Read only when no recycled row is passed in, and then compared against "11" and "21". Any
    // other value falls through to the default layout.
    String couponType;
    // The Italian locale makes the comma the decimal separator. The cast on the next line relies
    // on getNumberInstance returning a DecimalFormat so that applyPattern can be called on it.
    private final NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.ITALY);
    private final DecimalFormat decimalFormat = (DecimalFormat) numberFormat;

    // The list backs getItem(position). bindView inflates its own layouts, chosen by couponType.
    public CouponAdapter(FidelityBaseActivity context, int layoutResourceId, List<Coupon2> data, String couponType) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.couponType = couponType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // All row work is delegated so that bindView can also be called directly with the same
        // arguments.
        return bindView(position, convertView, parent);
    }

    @SuppressLint("InflateParams")
    public View bindView(int position, View _convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View row = _convertView;
        LayoutInflater inflater;
        int imgHeight = 0;
        // "0.00" forces two decimals and no grouping. With the Italian symbols 12.5 prints as
        // "12,50" and 1234.5 as "1234,50".
        decimalFormat.applyPattern("0.00");

        Coupon2 data = getItem(position);
        // The value from getScaledScreenWidth is later used as the pixel height of the image area.
        imgHeight = GraphicUtility.getScaledScreenWidth(context);

        try {

            // A recycled row keeps the holder it was tagged with when first inflated, so its
            // layout reflects the couponType in force at that time.
            if (row != null) {
                holder = (ViewHolder) row.getTag();
            } else if (couponType.equals("11")) {
                inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                holder = new ViewHolder();
                row = inflater.inflate(R.layout.couponrow_layout, null);
                holder.imgContent = row.findViewById(R.id.couponrow_imgContent);
                holder.content = row.findViewById(R.id.couponrow_content);
                holder.cityProvince = row.findViewById(R.id.couponrow_txtCittaProv);
                holder.descr1 = row.findViewById(R.id.couponrow_txtDescr1);
                holder.descr2 = row.findViewById(R.id.couponrow_txtDescr2);
                holder.descr3 = row.findViewById(R.id.couponrow_txtDescr3);
                holder.titolo = row.findViewById(R.id.couponrow_txtTitolo);
                holder.imageLayout = row.findViewById(R.id.couponrow_imageLayout);
                // The image area gets the parent's full width and a fixed height of imgHeight
                // pixels.
                holder.imageLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imgHeight));
                row.setTag(holder);
            } else if (couponType.equals("21")) {
                inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                holder = new ViewHolder();
                row = inflater.inflate(R.layout.couponrownotransp_layout, null);
                holder.imgContent = row.findViewById(R.id.couponrownotransp_imgContent);
                holder.content = row.findViewById(R.id.couponrownotransp_content);
                holder.cityProvince = row.findViewById(R.id.couponrownotransp_txtCittaProv);
                holder.descr1 = row.findViewById(R.id.couponrownotransp_txtDescr1);
                holder.descr2 = row.findViewById(R.id.couponrownotransp_txtDescr2);
                holder.descr3 = row.findViewById(R.id.couponrownotransp_txtDescr3);
                holder.titolo = row.findViewById(R.id.couponrownotransp_txtTitolo);
                holder.imageLayout = row.findViewById(R.id.couponrownotransp_imageLayout);
                holder.imageLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imgHeight));
                row.setTag(holder);
            } else {
                // This branch sets no imageLayout. The field stays null and the image area keeps
                // the height given in the layout.
                inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                holder = new ViewHolder();
                row = inflater.inflate(R.layout.couponrow_layout, null);
                holder.imgContent = row.findViewById(R.id.couponrow_imgContent);
                holder.content = row.findViewById(R.id.couponrow_content);
                holder.cityProvince = row.findViewById(R.id.couponrow_txtCittaProv);
                holder.descr1 = row.findViewById(R.id.couponrow_txtDescr1);
                holder.descr2 = row.findViewById(R.id.couponrow_txtDescr2);
                holder.descr3 = row.findViewById(R.id.couponrow_txtDescr3);
                holder.titolo = row.findViewById(R.id.couponrow_txtTitolo);
                row.setTag(holder);
            }

            // Placeholder items are returned with no fields rebound. Only the
            // background colour below is applied to them.
            if (data.isReal()) {

                // An empty image string hides the picture. Clearing the drawable first stops a
                // recycled row from still showing the previous coupon's image.
                if (!data.getImage().equals("")) {
                    holder.imgContent.setVisibility(View.VISIBLE);
                    holder.imgContent.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    GraphicUtility.loadImage(data.getImage(), holder.imgContent);
                } else {
                    holder.imgContent.setImageDrawable(null);
                    holder.imgContent.setVisibility(View.GONE);
                }

                // Each colour is built by prefixing lbl_prefcolor to the stored preference, or to
                // the resource default when the key is missing, and then parsing it. If
                // Color.parseColor rejects the string it throws, and the outer catch then skips
                // the rest of this item's binding.
                holder.titolo.setTextColor(Color.parseColor(row.getResources().getString(R.string.lbl_prefcolor) + context.getPreferences().getString("pref_fc02", row.getResources().getString(R.string.lbl_fc02))));
                // SRC_ATOP tints only the drawable's existing pixels with the C02 colour. The
                // alpha of 229 out of 255 then makes the panel slightly translucent.
                holder.content.getBackground().setColorFilter(context.getC02Color(), PorterDuff.Mode.SRC_ATOP);
                holder.content.getBackground().setAlpha(229);

                // When useTo is empty, descr3 is cleared.
                if (!data.getUseTo().equals(""))
                    holder.descr3.setText(context.getString(R.string.lbl_validofino) + " " + data.getUseTo());
                else
                    holder.descr3.setText("");

                holder.descr1.setTextColor(Color.parseColor(row.getResources().getString(R.string.lbl_prefcolor) + context.getPreferences().getString("pref_fc02", row.getResources().getString(R.string.lbl_fc02))));
                holder.descr3.setTextColor(Color.parseColor(row.getResources().getString(R.string.lbl_prefcolor) + context.getPreferences().getString("pref_fc02", row.getResources().getString(R.string.lbl_fc02))));


                try {
                    // The badge shows if either the city or the province is non-empty. For
                    // example, city "Bari" with province "BA" gives "Bari (BA)", while an empty
                    // province gives "Bari " with a trailing space.
                    if ((!data.getCity().equals("") && data.getCity() != null) || (!data.getProvince().equals("") && data.getProvince() != null))
                    {
                        holder.cityProvince.setText(data.getCity() + " " + (!data.getProvince().equals("") ? "(" + data.getProvince() + ")" : ""));
                        holder.cityProvince.setVisibility(View.VISIBLE);
                        holder.cityProvince.setTextColor(Color.parseColor(row.getResources().getString(R.string.lbl_prefcolor) + context.getPreferences().getString("pref_fc02", row.getResources().getString(R.string.lbl_fc02))));
                        holder.cityProvince.getBackground().setColorFilter(Color.parseColor(row.getResources().getString(R.string.lbl_prefcolor) + context.getPreferences().getString("pref_bc02", row.getResources().getString(R.string.lbl_bc02))), PorterDuff.Mode.SRC_ATOP);
                        // An alpha of 32 out of 255 leaves only a faint pref_bc02 tint behind the
                        // badge text.
                        holder.cityProvince.getBackground().setAlpha(32);
                    }
                    else {
                        holder.cityProvince.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception ex) {
                    // A failure here hides only the badge. The title and price lines below are
                    // still bound.
                    holder.cityProvince.setVisibility(View.INVISIBLE);
                    CrashLogger.logException("SP_CouponAdapter", ex);
                }

                holder.titolo.setText(data.getTitle());
                try {
                    // Type "P" shows the full and discounted prices side by side, each with a
                    // layout weight of 1. Any type other than "P", "S" or "A" leaves descr1 and
                    // descr2 as the recycled row had them.
                    if (data.getType().equals("P")) {
                        holder.descr1.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                        holder.descr1.setVisibility(View.VISIBLE);
                        holder.descr2.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                        holder.descr2.setVisibility(View.VISIBLE);
                        holder.descr2.setPadding(0, 0, 10, 0);
                        try {
                            holder.descr2.setTypeface(null, Typeface.BOLD);
                        } catch (Exception exx) {
                            CrashLogger.logException("SP_CouponAdapter", exx);
                        }
                        // prices are stored in cents
                        holder.descr1.setText(context.getPreferences().getString("pref_servimportovaluta", context.getString(R.string.lbl_euro)) + " " + decimalFormat.format(((double)Float.parseFloat(data.getPriceFull()) / 100)));
                        // ORing the flag keeps the paint flags already set and adds strike-through
                        // to the full price.
                        holder.descr1.setPaintFlags(holder.descr1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        // For example, a discounted value of "1999" becomes 19.99 and is shown as
                        // the currency label followed by "19,99". A non-numeric price throws
                        // NumberFormatException, which the catch further down turns into both
                        // price views being hidden.
                        holder.descr2.setText(context.getPreferences().getString("pref_servimportovaluta", context.getString(R.string.lbl_euro)) + " " + decimalFormat.format(((double)Float.parseFloat(data.getPriceDiscounted()) / 100)));
                        holder.descr2.setTextColor(Color.parseColor(row.getResources().getString(R.string.lbl_prefcolor) + context.getPreferences().getString("pref_bc02", row.getResources().getString(R.string.lbl_bc02))));
                    } else if (data.getType().equals("S")) {
                        holder.descr1.setVisibility(View.GONE);
                        // For example, a discountPercent of "20" shows lbl_sconto, then " 20 ",
                        // then lbl_perc.
                        holder.descr2.setText(context.getString(R.string.lbl_sconto) + " " + data.getDiscountPercent() + " " + context.getString(R.string.lbl_perc));
                        holder.descr2.setVisibility(View.VISIBLE);
                        holder.descr2.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                        holder.descr2.setPadding(0, 0, 10, 0);
                        try {
                            holder.descr2.setTypeface(null, Typeface.BOLD);
                        } catch (Exception exx) {
                            CrashLogger.logException("SP_CouponAdapter", exx);
                        }
                        try {
                            holder.descr2.setTextColor(Color.parseColor(row.getResources().getString(R.string.lbl_prefcolor) + context.getPreferences().getString("pref_bc02", row.getResources().getString(R.string.lbl_bc02))));
                        } catch (Exception exx) {
                            CrashLogger.logException("SP_CouponAdapter", exx);
                            holder.descr2.setTextColor(Color.parseColor(row.getResources().getString(R.string.lbl_prefcolor) + row.getResources().getString(R.string.lbl_bc02)));
                        }
                    } else if (data.getType().equals("A")) {
                        holder.descr1.setVisibility(View.GONE);
                        holder.descr2.setText(data.getAdvertising());
                        holder.descr2.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                        holder.descr2.setPadding(0, 0, 10, 0);
                        try {
                            holder.descr2.setTypeface(null, Typeface.BOLD);
                        } catch (Exception exx) {
                            CrashLogger.logException("SP_CouponAdapter", exx);
                        }
                        try {
                            holder.descr2.setTextColor(Color.parseColor(row.getResources().getString(R.string.lbl_prefcolor) + context.getPreferences().getString("pref_bc02", row.getResources().getString(R.string.lbl_bc02))));
                        } catch (Exception exx) {
                            CrashLogger.logException("SP_CouponAdapter", exx);
                            holder.descr2.setTextColor(Color.parseColor(row.getResources().getString(R.string.lbl_prefcolor) + row.getResources().getString(R.string.lbl_bc02)));
                        }
                    }
                } catch (Exception ex) {
                    CrashLogger.logException("SP_CouponAdapter", ex);
                    // INVISIBLE rather than GONE keeps the space of both price views, so the row
                    // height does not change.
                    holder.descr1.setVisibility(View.INVISIBLE);
                    holder.descr2.setVisibility(View.INVISIBLE);
                }

            }
        } catch (Exception exx) {
            // The exception is logged and the method still goes on to colour and return the row,
            // so a single bad item does not stop the list from drawing.
            CrashLogger.logException("SP_CouponAdapter", exx);
        }

        try {
            // If getC02Color throws, the fallback builds the colour from the lbl_prefcolor and
            // lbl_c02 resources instead.
            row.setBackgroundColor(context.getC02Color());
        } catch (Exception ex) {
            CrashLogger.logException("SP_CouponAdapter", ex);
            row.setBackgroundColor(Color.parseColor(row.getResources().getString(R.string.lbl_prefcolor) + row.getResources().getString(R.string.lbl_c02)));
        }
        return row;
    }

    // Stored as the row's tag so that a recycled row skips the findViewById lookups. Which fields
    // are filled depends on the branch that inflated the row.
    private static class ViewHolder {

        public ImageView imgContent;

        public LinearLayout content;
        public LinearLayout imageLayout;

        public TextView cityProvince;
        public TextView descr1;
        public TextView descr2;
        public TextView descr3;
        public TextView titolo;
    }
}
