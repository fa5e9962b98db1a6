// Stand-in for the VK SDK's VKCaptchaDialog (com.vk.sdk.dialogs). The stand-in VKSdk never asks
// for a captcha, so the dialog has nothing to show.
package com.vk.sdk.dialogs;

import com.vk.sdk.api.VKError;

public class VKCaptchaDialog {

    public VKCaptchaDialog(VKError captchaError) {
    }

    public void show() {
    }
}
