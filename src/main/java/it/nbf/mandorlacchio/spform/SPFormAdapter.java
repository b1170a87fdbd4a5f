/*
 * Turns an ItemList into a RecyclerView form. Each row's Param01 and Param02 strings are mapped to
 * a numeric view type, which chooses and configures a FormItemHolder when rows are created and
 * decides which rows count as inputs. Callers set the list, colours and read-only flag through
 * chained setters before display, and setItems also finds the first visible input row. After
 * editing, validate checks required, format and length rules, while joinKeys, joinValues and
 * getKeyValuePairs collect input codes and values in list order. Values can also be pushed in by
 * key or from an activity result, and each of these redraws only the affected row.
 */
package it.nbf.mandorlacchio.spform;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.SpUtility;
import it.nbf.mandorlacchio.model.ItemList;
import it.nbf.mandorlacchio.ui.contactform.ContactFormActivity;

import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

public class SPFormAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing rows; null until setItems is called, and getItemCount reports zero in that case.
     */
    ItemList items;
    /**
     * Used for string resources, dp conversion and the activity-class check for text area height;
     * it is also passed to each created holder.
     */
    Activity activity;
    /**
     * Passed to holders both at creation and on each bind, so a later change reaches rows when
     * they are rebound.
     */
    Boolean readOnly = false;
    int textColor = Color.BLACK;
    int hintColor = Color.DKGRAY;
    /**
     * Row last clicked, or -1 before any click; the next click compares against it to tell the
     * holder whether the same row was clicked again.
     */
    private int selectedPosition = -1;
    /**
     * Index of the first visible input row, -1 until one is found.
     */
    private int firstInputPosition = -1;
    /**
     * valueIndex and codeIndex are only stored and read back through their accessors in this
     * class.
     */
    private int valueIndex = -1;
    private int codeIndex = -1;
    /**
     * Used in onCreateViewHolder as the text area height in dp; -1 means unset.
     */
    private int imageWidth = -1;

    /**
     * Captured in onAttachedToRecyclerView and used by refresh to re-set the adapter.
     */
    private RecyclerView recyclerView;

    /**
     * Every INPUT_* code is 500 or above, and SELECT_ONE (600) also passes, so select rows count
     * as inputs for validation and for key/value collection.
     */
    private boolean isInputType(int viewType){
        return viewType >= 500;
    }

    /**
     * Builds one localized message line per failing row, using Param10 as the field name; an empty
     * string means every row passed. Checks run in the order required, format, minimum length,
     * maximum length, and the first failure on a row skips the rest, so each row yields at most
     * one line. Any exception ends the loop and returns the generic operation-error string
     * instead.
     */
    public String validate(){
        try {
            String validazione = "";
            for (int x = 0; x < getItemCount(); x++) {
                // A row is required when it is an input row with Param04 equal to "S"; it fails
                // this check when its value is empty.
                if (isInputType(getItemViewType(x)) && items.get(x).getParam04().equals("S") && items.get(x).getValue().equals("")) {
                    validazione += String.format(activity.getString(R.string.lbl_campo_obbligatorio), items.get(x).getParam10()) + "\n";
                    continue;
                }
                // Empty optional values skip the format and length checks. This test and the
                // length checks below apply to every row, not only to input rows.
                if (items.get(x).getValue().equals(""))
                    continue;
                boolean formatoOK = true;
                switch (getItemViewType(x)) {
                    // The trimmed value must have exactly ten characters and pass a strict
                    // dd/MM/yyyy parse. Single-digit days or months fail the length test, and
                    // non-lenient parsing rejects out-of-range days or months.
                    case INPUT_DATE:
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                        sdf.setLenient(false);
                        try {
                            if (items.get(x).getValue().trim().length() != 10){
                                validazione += String.format(activity.getString(R.string.lbl_campo_formatodata), items.get(x).getParam10()) + "\n";
                                formatoOK = false;
                            }
                            else
                                sdf.parse(items.get(x).getValue().trim());
                        } catch (Exception e) {
                            CrashLogger.logException("SP_SPFormAdapter", e);
                            validazione += String.format(activity.getString(R.string.lbl_campo_formatodata), items.get(x).getParam10()) + "\n";
                            formatoOK = false;
                        }
                        break;
                    case INPUT_EMAIL:
                        if (!Patterns.EMAIL_ADDRESS.matcher(items.get(x).getValue().trim()).matches()){
                            validazione += String.format(activity.getString(R.string.lbl_campo_formatomail), items.get(x).getParam10()) + "\n";
                            formatoOK = false;
                        }
                        break;
                    case INPUT_TEL:
                        // Accepts an optional leading plus followed by 6 to 14 digits: "+1234567"
                        // matches, while values containing spaces or dashes fail.
                        Pattern TEL_PATTERN = Pattern.compile("^((\\+)|())[0-9]{6,14}$");
                        if (!TEL_PATTERN.matcher(items.get(x).getValue().trim()).matches()) {
                            validazione += String.format(activity.getString(R.string.lbl_campo_formatotel), items.get(x).getParam10()) + "\n";
                            formatoOK = false;
                        }
                        break;
                }
                if (!formatoOK)
                    continue;
                // Param05 is the minimum length as a decimal string. With Param05 "3", the value "
                // ab " trims to length 2 and gets the minimum-length message. A non-numeric limit
                // throws and ends in the generic error.
                boolean lengthOK = true;
                if (!items.get(x).getParam05().equals("") && items.get(x).getParam05() != null){
                    if (items.get(x).getValue().trim().length() < Integer.parseInt(items.get(x).getParam05())) {
                        validazione += String.format(activity.getString(R.string.lbl_campo_minlen), items.get(x).getParam10(), items.get(x).getParam05()) + "\n";
                        lengthOK = false;
                    }
                }
                if (!lengthOK)
                    continue;
                // Param06 is the maximum length, compared against the trimmed value in the same
                // way.
                if (!items.get(x).getParam06().equals("") && items.get(x).getParam06() != null) {
                    if (items.get(x).getValue().trim().length() > Integer.parseInt(items.get(x).getParam06()))
                        validazione += String.format(activity.getString(R.string.lbl_campo_maxlen), items.get(x).getParam10(), items.get(x).getParam06()) + "\n";
                }
            }
            return validazione;
        }
        catch (Exception e){
            CrashLogger.logException("SP_SPFormAdapter", e);
        }
        // Reached only after an exception in the loop above.
        return activity.getString(R.string.lbl_erroreope);
    }


    public int getFirstInputPosition() {
        return firstInputPosition;
    }

    public int getValueIndex() {
        return valueIndex;
    }

    /**
     * Joins the codes of input rows with '|' in list order and drops the trailing separator. For
     * example, codes A and B give "A|B", and no input rows give an empty string. Positions line up
     * with joinValues.
     */
    public String joinKeys(){
        String result = "";
        for (int i = 0 ; i < getItemCount() ; i++){
            if (isInputType(getItemViewType(i)))
                result += items.get(i).getCode() + "|";
        }
        if (!result.equals(""))
            result = result.substring(0, result.length() - 1);
        return result;
    }

    /**
     * Uses the same row selection and order as joinKeys, but returns code/value pairs.
     */
    public List<SpUtility.ParcelPair> getKeyValuePairs(){
        List<SpUtility.ParcelPair> result = new LinkedList<>();
        for (int i = 0 ; i < getItemCount() ; i++){
            if (isInputType(getItemViewType(i)))
                result.add(new SpUtility.ParcelPair(items.get(i).getCode(), items.get(i).getValue()));
        }
        return result;
    }


    public int getCodeIndex() {
        return codeIndex;
    }

    /**
     * Values of input rows joined with '|' in the same order as joinKeys.
     */
    public String joinValues(){
        String result = "";
        for (int i = 0 ; i < getItemCount() ; i++){
            if (isInputType(getItemViewType(i)))
                result += items.get(i).getValue() + "|";
        }
        if (!result.equals(""))
            result = result.substring(0, result.length() - 1);
        return result;
    }

    /**
     * True for the final row, or when the next row has a different section code. With section
     * codes A, A, B, position 0 gives false, and positions 1 and 2 give true.
     */
    public boolean isLastInGroup(int position){
        int next = position + 1;
        if (next == items.size())
            return true;
        return !items.get(position).getSectionCode().equals(items.get(next).getSectionCode());
    }


    public SPFormAdapter(Activity activity) {
        this.activity = activity;
    }


    /**
     * Handles the result of request 1600: the intent carries the row position and the chosen
     * value, which is stored before the row is redrawn. Other request codes are ignored, and any
     * exception, such as one from a null intent, is logged.
     */
    public void onElementSelected(int requestCode, int resultCode, Intent data){
        if (requestCode == 1600){
            try {
                int position = data.getIntExtra("ELEMENT_LIST_POSITION", -1);
                items.get(position).setValue(data.getStringExtra("SELECTED_VALUE"));
                notifyItemChanged(position);
            }
            catch (Exception e){
                CrashLogger.logException("SP_SPFormAdapter", e);
            }
        }
    }

    /**
     * Besides notifying, re-assigns this adapter to the RecyclerView captured on attachment.
     * Before attachment recyclerView is null, and the resulting exception is recorded.
     */
    public void refresh(){
        try {
            notifyDataSetChanged();
            recyclerView.setAdapter(this);
        }
        catch (Exception e){
            CrashLogger.recordCaughtException("SP_SPFormAdapter", "100-", e);
        }
    }

    public SPFormAdapter setReadOnly(Boolean readOnly) {
        this.readOnly = readOnly;
        return this;
    }

    /**
     * Also recomputes firstInputPosition, so setItems must run before that value is read.
     */
    public SPFormAdapter setItems(ItemList items) {
        this.items = items;
        findFirstInputPosition();
        return this;
    }

    public SPFormAdapter setHintColor(int hintColor) {
        this.hintColor = hintColor;
        return this;
    }

    /**
     * Picks the first input row that is neither HIDDEN nor INVISIBLE; select rows qualify. If none
     * matches, firstInputPosition keeps its previous value. For example, types TITLE,
     * INPUT_HIDDEN, INPUT_TEXT give 2.
     */
    protected SPFormAdapter findFirstInputPosition() {
        for(int klo = 0; klo < getItemCount(); klo++){
            if (isInputType(getItemViewType(klo))){
                if (getItemViewType(klo) != INPUT_HIDDEN && getItemViewType(klo) != INPUT_INVISIBLE) {
                    firstInputPosition = klo;
                    break;
                }
            }
        }
        return this;
    }

    public SPFormAdapter setValueIndex(int valueIndex) {
        this.valueIndex = valueIndex;
        return this;
    }

    public SPFormAdapter setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public SPFormAdapter setCodeIndex(int codeIndex) {
        this.codeIndex = codeIndex;
        return this;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public SPFormAdapter setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
        return this;
    }


    /**
     * Numeric view-type codes returned by getItemViewType and matched as literals in
     * onCreateViewHolder; codes below 500 are display-only rows.
     */
    private final int SPACE_ROW = 1;
    private final int TITLE_ROW = 100;
    private final int PARAGRAPH = 200;
    private final int URL = 300;
    private final int SELECT_ONE = 600;

    /**
     * Input codes occupy 500 to 509, so isInputType can test them against a single bound.
     */
    private final int INPUT_TEXT = 500;
    private final int INPUT_DATE = 501;
    private final int INPUT_CHECKBOX = 502;
    private final int INPUT_EMAIL = 503;
    private final int INPUT_TEL = 504;
    private final int INPUT_NUMBER = 505;
    private final int INPUT_AREA = 506;
    private final int INPUT_PASSWORD = 507;
    private final int INPUT_HIDDEN = 508;
    private final int INPUT_INVISIBLE = 509;

    /**
     * Tries each row whose code equals key, in order, and stops at the first whose setValue
     * returns true, redrawing that row. Returns false if no matching row accepts the value.
     */
    public boolean setValueByKey(String key, String value){
        for (int x = 0 ; x < getItemCount() ; x++){
            if (items.get(x).getCode().equals(key)){
                if (items.get(x).setValue(value)){
                    notifyItemChanged(x);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        // Makes loops over the rows run zero times before setItems is called.
        if (items == null)
            return 0;
        return items.size();
    }

    @Override
    public int getItemViewType(int position){
        if (items.get(position).isSectionHeader()){
            if (items.get(position).getSectionTitle().equals(""))
                return SPACE_ROW;
            return TITLE_ROW;
        }
        else{
            int param01viewType = -1;
            // An unrecognized Param01 leaves the index at -1, which matches no case and reaches
            // the final return 0.
            switch (items.get(position).getParam01()){
                case "INPUT":
                    param01viewType = 0;
                    break;
                case "SELECT":
                    param01viewType = 1;
                    break;
                case "URL":
                    param01viewType = 2;
                    break;
                case "PARAGRAPH":
                    param01viewType = 3;
                    break;
                case "INVISIBLE":
                    param01viewType = 4;
                    break;
            }
            switch (param01viewType){
                case 0:
                    int param02viewType = 0;
                    switch (items.get(position).getParam02()){
                        case "TEXT":
                            param02viewType = 0;
                            break;
                        case "EMAIL":
                            param02viewType = 3;
                            break;
                        case "DATE":
                            param02viewType = 1;
                            break;
                        case "TEL":
                            param02viewType = 4;
                            break;
                        case "NUMBER":
                            param02viewType = 5;
                            break;
                        case "TEXTAREA":
                            param02viewType = 6;
                            break;
                        case "CHECKBOX":
                            param02viewType = 2;
                            break;
                        case "PASSWORD":
                            param02viewType = 7;
                            break;
                        case "HIDDEN":
                            param02viewType = 8;
                            break;
                    }
                    // An unrecognized Param02 keeps index 0 and so falls back to INPUT_TEXT.
                    switch (param02viewType){
                        case 0:
                            return INPUT_TEXT;
                        case 1:
                            return INPUT_DATE;
                        case 2:
                            return INPUT_CHECKBOX;
                        case 3:
                            return INPUT_EMAIL;
                        case 4:
                            return INPUT_TEL;
                        case 5:
                            return INPUT_NUMBER;
                        case 6:
                            return INPUT_AREA;
                        case 7:
                            return INPUT_PASSWORD;
                        case 8:
                            return INPUT_HIDDEN;
                        default:
                            return INPUT_TEXT;
                    }
                case 1:
                    return SELECT_ONE;
                case 2:
                    return URL;
                case 3:
                    return PARAGRAPH;
                // INVISIBLE rows map to INPUT_INVISIBLE whatever their Param02 is.
                case 4:
                    return INPUT_INVISIBLE;
            }
        }
        // 0 matches no holder case in onCreateViewHolder, so such rows get the paragraph holder.
        return 0;
    }
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Colours and read-only state are re-applied on every bind, because a recycled holder may
        // have been configured before the latest setter calls.
        FormItemHolder actualHolder = (FormItemHolder)holder;
        actualHolder.setTextColorRes(textColor)
                .setHintColorRes(hintColor)
                .setReadOnlyState(readOnly);
        actualHolder.bind(items.get(position), position);
        // The listener captures the position at bind time. A click records it as selected and
        // tells the holder whether the same row was already selected.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int previous = selectedPosition;
                selectedPosition = position;
                ((FormItemHolder)holder).setSelectedState(v, previous == position);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder formItemHolder;
        // Cases use the numeric codes of the view-type constants; 601 also gets a select holder.
        switch (viewType){
            case 1:
                formItemHolder = new FormSpaceRowHolder(parent);
                break;
            case 100:
                formItemHolder = new SimpleTitleRowHolder(parent);
                break;
            case 200:
                formItemHolder = new FormParagraphHolder(parent);
                break;
            case 300:
                formItemHolder = new FormUrlHolder(parent);
                break;
            // Date, email, tel, number, password and hidden inputs share the text input holder;
            // validate tells them apart by view type.
            case 500:
            case 501:
            case 503:
            case 504:
            case 505:
            case 507:
            case 508:
                formItemHolder = new FormInputTextHolder(parent);
                break;
            case 509:
                formItemHolder = new FormInvisibleHolder(parent);
                break;
            case 502:
                formItemHolder = new CheckBoxViewHolder(parent);
                break;
            case 506: {
                TextAreaViewHolder textAreaHolder = new TextAreaViewHolder(parent);
                // When imageWidth is set, it is the text area height in dp. Otherwise only
                // ContactFormActivity gets a fixed 250 dp height, and other activities keep the
                // holder's own height.
                if (imageWidth >= 0)
                    textAreaHolder.applyHeight(SpUtility.dpToPx(activity, imageWidth));
                else if (activity.getClass().getName().equals(ContactFormActivity.class.getName()))
                    textAreaHolder.applyHeight(SpUtility.dpToPx(activity, 250));
                formItemHolder = textAreaHolder;
                break;
            }
            case 600:
            case 601:
                formItemHolder = new FormSelectHolder(parent);
                break;
            // Covers 0 from getItemViewType and any other unlisted code.
            default:
                formItemHolder = new FormParagraphHolder(parent);
        }
        // The casts require each holder class above to implement FormItemHolder; the configured
        // holder is returned to RecyclerView.
        return (RecyclerView.ViewHolder) ((FormItemHolder)formItemHolder)
                .setViewType(viewType)
                .setActivity(activity)
                .setAdapter(SPFormAdapter.this)
                .setTextColorRes(textColor)
                .setHintColorRes(hintColor)
                .setReadOnlyState(readOnly);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Lets form holders release per-row state before reuse; other holder types are skipped.
        if (holder instanceof FormItemHolder)
            ((FormItemHolder)holder).recycle();
    }
}
