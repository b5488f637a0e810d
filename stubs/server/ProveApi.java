/*
 * Stand-in for the app's servers (not the real service): the endpoints of issue 11.
 */
package server;

class ProveApi {

	static void register() {
	}
}
