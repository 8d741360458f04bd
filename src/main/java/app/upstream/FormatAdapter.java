/*
 * Declares an abstract adjustFormat step and an abstract builder whose duration and id setters
 * return the builder for chaining.
 */
package app.upstream;

import media.Format;

public abstract class FormatAdapter {
    abstract public Format adjustFormat(Format format);

    abstract public static class FormatAdapterBuilder {
        abstract public FormatAdapter build();
        abstract public FormatAdapterBuilder setDurationUs(long durationUs);
        abstract public FormatAdapterBuilder setId(String id);
    }
}
