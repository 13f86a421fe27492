/*
 * Static restore step counter and two restore mode key strings.
 */
package app.restore;

public class RestoreSettings {
    public static int restoreStep = 1;
    public static String RESTORE_ONE_BY_ONE = "oneByOne";
    public static String RESTORE_REPLACE = "replace";
}
