/*
 * Android bitmap and image-loading helpers. The bitmap helpers mask, fill, compose, center and
 * rotate images. createBarcodeWithColor encodes a barcode with ZXing, can write its text beneath
 * it, and pads linear codes using composeBitmaps and combineCentered. The loaders drive Picasso
 * through fallback chains: loadImageOffline tries the cache only and hands failures to
 * loadImageWithSpinner, which loads normally behind a spinning placeholder, while
 * loadImageWithFallback prefers a copy in the app's files directory. cacheImage saves a downloaded
 * image into that directory on a background thread and records its file name and URL in default
 * SharedPreferences.
 */
package it.nbf.mandorlacchio.helpers;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.oned.Code39Writer;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import it.nbf.mandorlacchio.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * Every member is static and the only field is the shared borderTransformation, so there is no
 * per-instance state.
 */
public class GraphicUtility
{
    /**
     * Returns a new bitmap the size of input, keeping only the pixels inside a disc centred in the
     * bitmap with radius width/2, with transparent pixels outside it. For a non-square 100×60
     * input the radius is 50, so the disc is also cut off at the top and bottom edges. The input
     * is not recycled.
     */
    public static Bitmap toCircle(Bitmap input)
    {
        Bitmap output = Bitmap.createBitmap(input.getWidth(), input.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, input.getWidth(), input.getHeight());

        paint.setAntiAlias(true);

        canvas.drawARGB(0, 0, 0, 0);
        // Only the alpha of this color matters, because SRC_IN below keeps input pixels just where
        // this disc is opaque.
        paint.setColor(0xFF424242);

        canvas.drawCircle(input.getWidth()/2f, input.getHeight()/2f, input.getWidth()/2f, paint);

        // The disc must be drawn before this mode is set: SRC_IN uses the disc already on the
        // canvas as the mask for the bitmap drawn next.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(input, rect, rect, paint);

        return output;
    }

    /**
     * Fills a new width×height bitmap with one color using the default fill-style paint.
     * loadPlaceholderOnWhite uses it as a white background.
     */
    public static Bitmap createColorBitmap(int width, int height, int color)
    {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        final Paint paint = new Paint();

        paint.setColor(color);
        canvas.drawRect(0, 0, width, height, paint);

        return b;
    }

    /**
     * Black-on-white variant of createBarcodeWithColor, which returns null when anything fails.
     */
    public static Bitmap createBarcode(BaseActivity context, String type, String data, boolean canRotate)
    {
        return createBarcodeWithColor(context, type, data, canRotate, Color.BLACK);
    }

