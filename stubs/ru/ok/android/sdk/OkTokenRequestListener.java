// Stand-in for the Odnoklassniki SDK's OkTokenRequestListener (ru.ok.android.sdk): the outcome of
// an Odnoklassniki authorisation.
package ru.ok.android.sdk;

public interface OkTokenRequestListener {
    void onSuccess(String accessToken);

    void onError();

    void onCancel();
}
