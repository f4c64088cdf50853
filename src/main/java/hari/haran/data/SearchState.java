package hari.haran.data;

/**
 * What the last RouteFinder search was run with.
 */
public class SearchState {
    public static int mode;
    public static String[] stopNames = new String[30], pointNames = new String[30];
    public static String fromLabel, toLabel;
}
