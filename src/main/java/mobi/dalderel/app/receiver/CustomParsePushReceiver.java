/*
 * Routes incoming Parse pushes. A payload whose JSON type is fromChat is rebroadcast to the app's
 * own package under the push_for_chat action, and every other push goes to
 * ParsePushBroadcastReceiver's default handling. The in-chat flag from Prefs decides whether the
 * raw payload travels along under notif_info.
 */
package mobi.dalderel.app.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.parse.ParsePushBroadcastReceiver;

import mobi.dalderel.app.settings.Prefs;

import org.json.JSONObject;

public class CustomParsePushReceiver extends ParsePushBroadcastReceiver {

    private Prefs prefs = new Prefs();
    private final Intent chatIntent = new Intent("com.mobi.dalderel.app.push_for_chat");

    public CustomParsePushReceiver(){
        chatIntent.putExtra("message", "xHssdhEdosdPPsd");
    }

    @Override
    protected void onPushReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String parseData = bundle.getString("com.parse.Data");
        // Stays empty when the payload is missing, unparsable or has no type, which sends the push
        // down the default path.
        String type = "";
        try {
            JSONObject json = new JSONObject(parseData);
            type = json.getString("type");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(type.equals("fromChat")){
            // setPackage limits delivery of the chat broadcast to this app's own receivers.
            chatIntent.setPackage(context.getPackageName());
            if(prefs.isInChat()){
                context.sendBroadcast(chatIntent);
            }
            else{
                chatIntent.putExtra("notif_info", parseData);
                context.sendBroadcast(chatIntent);
            }
        }
        else{
            super.onPushReceive(context, intent);
        }
    }
}
