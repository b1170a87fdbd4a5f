/*
 * Renders one editable text row of a form list and copies what the user types into its ListItem.
 * The adapter is expected to call setAdapter, setActivity and setViewType before bind. bind reads
 * the group position, alignment, width split and first-input row from the adapter, and the
 * keyboard helpers need the activity. setViewType sets the keyboard and input rules once per
 * holder, while bind refreshes everything that depends on the item and its position. recycle
 * detaches the touch listener and both text watchers.
 */
package it.nbf.mandorlacchio.spform;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.SpUtility;
import it.nbf.mandorlacchio.model.ItemList;

import java.text.SimpleDateFormat;

public class FormInputTextHolder extends RecyclerView.ViewHolder implements FormItemHolder {
    final EditText inputView;
    final TextView labelView;
    /**
     * Passed to SpUtility to hide or open the soft keyboard, so it must be set before any touch or
     * selection reaches this row.
     */
    Activity activity;
    /**
     * The form adapter: bind asks it about group ends, layout hints and the first input row, and
     * touches report the selected position back to it.
     */
    SPFormAdapter listener;
    /**
     * Replaced on each bind, and recycle removes only the one stored last, so recycle must run
     * before the next bind or the earlier watcher keeps writing into its old item.
     */
    private TextWatcher valueWatcher;
    /**
     * Created only for view type 501 and null otherwise, which recycle checks before removing it.
     */
    private TextWatcher slashWatcher;

    /**
     * Field initializers run after the super constructor has set itemView, so these capture the
     * inflated layout's own backgrounds once; bind puts them back when a reused row is no longer
     * last in its group.
     */
    private final Drawable paddedBackground = itemView.findViewById(R.id.spform_inputtext_paddedlayout).getBackground();
    private final Drawable mainBackground = itemView.findViewById(R.id.spform_inputtext_mainlayout).getBackground();

