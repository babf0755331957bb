package app.stream.provider;

import link.MediaLink;

public interface LinkProvider extends MediaLink {
    MediaLink[] getLinks();

    MediaLink[] getBackups();

    /**
     * Abstract, so it is never instantiated; it only carries static helpers.
     */
    abstract class Defaults {
        // Fallback that always yields the shared empty array.
        public static MediaLink[] emptyLinks(LinkProvider provider) {
            return Constants.EMPTY_LINKS;
        }
    }
}
