/*
 * Stand-in for the app's servers (not the real service): one endpoint's reply, computed from the
 * request and the store.
 */
package server;

public interface Handler {

	/** A JSON value, a String, or byte[] for a file. */
	Object handle(Request req) throws Exception;
}
