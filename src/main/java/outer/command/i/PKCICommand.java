package outer.command.i;

/**
 * 网络命令：由线程池执行，结果经 result 或 fault 返回
 */
public interface PKCICommand {

	void clearThreadTool();

	void createThreadTool(int threadCount);

	void excute();

	/**
	 * Receives an error code on failure, while result receives the data on success.
	 */
	void fault(int code);

	void result(Object data);
}
