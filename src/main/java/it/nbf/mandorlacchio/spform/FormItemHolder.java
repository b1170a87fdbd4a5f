/*
 * Contract for form row holders: the adapter configures each one through chained setters, then
 * calls bind with a list item and its position, setSelectedState on clicks, and recycle when
 * RecyclerView recycles the view.
 */
package it.nbf.mandorlacchio.spform;

import android.app.Activity;
import android.view.View;

import it.nbf.mandorlacchio.model.ItemList;

public interface FormItemHolder {
    FormItemHolder setViewType(int viewType);
    FormItemHolder setActivity(Activity activity);
    FormItemHolder setAdapter(SPFormAdapter adapter);
    FormItemHolder setTextColorRes(int textColor);
    FormItemHolder setHintColorRes(int textColor);
    void bind(ItemList.ListItem item, int position);
    void setSelectedState(View container, boolean wasSelected);
    FormItemHolder setReadOnlyState(Boolean readOnly);
    void recycle();
}
