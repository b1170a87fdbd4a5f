/*
 * Holds a paged list of event rows for the AD_ArrayOf_eventlist block, with a section header
 * inserted whenever the section code changes. While blocks remain it appends a disabled
 * placeholder row. When a later block arrives, onBlockChanged removes that placeholder before the
 * new rows are added.
 */
package it.nbf.mandorlacchio.model;

import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.XmlReader;

import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Element;

public class EventList extends PagedList<EventSummary> {
    public EventList(BaseActivity context) {
        super(context, "AD_ArrayOf_eventlist");
    }

    @Override
    protected List<EventSummary> validate() {
        return new LinkedList<>();
    }

    @Override
    protected boolean getFirstInputPosition() {
        return true;
    }

    @Override
    protected void onBlockChanged() {
        // Drops the placeholder requestNextBlock appended, so the next block's rows follow the
        // loaded ones.
        int last = getItems().size() - 1;
        if (last >= 0 && getItems().get(last).isPlaceholder())
            getItems().remove(last);
    }

    @Override
    protected void requestNextBlock() {
        // The placeholder marks that another block can be loaded. PagedList calls this only when
        // currentBlock is below totalBlocks.
        getItems().add(EventSummary.empty(getContext()));
    }

    @Override
    protected void addItem(XmlReader xml, Element applicationData) {
        getItems().add(new EventSummary(getContext(), xml, applicationData));
    }

    @Override
    protected void addSectionHeader(XmlReader xml, Element applicationData) {
        getItems().add(EventSummary.sectionHeader(xml, applicationData));
    }

}
