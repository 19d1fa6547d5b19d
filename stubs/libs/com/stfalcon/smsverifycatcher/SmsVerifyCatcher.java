// Stand-in for SmsVerifyCatcher: not served by any registry reachable here; written from the app's calls.
package com.stfalcon.smsverifycatcher;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.LinkedHashMap;
import java.util.Map;

public class SmsVerifyCatcher {
    private final Activity activity;
    private final OnSmsCatchListener<String> listener;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Map<String, StringBuilder> bodies = new LinkedHashMap<>();
            for (SmsMessage sms : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
                StringBuilder body = bodies.get(sms.getOriginatingAddress());
                if (body == null) bodies.put(sms.getOriginatingAddress(), body = new StringBuilder());
                body.append(sms.getMessageBody());
            }
            for (StringBuilder body : bodies.values()) listener.onSmsCatch(body.toString());
        }
    };

    public SmsVerifyCatcher(Activity activity, OnSmsCatchListener<String> listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Registers the receiver without asking for SMS permissions, whereas the library's onStart
     * requests them first when they are not granted.
     */
    public void onStart() {
        activity.registerReceiver(receiver, new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
    }

    public void onStop() {
        activity.unregisterReceiver(receiver);
    }
}
