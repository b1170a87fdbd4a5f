/*
 * Holds a list of form field descriptors and exposes them by position through ItemList, and both
 * the group and its fields can be parceled between Android components. A FormField is built with a
 * label, placeholder and value, then refined by chaining the with methods. Its ItemList getters
 * expose its attributes under generic param names. The group parcels its list with writeTypedList
 * and restores it through FormField.CREATOR, so each field's own write and read order defines the
 * nested layout.
 */
package it.nbf.mandorlacchio.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class FieldGroup implements ItemList, Parcelable {
    /**
     * Held by reference rather than copied, so later changes to the list passed to the constructor
     * show through this group.
     */
    List<FormField> items;

    protected FieldGroup(Parcel in) {
        items = in.createTypedArrayList(FormField.CREATOR);
    }

    public FieldGroup(List<FormField> fields) {
        this.items = fields;
    }

    /**
     * Returns null for any position at or past the end instead of throwing, but a negative
     * position still reaches List.get, which throws IndexOutOfBoundsException.
     */
    @Override
    public ItemList.ListItem get(int position) {
        if (position < items.size())
            return items.get(position);
        return null;
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(items);
    }

    public static final Creator<FieldGroup> CREATOR = new Creator<FieldGroup>() {
        @Override
        public FieldGroup createFromParcel(Parcel in) {
            return new FieldGroup(in);
        }

        @Override
        public FieldGroup[] newArray(int size) {
            return new FieldGroup[size];
        }
    };

    /**
     * The defaults describe a required text input: type INPUT, kind TEXT, required S.
     */
    public static class FormField implements ItemList.ListItem, Parcelable {
        boolean visible = false;
        String value = "";
        String name = "";
        String id = "";
        String label = "";
        String placeholder = "";
        String type = "INPUT";
        String kind = "TEXT";
        String hint = "";
        String required = "S";
        String min = "";
        String max = "";
        String pattern = "";
        String error = "";
        String help = "";
        String initial = "";

        boolean editable = true;

        /**
         * Reads in the exact order writeToParcel writes. value takes two slots in that layout, so
         * both reads must stay paired with both writes, or every later field shifts by one.
         */
        protected FormField(Parcel in) {
            visible = in.readByte() != 0;
            value = in.readString();
            name = in.readString();
            id = in.readString();
            label = in.readString();
            value = in.readString();
            placeholder = in.readString();
            type = in.readString();
            kind = in.readString();
            hint = in.readString();
            required = in.readString();
            min = in.readString();
            max = in.readString();
            pattern = in.readString();
            error = in.readString();
            help = in.readString();
            initial = in.readString();
            editable = in.readByte() != 0;
        }

        /**
         * initial starts as the same value, so getParam10 reports the starting value unless
         * withInitial replaces it.
         */
        public FormField(String label, String placeholder, String value)
        {
            this.label = label;
            this.placeholder = placeholder;
            this.value = value;
            this.initial = value;
        }

        @Override
        public boolean setValue(String value) {
            this.placeholder = value;

            return true;
        }

        @Override
        public String getValue() {
            return placeholder;
        }

        @Override
        public String getTitle() {
            return this.value;
        }

        @Override
        public boolean isLocked() {
            return false;
        }

        @Override
        public String getSectionTitle() {
            return "";
        }

        @Override
        public String getCode() {
            // The label also serves as the field's code in the ItemList view.
            return this.label;
        }

        /**
         * The generic params map to attributes as follows: param01 is type, param02 kind, param03
         * hint, param04 required, param05 min, param06 max, param09 help and param10 initial.
         */
        @Override
        public String getParam04() {
            return this.required;
        }

        @Override
        public String getParam06() {
            return this.max;
        }

        @Override
        public String getParam02() {
            return this.kind;
        }

        /**
         * Each with method changes this field and returns it, so calls can be chained after the
         * constructor.
         */
        public FormField withType(String type)
        {
            this.type = type;
            return this;
        }

        @Override
        public String getParam01() {
            return this.type;
        }

        public FormField withKind(String kind){
            this.kind = kind;
            return this;
        }
        /**
         * true becomes S and false becomes N, and a null Boolean throws a NullPointerException on
         * unboxing.
         */
        public FormField withRequired(Boolean flag) {
            this.required = flag ? "S" : "N";
            return this;
        }
        public FormField withInitial(String initial){
            this.initial = initial;
            return this;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String getParam10() {
            return initial;
        }

        /**
         * A form field is never a section header, and every field reports the empty section code.
         */
        @Override
        public boolean isSectionHeader() {
            return false;
        }

        @Override
        public String getSectionCode() {
            return "";
        }

        @Override
        public String getParam09() {
            return this.help;
        }

        @Override
        public String getParam05() {
            return this.min;
        }

        @Override
        public String getParam03() {
            return this.hint;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (visible ? 1 : 0));
            dest.writeString(value);
            dest.writeString(name);
            dest.writeString(id);
            dest.writeString(label);
            dest.writeString(value);
            dest.writeString(placeholder);
            dest.writeString(type);
            dest.writeString(kind);
            dest.writeString(hint);
            dest.writeString(required);
            dest.writeString(min);
            dest.writeString(max);
            dest.writeString(pattern);
            dest.writeString(error);
            dest.writeString(help);
            dest.writeString(initial);
            dest.writeByte((byte) (editable ? 1 : 0));
        }

        public static final Creator<FormField> CREATOR = new Creator<FormField>() {
            @Override
            public FormField createFromParcel(Parcel in) {
                return new FormField(in);
            }

            @Override
            public FormField[] newArray(int size) {
                return new FormField[size];
            }
        };
    }
}
