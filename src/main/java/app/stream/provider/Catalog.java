/*
 * Contract for any type that hands out its entries as a raw Set through getEntries.
 */
package app.stream.provider;

import java.util.Set;

public interface Catalog {
    Set getEntries();
}
