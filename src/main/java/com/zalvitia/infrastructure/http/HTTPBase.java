/*
 * Contract for GET and POST calls whose response is mapped to a given class, each with an overload
 * that takes optional credentials; every call may throw IOException.
 */
package com.zalvitia.infrastructure.http;

import com.zalvitia.login.credentials.Credentials;

import java.io.IOException;
import java.util.Optional;

public interface HTTPBase {

    <Resp> Resp get(String url, Class<Resp> responseClass) throws IOException;

    <Resp> Resp get(String url, Class<Resp> responseClass, Optional<Credentials> credentialsOp) throws IOException;

    <Req, Resp> Resp post(String url, Req req, Class<Resp> responseClass) throws IOException;

    <Req, Resp> Resp post(String url, Req req, Class<Resp> responseClass, Optional<Credentials> credentialsOp) throws IOException;
}
