/*
 * Callback that DownloadService uses to hand back the downloaded File, or null.
 */
package com.cn.syrinix.silverfoxwealth.service;

/**
 * 服务回调
 */
public interface ICallbackResult {
	void OnBackResult(Object s);
}
