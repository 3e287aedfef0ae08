package com.fentelor.mds.fragment;

import com.fentelor.mds.model.IntentTitleLeader;

/**
 * 提供菜单树页面回调函数接口
 */
public interface MenuFragmentCallback {
	/**
	 * 下一个页面回调
	 *
	 * @param menuFilePath    菜单路径
	 * @param titleLeaderInfo 菜单抬头前导名称
	 */
	void openMenuPage(String menuFilePath, IntentTitleLeader titleLeaderInfo);
	
	/**
	 * @param key             key
	 * @param titleLeaderInfo 菜单抬头前导名称
	 * @param reqCode         请求码
	 */
	void openMenuPageForResult(String key, IntentTitleLeader titleLeaderInfo, int reqCode);
	
	/**
	 * 手动模式跳转页面
	 *
	 * @param path          path
	 * @param titleLeader   文件标题
	 * @param pageName      页面名字
	 * @param functionNodes 系统节点
	 */
	void openMenuPageWithNote(String path, IntentTitleLeader titleLeader, String pageName, String functionNodes);
	
	/**
	 * Maps a menu item key to the key used for navigation.
	 */
	String resolveMenuKey(String menuItemKey);
	
	/**
	 * Returns the mode string; listeners compare it with "1" and "0".
	 */
	String getMode();
}
