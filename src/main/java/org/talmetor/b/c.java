package org.talmetor.b;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

public class c {

    /** The value of that query parameter in the deep link that started the activity, else null. */
    public static String b(Context context, String paramName) {
        Uri data = ((Activity) context).getIntent().getData();
        return data == null ? null : data.getQueryParameter(paramName);
    }
}
