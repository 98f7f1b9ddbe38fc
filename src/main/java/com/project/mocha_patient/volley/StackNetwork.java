package com.project.mocha_patient.volley;

import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.BasicNetwork;

/**
 * The Volley Network of the application's queues: performs each request on the given HTTP stack
 * (a HurlStack, with or without the client-certificate socket factory), as BasicNetwork does.
 */
public class StackNetwork extends BasicNetwork {

    public StackNetwork(BaseHttpStack stack) {
        super(stack);
    }
}
