// Stand-in for SmsVerifyCatcher: not served by any registry reachable here; written from the app's calls.
package com.stfalcon.smsverifycatcher;

public interface OnSmsCatchListener<T> {
    void onSmsCatch(T message);
}
