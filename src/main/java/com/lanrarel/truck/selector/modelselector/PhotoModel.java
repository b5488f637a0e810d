/*
 * Serializable holder of one photo's file path, so selected photos can be passed between
 * activities in an Intent.
 */
package com.lanrarel.truck.selector.modelselector;

import java.io.Serializable;

/**
 * 选中的一张照片（本地文件路径）
 */
public class PhotoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String originalPath;

	public PhotoModel(String originalPath) {
		this.originalPath = originalPath;
	}

	public String getOriginalPath() {
		return originalPath;
	}
}
