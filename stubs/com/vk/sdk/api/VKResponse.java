// Stand-in for the VK SDK's VKResponse (com.vk.sdk.api): the JSON answer to a VKRequest.
package com.vk.sdk.api;

import org.json.JSONObject;

public class VKResponse {

    public final VKRequest request;
    public final JSONObject json;

    VKResponse(VKRequest request, JSONObject json) {
        this.request = request;
        this.json = json;
    }
}
