/*
 * A horizontal image carousel built on a ViewPager2 inside an inflated ImageSliderBinding. It must
 * be created with a FidelityBaseActivity context. Callers configure it with the chaining setters
 * and then call startSlider. startSlider installs ImagePagerAdapter on the UI thread, shows a page
 * indicator for more than one image, and can start a Timer that advances pages. The size letter
 * fixes each page's aspect ratio when its view holder is created. The auto-scroll timer is
 * cancelled on detach and rebuilt on reattach.
 */
package it.nbf.mandorlacchio.helpers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import it.nbf.mandorlacchio.databinding.ImageSliderBinding;
import it.nbf.mandorlacchio.databinding.SliderPageBinding;

import java.util.Timer;
import java.util.TimerTask;

public class SPImageSlider extends LinearLayout {

    String[] images = new String[]{"", "", "", ""};
    ImageSliderBinding binding;
    /**
     * "S", "L" and "XL" choose other page ratios. Any other value, including the default "M",
     * keeps 320:200.
     */
    String size = "M";
    boolean autoScroll = true;
    boolean clickable = false;
    FidelityBaseActivity activity;
    /**
     * Listener for this slider instance.
     */
    private OnImageClickListener clickListener;
    private Timer timer;

    /**
     * The activity is needed for runOnUiThread, the window manager, the indicator colour and the
     * slide duration. Any other context type is rejected at once.
     */
    public SPImageSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!(context instanceof FidelityBaseActivity))
            throw new IllegalArgumentException("context must be instance of FidelityAppBaseActivity");

        activity = (FidelityBaseActivity) context;
        // Inflated without attaching and then added explicitly, so the binding root becomes this
        // layout's only child.
        binding = ImageSliderBinding.inflate(LayoutInflater.from(context), this, false);
        addView(binding.getRoot());
        // The indicator area stays hidden until startSlider succeeds.
        hideIndicator();
    }

    public void hideIndicator() {
        binding.layout.setVisibility(View.GONE);
        invalidate();
        requestLayout();
    }


    public SPImageSlider setSize(String size) {
        this.size = size;
        return this;
    }

    public SPImageSlider setImages(String[] images) {
        this.images = images;
        return this;
    }

    public SPImageSlider setOnImageClickListener(OnImageClickListener listener) {
        clickListener = listener;
        return this;
    }

    public SPImageSlider setItemClickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    public SPImageSlider setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
        return this;
    }

    @SuppressLint("ClickableViewAccessibility")
    public boolean startSlider() {
        // && binds tighter than ||, so the last test means a single-element array whose element is
        // "". Longer arrays pass whatever they contain.
        if (images == null || images.length == 0 || images.length == 1 && images[0].equals("")) {
            return false;
        } else {
            try {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        activity.getWindowManager()
                                .getDefaultDisplay()
                                .getMetrics(displayMetrics);

                        // Views may only be changed on the UI thread, so all pager setup is posted
                        // back there.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (images.length > 0) {
                                    ViewPager2 viewPager2 = binding.pager;
                                    ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(images);
                                    imagePagerAdapter.setSize(size);
                                    viewPager2.setAdapter(imagePagerAdapter);

                                    // The indicator is used only for two or more images. If its
                                    // setup throws, the error is logged and the pager still works
                                    // without it.
                                    if (images.length > 1) {
                                        try {
                                            binding.indicator.setFillColor(activity.getBc02Color());
                                            binding.indicator.setViewPager(binding.pager);
                                        } catch (Exception e) {
                                            CrashLogger.recordCaughtException("SP_SPImageSlider", "2-", e);
                                        }

                                    } else {
                                        binding.indicator.setVisibility(View.GONE);
                                    }

                                    if (autoScroll) {
                                        scheduleAutoScroll();
                                    }
                                }

                                invalidate();
                                requestLayout();
                            }
                        });
                    }
                }).start();
            } catch (Exception e) {
                CrashLogger.recordCaughtException("SP_SPImageSlider", "3-", e);
            }
            // These lines run right after the thread starts, before the adapter is installed. So
            // the layout becomes visible first, and true is returned before setup has finished.
            binding.layout.setVisibility(View.VISIBLE);
            invalidate();
            requestLayout();
            return true;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Starts the auto-scroll timer, cancelling any previous one; it is cancelled on detach and
     * restarted on reattach.
     */
    private void scheduleAutoScroll() {
        if (timer != null) {
            timer.cancel();
        }
        // Timer values are in milliseconds; the same duration is used for both the first delay and
        // the period.
        int duration = SettingsUtils.getSlideDuration(activity);
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer runs on its own thread, so the page change is posted to the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int currentItem = binding.pager.getCurrentItem();
                        // With 3 images, page 2 wraps to 0 and the jump back is not animated,
                        // while page 0 goes to 1 with a smooth scroll.
                        int nextItem = (currentItem == images.length - 1) ? 0 : binding.pager.getCurrentItem() + 1;
                        binding.pager.setCurrentItem(nextItem, nextItem != 0);
                    }
                });
            }
        }, duration, duration);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The timer is non-null only if auto-scroll ran before. Cancelling on detach does not
        // clear it, so this check restarts auto-scroll only for those sliders.
        if (timer != null) {
            scheduleAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDetachedFromWindow();
    }

    private class ImagePagerAdapter extends RecyclerView.Adapter<ImagePagerAdapter.ImageViewHolder> {

        private final String[] images;
        /**
         * Must be set before any holder is created, because the holder constructor switches on it.
         * A null value throws inside the try, is logged, and leaves the default ratio.
         */
        private String size;

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            SliderPageBinding binding = SliderPageBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new ImageViewHolder(binding);
        }

        public ImagePagerAdapter(String[] images) {
            this.images = images;
        }


        public ImagePagerAdapter setSize(String size) {
            this.size = size;
            return this;
        }

        @Override
        public int getItemCount() {
            return images == null ? 0 : images.length;
        }

        @Override
        public void onBindViewHolder(ImageViewHolder holder, int position) {
            holder.bindImage(images[position], position);
        }

        private class ImageViewHolder extends RecyclerView.ViewHolder {
            private final SliderPageBinding binding;

            public ImageViewHolder(SliderPageBinding binding) {
                super(binding.getRoot());
                this.binding = binding;

                try {
                    String ratio;
                    switch (size) {
                        case "S":
                            ratio = "320:100";
                            break;
                        case "L":
                            ratio = "320:300";
                            break;
                        case "XL":
                            ratio = "320:400";
                            break;
                        default:
                            ratio = "320:200";
                            break;
                    }

                    // Only non-default ratios rewrite the page's constraints; 320:200 leaves the
                    // inflated layout as it is.
                    if (!ratio.equals("320:200")) {
                        ConstraintSet constraintSet = new ConstraintSet();
                        constraintSet.clone(binding.getRoot());
                        constraintSet.setDimensionRatio(binding.imageView.getId(), ratio);
                        constraintSet.applyTo(binding.getRoot());
                    }
                } catch (Exception e) {
                    CrashLogger.recordCaughtException("SP_SPImageSlider", "1-", e);
                }
            }

            public void bindImage(String image, int position) {
                GraphicUtility.loadImage(image, binding.imageView);

                // The click listener is attached only when clicks are enabled and a listener
                // exists. The position passed on is the one captured at bind time.
                if (clickable && clickListener != null) {
                    itemView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickListener.onItemClick(position);
                        }
                    });
                }
            }
        }
    }

    public interface OnImageClickListener {
        void onItemClick(int position);
    }
}
