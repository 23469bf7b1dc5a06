/*
 * Holds a fixed list of Canadian city names and a shared Random used when picking a map pin
 * drawable.
 */
package co.syvavel.entities;

import co.syvavel.R;

import java.util.Random;

public class PlacesList {

    public static final String[] sPlacesStrings={"Toronto","Montreal","Ottawa","Vancouver","Canmore","Regina","Aurora","Newmarket","Orangeville","Quebec","Hamilton","Brampton","Ajax","Pickering"};

    private static final Random RANDOM = new Random();

    public static int getRandomPinDrawable() {
        // nextInt(5) yields 0 to 4, with 0 taken by default; each branch returns pin_landmark, so
        // the draw does not change the result.
        switch (RANDOM.nextInt(5)) {
            case 1:
                return R.drawable.pin_landmark;
            case 2:
                return R.drawable.pin_landmark;
            case 3:
                return R.drawable.pin_landmark;
            case 4:
                return R.drawable.pin_landmark;
            default:
                return R.drawable.pin_landmark;
        }
    }

}
