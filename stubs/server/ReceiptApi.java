/*
 * Stand-in for the app's servers (not the real service): the endpoints of issue 6.
 */
package server;

class ReceiptApi {

	static void register() {
	}
}
