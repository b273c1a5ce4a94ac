/*
 * Callback fired on the main thread when HttpMethods.toSubscribe starts a request.
 */
package com.bratavia.rx;

public interface SubscribeStartListener
{
    void onStarted();
}
