/*
 * Parses a server reply held as an XML Document into a host status and an application status, each
 * with a message, and leaves the application payload to subclasses. parseResponse checks HostData
 * first and looks at ApplicationData only when the host part succeeded. Errors can raise an alert
 * dialog, and two flags control whether they do. Empty-bodied hooks let subclasses act after each
 * stage, and the statuses, messages and flags are written to and read back from a Parcel.
 */
package it.nbf.mandorlacchio.model;

import android.os.Parcel;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.helpers.AlertDialogBuilder;
import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.XmlReader;

import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public abstract class BaseResponse {
    /**
     * Both flags default to true, so every host or application error shows a dialog unless a
     * caller turns it off.
     */
    boolean showHostDialog = true;
    boolean showAppDialog = true;
    private String hostStatus = "";
    private String hostMessage = "";
    private String appStatus = "";
    private String appMessage = "";
    private Document document;
    private BaseActivity context;

    /**
     * Reads in the same order writeToParcel writes. Context and document are not restored, so
     * context stays null until setContext is called.
     */
    protected BaseResponse(Parcel in) {
        hostStatus = in.readString();
        hostMessage = in.readString();
        appStatus = in.readString();
        appMessage = in.readString();
        showHostDialog = in.readByte() != 0;
        showAppDialog = in.readByte() != 0;
    }

    public BaseResponse(BaseActivity context) {
        this.context = context;
    }

    public String getAppMessage() {
        // Falls back to the generic error label when the status is not "0" and no text came back.
        // This also covers the initial empty status, and in that case a context is required.
        if (!getAppStatus().equals("0") && appMessage.equals("")) {
            return context.getString(R.string.lbl_erroreoperazione);
        }
        return appMessage;
    }

    public String getAppStatus() {
        return appStatus;
    }

    protected BaseActivity getContext() {
        return context;
    }

    public String getHostMessage() {
        if (!getHostStatus().equals("0") && hostMessage.equals("")) {
            return context.getString(R.string.lbl_erroreoperazione);
        }
        return hostMessage;
    }

    public String getHostStatus() {
        return hostStatus;
    }

    public BaseResponse setShowAppDialog(boolean showAppDialog) {
        this.showAppDialog = showAppDialog;
        return this;
    }

    public BaseResponse setShowAllDialogs(boolean showDialogs) {
        this.showAppDialog = showDialogs;
        this.showHostDialog = showDialogs;
        return this;
    }

    public BaseResponse setShowHostDialog(boolean showHostDialog) {
        this.showHostDialog = showHostDialog;
        return this;
    }

    /**
     * Both statuses start empty, so this is false before parsing, after a host error, and when
     * HostData is missing.
     */
    public Boolean isSuccess() {
        return hostStatus.equals("0") && appStatus.equals("0");
    }

    protected void onAppDataParsed(XmlReader xml, Element applicationData) {

    }

    protected abstract void parseApplicationData(XmlReader xml, Element applicationData);

    protected void onHostDataParsed(XmlReader xml, Element hostData) {

    }

    protected void onDataParsed() {

    }

    /**
     * setDocument must be called first. With no HostData element, or with more than one, no status
     * is read and only onDataParsed runs.
     */
    public BaseResponse parseResponse() {
        XmlReader xml = new XmlReader();
        NodeList nodes = document.getElementsByTagName("HostData");
        if (nodes.getLength() == 1) {
            Element hostData = (Element) nodes.item(0);
            hostStatus = xml.getValue(hostData, "HD_stato");
            if (hostStatus.equals("0")) {
                nodes = document.getElementsByTagName("ApplicationData");
                XmlReader xmlApp = new XmlReader();
                if (nodes.getLength() == 1) {
                    Element applicationData = (Element) nodes.item(0);
                    appStatus = xmlApp.getValue(applicationData, "AD_stato");
                    // The subclass parser runs only when both statuses are "0". Otherwise the
                    // description is kept and onAppDataParsed runs before the optional dialog.
                    if (appStatus.equals("0")) {
                        parseApplicationData(xmlApp, applicationData);
                    } else {
                        appMessage = xmlApp.getValue(applicationData, "AD_descr");
                        onAppDataParsed(xmlApp, applicationData);
                        if (showAppDialog) {
                            AlertDialogBuilder dialog = new AlertDialogBuilder(context);
                            dialog.setMessage(appMessage);
                            dialog.show();
                        }
                    }
                }
            } else {
                // The suffix is the lbl_errhd string, looked up by name at run time, followed by
                // the absolute host code and ")". For example, HD_stato "-12" becomes 12, then "
                // 12", then "0012", so the text ends with "0012)".
                String errMessage;
                try {
                    // host error code, zero-padded to four digits
                    errMessage = "\n " +
                            context.getString(context.getApplicationContext()
                                    .getResources()
                                    .getIdentifier("lbl_errhd", "string",
                                            context.getApplicationContext().getPackageName()))
                            + String.format(Locale.ITALY, "%4s", String.format(Locale.ITALY, "%4s",
                            String.valueOf(Math.abs(Integer.parseInt(xml.getValue(hostData, "HD_stato"))))).replace(' ', '0')) + ")";
                } catch (Exception e) {
                    // Reached when HD_stato is not an integer (for example empty) or the lookup
                    // fails; the code part becomes "0000".
                    errMessage = "\n " +
                            context.getString(context.getApplicationContext()
                                    .getResources()
                                    .getIdentifier("lbl_errhd", "string",
                                            context.getApplicationContext().getPackageName())) + "0000)";
                }
                hostMessage = xml.getValue(hostData, "HD_descr") + errMessage;
                onHostDataParsed(xml, hostData);
                if (showHostDialog) {
                    AlertDialogBuilder dialog = new AlertDialogBuilder(context);
                    dialog.setMessage(hostMessage);
                    dialog.show();
                }
            }
        }
        // Runs on every path, including a missing HostData, so subclasses can finish their state
        // in one place.
        onDataParsed();
        return this;
    }

    public BaseResponse setContext(BaseActivity context) {
        this.context = context;
        return this;
    }

    public BaseResponse setDocument(Document document) {
        this.document = document;
        return this;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hostStatus);
        dest.writeString(hostMessage);
        dest.writeString(appStatus);
        dest.writeString(appMessage);
        dest.writeByte((byte) (showHostDialog ? 1 : 0));
        dest.writeByte((byte) (showAppDialog ? 1 : 0));
    }

}
