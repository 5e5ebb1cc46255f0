package com.cn.syrinix.silverfoxwealth.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 对象缓存：每个 key 一个文件，保存在应用的私有目录中，重启后仍在。
 */
public class CacheManager {

	public static boolean saveObject(Context context, Serializable ser, String key) {
		try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(key, Context.MODE_PRIVATE))) {
			out.writeObject(ser);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * @return 缓存的对象，没有或读取失败时为 null
	 */
	public static Serializable readObject(Context context, String key) {
		File file = context.getFileStreamPath(key);
		if (!file.exists())
			return null;
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return (Serializable) in.readObject();
		} catch (Exception e) {
			file.delete();
			return null;
		}
	}

	public static boolean deleteCacheData(Context context, String key) {
		return context.deleteFile(key);
	}
}
