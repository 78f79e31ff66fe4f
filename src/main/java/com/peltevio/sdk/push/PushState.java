package com.peltevio.sdk.push;

/**
 * The push client the app has set: the registration id GcmRegistration gave it.
 */
public class PushState
{
    private static final PushState instance = new PushState();
    private String client;

    public static PushState getInstance() {
        return instance;
    }

    public String getClient() {
        return this.client;
    }

    public void setClient(final String client) {
        this.client = client;
    }
}
