package it.nbf.mandorlacchio.spform;

import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base for form adapters that report validation errors as text and expose the first input row.
 */
public abstract class BaseFormAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private int foregroundColor = Color.BLACK;
    private int backgroundColor = Color.BLACK;
    /**
     * Callback for notifying a changed row position.
     */
    public interface PositionListener{
        void onPositionChanged(int position);
    }
    public abstract String validate();
    protected abstract int getFirstInputPosition();
    public BaseFormAdapter setForegroundColor(int foregroundColor) {
        this.foregroundColor = foregroundColor;
        return this;
    }
    public BaseFormAdapter setBackgroundColor3(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }
    protected int getForegroundColor() {
        return foregroundColor;
    }
    protected int getBackgroundColor() {
        return backgroundColor;
    }
}
