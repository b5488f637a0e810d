/*
 * Stand-in for the app's servers (not the real service): the endpoints of issue 7.
 */
package server;

class ReportApi {

	static void register() {
	}
}
