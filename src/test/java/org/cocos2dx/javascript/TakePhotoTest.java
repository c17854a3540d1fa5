/*
 * Builds AppActivity and points the upload URL at a local MockWebServer through saveNativeConfig.
 * Each test then sets an access token, calls takePhoto, and answers the started camera or picker
 * intent through the activity's shadow. The upload runs on its own thread, so awaitJs polls the
 * log while idling the main looper until a script arrives. The queued response decides whether JS
 * gets take_photo_success with the returned image path or take_photo_fail with a message.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.cocos2dx.bridge.NativeBridge;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** Takes a photo through AppActivity and uploads it to a server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class TakePhotoTest {

    @Rule
    public final MockWebServer server = new MockWebServer();
    private AppActivity app;
    private ShadowActivity activity;

    @Before
    public void start() {
        app = Robolectric.buildActivity(AppActivity.class).setup().get();
        activity = shadowOf(app);
        // server.url includes that port, so the config has to be saved per test.
        NativeBridge.saveNativeConfig("{\"uploadFileUrl\":\"" + server.url("/img/upload") + "\"}");
        NativeBridge.updateAccessToken("token-1");
    }

    // Answers the camera as it would, and waits for what the game's JS receives
    private String shoot(int resultCode) throws Exception {
        // The first argument picks the source: 0 opens the camera here, and 1 opens the document
        // picker in pickedDocumentIsUploaded.
        NativeBridge.takePhoto(0, 4, 3, 300, 300, 200);
        Intent camera = activity.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(output.getPath().startsWith(Environment.getExternalStorageDirectory() + "/temp/"));
        // No camera app runs, so the test writes the photo itself. These bytes must later show up
        // in the upload body.
        FileOutputStream out = new FileOutputStream(output.getPath());
        out.write("camera bytes".getBytes());
        out.close();
        // Delivers the result with the request code of the started intent, reaching
        // AppActivity.onActivityResult.
        activity.receiveResult(camera, resultCode, null);
        return awaitJs();
    }

    private static String awaitJs() throws InterruptedException {
        // At most 200 checks 50 ms apart, about ten seconds. Idling runs any task posted to the
        // main looper, so a script posted from the upload thread gets logged before the next
        // check.
        for (int i = 0; i < 200 && AppActivityTest.lastJs() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return AppActivityTest.lastJs();
    }

    @Test
    public void cameraPhotoIsUploadedWithTheToken() throws Exception {
        // The server answers with succ true and data.img "u/7.jpg". That image path is what JS
        // receives.
        server.enqueue(new MockResponse().setBody("{\"succ\":true,\"msg\":\"\",\"data\":{\"img\":\"u/7.jpg\"}}"));
        assertEquals("cc.ni.onJavaCallback('take_photo_success','u/7.jpg')", shoot(Activity.RESULT_OK));
        RecordedRequest request = server.takeRequest();
        // The token given to updateAccessToken goes out as the x-access-token header.
        assertEquals("token-1", request.getHeader("x-access-token"));
        String body = request.getBody().readUtf8();
        // The photo goes as a multipart part named "file" with filename "img".
        assertTrue(body, body.contains("name=\"file\"; filename=\"img\""));
        assertTrue(body, body.contains("camera bytes"));
    }

    @Test
    public void refusedOrFailedUploadFails() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"succ\":false,\"msg\":\"too big\",\"data\":{}}"));
        // When the server refuses, its msg becomes the fail message.
        assertEquals("cc.ni.onJavaCallback('take_photo_fail','too big')", shoot(Activity.RESULT_OK));
        // Clearing the log makes awaitJs wait for the second script rather than return the first.
        ShadowLog.reset();
        server.enqueue(new MockResponse().setResponseCode(500));
        // An HTTP 500 gives a fail message starting with "Unexpected code".
        assertTrue(shoot(Activity.RESULT_OK).startsWith("cc.ni.onJavaCallback('take_photo_fail','Unexpected code"));
    }

    @Test
    public void cancelledCameraFails() throws Exception {
        assertTrue(shoot(Activity.RESULT_CANCELED).startsWith("cc.ni.onJavaCallback('take_photo_fail',"));
        // A cancelled camera fails before any upload is sent.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void pickedDocumentIsUploaded() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"succ\":true,\"msg\":\"\",\"data\":{\"img\":\"u/8.jpg\"}}"));
        NativeBridge.takePhoto(1, 1, 1, 300, 300, 200);
        Intent picker = activity.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        Uri document = Uri.parse("content://docs/image/1");
        // Lets the content resolver open the picked document so its bytes can be copied and
        // uploaded.
        shadowOf(app.getContentResolver())
                .registerInputStream(document, new ByteArrayInputStream("document bytes".getBytes()));
        activity.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(document));
        assertEquals("cc.ni.onJavaCallback('take_photo_success','u/8.jpg')", awaitJs());
        assertTrue(server.takeRequest().getBody().readUtf8().contains("document bytes"));
    }
}
