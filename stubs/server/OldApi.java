/*
 * Stand-in for the app's servers (not the real service): the endpoints of issue 12.
 */
package server;

class OldApi {

	static void register() {
	}
}
