/* Stand-in for the Sophix hot-fix SDK's listener: told each patch load's mode, code, info and patch version. */
package com.taobao.sophix.listener;

public interface PatchLoadStatusListener {
	void onLoad(int mode, int code, String info, int handlePatchVersion);
}
