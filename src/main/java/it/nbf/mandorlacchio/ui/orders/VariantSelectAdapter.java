/*
 * Lists one product's option groups so the user can build a variant, with each group shown as a
 * title row followed by its selectable values. setProduct creates a new SelectedVariant named with
 * the product code and filled with clones of the product's option groups, so choices change only
 * those copies. Tapping a value selects it within its group, redraws every row and calls the click
 * listener. The caller can then check allOptionsChosen and read the built variant from getGroup.
 */
package it.nbf.mandorlacchio.ui.orders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.databinding.VariantOptionValueRowBinding;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.SettingsUtils;
import it.nbf.mandorlacchio.model.cart.Labeled;
import it.nbf.mandorlacchio.model.cart.OptionGroup;
import it.nbf.mandorlacchio.model.cart.OptionValue;
import it.nbf.mandorlacchio.model.cart.Product;
import it.nbf.mandorlacchio.model.cart.SelectedVariant;

import java.util.LinkedList;
import java.util.List;

public class VariantSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * The variant being built. It is null until setProduct runs, and getGroup, allOptionsChosen
     * and flatten rely on it being set.
     */
    SelectedVariant group;
    /**
     * Rows from flatten. getItemCount has no null guard, so setProduct must run before the adapter
     * is attached.
     */
    private List<Labeled> rows;

    /**
     * Called with a null view after each value tap, and it must be set before any tap.
     */
    private View.OnClickListener clickListener;
    FidelityBaseActivity context;
    Product product;

    public VariantSelectAdapter(FidelityBaseActivity context) {
        this.context = context;
    }

    // Flattens the option groups and their values into one list of rows, remembering each value's group index
    private List<Labeled> flatten(SelectedVariant variant) {
        List<OptionGroup> gryl = variant.getOptions();
        List<Labeled> ret = new LinkedList<>();
        int x;
        for (x=0; x < gryl.size(); x++) {
            ret.add(gryl.get(x));
            List<OptionValue> vl = gryl.get(x).getValues();
            int y;
            for (y = 0; y < vl.size(); y++) {
                // The group index x is stored on each value so the tap handler can find the
                // value's group. Example: groups Size [S, M] and Milk [Oat] give rows Size, S, M,
                // Milk, Oat, with S and M at position 0 and Oat at position 1.
                vl.get(y).setPosition(x);
                ret.add(vl.get(y));
            }
        }
        return ret;
    }

    /**
     * Recomputes the rows and redraws all of them, so every check mark reflects the current
     * selection in each group.
     */
    private void rebuild() {
        this.rows = flatten(this.group);
        notifyDataSetChanged();
    }

    public SelectedVariant getGroup() {
        return this.group;
    }

    /**
     * True only when every group reports a valid selection. With no groups it returns true.
     */
    public boolean allOptionsChosen() {
        List<OptionGroup> grl = group.getOptions();
        for (OptionGroup g: grl) {
            if (!g.isSelectionValid()) {
                return false;
            }
        }
        return true;
    }

    public VariantSelectAdapter setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    /**
     * Cloning each group leaves the product's own option objects untouched. Calling this again
     * discards any earlier choices. It sends no change notification, so call it before attaching
     * the adapter.
     */
    public VariantSelectAdapter setProduct(Product product) {
        this.product = product;
        this.group = new SelectedVariant();
        this.group.withName(product.getCode());
        List<OptionGroup> groups = product.getOptions();
        for (OptionGroup g : groups) {
            this.group.addOption(g.clone());
        }
        this.rows = flatten(this.group);
        return this;
    }

    @Override
    public int getItemCount()
    {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Group rows are type 1 and every other row is treated as an option value of type 2.
        if (this.rows.get(position) instanceof OptionGroup) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        switch (getItemViewType(position)) {
            case 1:
                GroupTitleViewHolder titleHolder = (GroupTitleViewHolder) holder;
                titleHolder.bind(this.rows.get(position), position);
                break;
            case 2:
                OptionViewHolder optionHolder = (OptionViewHolder) holder;
                optionHolder.bind((OptionValue)this.rows.get(position), position);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Any other type code also gets an option value row.
        switch (viewType) {
            case 1:
                return new GroupTitleViewHolder(parent);
            case 2:
                return new VariantSelectAdapter.OptionViewHolder(VariantOptionValueRowBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }
        return new VariantSelectAdapter.OptionViewHolder(VariantOptionValueRowBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    public class OptionViewHolder extends RecyclerView.ViewHolder {
        VariantOptionValueRowBinding binding;

        public OptionViewHolder(VariantOptionValueRowBinding binding) {
            super(binding.getRootView());
            this.binding = binding;
            // Colors come from the activity. If styling fails, a warning is logged and the holder
            // is still created.
            try {
                binding.optionText.setTextColor(context.getFc02Color());
                binding.priceText.setTextColor(context.getFc02Color());
                binding.checkImage.setColorFilter(context.getBc02Color());
                binding.checkImage.setVisibility(View.INVISIBLE);
            } catch (Exception ex) {
                CrashLogger.logWarning("SP_VariantSelectAdapter", ex.toString());
            }
        }

        public void bind(final OptionValue option, final int position)
        {
            this.binding.optionText.setText(option.getLabel());
            // A value with a price shows "+ currency amount". Otherwise the price view is set to
            // GONE so it takes no space.
            if (option.hasPrice()) {
                this.binding.priceText.setVisibility(View.VISIBLE);
                String stringValue="+ " + SettingsUtils.getCurrency(context) + " ";
                stringValue+=option.getFormattedPrice();
                binding.priceText.setText(stringValue);
            } else {
                binding.priceText.setVisibility(View.GONE);
            }
            if (option.isSelected()) {
                binding.checkImage.setVisibility(View.VISIBLE);
            } else {
                binding.checkImage.setVisibility(View.INVISIBLE);
            }
            this.binding.containerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The value's stored group index selects its group in the variant being built,
                    // and that group performs the selection.
                    group.getOptions().get(option.getPosition()).selectValue(option);
                    rebuild();
                    // The listener receives null instead of the tapped view.
                    clickListener.onClick(null);
                }
            });
        }
    }


    /**
     * Title row for one option group, using the same layout as the order's section titles.
     */
    public static class GroupTitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        public GroupTitleViewHolder(ViewGroup itemlayout) {
            super(LayoutInflater.from(itemlayout.getContext()).inflate(R.layout.simpletitlerow_layout, itemlayout, false));
            titleText = itemView.findViewById(R.id.simpletitlerow_txt);
        }

        public void bind(final Labeled group, final int position) {
            titleText.setText(group.getLabel());
        }
    }
}
