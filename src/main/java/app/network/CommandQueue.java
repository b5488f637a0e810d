/*
 * Holds the command list and running flag that workers poll, and wakes every thread waiting on the
 * shared LOCK after each enqueue or stop.
 */
package app.network;

import outer.command.i.PKCICommand;

public class CommandQueue {
	/**
	 * 公共同步锁
	 * */
	public static int[] LOCK = {};
	protected CommandList queue;		// 存储查询命令的队列
	protected boolean running;			// 当前是否可用
	
	public CommandQueue(){
		// 默认即初始化队列
		queue = new CommandList();
		running = false;
	}
	
	/**
	 * 停止
	 * */
	public void stop() {
		running = false;
		// Waking first lets waiting workers see running false and exit.
		wakeWorkers();
		queue.clear();
	}
	
	/**
	 * 添加查询命令到查询队列中，并唤醒查询线程
	 * 
	 * @param command		某一个查询命令
	 * 
	 * */
	public void enqueue(Object command) {
		queue.addIfAbsent((PKCICommand) command);
		wakeWorkers();
	}
	
	// 使用Synchronized锁唤醒所有查询线程
	public void wakeWorkers() {
		synchronized (LOCK) {
			LOCK.notifyAll();
		}
	}
}
