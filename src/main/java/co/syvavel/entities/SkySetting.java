package co.syvavel.entities;

public class SkySetting {

    public int    bookCode;
    public String fontName;
    public int	  fontSize;
    public int    transitionType;
    public int    lineSpacing;
    public int 	  theme;
    public int	  foreground;
    public int    background;
    public int    brightness;
    public boolean autoBrightness;
    public boolean doublePaged;         // TRUE=double-paged,  FALSE=single-paged.
    public boolean lockRotation;
    public boolean allow3G;
    public boolean  globalPagination;
    /**
     * Static, so one path is shared by every instance; null until setStorageDirectory runs.
     */
    public static String storageDirectory;

    /**
     * Returns the last set Storage Directory for the app data
     * @return String - directory of home folder
     */
    public static String getStorageDirectory() {
        return storageDirectory;
    }

    /**
     * Modifies the current root directory for storage
     * @param directory The root of storage folder
     * @param name The directory to create file/save settings
     */
    public static void setStorageDirectory(String directory, String name) {
        // Only joins the path and creates nothing on disk: ("/sdcard", "app") gives "/sdcard/app".
        // A trailing slash on directory gives a double slash.
        storageDirectory = directory + "/" + name;
    }
}
