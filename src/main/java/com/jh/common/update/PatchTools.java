package com.jh.common.update;

/**
 * 文件比较工具的jni。
 *
 */
public class PatchTools {
	static {
		// The library is loaded at class initialization. If it is missing from the package, the
		// first use throws UnsatisfiedLinkError.
		System.loadLibrary("patch_tools");
	}
	/**
	 * 通过原文件和补丁文件生成新文件。
	 * @param oldFile 原来文件的路径。
	 * @param newFile 新文件的路径。
	 * @param patchFile 补丁文件的路径。
	 */
	public static native int applay_patch(String oldFile, String newFile, String patchFile);
}
