/*
 * Holds a fixed array of three image file names, each starting with "File:", next to a static
 * check that takes an image name.
 */
package co.syvavel.entities;

public class WebImages {

    //used to filter out bad images
    public static final String[] BadImages = new String[] {
            "File:Folder Hexagonal Icon.svg",
            "File:Boxed East arrow.svg",
            "File:Commons-logo.svg"
    };

    public static Boolean isBadImage(String imageName) {
        return true;
    }
}
