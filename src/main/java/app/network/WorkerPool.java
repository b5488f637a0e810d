/*
 * Adds worker startup to the command queue: startWorkers launches WorkerThreads that share this
 * pool's queue, running flag and proxyAddress.
 */
package app.network;

import java.net.InetSocketAddress;

import app.network.executor.CommandExecutor;

/**
 * 池是扩展的命令队列。将所有创建的工作线程都封装在其中
 * 
 * 
 * 
 */
public class WorkerPool extends CommandQueue implements CommandExecutor {
	private WorkerThread[] workers; // 保存创建的工作线程
	

	InetSocketAddress proxyAddress = null;

	public WorkerPool() {
		super();
	}

	
	/**
	 * 启动工作线程
	 * */
	@Override
	public int startWorkers(int numWorkers) {
		// Returns -1 and starts nothing when the pool is already running or the count is not
		// positive.
		if (running || numWorkers <= 0) {
			return -1;
		}
		workers = new WorkerThread[numWorkers];
		running = true;
		for (int i = 0; i < workers.length; i++) {
			workers[i] = new WorkerThread(this);
			workers[i].start();
		}
		return 1;
	}

	@Override
	public void stop() {
		super.stop();
	}

	@Override
	public void enqueue(Object command) {
		super.enqueue(command);
	}



}
