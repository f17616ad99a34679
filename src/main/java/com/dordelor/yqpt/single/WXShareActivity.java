/*
 * Shares a title and URL either to WeChat or by SMS. The constructors create the WeChat API object
 * and register the app; if registration fails, api is cleared and both WeChat send methods do
 * nothing. The four-argument constructor can also capture the given WebView as a 100×100 thumbnail
 * for the message. sendText posts to a chat session, sendFriend to the timeline, and sendForSMS
 * opens the SMS composer from the stored activity.
 */
package com.dordelor.yqpt.single;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.net.Uri;
import android.webkit.WebView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

public class WXShareActivity {

    /**
     * App id passed to both createWXAPI and registerApp.
     */
    private static final String APP_ID = "YOUR_WX_APP_ID";

    /**
     * Null when registration failed; sendText and sendFriend check it and do nothing in that case.
     */
    private IWXAPI api = null;
    private String title = null;
    private String url = null;
    /**
     * Thumbnail for WeChat messages, set only by the four-argument constructor when the capture
     * has a non-zero size.
     */
    private Bitmap bitmap = null;
    private Activity context = null;

    public WXShareActivity(Activity _context, String _title, String _url) {
        title = _title;
        url = _url;
        context = _context;
        // api is always null in a new instance, so the API object is always created and registered
        // here.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, APP_ID, false);

            // 将该app注册到微信
            boolean registerApp = api.registerApp(APP_ID);
            if (!registerApp) {
                api = null;
            }
        }
    }

    public WXShareActivity(Activity _context, String _title, String _url, WebView _webView) {
        title = _title;
        url = _url;
        // A null WebView simply leaves bitmap null, and messages are then sent without a
        // thumbnail.
        if (_webView != null) {
            bitmap = captureWebView(_webView);
        }
        context = _context;

        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, APP_ID, false);

            // 将该app注册到微信
            boolean registerApp = api.registerApp(APP_ID);
            if (!registerApp) {
                api = null;
            }
        }
    }

    /**
     * 给WebView截图
     */
    private static Bitmap captureWebView(WebView webview) {
        Picture snapShot = webview.capturePicture();

        Bitmap bitmap = null;

        // A picture with zero width or height returns null. Otherwise the full page is drawn and
        // squeezed to 100×100 without keeping its aspect ratio, so a 1080×3000 capture becomes a
        // 100×100 square.
        if (snapShot.getWidth() > 0 && snapShot.getHeight() > 0) {
            Bitmap bmp = Bitmap.createBitmap(snapShot.getWidth(), snapShot.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bmp);
            snapShot.draw(canvas);
            bitmap = Bitmap.createScaledBitmap(bmp, 100, 100, false);
        }

        return bitmap;
    }

    public void sendText() {

        if (api != null) {

            WXWebpageObject pageobj = new WXWebpageObject();

            pageobj.webpageUrl = url;

            WXMediaMessage msg = new WXMediaMessage();

            msg.mediaObject = pageobj;
            msg.title = title;
            // The URL doubles as the message description.
            msg.description = url;
            if (bitmap != null) {
                msg.setThumbImage(bitmap);
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();

            // The current time in milliseconds gives each request its own transaction tag.
            req.transaction = String.valueOf(System.currentTimeMillis());
            // Session scene sends the link to a chat; sendFriend uses the timeline scene instead.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            req.message = msg;

            api.sendReq(req);

        }
    }

    public void sendFriend() {
        if (api != null) {

            WXWebpageObject pageobj = new WXWebpageObject();

            pageobj.webpageUrl = url;

            WXMediaMessage msg = new WXMediaMessage();

            msg.mediaObject = pageobj;
            msg.title = title;
            msg.description = url;
            if (bitmap != null) {
                msg.setThumbImage(bitmap);
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();

            req.transaction = String.valueOf(System.currentTimeMillis());
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            req.message = msg;

            api.sendReq(req);
        }
    }

    public void sendForSMS() {

        Uri smsToUri = Uri.parse("smsto:");
        Intent sendIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
        // The body is the title, a newline and space, the label, then the URL. For example, title
        // "A" and URL "u" give "A\n 链接：u".
        sendIntent.putExtra("sms_body", title + "\n " + "链接：" + url);
        // Started for result with code 1002; InspectionOpenPage's onActivityResult reacts only to
        // its report code, so this result has no effect there.
        context.startActivityForResult(sendIntent, 1002);
    }
}
