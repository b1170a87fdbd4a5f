/*
 * Binds a multi-line text field to a form row: the item's value is copied into an EditText, and
 * each edit is written back to the item through a TextWatcher. Item parameters supply the hint and
 * an optional maximum length. Touches on the field are kept from the scrolling parent and report
 * the row as selected to the adapter, and setSelectedState opens or closes the keyboard for it.
 * setAdapter and setActivity must be called before bind and setSelectedState, which use both.
 * recycle must run before a rebind so that the previous watcher stops writing to the old item.
 */
package it.nbf.mandorlacchio.spform;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.SpUtility;
import it.nbf.mandorlacchio.model.ItemList;

public class TextAreaViewHolder extends RecyclerView.ViewHolder implements FormItemHolder {

    TextView label;
    EditText editText;
    SPFormAdapter callback;
    Activity activity;
    private TextWatcher textWatcher;

    /**
     * Captured after super() has inflated itemView. bind restores them when a recycled holder that
     * closed a group now shows a middle row.
     */
    private final Drawable paddedBackground = itemView.findViewById(R.id.spform_inputtextarea_paddedlayout).getBackground();
    private final Drawable mainBackground = itemView.findViewById(R.id.spform_inputtextarea_mainlayout).getBackground();

    public TextAreaViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.spform_inputtextarea_layout, parent, false));
        label = itemView.findViewById(R.id.spform_inputtextarea_txt);
        editText = itemView.findViewById(R.id.spform_inputtextarea_et);
    }

    /**
     * Only true has an effect; false leaves focusability and text colour as they were.
     */
    public TextAreaViewHolder setReadOnly(Boolean iFlag) {
        if (iFlag) {
            editText.setFocusable(false);
            editText.setTextColor(itemView.getResources().getColor(R.color.col_hiddenEditText));
        }
        return this;
    }

    public TextAreaViewHolder applyHeight(int iHeight) {
        View paddedLayout = itemView.findViewById(R.id.spform_inputtextarea_paddedlayout);
        paddedLayout.getLayoutParams().height = iHeight;
        return this;
    }

    public TextAreaViewHolder applyUnused(int iColor) {
        //Nothing applied
        return this;
    }

    public TextAreaViewHolder applyTextColor(int iColor) {
        label.setTextColor(iColor);
        return this;
    }

    @Override
    public FormItemHolder setTextColorRes(int vTextColor) {
        applyTextColor(vTextColor);
        return this;
    }

    @Override
    public FormItemHolder setHintColorRes(int vTextColor) {
        applyUnused(vTextColor);
        return this;
    }

    @Override
    public FormItemHolder setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    @Override
    public void bind(ItemList.ListItem item, final int position) {
        if (callback.isLastInGroup(position)) {
            View paddedLayout = itemView.findViewById(R.id.spform_inputtextarea_paddedlayout);
            paddedLayout.setBackgroundColor(Color.TRANSPARENT);

            View mainLayout = itemView.findViewById(R.id.spform_inputtextarea_mainlayout);
            mainLayout.setBackground(itemView.getResources().getDrawable(R.drawable.border_bottom));
        } else {
            itemView.findViewById(R.id.spform_inputtextarea_paddedlayout).setBackground(paddedBackground);
            itemView.findViewById(R.id.spform_inputtextarea_mainlayout).setBackground(mainBackground);
        }

        label.setText(Html.fromHtml(item.getTitle()));
        editText.setHint(item.getParam09());
        // Filters are cleared before setText because setText passes through them, and a limit left
        // from a previously bound item could otherwise cut the new value. The new limit is applied
        // afterwards, so it only constrains later typing.
        editText.setFilters(new InputFilter[0]);
        editText.setText(item.getValue());

        //If enabled, apply max length
        if (editText.isFocusable()
                && !item.getParam06().equals("")) {
            try {
                int maxChars = Integer.parseInt(item.getParam06());
                editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxChars)});
            } catch (Exception e) {
                CrashLogger.logException("SP_FormInputTextAreaHld", e);
            }
        }

        //While touched, do not allow the parent to intercept MotionEvents
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the enclosing list from taking over the gesture so the text area can
                // scroll its own content; interception is allowed again on release. Returning
                // false lets the EditText still handle the touch.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                int action = event.getAction();

                // Masking drops the pointer index bits, so the release is detected whatever extra
                // bits the action value carries.
                if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    callback.setSelectedPosition(position);
                    if (!editText.isFocusable()) SpUtility.hideKeyboard(activity);
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }

                return false;
            }
        });

        //If editText is still enabled, focus on it (without opening the keyboard)
        if (editText.isFocusable()
                && (callback.getFirstInputPosition() == position)) {
            editText.requestFocus();
        }

        // Added after setText, so this bind's own setText does not fire it; each later change
        // copies the whole text into the item. Each bind adds another watcher, so recycle must
        // remove this one, or several stay attached and write one row's text into an earlier item.
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                item.setValue(editText.getText().toString());
            }
        };

        editText.addTextChangedListener(textWatcher);
    }

    @Override
    public FormItemHolder setReadOnlyState(Boolean readOnly) {
        setReadOnly(readOnly);
        return this;
    }

    @Override
    public void setSelectedState(View v, boolean isOpen) {
        // When isOpen is true, this closes the keyboard and clears the adapter's selection with
        // -1. When false, it puts the cursor at the end of the text, focuses the field and opens
        // the keyboard. Read-only fields only hide the keyboard.
        if (editText.isFocusable()) {
            if (isOpen) {
                SpUtility.hideKeyboard(activity);
                callback.setSelectedPosition(-1);
            } else {
                editText.setSelection(editText.getText().length());
                editText.requestFocus();
                SpUtility.openKeyboard(activity, editText);
            }
        } else SpUtility.hideKeyboard(activity);
    }

    @Override
    public void recycle() {
        try {
            editText.setOnTouchListener(null);
            if (textWatcher != null) editText.removeTextChangedListener(textWatcher);
        } catch (Exception e) {
            CrashLogger.logException("SP_FormInputTextAreaHld", e);
        }
    }

    @Override
    public FormItemHolder setViewType(int viewType) {
        return this;
    }

    @Override
    public FormItemHolder setAdapter(SPFormAdapter adapter) {
        this.callback = adapter;
        return this;
    }

}
