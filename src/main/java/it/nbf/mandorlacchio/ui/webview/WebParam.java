package it.nbf.mandorlacchio.ui.webview;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable holding what WebActivity needs: a page title and URL set through chainable setters,
 * plus resultUrl and jsResult, which WebActivity fills before finishing. All strings default to
 * empty, and fromIntent falls back to a fresh instance when the "WEBACTIVITY_PARAM" extra is
 * absent.
 */
public class WebParam implements Parcelable {
    public enum WebProvider {
        PAYPAL
    }

    String title = "";
    String url = "";
    String resultUrl = "";
    String jsResult = "";
    boolean headerVisible = false;

    public WebParam() {
    }

    /**
     * Callers can use the result without a null check; for example, a missing extra gives an
     * instance whose getUrl() returns "".
     */
    public static WebParam fromIntent(Activity a) {
        WebParam res = a.getIntent().getParcelableExtra("WEBACTIVITY_PARAM");

        if (res == null) {
            res = new WebParam();
        }

        return res;

    }

    public String getTitle() {
        return title;
    }

    public String getResultUrl() {
        return resultUrl;
    }

    public String getJsResult() {
        return jsResult;
    }


    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setResultUrl(String resultUrl) {
        this.resultUrl = resultUrl;
    }

    public void setJsResult(String jsResult) {
        this.jsResult = jsResult;
    }

    /**
     * Returns this so calls can be chained, as in new WebParam().setTitle(t).setUrl(u).
     */
    public WebParam setTitle(String title) {
        this.title = title;
        return this;
    }

    public WebParam setUrl(String url) {
        this.url = url;
        return this;
    }

    public boolean isHeaderVisible() {
        return headerVisible;
    }

    /**
     * Reads the four strings in the same order writeToParcel writes them: title, url, resultUrl,
     * jsResult.
     */
    protected WebParam(Parcel in) {
        title = in.readString();
        url = in.readString();
        resultUrl = in.readString();
        jsResult = in.readString();
    }

    public static final Creator<WebParam> CREATOR = new Creator<WebParam>() {
        @Override
        public WebParam createFromParcel(Parcel in) {
            return new WebParam(in);
        }

        @Override
        public WebParam[] newArray(int size) {
            return new WebParam[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(resultUrl);
        dest.writeString(jsResult);
    }
}
