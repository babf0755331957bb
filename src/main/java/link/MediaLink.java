package link;

/**
 * A playable link of a stream provider.
 */
public interface MediaLink {
}
