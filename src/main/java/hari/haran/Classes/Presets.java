package hari.haran.Classes;

/**
 * Preset lists that the search screens copy into lists they do not read.
 */
public class Presets {
    public static final String[] VALUES = {};
}
