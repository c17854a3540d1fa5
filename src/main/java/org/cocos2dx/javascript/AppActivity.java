/*
 * Hosts the game: on creation it stores itself in SDKWrapper, hands itself to NativeBridge, and
 * builds a TakePhoto whose listener passes each result back to NativeBridge. NativeBridge then
 * receives that TakePhoto. Every activity result goes first to NativeBridge and then to TakePhoto.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.bridge.NativeBridge;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoImpl;

public class AppActivity extends Cocos2dxActivity {

    private TakePhoto takePhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKWrapper.getInstance().init(this);
        NativeBridge.init(this);
        // A successful take hands the file path to NativeBridge. A failed one, such as a cancelled
        // camera, passes only its message.
        takePhoto = new TakePhotoImpl(this, new TakePhoto.TakeResultListener() {
            @Override
            public void takeSuccess(final String path) {
                // The upload blocks until the server replies, so it runs off the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        NativeBridge.onTakePhotoSuccess(path);
                    }
                }).start();
            }

            @Override
            public void takeFail(String msg) {
                NativeBridge.onTakePhotoFail(msg);
            }
        });
        NativeBridge.initTakPhoto(takePhoto);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        NativeBridge.onActivityResult(requestCode, resultCode, data);
        takePhoto.onActivityResult(requestCode, resultCode, data);
    }

    // The game decides what back does.
    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the activity stays open. backKeyGoesToJs checks
        // this.
        NativeBridge.onBackPressed();
    }
}
