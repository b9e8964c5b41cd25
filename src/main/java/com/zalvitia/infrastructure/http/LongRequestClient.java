/*
 * Extends BaseClient for calls that move large payloads. It can upload a whole file with PUT, post
 * a file or a single chunk as a multipart form, and stream a JSON array one object at a time. The
 * multipart methods and the streaming iterable go through baseUrl and attach credentials from
 * credentialsProvider, while putFile sends to the given URL as is. The upload methods end in
 * handleResponse. The stream checks its status itself and leaves parsing to a Jackson parser that
 * stays open until the iterable is closed.
 */
package com.zalvitia.infrastructure.http;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.zalvitia.sync.AutoclosableIterable;
import com.jalviza.domain.TbObjectMapper;
import com.jalviza.pokergamesparsers.data.PokerRoom;
import com.jalviza.pokergamesparsers.data.PokerRoomRegion;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.time.Instant;
import java.util.Iterator;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LongRequestClient extends BaseClient {
    private static final Logger LOG = LoggerFactory.getLogger(LongRequestClient.class);

    public LongRequestClient() {
        // BaseClient reads this argument as seconds, so each timeout here is 10 * 1000 = 10000
        // seconds.
        super(10 * 1000);
    }

    /**
     * The GET runs at once, inside the ObjectIterable constructor, not when iteration starts. The
     * caller then owns an open response and must close the iterable.
     */
    public <T> ObjectIterable<T> getList(String url, Class<T> itemClass) {
        return new ObjectIterable<T>(url, itemClass);
    }

    public void putFile(String url, File fileToSend) {
        // No baseUrl and no Authorization header are applied, so url has to be a complete address.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), fileToSend);

        Request request = new Request.Builder()
            .url(url)
            .put(requestBody)
            .header("x-goog-content-length-range", "1,524288000")
            .build();

        try (Response response = client.newCall(request).execute()) {
            // A null response class makes a successful empty reply return null, while error
            // statuses still throw.
            handleResponse(response, null);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The region is sent through String.valueOf, so its toString text is used. targetMonth goes as
     * whole epoch seconds, which drops any sub-second part.
     */
    public MessageResponse sendMultipartFile(String url, File fileToSend, String password, PokerRoom pokerRoom, PokerRoomRegion pokerRoomRegion, boolean isDatFile, Instant targetMonth) {
        RequestBody requestBody = new MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("file", fileToSend.getName(),
            RequestBody.create(MediaType.parse("application/octet-stream"), fileToSend))
            .addFormDataPart("password", password)
            .addFormDataPart("pokerroom", pokerRoom.getPokerRoom())
            .addFormDataPart("pokerroomregion", String.valueOf(pokerRoomRegion))
            .addFormDataPart("isDatFile", String.valueOf(isDatFile))
            .addFormDataPart("targetMonth", String.valueOf(targetMonth.getEpochSecond()))
            .build();

        Request request = new Request.Builder()
            .url(baseUrl(url))
            .post(requestBody)
            .build();

        request = this.auth(request, credentialsProvider.getCredentials());

        try (Response response = client.newCall(request).execute()) {
            return handleResponse(response, MessageResponse.class);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Only the first chunkSize bytes of chunk are sent, so the buffer may be larger than the data;
     * a 1024-byte buffer with chunkSize 300 uploads 300 bytes. The part is named fileName + "." +
     * index, e.g. "hands.txt.2", and fileName, index and totalChunks also go as separate form
     * fields.
     */
    public MessageResponse sendMultipartFile(String url, byte[] chunk, String password, PokerRoom pokerRoom, PokerRoomRegion pokerRoomRegion, boolean isDatFile, int chunkSize, String fileName, int index, int totalChunks, Instant targetMonth) {
        RequestBody requestBody = new MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("file", fileName + "." + index,
                RequestBody.create(chunk, MediaType.parse("application/octet-stream"), 0, chunkSize))
            .addFormDataPart("password", password)
            .addFormDataPart("pokerroom", pokerRoom.getPokerRoom())
            .addFormDataPart("pokerroomregion", String.valueOf(pokerRoomRegion))
            .addFormDataPart("isDatFile", String.valueOf(isDatFile))
            .addFormDataPart("index", String.valueOf(index))
            .addFormDataPart("totalChunks", String.valueOf(totalChunks))
            .addFormDataPart("fileName", fileName)
            .addFormDataPart("targetMonth", String.valueOf(targetMonth.getEpochSecond()))
            .build();

        Request request = new Request.Builder()
            .url(baseUrl(url))
            .post(requestBody)
            .build();

        request = this.auth(request, credentialsProvider.getCredentials());

        try (Response response = client.newCall(request).execute()) {
            return handleResponse(response, MessageResponse.class);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Streams the objects of a JSON response one by one.
     */
    public class ObjectIterable<T> implements AutoclosableIterable<T> {
        private final Response response;
        private final InputStream is;
        private final Class<T> itemType;
        private JsonParser jsonParser;

        /**
         * A non-2xx status closes the response and surfaces as a RuntimeException wrapping an
         * IOException, so no half-open iterable is returned.
         */
        public ObjectIterable(String url, Class<T> itemType) {
            Request request = new Request.Builder().url(baseUrl(url)).get().build();

            try {
                request = auth(request, credentialsProvider.getCredentials());
                this.response = client.newCall(request).execute();
                if (!this.response.isSuccessful()) {
                    this.response.close();
                    throw new IOException("Request failed with HTTP " + this.response.code());
                }
                final ResponseBody body = this.response.body();
                this.is = body.byteStream();
                this.itemType = itemType;
                final TbObjectMapper objectMapper = new TbObjectMapper();
                // The parser reads the live body stream, so items are decoded as bytes arrive
                // rather than after the whole body is loaded.
                jsonParser = objectMapper.getFactory().createParser(is);

            } catch (IOException e) {
                throw new RuntimeException(e.fillInStackTrace());
            }
        }

        @Override
        public Iterator<T> iterator() {
            // Each call wraps the same parser, so a second iteration continues where the first
            // stopped instead of starting over.
            return new JsonIterator(jsonParser);
        }

        @Override
        public void close() throws Exception {
            // Resources close in reverse order of creation: parser, then byte stream, then
            // response.
            jsonParser.close();
            is.close();
            response.close();
        }

        private class JsonIterator implements Iterator<T> {
            private final JsonParser jsonParser;

            public JsonIterator(JsonParser jsonParser) {
                this.jsonParser = jsonParser;
            }

            @Override
            public boolean hasNext() {
                try {
                    while (jsonParser != null && !jsonParser.isClosed() && jsonParser.nextToken() != null) {
                        if (jsonParser.getCurrentToken() == JsonToken.START_OBJECT) {
                            return true;
                        }
                    }
                    return false;
                } catch (IOException e) {
                    // A read failure closes the response to release the connection, then surfaces
                    // as a RuntimeException.
                    response.close();
                    throw new RuntimeException(e);
                }
            }

            @Override
            public T next() {
                try {
                    // Advances one token from where hasNext stopped. If that token is END_ARRAY
                    // the result is null; otherwise Jackson binds an itemType value from the
                    // current position.
                    if (jsonParser.nextToken() == JsonToken.END_ARRAY) {
                        return null;
                    }
                    return jsonParser.readValueAs(itemType);
                } catch (IOException e) {
                    response.close();
                    throw new RuntimeException(e);
                }
            }
        }
    }


}
