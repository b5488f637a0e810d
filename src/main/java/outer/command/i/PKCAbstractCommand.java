/*
 * Carries the settings of one request through plain setters and getters: context, request URL and
 * parameter map, a request flag, download and upload URLs, a file name, a file map, a result
 * listener and a code. Each of the three thread methods fetches the ThreadTool singleton. It then
 * either clears it, creates it with a thread count, or passes this command to its execute. fault
 * and result do nothing in this class.
 */
package outer.command.i;

import tool.thread.ThreadTool;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import outer.command.listener.PKSIinvokeListener;

public class PKCAbstractCommand implements PKCICommand {

	private Context context;
	private ThreadTool threadTool;
	private String reqUrl;
	private HashMap hashParams;
	/**
	 * Request flag kept for callers; the listener's onTaskComplete takes an int flag alongside the
	 * result.
	 */
	private int reqFlag;
	private String downloadUrl;
	private String fileName;
	private Map files;
	private String uploadUrl;
	private PKSIinvokeListener listener;
	private int code;
	
	@Override
	public void clearThreadTool() {
		threadTool = ThreadTool.getInstance();
		threadTool.clear();
	}

	@Override
	public void createThreadTool(int threadCount) {
		threadTool = ThreadTool.getInstance();
		threadTool.create(threadCount);
	}

	@Override
	public void excute() {
		// Passes this object itself, so ThreadTool receives whatever settings were set beforehand.
		threadTool = ThreadTool.getInstance();
		threadTool.execute(this);
	}

	@Override
	public void fault(int code) {
	}

	public int getCode() {
		return code;
	}

	public Context getmContext() {
		return this.context;
	}

	public String getmDownloadUrl() {
		return downloadUrl;
	}

	public String getmFileName() {
		return fileName;
	}

	public Map getmFiles() {
		return files;
	}

	public HashMap getmHashParams() {
		return hashParams;
	}

	public PKSIinvokeListener getmListener() {
		return listener;
	}

	public int getmReqFlag() {
		return reqFlag;
	}

	public String getmReqUrl() {
		return reqUrl;
	}

	public String getmUploadUrl() {
		return uploadUrl;
	}

	@Override
	public void result(Object data) {
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setmContext(Context context) {
		this.context = context;
	}

	public void setmDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setmFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setmFiles(Map files) {
		this.files = files;
	}

	public void setmHashParams(HashMap hashParams) {
		this.hashParams = hashParams;
	}

	public void setmListener(PKSIinvokeListener listener) {
		this.listener = listener;
	}

	public void setmReqFlag(int reqFlag) {
		this.reqFlag = reqFlag;
	}

	public void setmReqUrl(String reqUrl) {
		this.reqUrl = reqUrl;
	}

	public void setmUploadUrl(String uploadUrl) {
		this.uploadUrl = uploadUrl;
	}

}
