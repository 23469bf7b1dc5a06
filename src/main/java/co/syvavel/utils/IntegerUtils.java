package co.syvavel.utils;

/**
 * Helpers for int arrays shown in spinners.
 */
public class IntegerUtils {

    public static Integer[] intToIntegerArray(int[] values) {
        Integer[] result = new Integer[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = values[i];
        }
        return result;
    }

    /**
     * The position of value in the array, or 0 when it is not there.
     */
    public static int getIndexByValue(Integer[] values, int value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        return 0;
    }
}
