/*
 * Paged list of DateTimeItem rows for the code passed to the constructor, filled through the
 * PagedList hooks. addItem keeps only rows with a non-empty code, addSectionHeader appends header
 * rows, requestNextBlock appends a disabled filler row, and onBlockChanged removes that filler
 * when it is still the last row. get and size read the same item list these hooks fill.
 */
package it.nbf.mandorlacchio.model;

import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Element;

import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.XmlReader;

public class DateTimeList extends PagedList<DateTimeItem> implements RowList {

    @Override
    protected List<DateTimeItem> validate() {
        return new LinkedList<DateTimeItem>();
    }

    public DateTimeList(BaseActivity context, String cod) {
        super(context, cod);
    }

    @Override
    protected boolean getFirstInputPosition(){
        return true;
    }

    @Override
    protected void onBlockChanged() {
        // Assumes at least one item: on an empty list lastIndex is -1 and get throws; if the last
        // row is not the filler, only a debug entry is logged.
        int lastIndex = getItems().size() - 1;
        DateTimeItem lastItem = getItems().get(lastIndex);
        if (lastItem.isDisabled()) {
            getItems().remove(lastIndex);
        } else {
            CrashLogger.logDebug("SP_DataOraClass", "100");
        }
    }

    @Override
    protected void addSectionHeader(XmlReader reader, Element element) {
        getItems().add(DateTimeItem.fromSection(reader, element));
    }

    @Override
    public RowList.Row get(int position) {
        return getItems().get(position);
    }

    @Override
    protected void requestNextBlock() {
        getItems().add(DateTimeItem.createEmpty(getContext()));
    }

    @Override
    public int size() {
        return getItems().size();
    }

    @Override
    protected void addItem(XmlReader reader, Element element) {

        DateTimeItem item = new DateTimeItem(getContext(), reader, element);
        // Do not display empty items;
        if (item.isValid()) {
            getItems().add(item);
        }
    }

}
