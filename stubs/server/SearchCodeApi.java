/*
 * Stand-in for the app's servers (not the real service): the endpoints of issue 5.
 */
package server;

class SearchCodeApi {

	static void register() {
	}
}
