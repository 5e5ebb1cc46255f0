package com.cn.syrinix.silverfoxwealth;

/**
 * 应用程序管理类（单例）
 */
public class AppManager {
	private static AppManager instance;

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}
}
