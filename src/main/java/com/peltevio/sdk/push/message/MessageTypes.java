package com.peltevio.sdk.push.message;

public class MessageTypes
{
    public static class TypeResolver
    {
        /**
         * The match is exact and case-sensitive. Any other string, including null, gives -1.
         */
        public static int parseType(final String s) {
            int n = -1;
            if ("pushpull".equals(s)) {
                n = 1;
            }
            else if ("pushdirectmsg".equals(s)) {
                n = 2;
            }
            return n;
        }
    }
}
