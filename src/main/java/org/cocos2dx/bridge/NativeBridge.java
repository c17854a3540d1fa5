/*
 * Gathers static helpers that let the Cocos2d-x game script reach Android features: sharing,
 * clipboard, vibration, orientation, exit, channel and device lookups, payment results, and photo
 * capture with upload. Answers go back to script as cc.ni.onJavaCallback(...) strings, which
 * evalJsString runs on the GL thread, with escapeJs applied to each free-text argument. Earlier
 * calls fill the static state: init supplies the activity used by allShare, initTakPhoto the
 * TakePhoto instance used by takePhoto, and updateAccessToken the header value that uploadFile
 * sends.
 */
package org.cocos2dx.bridge;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.util.Log;

import com.c.a.a.g;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.SDKWrapper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.LubanOptions;
import org.devio.takephoto.model.TakePhotoOptions;
import org.json.JSONException;
import org.json.JSONObject;
import org.talmetor.a.NativeConfig;
import org.talmetor.b.a_2;
import org.talmetor.b.c;

public class NativeBridge {

    private static final String TAG = NativeBridge.class.getName();
    /**
     * onActivityResult forwards a result to script only when its request code equals this value
     * and an intent came back.
     */
    private static final int PAYMENT_REQUEST_CODE = 201;
    /**
     * Set only by init, and allShare dereferences it directly, so sharing before init throws
     * NullPointerException; the other UI helpers reach the activity through SDKWrapper instead.
     */
    private static AppActivity appActivity;
    private static TakePhoto takePhoto;
    /**
     * Null until updateAccessToken runs; uploadFile sends it as the x-access-token header on every
     * upload.
     */
    private static String accessToken;
    private static final int nativeVersion = 11;
    private static String word1 = "word1";
    private static String word2 = "word2";

    /**
     * Lets the user pick any app that accepts plain text: the subject fills both EXTRA_SUBJECT and
     * the chooser title, and the link goes in EXTRA_TEXT.
     */
    public static void allShare(String subject, String link) {
        Log.i(TAG, "=>>>>>>>>>>>> share link: " + link);
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendIntent.putExtra(Intent.EXTRA_TEXT, link);
        Intent shareIntent = Intent.createChooser(sendIntent, subject);
        appActivity.startActivity(shareIntent);
    }

