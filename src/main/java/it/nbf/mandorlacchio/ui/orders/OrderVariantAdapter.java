/*
 * Shows an order as one flat RecyclerView list in which each product row is followed by rows for
 * its selected variants, and products flagged as headers appear as section titles. setOrder stores
 * the order and builds the flat list. Each plus or minus tap changes the order model in place,
 * refreshes the affected rows and reports the owning product to the click listener. Adding to a
 * product that has options starts VariantSelectActivity with request code 1000. The reply is
 * handled only if the host activity passes it to onActivityResult here, which adds the variant or
 * the unit and scrolls to the matching row.
 */
package it.nbf.mandorlacchio.ui.orders;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.SelectableAdapter;
import it.nbf.mandorlacchio.helpers.SettingsUtils;
import it.nbf.mandorlacchio.helpers.SpUtility;
import it.nbf.mandorlacchio.model.OrderItemList;
import it.nbf.mandorlacchio.model.cart.Keyed;
import it.nbf.mandorlacchio.model.cart.Product;
import it.nbf.mandorlacchio.model.cart.SelectedVariant;

import java.util.LinkedList;
import java.util.List;

/**
 * Adapter for order's variant.
 */

public class OrderVariantAdapter extends SelectableAdapter
{
    /**
     * Flattened rows built by rebuildItems: every order item in order, with each Product followed
     * by its variants. It stays null until setOrder runs, and getItemCount reports zero rows until
     * then.
     */
    private List<Keyed> items7;
    private final FidelityBaseActivity activity;
    /**
     * Receives the owning product and a row index after every quantity change. It must be set
     * before any button is pressed or a variant result arrives, because it is called without a
     * check.
     */
    private SelectableAdapter.ItemClickListener listener;
    /**
     * The order that all row buttons change directly. items7 is derived from it and only matches
     * it again after rebuildItems runs.
     */
    private OrderItemList order;

