package com.cyvedex.sdk.android;

/**
 * OAuth认证监听器。
 *
 */
public interface IGznsAccessTokenListener {
    
    /**
     * 认证异常时触发。当调用{@link Gzns#authorize(android.content.Context, IGznsAccessTokenListener)}方法时，如果认证服务器发送异常，则会回调此方法。
     * @param e 异常信息
     */
    void onError(GznsDialogError e);
    
    /**
     * 认证操作正常完成时触发。
     * @param values 成功获取的AccessToken。
     */
    void onComplete(Oauth2AccessToken values);
    
    /**
     * 当用户取消认证时触发。
     */
    void onCancel();
    
    /**
     * 认证操作由于异常错误码失败时触发。
     * @param e 异常信息
     */
    void onGznsException(GznsException e);

}
