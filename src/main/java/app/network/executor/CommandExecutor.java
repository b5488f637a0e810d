/*
 * Declares an executor contract: start a number of workers, enqueue command objects, and stop.
 */
package app.network.executor;

/**
 * 命令执行器
 */
public interface CommandExecutor {

	int startWorkers(int numWorkers);

	void stop();

	void enqueue(Object command);
}
