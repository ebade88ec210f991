/*
 * Marker interface with no members, so implementing it adds no methods.
 */
package app.timeouts;

public interface Timeouts {
}
