/*
 * Upload callbacks for success with a link or failure with an error string. Each has a second form
 * that also carries an ImageAction.
 */
package co.syvavel.interfaces;

import co.syvavel.enums.ImageAction;

public interface OnUploadCompleted {
    void onUploadCompleted(String linkMobile);
    void onUploadCompleted(String linkMobile, ImageAction imageAction);
    void onUploadFailed(String error);
    void onUploadFailed(String error, ImageAction imageAction);
}
