/*
 * Wraps one WorkerPool shared by every caller of getInstance. create starts the given number of
 * workers, execute queues a PKCICommand for them, and clear stops the pool.
 */
package tool.thread;

import outer.command.i.PKCICommand;
import app.network.WorkerPool;

/**
 * 所有命令共用的一个线程池
 */
public class ThreadTool {

	private static ThreadTool instance;
	private WorkerPool pool = new WorkerPool();

	public static synchronized ThreadTool getInstance() {
		if (instance == null) {
			instance = new ThreadTool();
		}
		return instance;
	}

	public void clear() {
		pool.stop();
	}

	public void create(int threadCount) {
		pool.startWorkers(threadCount);
	}

	public void execute(PKCICommand command) {
		pool.enqueue(command);
	}
}
