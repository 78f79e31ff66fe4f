/*
 * Maps the push type string to message codes. pushpull is 1, pushdirectmsg is 2, and anything
 * else, null included, is -1. Matching is case-sensitive.
 */
package com.peltevio.sdk.push.message;

public class MessageTypes
{
    public static class TypeResolver
    {
        public static int parseType(final String type) {
            int code = -1;
            if ("pushpull".equals(type)) {
                code = 1;
            }
            else if ("pushdirectmsg".equals(type)) {
                code = 2;
            }
            return code;
        }
    }
}
