/*
 * Provides the shared HTTP plumbing for JSON calls to the application's API server. GET and POST
 * build an OkHttp request against the configured base URL, attach Basic credentials when present,
 * execute it synchronously and pass the response to handleResponse. handleResponse maps error
 * statuses to exceptions or deserializes the body. The overloads without credentials fetch them
 * from the injected CredentialsProvider, so they need an instance Guice has injected. Subclasses
 * reuse client, auth, baseUrl and handleResponse for their own request types.
 */
package com.zalvitia.infrastructure.http;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalvitia.login.CredentialsProvider;
import com.zalvitia.login.credentials.Credentials;
import com.jalviza.domain.ApplicationError;
import com.jalviza.domain.ApplicationErrorException;
import com.jalviza.domain.TbObjectMapper;

import jakarta.inject.Inject;

import java.io.IOException;
import java.time.Duration;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseClient implements HTTPBase {
    private static final Logger LOG = LoggerFactory.getLogger(RestClient.class);
    public static final MediaType JSON_UTF8 = MediaType.get("application/json; charset=utf-8");

    protected final OkHttpClient client;
    /**
     * The base URL comes from the zalvitia.api.url system property, then the ZALVITIA_API_URL
     * environment variable, then a built-in default, and is read once per instance.
     */
    private final String SERVER_API_URL = System.getProperty("zalvitia.api.url", Optional.ofNullable(System.getenv("ZALVITIA_API_URL")).orElse("https://api.service.example"));
    @Inject
    protected CredentialsProvider credentialsProvider;

    /**
     * timeout is in seconds and applies equally to connect, write, read and the whole call. The
     * pool keeps at most 3 idle connections, each for up to 2 minutes.
     */
    public BaseClient(int timeout) {
        Duration duration = Duration.ofSeconds(timeout);
        this.client = new OkHttpClient.Builder()
                .connectTimeout(duration)
                .writeTimeout(duration)
                .readTimeout(duration)
                .callTimeout(duration)
                .retryOnConnectionFailure(true)
                .connectionPool(new ConnectionPool(3, 2, TimeUnit.MINUTES))
                .build();
    }

    @Override
    public <Resp> Resp get(String url, Class<Resp> responseClass) throws IOException {
        // credentialsProvider is field-injected, so on an instance built without Guice this call
        // throws a NullPointerException.
        return get(url, responseClass, this.credentialsProvider.getCredentials());
    }

    @Override
    public <Resp> Resp get(String url, Class<Resp> responseClass, Optional<Credentials> credentialsOp) throws IOException {
        LOG.debug("Doing GET on {}", url);
        Request request = new Request.Builder()
                                     .url(baseUrl(url))
                                     .get()
                                     .build();
        // auth returns a new Request rather than changing this one, so the result must be
        // reassigned.
        request = this.auth(request, credentialsOp);
        // try-with-resources closes the response and frees its connection after handleResponse has
        // read the body.
        try (Response response = client.newCall(request).execute()) {
            return handleResponse(response, responseClass);
        }
    }

    @Override
    public <Req, Resp> Resp post(String url, Req req, Class<Resp> responseClass) throws IOException {
        return post(url, req, responseClass, credentialsProvider.getCredentials());
    }

    @Override
    public <Req, Resp> Resp post(String url, Req req, Class<Resp> responseClass, Optional<Credentials> credentialsOp) throws IOException {
        LOG.debug("Post request to {}", url);
        Request request = new Request.Builder()
                                     .url(baseUrl(url))
                                     .post(jsonBody(req))
                                     .build();
        LOG.debug("Request send");

        request = this.auth(request, credentialsOp);
        try (Response response = client.newCall(request).execute()) {
            return handleResponse(response, responseClass);
        }
    }

    private <Req> RequestBody jsonBody(Req req) throws IOException {
        // Requests are written with TbObjectMapper, the same mapper class handleResponse reads
        // with.
        ObjectMapper objectMapper = new TbObjectMapper();
        String requestBody = objectMapper.writeValueAsString(req);
        return RequestBody.create(requestBody,JSON_UTF8);
    }

    protected <Resp> Resp handleResponse(Response response, Class<Resp> responseClass) {
        // 401 is checked before the body is read and becomes BadCredentials, keeping login
        // failures apart from other errors.
        if(response.code() == 401) {
            LOG.info("Received response of {}", response.code());
            throw new BadCredentials();
        }
        try {
            ObjectMapper objectMapper = new TbObjectMapper();
            String responseContent = response.body().string();
            LOG.debug("Received response of {}", response.code());

            // Status 500 and above is parsed as a JSON ApplicationError and rethrown as
            // ApplicationErrorException. A body that is not valid JSON fails parsing instead and
            // ends as a RuntimeException from the catch below.
            if (500 <= response.code()) {
                ApplicationError applicationError = objectMapper.readValue(responseContent, ApplicationError.class);
                LOG.error("Error for request {} {}", responseContent, applicationError);
                throw new ApplicationErrorException(applicationError);
            }else if (400 <= response.code()) {
                LOG.error("Response has failed with body {}", responseContent);
                // A 400 gets the content-format message; any other 4xx, e.g. 404, gets "Request
                // failed with HTTP 404".
                throw new RuntimeException(400 == response.code() ? "HTTP Content Format does not match" : "Request failed with HTTP " + response.code());
            } else {
                // Every status below 400 counts as success. A null responseClass with an empty
                // body returns null, which putFile relies on.
                if(responseClass == null && (responseContent == null || responseContent.isEmpty())) {
                    LOG.info("Response body is empty for successful request");
                    return null;
                }
                return objectMapper.readValue(responseContent, responseClass);
            }

        } catch (IOException e) {
            LOG.error("Error for request", e.fillInStackTrace());
            throw new RuntimeException(e);
        }
    }
    /**
     * The username and token form the Basic pair. Without credentials the request goes out
     * unchanged and unauthenticated.
     */
    protected Request auth(Request request, Optional<Credentials> credentialsOp) {
        if(credentialsOp.isPresent()){
            Credentials credentials = credentialsOp.get();
            String credential = okhttp3.Credentials.basic(credentials.getUsername(), credentials.getToken());
            return request.newBuilder().header("Authorization", credential).build();
        }else {
            return request;
        }
    }


    /**
     * This is plain concatenation, so url must supply any slash itself: a base ending in "/api"
     * plus "/games" gives ".../api/games".
     */
    protected String baseUrl(String url) {
        return SERVER_API_URL + url;
    }
}
