/*
 * Defines a parcelable list that is read by index and size. Its entries expose a section, a title,
 * an editable value, a code, a lock state and the parameters 01 to 06, 09 and 10.
 */
package it.nbf.mandorlacchio.model;

import android.os.Parcelable;

public interface ItemList extends Parcelable
{
	interface ListItem extends Parcelable
	{
		public String getSectionTitle();

		public String getTitle();

		public String getValue();

		public boolean setValue(String text);

		public boolean isLocked();

		public String getCode();

		public String getSectionCode();

		public boolean isSectionHeader();

		public String getParam01();

		public String getParam02();

		public String getParam03();

		public String getParam04();

		public String getParam05();

		public String getParam06();

		public String getParam09();

		public String getParam10();
	}

	public int size();

	public ListItem get(int i);
}
