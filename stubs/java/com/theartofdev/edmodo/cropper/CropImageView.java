// Stand-in for the image cropper's CropImageView: only its option values are used here.
package com.theartofdev.edmodo.cropper;

public final class CropImageView {

    private CropImageView() {
    }

    public enum Guidelines {
        /**
         * Only ON here; the library also has OFF and ON_TOUCH.
         */
        ON
    }

    public enum CropShape {
        RECTANGLE, OVAL
    }
}