    public FormInputTextHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.spform_inputtext_layout, parent, false));
        labelView = itemView.findViewById(R.id.spform_inputtext_txt);
        inputView = itemView.findViewById(R.id.spform_inputtext_et);
    }

    /**
     * Only true changes anything: the field stops taking focus and gets the hidden-text color,
     * while false leaves the current state as it is. Other methods test isFocusable() to tell
     * editable rows from read-only ones.
     */
    public FormInputTextHolder setReadOnly(Boolean readOnly) {
        if (readOnly) {
            inputView.setFocusable(false);
            inputView.setTextColor(this.itemView.getResources().getColor(R.color.col_hiddenEditText));
        }
        return this;
    }

    public FormInputTextHolder setPlaceholderColor(int hintColor) {

        return this;
    }

    public FormInputTextHolder setLabelColor(int textColor) {
        labelView.setTextColor(textColor);
        return this;
    }

    /**
     * The value goes straight to setTextColor as a color int and colours only the label.
     */
    @Override
    public FormItemHolder setTextColorRes(int color) {
        this.setLabelColor(color);
        return this;
    }

    @Override
    public FormItemHolder setHintColorRes(int color) {
        this.setPlaceholderColor(color);
        return this;
    }

    @Override
    public FormItemHolder setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    @Override
    public void bind(final ItemList.ListItem item, final int position) {
        // The last row of a group drops the padded background and draws a bottom border; other
        // rows get back the captured backgrounds, because a reused holder may still carry the
        // last-row look.
        if (listener.isLastInGroup(position)) {
            itemView.findViewById(R.id.spform_inputtext_paddedlayout).setBackgroundColor(Color.TRANSPARENT);
            itemView.findViewById(R.id.spform_inputtext_mainlayout).setBackground(this.itemView.getResources().getDrawable(R.drawable.border_bottom));
        } else {
            itemView.findViewById(R.id.spform_inputtext_paddedlayout).setBackground(paddedBackground);
            itemView.findViewById(R.id.spform_inputtext_mainlayout).setBackground(mainBackground);
        }

        if (item.isLocked()) {
            inputView.setTypeface(null, Typeface.BOLD);
        }

        // -1 means the adapter gives no alignment; any other value is used directly as gravity
        // flags, and a failure is only logged.
        if (listener.getValueIndex() != -1) {
            try {
                inputView.setGravity(listener.getValueIndex());
            } catch (Exception exc) {
                CrashLogger.logException("SP_FormInputTextAreaHld", exc);
            }
        }

        // Splits the row between label and input by layout weight out of 100: a code index of 30
        // gives the label weight 30 and the input 70, so the label takes 30% of the width.
        if (listener.getCodeIndex() != -1) {
            int codeWidth = listener.getCodeIndex(), descWidth = 100 - codeWidth;
            try {
                labelView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, codeWidth));
                inputView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, descWidth));
            } catch (Exception exc) {
                CrashLogger.logException("SP_FormInputTextAreaHld", exc);
            }
        }

        labelView.setText(item.getTitle());
        inputView.setHint(item.getParam09());
        // Drops any length filter left over from the item this holder showed before.
        inputView.setFilters(new InputFilter[0]);
        inputView.setText(item.getValue());

        // Read-only rows get no limit. Param06 holds the maximum length as text, so "8" allows 8
        // characters; a non-numeric value makes parseInt throw, which is logged and leaves the
        // field unfiltered.
        if (inputView.isFocusable() && !item.getParam06().equals("")) {
            try {
                InputFilter[] fArray = new InputFilter[1];
                fArray[0] = new InputFilter.LengthFilter(Integer.parseInt(item.getParam06()));
                inputView.setFilters(fArray);
            } catch (Exception exc) {
                CrashLogger.logException("SP_FormInputTextAreaHld", exc);
            }
        }

        // Returns false so the EditText still handles the touch itself; on finger lift the adapter
        // records the position passed to this bind as selected.
        inputView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!inputView.isFocusable()) {
                    SpUtility.hideKeyboard(activity);
                }

                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        listener.setSelectedPosition(position);
                }
                return false;
            }
        });

        // Of all rows, only the one the adapter names as its first input takes focus on its own.
        if (inputView.isFocusable() && listener.getFirstInputPosition() == position) {
            inputView.requestFocus();
        }

        // Copies the whole text into the item after every edit. It is attached after setText
        // above, so loading the item's value does not fire it.
        valueWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                item.setValue(inputView.getText().toString());
            }
        };

        inputView.addTextChangedListener(valueWatcher);
    }

    @Override
    public FormItemHolder setReadOnlyState(Boolean readOnly) {
        setReadOnly(readOnly);
        return this;
    }

    @Override
    public void setSelectedState(View v, boolean isFocused) {
        if (inputView.isFocusable()) {
            if (isFocused) {
                SpUtility.hideKeyboard(activity);
                listener.setSelectedPosition(-1);
            } else {
                inputView.setSelection(inputView.getText().length());
                inputView.requestFocus();
                SpUtility.openKeyboard(activity, inputView);
            }
        } else {
            SpUtility.hideKeyboard(activity);
        }
    }

    @Override
    public void recycle() {
        try {
            inputView.setOnTouchListener(null);
            if (slashWatcher != null) {
                inputView.removeTextChangedListener(slashWatcher);
            }
            if (valueWatcher != null) {
                inputView.removeTextChangedListener(valueWatcher);
            }
        } catch (Exception exc) {
            CrashLogger.logException("SP_FormInputTextAreaHld", exc);
        }
    }

    @Override
    public FormItemHolder setViewType(int viewType) {
        // Unknown types leave the field as inflated. 505 accepts digits only, 501 accepts digits
        // and '/' and adds the date watcher, 507 masks the text, 500 turns on sentence
        // capitalisation and 508 makes the row read-only.
        switch (viewType) {
            case 505:
                inputView.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                inputView.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case 501:
                inputView.setKeyListener(DigitsKeyListener.getInstance("0123456789/"));

                // Inserts the '/' separators while a dd/MM/yyyy date is typed and clears invalid dates
                slashWatcher = new TextWatcher() {
                    final EditText input = inputView;
                    // Set by a deletion so that onTextChanged does not append a slash again when
                    // the user deletes back to length 2 or 5, and so that afterTextChanged can put
                    // back a slash the user removed.
                    Boolean canInsertSlash = false;

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Only insertions count: reaching 2 characters turns "12" into "12/", and
                        // reaching 5 turns "12/03" into "12/03/". The nested call caused by append
                        // sees length 3 or 6, so it adds nothing more.
                        if (count != 0) {
                            if (s.toString().length() == 2 || s.toString().length() == 5) {
                                input.append("/");
                                input.setSelection(input.length());
                                canInsertSlash = false;
                            }
                        } else {
                            canInsertSlash = true;
                        }
                    }

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void afterTextChanged(Editable s) {
                        // After a deletion, a removed slash is restored once the user types on:
                        // "12" followed by "5" gives "125", which becomes "12/5", and "12/035"
                        // becomes "12/03/5". Any other text returns early and keeps the flag set.
                        if (canInsertSlash) {
                            int countSlash = 0;

                            for (int i = 0; i < s.toString().length(); i++) {
                                if (s.toString().charAt(i) == '/') {
                                    countSlash++;
                                }
                            }

                            if (s.toString().length() == 3 && !s.toString().contains("/")) {
                                // setText fires this watcher again; the nested pass sees length 4
                                // or 7 with the flag still set and returns, and only then does the
                                // outer pass clear the flag.
                                input.setText(input.getText().toString().substring(0, 2) + "/" +
                                        input.getText().toString().substring(2, 3));
                            } else if (s.toString().length() == 6 && countSlash == 1) {
                                input.setText(input.getText().toString().substring(0, 5) + "/" +
                                        input.getText().toString().substring(5, 6));
                            } else {
                                return;
                            }

                            input.setSelection(input.length());
                            canInsertSlash = false;
                        } else {
                            // With 10 or more characters the text is checked strictly against
                            // dd/MM/yyyy; non-lenient parsing rejects dates such as 31/02/2020,
                            // and a rejected date empties the field.
                            if (inputView.getText().toString().length() >= 10) {
                                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                                sdf.setLenient(false);

                                try {
                                    sdf.parse(s.toString());
                                } catch (Exception exc) {
                                    CrashLogger.logException("SP_FormInputTextAreaHld", exc);
                                    input.setText("");
                                }
                            }
                        }
                    }
                };

                inputView.addTextChangedListener(slashWatcher);
                break;
            case 507:
                inputView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                break;
            case 500:
                inputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                break;
            case 508:
                setReadOnly(true);
                break;
        }

        return this;
    }

    @Override
    public FormItemHolder setAdapter(SPFormAdapter listener) {
        this.listener = listener;
        return this;
    }
}
