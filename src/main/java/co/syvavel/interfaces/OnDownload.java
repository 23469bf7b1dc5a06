/*
 * A single no-argument callback, OnDownloadFinished, with no result.
 */
package co.syvavel.interfaces;

public interface OnDownload {
    void OnDownloadFinished();
}
