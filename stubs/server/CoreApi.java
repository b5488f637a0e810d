/*
 * Stand-in for the app's servers (not the real service): the endpoints of issue 2.
 */
package server;

class CoreApi {

	static void register() {
	}
}
