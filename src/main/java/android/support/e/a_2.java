package android.support.e;

import android.content.Context;

import org.talmetor.a.NativeConfig;

public class a_2 {

    // Puts the native config stored by saveNativeConfig back in force at start-up
    public static void a(Context context) {
        NativeConfig.load(context);
    }
}
