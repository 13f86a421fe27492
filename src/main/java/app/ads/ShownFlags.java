/*
 * Holds one static flag, isShowing, initially false, that any class can read and set.
 */
package app.ads;

public class ShownFlags {

    public static boolean isShowing = false;

}