    /**
     * Sizes the barcode from the display width, encodes data, and paints each matrix cell in color
     * or white. When canRotate is true it adds data as bold text beneath. For every type except
     * QRCODE it then adds 60 px of white height with the barcode centered vertically. Returns null
     * if encoding or any step outside the text block throws. A failure inside the text block only
     * keeps the plain barcode.
     */
    public static Bitmap createBarcodeWithColor(BaseActivity context, String type, String data, boolean canRotate, int color)
    {
        try
        {
            int width, height;
            Writer idWriter;
            BarcodeFormat idCodeFormat;
            DisplayMetrics dm = new DisplayMetrics();
            // Every size below is a fraction of this display width in pixels.
            context.getWindowManager().getDefaultDisplay().getMetrics(dm);

            switch(type)
            {
                case "QRCODE":
                    // QR codes are square: on a 1080 px wide display, 1080 * 0.39 = 421.2, which
                    // is truncated to 421×421.
                    width = (int)(dm.widthPixels * 0.39);
                    height = (int)(dm.widthPixels * 0.39);
                    idWriter = new QRCodeWriter();
                    idCodeFormat = BarcodeFormat.QR_CODE;
                    break;

                case "CODE128":
                    // The linear formats share one strip size: with 1080 px, 1080 * 0.583 = 629.6
                    // gives 629 wide, and 1080 * 0.214 = 231.1 gives 231 high.
                    width = (int)(dm.widthPixels * 0.583);
                    height = (int)(dm.widthPixels * 0.214);
                    idWriter = new Code128Writer();
                    idCodeFormat = BarcodeFormat.CODE_128;
                    break;

                case "CODE39":
                    width = (int)(dm.widthPixels * 0.583);
                    height = (int)(dm.widthPixels * 0.214);
                    idWriter = new Code39Writer();
                    idCodeFormat = BarcodeFormat.CODE_39;
                    break;

                case "EAN13":
                    width = (int)(dm.widthPixels * 0.583);
                    height = (int)(dm.widthPixels * 0.214);
                    idWriter = new EAN13Writer();
                    idCodeFormat = BarcodeFormat.EAN_13;
                    break;

                // Any other string, including different case such as "qrcode", falls back to Code
                // 128. A null type makes the switch throw NullPointerException, so the method
                // returns null.
                default:
                    width = (int) (dm.widthPixels * 0.583);
                    height = (int) (dm.widthPixels * 0.214);
                    idWriter = new Code128Writer();
                    idCodeFormat = BarcodeFormat.CODE_128;
                    break;
            }

            // encode can throw for data the chosen format cannot hold, and either catch below then
            // turns that into a null result.
            BitMatrix idBitMatrix = idWriter.encode(data, idCodeFormat, width, height);

            Bitmap barcodeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            // i is x and j is y, both for setPixel and BitMatrix.get. Each pixel in width×height
            // is written, with unset cells painted white.
            for (int i = 0; i < width; i++)
            {
                for (int j = 0; j < height; j++)
                {
                    // paint barcode matrix with a specific color
                    barcodeBitmap.setPixel(i, j, (idBitMatrix.get(i, j))?color:Color.WHITE);
                }

            }

            if (canRotate)
            {
                // add texts below barcode
                Paint paint = new Paint();
                paint.setColor(Color.BLACK);
                // Convert dp to pixels
                int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        15,
                        context.getResources().getDisplayMetrics());

                paint.setTextSize(textSize);
                paint.setFakeBoldText(true);
                paint.setFlags(Paint.ANTI_ALIAS_FLAG);

                try
                {
                    // get bounds.  can be used to get a text height/width.
                    Rect textBounds = new Rect();
                    // Measures the tight bounds of data for this paint. Their width and height
                    // size the final canvas.
                    paint.getTextBounds(data, 0, data.length(), textBounds);

                    int bounds_height = textBounds.height();
                    int bounds_width = textBounds.width();

                    // leave some horizontal room around the text
                    int padding_width = 60 + bounds_width;

                    int final_width = Math.max(barcodeBitmap.getWidth(), padding_width);
                    // Adds the text height plus 15 px below the barcode, e.g. a 231 px barcode and
                    // 33 px text give 279.
                    int final_height = barcodeBitmap.getHeight() + bounds_height + 15;

                    // a bitmap with of appropriate width and height with white color
                    Bitmap canvasBitmap = Bitmap.createBitmap(final_width, final_height, Bitmap.Config.ARGB_8888);
                    // White fill matters because composeBitmaps starts from a transparent bitmap
                    // and draws this canvas first.
                    canvasBitmap.eraseColor(Color.WHITE);

                    // compose the output bitmap
                    Bitmap output_bitmap = composeBitmaps(canvasBitmap.getWidth(), canvasBitmap.getHeight(), canvasBitmap, 0, 0, barcodeBitmap, (canvasBitmap.getWidth() - barcodeBitmap.getWidth()) / 2f, 0);

                    // calculate position for drawing text
                    int textY = (type.equals("QRCODE"))?output_bitmap.getHeight() - 30:output_bitmap.getHeight();

                    // set the canvas to be the output_bitmap so we can add the text to the canvas.
                    Canvas combinedCanvas = new Canvas(output_bitmap);

                    // draw the text horizontally centered
                    combinedCanvas.drawText(data, (combinedCanvas.getWidth() - bounds_width) / 2f, textY, paint);

                    // assign the output_bitmap to barcodeBitmap, which is what we are returning.
                    barcodeBitmap = output_bitmap;
                }
                catch (Exception e)
                {
                    // After a failure here barcodeBitmap still refers to the plain barcode, and
                    // that is what gets padded and returned.
                    CrashLogger.recordCaughtException("SP_GraphicUtility", "5-", e);
                }

            }

            // QR codes are returned as they are. Every other type is centered on a white bitmap 60
            // px taller, 30 px above and 30 px below, e.g. 629×231 becomes 629×291, or 629×339 if
            // text was added.
            switch(type)
            {
                case "QRCODE":

                    break;

                case "CODE128":
                case "CODE39":
                case "EAN13":
                default:
                    Bitmap whiteBitmap = Bitmap.createBitmap(barcodeBitmap.getWidth(), barcodeBitmap.getHeight() + 60, Bitmap.Config.ARGB_8888);
                    whiteBitmap.eraseColor(Color.WHITE);
                    barcodeBitmap = GraphicUtility.combineCentered(whiteBitmap, barcodeBitmap);
                    break;
            }

            return barcodeBitmap;
        }
        catch (WriterException e)
        {
            CrashLogger.recordCaughtException("SP_GraphicUtility", "6-", e);
        }
        catch (Exception e)
        {
            CrashLogger.recordCaughtException("SP_GraphicUtility", "7-", e);
        }

