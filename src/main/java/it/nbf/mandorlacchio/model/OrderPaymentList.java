/*
 * Paged list of payment rows under the fixed tag AD_ArrayOf_orderpaymentlist. Each element becomes
 * an OrderPaymentItem, while section headers, next-block requests and block changes are ignored,
 * so the list holds only the parsed rows.
 */
package it.nbf.mandorlacchio.model;

import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Element;

import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.XmlReader;

public class OrderPaymentList extends PagedList<OrderPaymentItem> implements RowList {

    @Override
    protected List<OrderPaymentItem> validate() {
        return new LinkedList<OrderPaymentItem>();
    }

    public OrderPaymentList(BaseActivity context) {
        super(context, "AD_ArrayOf_orderpaymentlist");
    }

    /**
     * Returns false, whereas the date/time and transfer form lists return true.
     */
    @Override
    protected boolean getFirstInputPosition(){
        return false;
    }

    @Override
    public OrderPaymentItem get(int position) {
        return getItems().get(position);
    }

    @Override
    protected void requestNextBlock() {
    }

    @Override
    public int size() {
        return getItems().size();
    }

    /**
     * Unlike the other lists, rows are added without checking for an empty code.
     */
    @Override
    protected void addItem(XmlReader reader, Element element) {
        getItems().add(new OrderPaymentItem(getContext(),reader,element));
    }

    @Override
    protected void addSectionHeader(XmlReader reader, Element element) {

    }

    @Override
    protected void onBlockChanged() {

    }
}
