package com.torlaria.tv;

import app.model.ItemEntry;

import java.util.function.Predicate;

/**
 * Predicate over ItemEntry objects that defers to DetailsCallback.isNamedOption with the stored
 * value. Passing any other type throws ClassCastException.
 */
public final class ValueMatcher implements Predicate {
    public final String value;

    public ValueMatcher(String value) {
        this.value = value;
    }

    @Override
    public final boolean test(Object obj) {
        return DetailsCallback.isNamedOption(this.value, (ItemEntry) obj);
    }
}
