/*
 * Stand-in for the app's servers (not the real service): the endpoints of issue 9.
 */
package server;

class SignApi {

	static void register() {
	}
}
