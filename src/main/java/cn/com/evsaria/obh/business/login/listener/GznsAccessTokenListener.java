/*
 * Adapts the SDK's authorization callbacks to the app's two-outcome IAuthListener. onComplete
 * keeps a valid token with AccessTokenKeeper before it reports onSuccess, so the token is already
 * stored when the listener hears of success. Dialog errors, cancellation and SDK exceptions all
 * become onFailed.
 */
package cn.com.evsaria.obh.business.login.listener;

import android.content.Context;

import com.cyvedex.sdk.android.GznsDialogError;
import com.cyvedex.sdk.android.GznsException;
import com.cyvedex.sdk.android.IGznsAccessTokenListener;
import com.cyvedex.sdk.android.Oauth2AccessToken;
import com.cyvedex.sdk.android.util.AccessTokenKeeper;
import com.cyvedex.sdk.android.util.LogUtil;

/**
     * @功能描述 : 网站授权验证回调Listener
     */
public class GznsAccessTokenListener implements IGznsAccessTokenListener {
	private Context context;
	/**
	 * Optional. With a null listener, onComplete still logs and stores a valid token, while the
	 * other callbacks do nothing.
	 */
	private IAuthListener authListener;

	public GznsAccessTokenListener(Context _context, IAuthListener _listener) {
		context = _context;
		authListener = _listener;
	}

	@Override
	public void onComplete(Oauth2AccessToken oauth2AccessToken) {
		LogUtil.v("token是否有效：" + oauth2AccessToken.isSessionValid());
		
		// An invalid token is not saved and is reported to the listener through onFailed.
		if (oauth2AccessToken.isSessionValid()) {
			// The token is stored before onSuccess, so code run from the success callback can
			// already find it kept.
			AccessTokenKeeper.keepAccessToken(context,
					oauth2AccessToken);
			if (authListener != null) {
				authListener.onSuccess();
			}
		} else if (authListener != null) {
			authListener.onFailed();
		}
	}

	@Override
	public void onError(GznsDialogError e) {
		if (authListener != null) {
			authListener.onFailed();
		}
	}

	@Override
	public void onCancel() {
		if (authListener != null) {
			authListener.onFailed();
		}
	}

	@Override
	public void onGznsException(GznsException e) {
		if (authListener != null) {
			authListener.onFailed();
		}
	}
}
