package com.ralsadex.cyberui.middleware.util;

/**
 * 检测抽象
 *
 */
public interface Checkable {
	/**
	 * 检测项目，具体数据需在子类中定义
	 * 
	 * @return 检测结果成功或者失败
	 */
	public boolean check();
}
