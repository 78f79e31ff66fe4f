/*
 * The common type of push messages: getType returns 1 for pull messages and 2 for direct messages.
 */
package com.peltevio.sdk.push.message;

public interface Message
{
    int getType();
}
