/*
 * Queues commands in insertion order behind synchronized methods, skipping any command that equals
 * one already held.
 */
package app.network;

import java.util.Vector;

import outer.command.i.PKCICommand;

/**
 * 查询句柄队列
 */
public class CommandList {
	private Vector items = new Vector();
	
	public synchronized PKCICommand take() {
		// An empty list makes Vector throw, which is why run checks size first.
		return (PKCICommand) items.remove(0);
	}
	
	public synchronized void addIfAbsent(PKCICommand command) {
		if(!items.contains(command)) {
			items.add(command);
		}
	}
	
	public synchronized int size() {
		return items.size();
	}
	
	public synchronized void clear(){
		items.removeAllElements();
	}
}