    public OrderVariantAdapter(FidelityBaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Rebuilds items7 from the order and stamps each variant with its product's code through
     * withName. That name is how VariantViewHolder and onActivityResult find the owning product
     * later with findByCode. Example: items [P1 with variants V1 and V2, then P2] become rows P1,
     * V1, V2, P2, so V2 sits at index 2.
     */
    private void rebuildItems() {
        List<Keyed> ret = new LinkedList<>();
        for (Keyed i : this.order.getItems()) {
            ret.add(i);
            if (i instanceof Product) {
                Product p = (Product)i;
                List<SelectedVariant> varlist = p.getVariants();
                for (SelectedVariant v : varlist) {
                    v.withName(p.getCode());
                }
                ret.addAll(varlist);
            }
        }
        this.items7 = ret;
    }

    /**
     * Stores the listener and returns this so the call can be chained after setOrder.
     */
    @Override
    public SelectableAdapter setItemClickListener(SelectableAdapter.ItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Handles the reply from VariantSelectActivity, matched by the same request code 1000 that
     * ProductViewHolder uses. Other request codes and results that are not RESULT_OK are ignored.
     * The returned variant's name holds the product code, which findByCode uses to locate the
     * owning product.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    SelectedVariant v=data.getParcelableExtra("ORDER_VARIANT_PARCELLABLE");
                    Product p = this.order.findByCode(v.getName());
                    // A variant with a selection is added to the product and gets a row of its
                    // own. Without a selection the product only gains one unit, so no variant row
                    // appears.
                    if (v.hasSelection()) {
                        p.addVariant(v);
                    } else {
                        p.incrementQuantity();
                    }
                    // The rows are rebuilt before the search so that a newly added variant row can
                    // be found.
                    rebuildItems();
                    notifyDataSetChanged();

                    int x;
                    int idx = -1;
                    for (x = 0; x < this.items7.size(); x++) {
                        Keyed k = this.items7.get(x);
                        // With a selection, the first row whose key equals the variant's key is
                        // taken. Otherwise the row must be the product object itself. Example: for
                        // rows P1, V1, V2 and a variant keyed like V2, idx becomes 2.
                        if (v.hasSelection() ? k.getKey().equals(v.getKey()) : k == p) {
                            idx=x;
                            break;
                        }
                    }
                    // The listener is told about the product, not the variant, at the variant's
                    // row index; the adapter's smoothScrollToPosition call then receives that same index.
                    if (idx != -1) {
                        this.listener.onItemClick(p, idx);
                        getRecyclerView().smoothScrollToPosition(idx);
                    } else {
                        // When no row matches, the error is only logged and neither the listener
                        // call nor the scroll happens.
                        CrashLogger.logError("SP_OrderVariantAdapter", "500");
                    }
                } catch (Exception ex) {
                    // Any exception thrown while handling the result is recorded, and the result
                    // is dropped without changing the list further.
                    CrashLogger.recordCaughtException("SP_OrderVariantAdapter","2-", ex);
                }
            }
        }
    }

    /**
     * Call this before the adapter is shown. It rebuilds the rows but sends no change
     * notification, so a later call on an attached adapter also needs notifyDataSetChanged.
     */
    public OrderVariantAdapter setOrder(OrderItemList order) {
        this.order = order;
        rebuildItems();
        return this;
    }

    @Override
    public int getItemCount()
    {
        return this.items7 == null ? 0 : this.items7.size();
    }

    /**
     * Maps rows to view types: a header-flagged Product gives 1 (title), any other Product gives 2
     * and a SelectedVariant gives 3. Any other Keyed is logged and falls back to 1, so it is later
     * built as a title row and bound with a cast to Product.
     */
    @Override
    public int getItemViewType(int pos) {
        if (this.items7.get(pos) instanceof Product) {
            Product p = (Product)this.items7.get(pos);
            if (p.getHeaderFlag()) {
                return 1;
            } else {
                return 2;
            }
        } else if (this.items7.get(pos) instanceof SelectedVariant) {
            return 3;
        } else {
            CrashLogger.logError("SP_OrderVariantAdapter", "501");
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        // Uses the same type codes as onCreateViewHolder, so each holder cast matches the class
        // created for that code.
        switch (getItemViewType(position)) {
            case 1:
                TitleViewHolder titleHolder = (TitleViewHolder) holder;
                titleHolder.bind((Product) this.items7.get(position), position);
                break;
            case 2:
                ProductViewHolder productHolder = (ProductViewHolder) holder;
                productHolder.bind((Product) this.items7.get(position), position);
                break;
            case 3:
                VariantViewHolder variantHolder = (VariantViewHolder) holder;
                variantHolder.bind((SelectedVariant) this.items7.get(position), position);
                break;
        }
    }

    /**
     * Only a String payload on a product or variant row takes the partial path. Empty payloads,
     * other payload types and title rows get a full bind. If the partial path throws, the
     * exception is recorded and a full bind is tried instead.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, List<java.lang.Object> payloads) {
        try {
            if (!payloads.isEmpty() && payloads.get(0) instanceof String) {
                if (holder instanceof ProductViewHolder) {
                    ProductViewHolder pHolder = (ProductViewHolder) holder;
                    pHolder.bindPartial((Product) this.items7.get(position), position, payloads);
                    return;
                } else if (holder instanceof VariantViewHolder) {
                    VariantViewHolder pHolder = (VariantViewHolder) holder;
                    pHolder.bindPartial((SelectedVariant) this.items7.get(position), position, payloads);
                    return;
                }
            }
            onBindViewHolder(holder, position);
        } catch (Exception idx) {
            CrashLogger.recordCaughtException("SP_OrderVariantAdapter", "1-", idx);
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Any type code other than 1, 2 or 3 falls back to a product row.
        switch (viewType) {
            case 1:
                return new OrderVariantAdapter.TitleViewHolder(parent);
            case 2:
                return new ProductViewHolder(parent);
            case 3:
                return new VariantViewHolder(parent);
        }
        return new ProductViewHolder(parent);
    }

    /**
     * Row for one selected variant, with its own quantity box and plus and minus buttons, laid out
     * like a product row.
     */
    public class VariantViewHolder extends RecyclerView.ViewHolder {
        TextView quantityText;
        LinearLayout quantityLayout;
        TextView nameText;
        TextView valutaText;
        TextView descrText;
        TextView priceText;
        ImageButton plusButton;
        ImageButton minusButton;
        LinearLayout mainLayout;

        public VariantViewHolder(ViewGroup itemlayout) {
            super(LayoutInflater.from(itemlayout.getContext()).inflate(R.layout.ordervariantrow_layout, itemlayout, false));
            quantityText = itemView.findViewById(R.id.ordervariantrow_quantity);
            quantityLayout = itemView.findViewById(R.id.ordervariantrow_llquantity);
            nameText=itemView.findViewById(R.id.ordervariantrow_name);
            valutaText=itemView.findViewById(R.id.ordervariantrow_valuta);
            descrText=itemView.findViewById(R.id.ordervariantrow_descr);
            priceText=itemView.findViewById(R.id.ordervariantrow_price);
            plusButton=itemView.findViewById(R.id.ordervariantrow_btnplus);
            minusButton=itemView.findViewById(R.id.ordervariantrow_btnminus);

            mainLayout=itemView.findViewById(R.id.ordervariantrow_llMain);
            // Text color and the button icon tint come from getTextColor and getBackgroundColor.
            // They are applied once when the holder is created, not on every bind.
            SpUtility.setTextColorRecursive(mainLayout,getTextColor());
            Drawable unwrappedDrawable = minusButton.getDrawable();
            unwrappedDrawable.setColorFilter(getBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
            minusButton.setImageDrawable(unwrappedDrawable);
            unwrappedDrawable = plusButton.getDrawable();
            unwrappedDrawable.setColorFilter(getBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
            plusButton.setImageDrawable(unwrappedDrawable);
        }

        public void bind(final SelectedVariant variant, final int position)
        {
            // The owning product is found through the product code that rebuildItems stored in the
            // variant's name.
            Product p = order.findByCode(variant.getName());
            quantityText.setText(String.valueOf(variant.getQuantity()));
            nameText.setText(p.getPrimaryText());
            valutaText.setText(SettingsUtils.getCurrency(activity));
            descrText.setText(variant.getOptionsLabel());
            // The shown price is the product's price plus the variant's total price, passed to
            // formatCentsInteger. Example: 350 and 50 are formatted as the single value 400.
            String stringValue = SpUtility.formatCentsInteger(p.getPriceValue()
                                                               .add(variant.getTotalPrice()));
            priceText.setText(stringValue);
            // Below quantity 1 the minus button and the quantity box use INVISIBLE rather than
            // GONE, so the row keeps its layout.
            minusButton.setVisibility(variant.getQuantity()<1?View.INVISIBLE:View.VISIBLE);
            quantityLayout.setVisibility(variant.getQuantity()>=1?View.VISIBLE:View.INVISIBLE);
            minusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    variant.decrementQuantity();
                    // At zero the variant is removed from its product, which shifts all later
                    // rows, so the whole list is redrawn. Otherwise only this row gets a
                    // CHANGED_QUANTITY partial update.
                    if (variant.getQuantity()==0) {
                        order.findByCode(variant.getName()).removeVariantByKey(variant.getKey());
                        rebuildItems();
                        notifyDataSetChanged();
                    } else {
                        rebuildItems();
                        notifyItemChanged(position, "CHANGED_QUANTITY");
                    }
                    // In both branches the listener receives the owning product, looked up again,
                    // and not the variant.
                    listener.onItemClick(order.findByCode(variant.getName()), position);
                }
            });

            plusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row list is rebuilt, but only this row is redrawn, through the
                    // CHANGED_QUANTITY payload path.
                    variant.incrementQuantity();
                    rebuildItems();
                    notifyItemChanged(position,"CHANGED_QUANTITY");
                    listener.onItemClick(order.findByCode(variant.getName()), position);
                }
            });
        }

        /**
         * A CHANGED_QUANTITY payload updates only the quantity text. Any other payload leads to a
         * full bind.
         */
        public void bindPartial(final SelectedVariant variant, final int position, List<java.lang.Object> payloads) {
            if (!payloads.isEmpty() && payloads.get(0) instanceof String && payloads.get(0).equals("CHANGED_QUANTITY")) {
                quantityText.setText(variant.getQuantityString());
            } else {
                bind(variant, position);
            }
        }
    }


    /**
     * Row for a product without the header flag, showing its text, its price and the quantity
     * controls.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {
        TextView quantityText;
        LinearLayout quantityLayout;
        TextView nameText;
        TextView valutaText;
        TextView descrText;
        TextView priceText;
        ImageButton plusButton;
        ImageButton minusButton;
        LinearLayout mainLayout;

        public ProductViewHolder(ViewGroup itemlayout) {
            super(LayoutInflater.from(itemlayout.getContext()).inflate(R.layout.orderproductrow_layout, itemlayout, false));
            quantityText = itemView.findViewById(R.id.orderrow_quantity);
            quantityLayout = itemView.findViewById(R.id.orderrow_llquantity);
            nameText = itemView.findViewById(R.id.orderrow_name);
            valutaText = itemView.findViewById(R.id.orderrow_valuta);
            descrText = itemView.findViewById(R.id.orderrow_descr);
            priceText = itemView.findViewById(R.id.orderrow_price);
            plusButton = itemView.findViewById(R.id.orderrow_btnplus);
            minusButton = itemView.findViewById(R.id.orderrow_btnminus);

            mainLayout = itemView.findViewById(R.id.orderrow_llMain);
            SpUtility.setTextColorRecursive(mainLayout, getTextColor());
            Drawable unwrappedDrawable = minusButton.getDrawable();
            unwrappedDrawable.setColorFilter(getBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
            minusButton.setImageDrawable(unwrappedDrawable);
            unwrappedDrawable = plusButton.getDrawable();
            unwrappedDrawable.setColorFilter(getBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
            plusButton.setImageDrawable(unwrappedDrawable);
        }

        public void bind(final Product product, final int position) {
            quantityText.setText(product.getQuantityString());
            nameText.setText(product.getLine1Text());
            valutaText.setText(SettingsUtils.getCurrency(activity));
            descrText.setText(product.getLine2Text());
            priceText.setText(product.getFormattedPrice());
            minusButton.setVisibility(product.getQuantity() < 1 ? View.INVISIBLE : View.VISIBLE);
            quantityLayout.setVisibility(product.getQuantity() >= 1 ? View.VISIBLE : View.INVISIBLE);
            minusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only this product's quantity changes and the list is not rebuilt, so only
                    // this row is redrawn through the CHANGED_QUANTITY payload.
                    product.decrementQuantity();
                    notifyItemChanged(position, "CHANGED_QUANTITY");
                    listener.onItemClick(product, position);
                }
            });

            plusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A product with options is not incremented here. Its quantity or variants
                    // change later in onActivityResult, after VariantSelectActivity returns for
                    // request code 1000.
                    if (product.hasOptions()) {
                        Intent intent = new Intent(activity, VariantSelectActivity.class);
                        intent.putExtra("ORDER_PRODUCT_PARCELLABLE", product);
                        activity.startActivityForResult(intent, 1000);
                    } else {
                        product.incrementQuantity();
                        notifyItemChanged(position, "CHANGED_QUANTITY");
                        listener.onItemClick(product, position);
                    }
                }
            });
        }

        /**
         * A CHANGED_QUANTITY payload refreshes the quantity text and the visibility of the
         * quantity box and minus button, using the same below-1 threshold as bind. Any other
         * payload leads to a full bind.
         */
        public void bindPartial(final Product product, final int position, List<java.lang.Object> payloads) {
            if (!payloads.isEmpty()
                    && payloads.get(0) instanceof String
                    && payloads.get(0).equals("CHANGED_QUANTITY")) {
                quantityText.setText(product.getQuantityString());
                quantityLayout.setVisibility(product.getQuantity() < 1 ? View.INVISIBLE : View.VISIBLE);
                minusButton.setVisibility(product.getQuantity() < 1 ? View.INVISIBLE : View.VISIBLE);
            } else {
                bind(product, position);
            }
        }
    }

    /**
     * Section heading row for header-flagged products. It shows only the section title and has no
     * buttons.
     */
    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        public TitleViewHolder(ViewGroup itemlayout) {
            super(LayoutInflater.from(itemlayout.getContext()).inflate(R.layout.simpletitlerow_layout, itemlayout, false));
            titleText = itemView.findViewById(R.id.simpletitlerow_txt);
        }

        public void bind(final Product product, final int position) {
            titleText.setText(product.getSectionTitle());
        }
    }
}
