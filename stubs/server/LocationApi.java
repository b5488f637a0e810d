/*
 * Stand-in for the app's servers (not the real service): the endpoints of issue 4.
 */
package server;

class LocationApi {

	static void register() {
	}
}
