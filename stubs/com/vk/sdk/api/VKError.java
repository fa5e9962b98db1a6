// Stand-in for the VK SDK's VKError (com.vk.sdk.api): an error the SDK reports, with its message.
package com.vk.sdk.api;

public class VKError {

    public final String errorMessage;

    public VKError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
