package com.cn.syrinix.silverfoxwealth;

import android.os.Environment;

import java.io.File;

/**
 * 应用配置
 */
public class AppConfig {
	/**
	 * 默认的图片保存目录
	 */
	public final static String DEFAULT_SAVE_IMAGE_PATH = Environment.getExternalStorageDirectory() + File.separator + "silverfoxwealth"
			+ File.separator + "img" + File.separator;
}
