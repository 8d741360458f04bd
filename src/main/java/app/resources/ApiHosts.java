/*
 * Lists two host names; final fixes the array reference, not its elements.
 */
package app.resources;

public final class ApiHosts {
    public static final String[] hosts = {"api.audiobooks.example", "mirror.audiobooks.example"};
}
