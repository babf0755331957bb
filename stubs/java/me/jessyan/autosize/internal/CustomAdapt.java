package me.jessyan.autosize.internal;

/**
 * Stand-in for AndroidAutoSize (not served by the registry): the interface an activity implements to
 * tell the screen-size adapter which side (width or height) and how many dp that side is laid out for.
 */
public interface CustomAdapt {

    /** true: adapt to the screen width; false: adapt to the screen height. */
    boolean isBaseOnWidth();

    /** The size in dp of the chosen side the layouts were designed for. */
    float getSizeInDp();
}
