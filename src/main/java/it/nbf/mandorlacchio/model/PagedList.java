/*
 * Parses one block of a paged server list into an items list that grows across calls to
 * parseResponse. Each call reads the block counters and lets the subclass clean up when a later
 * block arrives. It then walks the AD_item children of the itemTag element, adding rows and, where
 * enabled, section headers. Finally it asks the subclass to mark that more blocks remain.
 * nextBlock tells the caller which block to fetch next, and reset returns the counters and the
 * list to their starting state.
 */
package it.nbf.mandorlacchio.model;

import android.os.Parcel;

import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.XmlReader;

import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class PagedList<T> extends BaseResponse {
    private final String itemTag;
    private List<T> items;
    private Integer totalRecords = 0;
    private Integer totalBlocks = 0;
    private Integer currentBlock = 0;
    private Integer recordsInBlock = 0;
    private Integer nextBlock = 1;
    /**
     * Carries across blocks, so a section that continues into the next block gets no second
     * header.
     */
    private String lastSectionCode = "";

    public PagedList(BaseActivity context, String itemTag) {
        super(context);
        this.itemTag = itemTag;
        // validate runs here, before any subclass constructor body, so overrides must not depend
        // on subclass fields.
        items = validate();
    }

    /**
     * Each Integer is stored as a presence byte followed by the value when present, mirroring
     * writeToParcel. The items list is not carried and stays null until setItems is called.
     */
    protected PagedList(Parcel in) {
        super(in);
        if (in.readByte() == 0) {
            totalRecords = null;
        } else {
            totalRecords = in.readInt();
        }
        if (in.readByte() == 0) {
            totalBlocks = null;
        } else {
            totalBlocks = in.readInt();
        }
        if (in.readByte() == 0) {
            currentBlock = null;
        } else {
            currentBlock = in.readInt();
        }
        if (in.readByte() == 0) {
            recordsInBlock = null;
        } else {
            recordsInBlock = in.readInt();
        }
        if (in.readByte() == 0) {
            nextBlock = null;
        } else {
            nextBlock = in.readInt();
        }
        itemTag = in.readString();
        lastSectionCode = in.readString();
    }

    protected abstract List<T> validate();

    protected abstract boolean getFirstInputPosition();

    protected abstract void onBlockChanged();

    public void reset() {
        totalRecords = 0;
        totalBlocks = 0;
        currentBlock = 0;
        recordsInBlock = 0;
        nextBlock = 1;
        lastSectionCode = "";
        items.clear();
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public void setNextBlock(Integer nextBlock) {
        this.nextBlock = nextBlock;
    }

    @Override
    protected void parseApplicationData(XmlReader xml, Element applicationData) {
        // Integer.parseInt throws NumberFormatException on empty or non-numeric counters, and
        // nothing in parseResponse catches it.
        totalRecords = Integer.parseInt(xml.getValue(applicationData, "AD_numrecordtot"));
        totalBlocks = Integer.parseInt(xml.getValue(applicationData, "AD_numblocchitot"));
        currentBlock = Integer.parseInt(xml.getValue(applicationData, "AD_numblocco"));
        recordsInBlock = Integer.parseInt(xml.getValue(applicationData, "AD_numrecordblocco"));
        nextBlock = currentBlock + 1;
        // Block 1 starts a fresh list, so only later blocks let the subclass tidy rows left by the
        // previous block.
        if (currentBlock > 1) {
            onBlockChanged();
        }
        NodeList rootChildren = applicationData.getElementsByTagName(itemTag);
        if (rootChildren != null && rootChildren.item(0).hasChildNodes()) {
            Node childNode = rootChildren.item(0).getFirstChild();
            while (childNode != null) {
                if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                    // Only element children named AD_item become rows; text nodes and other tags
                    // are skipped.
                    if (childNode.getNodeName().equals("AD_item")) {
                        Element applicationItem = (Element) childNode;
                        // With section codes A, A, B the list becomes header A, item, item, header
                        // B, item. A first item whose code is empty gets no header, because
                        // lastSectionCode starts empty.
                        if (getFirstInputPosition() && !lastSectionCode.equals(xml.getValue(applicationItem, "AD_sezcodice"))) {
                            addSectionHeader(xml, applicationItem);
                            lastSectionCode = xml.getValue(applicationItem, "AD_sezcodice");
                        }
                        addItem(xml, applicationItem);
                    }
                }
                childNode = childNode.getNextSibling();
            }
        }
        if (items != null && items.size() > 0) {
            // The item count includes headers and placeholder rows, so the block counters decide
            // whether more records remain.
            if (currentBlock < totalBlocks) {
                requestNextBlock();
            }
        }
    }

    protected abstract void requestNextBlock();

    protected abstract void addItem(XmlReader xml, Element applicationData);

    protected abstract void addSectionHeader(XmlReader xml, Element applicationData);

    public List<T> getItems() {
        return items;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        if (totalRecords == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(totalRecords);
        }
        if (totalBlocks == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(totalBlocks);
        }
        if (currentBlock == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(currentBlock);
        }
        if (recordsInBlock == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(recordsInBlock);
        }
        if (nextBlock == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(nextBlock);
        }
        dest.writeString(itemTag);
        dest.writeString(lastSectionCode);
    }

    public Integer getRecordsInBlock() {
        return recordsInBlock;
    }

    public Integer getNextBlock() {
        return nextBlock;
    }
}
