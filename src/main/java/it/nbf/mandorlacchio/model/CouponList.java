/*
 * Pages Coupon2 entries into a caller-supplied list through PagedList, using the container tag
 * AD_ArrayOf_couponlist. requestNextBlock appends a placeholder coupon and onBlockChanged takes it
 * off the end again. Coupons without a code are skipped and section headers are ignored.
 */
package it.nbf.mandorlacchio.model;

import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Element;

import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.XmlReader;

@SuppressWarnings("serial")
public class CouponList extends PagedList<Coupon2>
{

	/**
	 * The items argument is the list the blocks are added to.
	 */
	public CouponList(BaseActivity context, List<Coupon2> items)
	{
		super(context, "AD_ArrayOf_couponlist");
		// The list is stored as given, so the caller sees each block appended to its own list.
		setItems(items);
	}

	@Override
	protected List<Coupon2> validate()
	{
		return new LinkedList<Coupon2>();
	}

	@Override
	protected boolean getFirstInputPosition()
	{
		return false;
	}

	@Override
	protected void onBlockChanged()
	{
		int lastIndex = this.getItems().size() - 1;

		// An empty list has no trailing placeholder to remove, so the case is logged with code 99
		// instead of indexing at -1.
		if (lastIndex < 0)
		{
			CrashLogger.logError("SP_CouponClass", "99");
			return;
		}
		Coupon2 item = this.getItems().get(lastIndex);

		// Only a last item for which isPlaceholder() is true is removed. Otherwise the case is logged.
		if (item.isPlaceholder())
			this.getItems().remove(lastIndex);
		else
			CrashLogger.logError("SP_CouponClass", "100");
	}

	@Override
	protected void requestNextBlock()
	{
		this.getItems().add(Coupon2.placeholder(getContext()));
	}

	@Override
	protected void addItem(XmlReader xmlResponse, Element content)
	{
		Coupon2 item = new Coupon2(getContext(), xmlResponse, content);
		if (item.hasCode())
			this.getItems().add(item);
	}

	/**
	 * Coupon lists keep no section headers, so header elements produce no entry.
	 */
	@Override
	protected void addSectionHeader(XmlReader xmlResponse, Element content)
	{
	}
}
