/*
 * Holds one boolean set once at construction, readable by subclasses.
 */
package app.flags;

public class FlagHolder implements Flag {
    protected final boolean enabled;

    public FlagHolder(boolean enabled) {
        this.enabled = enabled;
    }
}
