/*
 * Holds one shared zero-length MediaLink array for returning no links without a new allocation.
 */
package app.stream.provider;

import link.MediaLink;

public abstract class Constants {
    public static final MediaLink[] EMPTY_LINKS = new MediaLink[]{};
}
