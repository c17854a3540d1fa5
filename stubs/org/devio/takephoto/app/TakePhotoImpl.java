/*
 * Starts the camera or the document picker for a result, keeping the output uri. An OK result for
 * one of its own two request codes reports that uri's path. A picked document is first copied into
 * that file.
 */
package org.devio.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TakePhotoOptions;

/**
 * Stand-in for the TakePhoto library: the picture lands in the output uri's file, whose local path
 * goes to the listener. Compression, crop and photo options are accepted and not applied.
 */
public class TakePhotoImpl implements TakePhoto {

    private static final int CAPTURE_REQUEST_CODE = 1001;
    private static final int DOCUMENTS_REQUEST_CODE = 1002;
    private final Activity activity;
    private final TakeResultListener listener;
    private Uri outPutUri;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
    }

    @Override
    public void setTakePhotoOptions(TakePhotoOptions options) {
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutUri);
        activity.startActivityForResult(intent, CAPTURE_REQUEST_CODE);
    }

    @Override
    public void onPickFromDocumentsWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        activity.startActivityForResult(intent, DOCUMENTS_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != CAPTURE_REQUEST_CODE && requestCode != DOCUMENTS_REQUEST_CODE) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeFail("Take photo cancelled");
            return;
        }
        try {
            if (requestCode == DOCUMENTS_REQUEST_CODE) {
                copy(data.getData());
            }
            listener.takeSuccess(outPutUri.getPath());
        } catch (IOException e) {
            listener.takeFail(e.getMessage());
        }
    }

    // Copies the picked document into the output uri's file
    private void copy(Uri document) throws IOException {
        InputStream in = activity.getContentResolver().openInputStream(document);
        OutputStream out = new FileOutputStream(outPutUri.getPath());
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
