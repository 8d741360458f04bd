/*
 * Subclass of o.g_2 that only passes 10 to its superclass constructor.
 */
package app.ipc;

public final class ClientSession extends o.g_2 {

    public ClientSession() {
        super(10);
    }

}
