/*
 * A one-method callback for android.os.Message objects.
 */
package com.obsalin;

import android.os.Message;

/**
 * Something that takes the messages posted to it.
 */
interface MessageReceiver {
    void handleMessage(Message msg);
}
