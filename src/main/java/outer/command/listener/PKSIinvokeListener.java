/*
 * Callback taking a request flag and an untyped result when a task completes.
 */
package outer.command.listener;

public interface PKSIinvokeListener {
	public void onTaskComplete(int reqFlag, Object result);
}
