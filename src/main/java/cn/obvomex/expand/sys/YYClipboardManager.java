/*
 * Copies plain text or a URI to the system clipboard, then shows a short toast confirming the
 * copy. The constructor keeps the clipboard service and resources from the given context. Both
 * copy methods label their clip with a string resource, replace the primary clip, and show the
 * same completion message.
 */
package cn.obvomex.expand.sys;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import cn.obvomex.expand.R;
import cn.obvomex.expand.util.CommonUtil;

public class YYClipboardManager {
	
	private ClipboardManager clipboard;
	
	private Context context;
	private Resources res;
	
	public YYClipboardManager(Context context){
		this.context = context;
		clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
		res = context.getResources();
	}
	
	public void copyText(String text){
	    ClipData clip = ClipData.newPlainText(res.getString(R.string.yy_clip_text), text);
	    clipboard.setPrimaryClip(clip);
	    CommonUtil.showText(context, res.getString(R.string.yy_clip_complete));
	}
	
	public void copyUrl(String url){
		Uri uri = Uri.parse(url);
		// Passing the content resolver lets ClipData look up MIME types when the URI has a content
		// scheme; for other schemes the clip carries only the URI.
		ClipData clip = ClipData.newUri(context.getContentResolver(), res.getString(R.string.yy_clip_url), uri);
	    clipboard.setPrimaryClip(clip);
	    CommonUtil.showText(context, res.getString(R.string.yy_clip_complete));
	}
	
}
