/*
 * Immutable pair of connect and read timeouts, both set to 15000 by its only constructor.
 */
package app.web;

public final class ConnectionConfig {
    private final int connectTimeout;
    private final int readTimeout;

    public ConnectionConfig() {
        this.connectTimeout = 15_000;
        this.readTimeout = 15_000;
    }
}