    /**
     * Cocos2dxJavascriptJavaBridge.evalString must run on the GL thread, so the script is queued
     * there rather than run on the caller's thread.
     */
    public static void evalJsString(final String script){
        ((AppActivity) SDKWrapper.getInstance().getContext()).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        });
    }

    // Escapes a value for use inside a single-quoted JS string literal
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so that the backslashes added for quotes and line breaks
        // are not doubled again; for example a'b\c becomes a\'b\\c. A null value passes through,
        // and String.format then writes the word null into the script.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    public static void exitApplication() {
        ((AppActivity) SDKWrapper.getInstance().getContext()).finish();
    }

    public static String getDeepLinkParamValue(String paramName) {
        Context context = SDKWrapper.getInstance().getContext();
        NativeBridge.setWord1("getDeepLinkParamValue");
        // getPackageChannel treats a null or empty result as absent and moves on to its next
        // source.
        return c.b(context, paramName);
    }

    public static String getDeviceId() {
        Context context = SDKWrapper.getInstance().getContext();
        String macAddress = "";
        NativeBridge.setWord2("getDeviceId");
        // If the lookup throws IOException, the error is logged and the initial empty value is
        // returned instead.
        try {
            macAddress = a_2.a(context).a();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
        NativeBridge.setWord3("getDeviceId");
        Log.e(TAG, "getDeviceId >>>>>: " + macAddress);
        return macAddress;
    }

    public static int getNativeVersion() {
        return nativeVersion;
    }

    public static String getPackageChannel() {
        Context context = SDKWrapper.getInstance().getContext();
        // Resolution runs in order: the deep-link parameter channel, then g.a(context), then the
        // literal rb, with null and empty both counting as missing; for example, no deep-link
        // value and an empty g.a result give rb.
        String channel = NativeBridge.getDeepLinkParamValue("channel");
        NativeBridge.setWord1("getPackageChannel");
        if (channel == null || "".equals(channel)){
            channel = g.a(context);
        }
        if (channel == null || "".equals(channel)) {
            channel = "rb";
        }
        NativeBridge.setWord2("getPackageChannel");
        Log.i(TAG, "=>>>>>>>>>>>> Get package channel: " + channel);
        return channel;
    }

    public static void init(AppActivity activity){
        appActivity = activity;
    }

    public static void initTakPhoto(TakePhoto tp) {
        takePhoto = tp;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent responseIntent) {
        // 在支付完成后，处理支付结果
        if (PAYMENT_REQUEST_CODE == requestCode && responseIntent != null) { // 支付回调
            // resultCode is not consulted, so any result for request code 201 that carries an
            // intent is forwarded.
            Log.i(TAG, "Payment Message:" + responseIntent.getStringExtra("nativeSdkForMerchantMessage"));
            NativeBridge.setWord5("onActivityResult");
            Log.i(TAG, "Payment Result:" + responseIntent.getStringExtra("response"));
            // The response extra is escaped and passed as the second argument of the
            // recharge_response event; a missing extra reaches script as the string 'null'.
            evalJsString(String.format("cc.ni.onJavaCallback('%s','%s')", "recharge_response", escapeJs(responseIntent.getStringExtra("response"))));
        }
    }

    public static void onBackPressed() {
        NativeBridge.setWord1("onBackPressed");
        evalJsString(String.format("cc.ni.onJavaCallback('%s')", "back_btn_pressed"));
    }

    public static void onTakePhotoFail(String msg) {
        NativeBridge.setWord5("onTakePhotoFail");
        // A null message reaches script as the text null, because escapeJs returns null and
        // String.format prints it.
        evalJsString(String.format("cc.ni.onJavaCallback('%s','%s')", "take_photo_fail", escapeJs(msg)));
    }

    public static void onTakePhotoSuccess(String imgPath) {

        // The upload runs synchronously on the calling thread and posts the file at imgPath, with
        // filename img, to NativeConfig.uploadFileUrl. The reply must be JSON with a boolean succ,
        // a msg for failures and data.img on success. Any I/O error, non-2xx status, malformed
        // JSON or succ false ends in the catch and is sent as take_photo_fail with the exception
        // message.
        try {
            String res = uploadFile(NativeConfig.uploadFileUrl, imgPath, "img");
            JSONObject jo = new JSONObject(res);
            NativeBridge.setWord4("onTakePhotoSuccess");
            if (!jo.getBoolean("succ")) {
                // Throwing sends the server's message through the same catch as other failures;
                // for example {"succ":false,"msg":"too large"} reports take_photo_fail with too
                // large.
                throw new Exception(jo.getString("msg"));
            }
            evalJsString(String.format("cc.ni.onJavaCallback('%s','%s')", "take_photo_success", escapeJs(jo.getJSONObject("data").getString("img"))));
        } catch (Exception e) {
            evalJsString(String.format("cc.ni.onJavaCallback('%s','%s')", "take_photo_fail", escapeJs(e.getMessage())));
        }
    }

    public static void saveNativeConfig(String config){
        Context context = SDKWrapper.getInstance().getContext();
        try {
            // The JSON is parsed before the stored settings are cleared, and nothing is applied on
            // an exception, so malformed input leaves the saved config untouched and is only
            // logged.
            NativeConfig.save(context, config);
        } catch (JSONException e) {
            Log.e(TAG, "save native config failed: " + e.getMessage() );
        }
    }

    public static void setClipboard(final String text){
        final Context context = SDKWrapper.getInstance().getContext();
        NativeBridge.setWord3("setClipboard");
        ((AppActivity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager cm = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("text", text);
                cm.setPrimaryClip(mClipData);
            }
        });
        NativeBridge.setWord4("setClipboard");
        // Runs right after the task is posted, so it can log before the UI thread has actually set
        // the clip.
        Log.i(TAG, "=>>>>>>>>>>>> Set clip data: " + text);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    public static void setOrientation(int orientation) {
        // An orientation of 1 gives sensor landscape, and any other value gives sensor portrait.
        int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        if (orientation == 1) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        }
        ((AppActivity) SDKWrapper.getInstance().getContext()).setRequestedOrientation(requestedOrientation);
        NativeBridge.setWord6("setOrientation");
    }

    private static void setWord1(String word) {
        word1 = word;
        word1 = "".equals(word1) ? "hello" : word + "word1";
    }

    private static void setWord2(String word) {
        word2 = word;
        word2 = "".equals(word2) ? "hello" : word + "word2";
    }

    private static void setWord3(String word) {
        word2 = word;
        word2 = "".equals(word2) ? "hello" : word + "word2";
    }

    private static void setWord4(String word) {
        word1 = word;
        word1 = "".equals(word1) ? "hello" : word + "word1";
    }

    private static void setWord5(String word) {
        word1 = word;
        word1 = "".equals(word1) ? "hello" : word + "word1";
    }

    private static void setWord6(String word) {
        word1 = word;
        word1 = "".equals(word1) ? "hello" : word + "word1";
    }

    private static void setWord7(String word) {
        word1 = word;
        word1 = "".equals(word1) ? "hello" : word + "word1";
    }

    private static void share(String packageChannel, String subject, String link) {
        boolean isExists = false;
        Intent lineIntent = new Intent(Intent.ACTION_SEND);
        lineIntent.setType("text/plain");
        PackageManager pm = appActivity.getPackageManager();
        List<ResolveInfo> matches = pm.queryIntentActivities(lineIntent, 0);
        if (!matches.isEmpty()) {
            for (ResolveInfo info : matches) {
                if (info.activityInfo.packageName.toLowerCase().contains(packageChannel) || info.activityInfo.name.toLowerCase().contains(packageChannel)) {
                    lineIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    lineIntent.putExtra(Intent.EXTRA_TEXT, link);
                    lineIntent.setPackage(info.activityInfo.packageName);
                    isExists = true;
                    break;
                }
            }
            if (isExists == false) {
                allShare(subject, link);
            } else {
                Log.i(TAG, "=>>>>>>>>>>>> " + packageChannel + " share link: " + link);
                appActivity.startActivity(Intent.createChooser(lineIntent, subject));
            }
        }
    }

    public static void takePhoto(int type, int aspectX, int aspectY, int minWidth, int minHeight, int maxSize) {
        // The file name is the current time in milliseconds under a temp folder on external
        // storage, so two calls within the same millisecond would share one file.
        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        NativeBridge.setWord1("takePhoto");
        Uri imageUri = Uri.fromFile(file);
        LubanOptions config = new LubanOptions.Builder()
                .setMaxHeight(minHeight)
                .setMaxWidth(minWidth)
                .setMaxSize(maxSize)
                .create();
        CompressConfig comConfig = CompressConfig.ofLuban(config);
        comConfig.enableReserveRaw(false);
        NativeBridge.setWord2("takePhoto");
        takePhoto.onEnableCompress(comConfig, true);

        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        builder.setWithOwnGallery(true);
        NativeBridge.setWord4("takePhoto");
        builder.setCorrectImage(true);
        takePhoto.setTakePhotoOptions(builder.create());

        CropOptions.Builder cropBuilder = new CropOptions.Builder();
        cropBuilder.setAspectX(aspectX).setAspectY(aspectY);
        cropBuilder.setWithOwnCrop(false);
        NativeBridge.setWord7("takePhoto");
        // Only type 0 opens the camera; every other value, negatives included, opens the document
        // picker, and both crop at aspectX:aspectY into imageUri.
        if (type == 0) { // 拍照
            takePhoto.onPickFromCaptureWithCrop(imageUri, cropBuilder.create());
        } else { // 相册
            takePhoto.onPickFromDocumentsWithCrop(imageUri, cropBuilder.create());
        }
    }

    public static void triggerVibration(int milliseconds) {
        Context context = SDKWrapper.getInstance().getContext();
        NativeBridge.setWord7("triggerVibration");
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // getSystemService can return null where no vibrator service exists, and in that case the
        // call does nothing.
        if(vibrator != null){
            vibrator.vibrate(milliseconds);
        }
    }

    /**
     * The token is kept for later uploads and is left out of the log line.
     */
    public static void updateAccessToken(String token){
        accessToken = token;
        NativeBridge.setWord5("updateAccessToken");
        Log.i(TAG, "=>>>>>>>>>>>> Update Access Token");
    }

    /**
     * Sends one multipart form part named file, with fileName as its filename and the contents of
     * the path in file, and blocks until the server answers. A 2xx reply returns the whole body as
     * text; any other status closes the response and throws IOException carrying its description.
     */
    public static String uploadFile(String url, String file, String fileName) throws IOException {
        OkHttpClient client = new OkHttpClient();
        MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", fileName,
                        RequestBody.create(MediaType.parse("multipart/form-data"), new File(file)))
                .build();
        final Request request = new Request.Builder()
                .header("x-access-token", accessToken)
                .url(url)
                .post(requestBody)
                .build();
        Response response = client.newCall(request).execute();
        NativeBridge.setWord3("uploadFile");
        if (response.isSuccessful()) {
            return response.body().string();
        } else {
            response.close();
            throw new IOException("Unexpected code " + response);
        }
    }
}
