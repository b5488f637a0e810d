/*
 * Stand-in for the app's servers (not the real service): the endpoints of issue 8.
 */
package server;

class GoodsApi {

	static void register() {
	}
}
