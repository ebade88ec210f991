/*
 * Marker class implementing FlagValue with no state or behaviour of its own.
 */
package app.flags;

public final class FinalFlagHolder implements FlagValue {
}
