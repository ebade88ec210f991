/*
 * Empty implementation of TimeoutSettings with no fields or methods of its own.
 */
package app.timeouts;

public class DefaultTimeoutConfig implements TimeoutSettings {
}
