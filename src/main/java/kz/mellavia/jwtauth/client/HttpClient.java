/*
 * Sends one POST per call over a new HttpURLConnection: the body is written as JSON with the given
 * ObjectMapper, and the answer is read back into the requested type. The connection is
 * disconnected whether the exchange succeeds or throws.
 */
package kz.mellavia.jwtauth.client;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a JSON body and reads the JSON answer, with the given timeouts in milliseconds.
 */
public class HttpClient {
    private final ObjectMapper mapper;
    private final int connectionTimeout;
    private final int readTimeout;

    public HttpClient(ObjectMapper mapper, int connectionTimeout, int readTimeout) {
        this.mapper = mapper;
        this.connectionTimeout = connectionTimeout;
        this.readTimeout = readTimeout;
    }

    public <T> T post(String url, Object body, Class<T> responseType) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Both timeouts are in milliseconds, and 0 makes HttpURLConnection wait without limit.
            connection.setConnectTimeout(connectionTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                mapper.writeValue(out, body);
            }
            // getInputStream throws an IOException on an HTTP error status or a dropped
            // connection, so such an answer reaches the caller as an exception, never as a parsed
            // body.
            try (InputStream in = connection.getInputStream()) {
                return mapper.readValue(in, responseType);
            }
        } finally {
            connection.disconnect();
        }
    }
}
