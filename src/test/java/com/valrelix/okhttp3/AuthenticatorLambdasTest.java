/*
 * Checks that AuthenticatorLambdas.nullAuthenticate returns null for a 401 challenge built by
 * hand, passing null as its first argument.
 */
package com.valrelix.okhttp3;

import static org.junit.Assert.assertNull;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;

public class AuthenticatorLambdasTest {
    @Test
    public void answersA401WithNull() throws Exception {
        // OkHttp's Response.Builder needs a request, protocol, code and message before build
        // succeeds.
        Response challenge = new Response.Builder().request(new Request.Builder().url("http://127.0.0.1/").build())
                .protocol(Protocol.HTTP_1_1).code(401).message("Unauthorized").build();
        assertNull(AuthenticatorLambdas.nullAuthenticate(null, challenge));
    }
}
