// Stand-in for the VK SDK's VKUIHelper (com.vk.sdk): the SDK's activity hooks. The stand-in
// VKSdk opens no screens of its own, so there is nothing to track or hand back.
package com.vk.sdk;

import android.app.Activity;
import android.content.Intent;

public final class VKUIHelper {

    private VKUIHelper() {
    }

    public static void onResume(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
