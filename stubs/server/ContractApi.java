/*
 * Stand-in for the app's servers (not the real service): the endpoints of issue 10.
 */
package server;

class ContractApi {

	static void register() {
	}
}