        // Reached only after a caught exception, so callers must handle null.
        return null;
    }

    /**
     * Clips bitmap to a rounded rectangle with radius cornerRadius, then strokes a border of
     * borderWidth along the same shape. The paint keeps SRC_IN for the stroke, so the border only
     * colors pixels already opaque inside the shape, and half of each stroke falls outside the
     * bitmap. The input is recycled, so callers must not use it afterwards.
     */
    public static Bitmap roundCorners(Bitmap bitmap, String borderColor, int cornerRadius, int borderWidth)
    {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        try
        {
            // Color.parseColor throws IllegalArgumentException on an unrecognized string. The
            // paint then keeps the white used for the mask, so the border comes out white.
            paint.setColor(Color.parseColor(borderColor));
        }
        catch (Exception e)
        {

        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth((float) borderWidth);
        canvas.drawRoundRect(rectF, (float) cornerRadius, (float) cornerRadius, paint);
        bitmap.recycle();

        return output;
    }

    /**
     * Picasso transformation that applies 5 px rounded corners and a white border. A stroke width
     * of 0 draws a one-pixel hairline. Picasso expects the source to be recycled when a new bitmap
     * is returned, and roundCorners does this.
     */
    public static Transformation borderTransformation = new Transformation()
    {
        @Override
        public Bitmap transform(Bitmap source)
        {
            int radius = 5;
            return GraphicUtility.roundCorners(source, "#" + "FFFFFF", radius, 0);
        }

        @Override
        public String key()
        {
            // Picasso uses this key in its cache key for transformed images. It must differ from
            // the keys of other transformations and must change whenever this output changes.
            return "pause";
        }
    };

    /**
     * Returns 100/160 of the screen width in pixels. Multiplying before dividing keeps integer
     * precision: 1080 * 100 / 160 = 675.
     */
    public static int getScaledScreenWidth(Context context)
    {
        return context.getResources().getDisplayMetrics().widthPixels * 100
                / 160;
    }

    /**
     * Loads from the app's files directory when imageUrl names a file that exists there. Otherwise
     * it loads from imageName, and when both are null or empty the view is left unchanged. The
     * callback receives imageName as its url and imageUrl as its fileName, so a failed file load
     * retries the same file only when imageName is non-empty. In that path defaultDrawable appears
     * only after the retry fails.
     */
    public static void loadImageWithFallback(final ImageView imageView, String imageUrl, String imageName, final Drawable defaultDrawable)
    {
        final Context context = imageView.getContext();

        if (imageUrl != null && !imageUrl.equals("") && SpUtility.fileExists(context, imageUrl))
        {
            // file image exists
            Picasso.get().load(new File(context.getFilesDir(), imageUrl)).into(imageView, new FileFallbackCallback(imageName, context, imageUrl, imageView, defaultDrawable));
        }
        else if (imageName != null && !imageName.equals(""))
        {
            // Picasso treats imageName as a URI or path. On failure this logs and shows
            // defaultDrawable, if one is given.
            Picasso.get().load(imageName).into(imageView, new Callback()
            {
                @Override
                public void onError(Exception e)
                {
                    CrashLogger.recordCaughtException("SP_GraphicUtility", "31-", e);
                    if (defaultDrawable != null)
                    {
                        imageView.setImageDrawable(defaultDrawable);
                    }
                }

                @Override
                public void onSuccess()
                {

                }
            });
        }
    }

    /**
     * Cache-first load with a network fallback, with no completion callback and no transformation.
     */
    public static void loadImage(String imageName, ImageView imageView)
    {
        GraphicUtility.loadImageOffline(imageName, imageView, null, null);
    }

    /**
     * First asks Picasso with NetworkPolicy.OFFLINE, so only cached copies are used. On any
     * failure it calls loadImageWithSpinner with the same arguments, which allows the network.
     * callback is passed only to that second attempt, so a cache hit never calls it.
     */
    public static void loadImageOffline(final String imageName, final ImageView imageView, final Callable<Void> callback, final Transformation transformation)
    {
        // A null imageName throws NullPointerException here. An empty one returns without touching
        // the view.
        if (imageName.equals("")) return;

            final Callback picassoCallback = new Callback()
            {
                @Override
                public void onSuccess()
                {

                }

                @Override
                public void onError(Exception e)
                {
                    GraphicUtility.loadImageWithSpinner(imageName, imageView, callback, transformation);
                }
            };

            if (transformation == null)
            {
                RequestCreator requestCreator = Picasso.get().load(imageName);
                requestCreator.networkPolicy(NetworkPolicy.OFFLINE);
                requestCreator.into(imageView, picassoCallback);
            }
            else
            {
                RequestCreator requestCreator = Picasso.get().load(imageName);
                requestCreator.networkPolicy(NetworkPolicy.OFFLINE);
                requestCreator.transform(transformation);
                requestCreator.into(imageView, picassoCallback);
            }

    }

    /**
     * Shows loading_circle as both placeholder and error image, and spins the whole ImageView in
     * an endless 1.5 s linear rotation until Picasso calls back. On success it restores the view
     * and then runs callback.
     */
    public static void loadImageWithSpinner(final String imageName, final ImageView imageView, final Callable<Void> callback, final Transformation transformation)
    {
        ImageView.ScaleType originalScaleType = imageView.getScaleType();
        try
        {
            // FIT_CENTER keeps the spinner drawable fully visible. The original scale type is
            // restored only on success.
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        catch (Exception e)
        {
            CrashLogger.logWarning("SP_GraphicUtility", imageView.getContext().toString() + "-loadImageWithLoader: error on setScaleType");
        }
        // Transient state asks list containers not to recycle this view while it is animating.
        // Both callbacks clear it.
        imageView.setHasTransientState(true);
        final ObjectAnimator loadingAnim;
        loadingAnim = ObjectAnimator.ofFloat(imageView, "rotation", 0f, 360f);
        loadingAnim.setDuration(1500);
        loadingAnim.setRepeatCount(ObjectAnimator.INFINITE);
        loadingAnim.setInterpolator(new LinearInterpolator());
        loadingAnim.start();

        final ImageView.ScaleType finalOriginalScaleType = originalScaleType;
        final Callback picassoCallback = new Callback()
        {
            @Override
            public void onSuccess()
            {
                // end() jumps the rotation to 360°, which looks the same as 0°, so the loaded
                // image ends upright. cancel() then finds nothing running.
                loadingAnim.end();
                loadingAnim.cancel();
                imageView.setHasTransientState(false);
                if (finalOriginalScaleType != null)
                {
                    try
                    {
                        imageView.setScaleType(finalOriginalScaleType);
                    }
                    catch (NullPointerException e) {}
                }

                if (callback != null)
                {
                    try
                    {
                        // A failing callback is logged and not rethrown, so the view state
                        // restored above stays in place.
                        callback.call();
                    }
                    catch (Exception e)
                    {
                        CrashLogger.recordCaughtException("SP_GraphicUtility", "8-", e);
                    }
                }
            }

            @Override
            public void onError(Exception e)
            {
                // On error the animation is stopped and transient state is cleared; the error
                // drawable is the same spinner image.
                loadingAnim.end();
                // The scale type is not restored on this path, so the view keeps FIT_CENTER and
                // shows the error drawable.
                imageView.setHasTransientState(false);
                CrashLogger.logDebug("SP_GraphicUtility", "Picasso OnError on " + imageView.getContext().toString());
            }
        };

        // Picasso applies the transformation only to the loaded image, not to the placeholder or
        // error drawables.
        if (transformation == null)
        {
            RequestCreator requestCreator = Picasso.get().load(imageName);
            requestCreator.placeholder(R.drawable.loading_circle);
            requestCreator.error(R.drawable.loading_circle);
            requestCreator.into(imageView, picassoCallback);
        }
        else
        {
            RequestCreator requestCreator = Picasso.get().load(imageName);
            requestCreator.placeholder(R.drawable.loading_circle);
            requestCreator.error(R.drawable.loading_circle);
            requestCreator.transform(transformation);
            requestCreator.into(imageView, picassoCallback);
        }

    }

    /**
     * Shows drawableID cut to a circle right away, then loads imageName resized to that drawable's
     * intrinsic size and cuts the result to a circle on success. A drawable that is not a
     * BitmapDrawable, such as a vector, fails the cast, and the Throwable handler then shows it
     * unmasked. A null or empty imageName leaves only the circular placeholder.
     */
    public static void loadCircularPlaceholder(final String imageName, final ImageView imageView, int drawableID)
    {
        final Context context = imageView.getContext();
        Drawable originalImage = context.getResources().getDrawable(drawableID);

        try
        {
            Bitmap bm = ((BitmapDrawable) originalImage).getBitmap();
            final Drawable imageCircle = new BitmapDrawable(context.getResources(), toCircle(bm));
            imageView.setImageDrawable(imageCircle);

            if (imageName != null && !imageName.equals(""))
            {
                RequestCreator requestCreator = Picasso.get().load(imageName);
                // Resizing to the placeholder's intrinsic size keeps the loaded circle the same
                // size as the placeholder circle.
                requestCreator.resize(originalImage.getIntrinsicWidth(), originalImage.getIntrinsicHeight());
                requestCreator.placeholder(imageCircle);
                requestCreator.into(imageView, new Callback()
                {
                    @Override
                    public void onSuccess()
                    {
                        // Reads back the bitmap Picasso placed in the view and replaces it with a
                        // circular copy, so the circle's radius follows that bitmap's width.
                        Bitmap bm = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                        Drawable imageRadius = new BitmapDrawable(context.getResources(), toCircle(bm));
                        imageView.setImageDrawable(imageRadius);
                    }

                    @Override
                    public void onError(Exception e)
                    {
                        // Restores the circular placeholder, because Picasso may have replaced it
                        // during the failed load.
                        imageView.setImageDrawable(imageCircle);
                        CrashLogger.recordCaughtException("SP_GraphicUtility", "10-" + context.toString() + "-" + imageName, e);
                    }
                });
            }
        }
        catch (Throwable e)
        {
            CrashLogger.recordCaughtException("SP_GraphicUtility", "11-" + context.toString() + "-" + imageName, e);
            imageView.setImageDrawable(originalImage);
        }
    }

    /**
     * Same flow as loadCircularPlaceholder, but the drawable is first centered on a white bitmap
     * of its intrinsic size, so its transparent areas appear white inside the circle. A null
     * imageName throws at the empty check, and an intrinsic size of -1 fails in createColorBitmap.
     * Both go to the Throwable handler, which shows the raw drawable.
     */
    public static void loadPlaceholderOnWhite(final String imageName, final ImageView imageView, int drawableID)
    {
        final Context context = imageView.getContext();
        Drawable originalImage = context.getResources().getDrawable(drawableID);
        int imageWidth = originalImage.getIntrinsicWidth();
        int imageHeight = originalImage.getIntrinsicHeight();

        try
        {
            // create a white background
            Bitmap bmp = createColorBitmap(imageWidth, imageHeight, Color.WHITE);

            // combine the original image on the blank.
            Bitmap bm = ((BitmapDrawable) originalImage).getBitmap();
            // The combined bitmap takes the larger of the two sizes on each axis. When the sizes
            // are equal, the image sits at (0, 0) over the white.
            bm = GraphicUtility.combineCentered(bmp, bm);

            final Drawable imageCircle = new BitmapDrawable(context.getResources(), toCircle(bm));
            imageView.setImageDrawable(imageCircle);

            if (!imageName.equals(""))
            {
                RequestCreator requestCreator = Picasso.get().load(imageName);
                requestCreator.resize(imageWidth, imageHeight);
                requestCreator.placeholder(imageCircle);
                requestCreator.into(imageView, new Callback()
                {
                    @Override
                    public void onSuccess()
                    {
                        Bitmap bm = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                        Drawable imageRadius = new BitmapDrawable(context.getResources(), toCircle(bm));
                        imageView.setImageDrawable(imageRadius);
                    }

                    @Override
                    public void onError(Exception e)
                    {
                        imageView.setImageDrawable(imageCircle);
                        CrashLogger.recordCaughtException("SP_GraphicUtility", "20-" + context.toString() + "-" + imageName, e);
                    }
                });
            }
        }
        catch (Throwable e)
        {
            CrashLogger.recordCaughtException("SP_GraphicUtility", "21-" + context.toString() + "-" + imageName, e);
            imageView.setImageDrawable(originalImage);
        }
    }

    /**
     * Draws bitmap1 and then bitmap2 at their top-left offsets onto a new transparent width×height
     * bitmap. bitmap2 ends up on top, and anything outside the bounds is cut off. A null paint
     * means plain source-over drawing.
     */
    public static Bitmap composeBitmaps(int width, int height, Bitmap bitmap1, float bitmap1X, float bitmap1Y,
                                      Bitmap bitmap2, float bitmap2X, float bitmap2Y) {

        Bitmap drawable = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(drawable);
        canvas.drawBitmap(bitmap1, bitmap1X, bitmap1Y, null);
        canvas.drawBitmap(bitmap2, bitmap2X, bitmap2Y, null);
        return drawable;
    }

    /**
     * Centers both bitmaps on a canvas as large as the bigger size on each axis, with cover on
     * top. For example, base 629×291 and cover 629×231 give a 629×291 canvas, with base at (0, 0)
     * and cover at (0, 30).
     */
    public static Bitmap combineCentered(Bitmap base, Bitmap cover) {

        int baseHeight = base.getHeight();
        int baseWidth = base.getWidth();
        int coverHeight = cover.getHeight();
        int coverWidth = cover.getWidth();

        int bitmapsHeight = Math.max(baseHeight, coverHeight);
        int bitmapsWidth = Math.max(baseWidth, coverWidth);

        // The *X variables hold vertical offsets and the *Y variables hold horizontal ones. They
        // are passed to composeBitmaps as (Y, X), which puts them back into (horizontal, vertical)
        // order.
        int baseX = (bitmapsHeight - baseHeight) / 2;
        int baseY = (bitmapsWidth - baseWidth) / 2;
        int coverX = (bitmapsHeight - coverHeight) / 2;
        int coverY = (bitmapsWidth - coverWidth) / 2;

        return composeBitmaps(bitmapsWidth, bitmapsHeight, base, baseY, baseX, cover, coverY, coverX);
    }

    /**
     * Rotates source by angle degrees. Bitmap.createBitmap sizes the result to the rotated bounds,
     * so 90° turns 200×100 into 100×200, and filter=true smooths angles that are not right angles.
     * A null input gives null, and on failure source is returned unchanged. The source is never
     * recycled.
     */
    public static Bitmap rotateBitmap(Bitmap source, float angle)
    {
        if (source == null) return null;
        try
        {
            Matrix matrix = new Matrix();
            matrix.preRotate(angle);
            return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        }
        catch (Exception e)
        {
            CrashLogger.recordCaughtException("SP_GraphicUtility", "1-", e);
            return source;
        }
    }

    /**
     * Makes sure the image at url is stored in the app's files directory under the text after its
     * last '/'. It records that file name in default SharedPreferences under referenceKey and the
     * url under referenceKey + "_url". An empty url clears both keys. A null url throws here.
     */
    public static void cacheImage(final Context context, final String url, final String referenceKey)
    {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = prefs.edit();

        if (url.equals(""))
        {
            editor.putString(referenceKey, "");
            editor.putString(referenceKey + "_url", "");
            editor.apply();
            return;
        }

        // For "a/b/logo.png" this gives "logo.png". A url without '/' keeps the whole string,
        // because -1 + 1 = 0, and any query string stays in the name.
        final String fileName = url.substring(url.lastIndexOf('/') + 1);

        if (!SpUtility.fileExists(context, fileName))
        {
            // Warms Picasso's own cache. The file copy below is a separate download.
            Picasso.get().load(url).fetch();

            // The download runs on a new thread because Android forbids network I/O on the main
            // thread. Preferences change only after the download finishes.
            Thread thread = new Thread(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        InputStream inputStream = (InputStream) new URL(url).getContent();
                        Drawable databaseDrawable;
                        try
                        {
                            // Drawable.createFromStream returns null for data it cannot decode.
                            // The finally block closes the stream even if decoding throws.
                            databaseDrawable = Drawable.createFromStream(inputStream, "imagename");
                        }
                        finally
                        {
                            inputStream.close();
                        }

                        if (databaseDrawable != null)
                        {
                            // Save to file.
                            Bitmap bitmap = ((BitmapDrawable) databaseDrawable).getBitmap();

                            // MODE_PRIVATE replaces any existing file with this name.
                            FileOutputStream outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                            try
                            {
                                // PNG is lossless, so the quality value 90 is ignored.
                                bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
                            }
                            finally
                            {
                                outputStream.close();
                            }

                            // The keys are set only after the file is written. This thread uses
                            // the editor created by the caller.
                            editor.putString(referenceKey, fileName);
                            editor.putString(referenceKey + "_url", url);
                        }
                    }
                    catch (Exception e)
                    {
                        CrashLogger.recordCaughtException("SP_GraphicUtility", "22-", e);
                    }

                    // apply() also runs after a failed download, which leaves the previously
                    // stored values unchanged.
                    editor.apply();
                }
            });

            thread.start();
        }
        else
        {
            // The file already exists, so Picasso only preloads it. The keys below are written
            // right away, without waiting for that preload to succeed.
            Picasso.get().load(new File(context.getFilesDir(), fileName)).fetch(new Callback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(Exception e) {
                    CrashLogger.recordCaughtException("SP_GraphicUtility", "23-", e);
                }
            });

            editor.putString(referenceKey, fileName);
            editor.putString(referenceKey + "_url", url);
            editor.apply();
        }
    }
}
