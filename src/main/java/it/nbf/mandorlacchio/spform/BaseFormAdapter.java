/*
 * Declares an abstract RecyclerView adapter base for forms. It keeps foreground and text colours,
 * both black by default, which are set through chained setters and read by subclasses. Subclasses
 * must supply validation and the first input position.
 */
package it.nbf.mandorlacchio.spform;

import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseFormAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private int foregroundColor = Color.BLACK;
    private int textColor = Color.BLACK;
    public interface PositionListener{
        void onPositionChanged(int position);
    }
    public abstract String validate();
    protected abstract int getFirstInputPosition();
    public BaseFormAdapter setForegroundColor(int foregroundColor) {
        this.foregroundColor = foregroundColor;
        return this;
    }
    public BaseFormAdapter setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }
    protected int getForegroundColor() {
        return foregroundColor;
    }
    protected int getTextColor() {
        return textColor;
    }
}
