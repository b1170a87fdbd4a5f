/*
 * Holds the outcome of an operation, set through chainable setters that each return this, for
 * example setOffline(true).setStatusCode(20002). An int field holding -1 means that code is unset.
 * needsRetry is true when the result is failed, pending or carries any error code.
 */
package it.nbf.mandorlacchio.ui.homenews;

public class ResultStatus {
    /**
     * Despite its name, this field holds the cached flag, read by isCached and written by
     * setCached.
     */
    private boolean statusCode=false;
    private boolean offline=false;
    private boolean failed=false;
    private boolean pending=false;
    private int errorCode=-1;
    /**
     * Despite its name, this field holds the status code written by setStatusCode. It is read by
     * getStatusCode, hasStatusCode and the 20005 and 20002 checks.
     */
    private int cached=-1;

    public ResultStatus(String sp_fh) {}

    public int getStatusCode() {
        return cached;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isOffline() {
        return offline;
    }

    public boolean isCached() {
        return statusCode;
    }

    public boolean hasStatusCode() {
        return cached!=-1;
    }

    public boolean hasErrorCode() {
        return errorCode!=-1;
    }

    public boolean isErrorCode20005() {
        return cached==20005;
    }
    public boolean isErrorCode20002() {
        return cached==20002;
    }

    public ResultStatus setOffline(boolean offline) {
        this.offline = offline;
        return this;
    }

    public ResultStatus setCached(boolean cached) {
        this.statusCode = cached;
        return this;
    }

    public ResultStatus setStatusCode(int statusCode) {
        this.cached = statusCode;
        return this;
    }

    public ResultStatus setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public ResultStatus setPending(boolean pending) {
        this.pending = pending;
        return this;
    }

    public ResultStatus setFailed(boolean failed) {
        this.failed = failed;
        return this;
    }

    public boolean isPending() {
        return pending;
    }

    /**
     * Only -1 counts as no error, so setErrorCode(0) alone makes this return true.
     */
    public boolean needsRetry() {
        return (this.isFailed() || this.isPending() || this.hasErrorCode());
    }

    public boolean isFailed() {
        return failed;
    }
}
