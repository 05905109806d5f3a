/*
 * Supplies a static method with OkHttp's authenticate signature; it returns null, so OkHttp gives
 * up on the challenge.
 */
package com.valrelix.okhttp3;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public final class AuthenticatorLambdas {
  static Request nullAuthenticate(Route route, Response response) throws IOException {
    return null;
  }
}
