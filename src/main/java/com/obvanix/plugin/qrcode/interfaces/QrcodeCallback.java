package com.obvanix.plugin.qrcode.interfaces;

/**
 * 扫码回调
 */
public interface QrcodeCallback {

	/**
	 * 成功
	 * @param result 结果
	 * @param requestCode 请求码
	 */
	public void onSuccess(String result,int requestCode);
	
	
	/**
	 * 失败
	 * @param errorMsg 错误信息
	 * @param requestCode 请求码
	 */
	public void onFailed(String errorMsg,int requestCode);
	
	
	/**
	 * 取消
	 * @param cancelMsg 取消信息
	 * @param requestCode 请求码
	 */
	public void onCancel(String cancelMsg,int requestCode);
}
