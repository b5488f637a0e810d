/*
 * Stand-in for the app's servers (not the real service): the endpoints of issue 3.
 */
package server;

class TaskApi {

	static void register() {
	}
}
