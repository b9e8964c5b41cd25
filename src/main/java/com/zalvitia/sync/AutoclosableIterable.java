package com.zalvitia.sync;

/**
 * An iterable over a resource (e.g. a streamed response) that must be closed after use.
 */
public interface AutoclosableIterable<T> extends Iterable<T>, AutoCloseable {
}
