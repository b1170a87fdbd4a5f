/*
 * A paged list of cart products that totals the order and encodes it as three pipe-separated
 * strings. The totals and encoders walk the products in list order, taking each product's own
 * quantity and then its variants, and count only quantities above zero. This keeps entry positions
 * in getItemCodes, getItemQuantities and getSubItemValues lined up. Paging mirrors the other
 * lists: requestNextBlock appends an unavailable placeholder that onBlockChanged removes when it
 * is last.
 */
package it.nbf.mandorlacchio.model;

import java.math.BigInteger;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Element;

import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.SpUtility;
import it.nbf.mandorlacchio.helpers.XmlReader;
import it.nbf.mandorlacchio.model.cart.Product;
import it.nbf.mandorlacchio.model.cart.SelectedVariant;

public class OrderItemList extends PagedList<Product> {
    public OrderItemList(BaseActivity content) {
        super(content, "AD_ArrayOf_orderitemlist");
    }
    @Override
    protected List<Product> validate() {
        return new LinkedList<>();
    }

    @Override
    protected boolean getFirstInputPosition() {
        return true;
    }
    @Override
    protected void onBlockChanged() {

        int lastPos = getItems().size() - 1;
        Product current = getItems().get(lastPos);

        if (current.isUnavailable())
            getItems().remove(lastPos);
        else
            CrashLogger.logError("SP_OrderListClass", "100");

    }

    /**
     * Adds each positive product quantity and each positive variant quantity; a product with
     * quantity 2 and variants of 1 and 3 counts 6.
     */
    public int getTotalQuantity()
    {
        int count = 0;
        for(Product p : getItems()){
            if(p.getQuantity() > 0)
                count += p.getQuantity();
            for(SelectedVariant v : p.getVariants()){
                if(v.getQuantity() > 0)
                    count += v.getQuantity();
            }
        }

        return count;
    }

    /**
     * Works in cents as BigInteger: the product price times its quantity, plus, for each variant,
     * the product price plus the variant total, times the variant quantity. A price of 250 with
     * quantity 2 and one variant adding 50 with quantity 1 gives 500 + 300 = 800 cents.
     */
    public String getTotalPrice(){
        BigInteger totalPriceInCents = BigInteger.valueOf(0l);

        for(Product p : getItems()){
            if(p.getQuantity() > 0)
                totalPriceInCents = totalPriceInCents.add(p.getPriceValue().multiply(BigInteger.valueOf(p.getQuantity())));
            for(SelectedVariant v : p.getVariants()){
                if(v.getQuantity() > 0)
                    totalPriceInCents = totalPriceInCents.add(p.getPriceValue().add(v.getTotalPrice()).multiply(BigInteger.valueOf(v.getQuantity())));
            }
        }

        return SpUtility.formatCentsInteger(totalPriceInCents);
    }

    /**
     * Returns the first product whose code equals the argument, or null when none does.
     */
    public Product findByCode(String code){
        for(Product p : getItems()){
            if(p.getCode().equals(code))
                return p;
        }

        return null;
    }

    /**
     * Gives one code per counted entry, repeating the product code for each variant; product A
     * with quantity 2 and one variant of quantity 1 builds "A|A|" before removeSuffix.
     */
    public String getItemCodes(){
        StringBuilder s = new StringBuilder();

        for(Product p : getItems()){
            if(p.getQuantity() > 0) {
                s.append(p.getCode());
                s.append("|");
            }

            for(SelectedVariant v : p.getVariants()){
                if(v.getQuantity() > 0) {
                    s.append(p.getCode());
                    s.append("|");
                }
            }
        }

        return SpUtility.removeSuffix(s.toString(), "|");
    }

    public String getItemQuantities(){
        StringBuilder s = new StringBuilder();

        for(Product p : getItems()){
            if(p.getQuantity() > 0) {
                s.append(p.getQuantity());
                s.append("|");
            }
            for(SelectedVariant v : p.getVariants()){
                if(v.getQuantity() > 0) {
                    s.append(v.getQuantity());
                    s.append("|");
                }
            }
        }

        return SpUtility.removeSuffix(s.toString(), "|");
    }

    /**
     * Base-quantity entries get an empty value and variant entries get their selected codes, so
     * that same product gives "|", then the variant's codes, then "|" before removeSuffix.
     */
    public String getSubItemValues(){
        StringBuilder s = new StringBuilder();

        for(Product p :getItems()){
            if(p.getQuantity() > 0) {
                s.append("");
                s.append("|");
            }
            for(SelectedVariant v : p.getVariants()){
                if(v.getQuantity() > 0) {
                    s.append(v.getSelectedCodes());
                    s.append("|");
                }
            }
        }

        return SpUtility.removeSuffix(s.toString(), "|");
    }

    @Override
    protected void requestNextBlock() {
        getItems().add(Product.createUnavailable(getContext()));
    }

    @Override
    protected void addItem(XmlReader reader, Element xe) {
        getItems().add(new Product(getContext(), reader, xe));
    }

    @Override
    protected void addSectionHeader(XmlReader reader, Element xe) {
        getItems().add(Product.createSectionHeader(reader, xe));
    }
}
