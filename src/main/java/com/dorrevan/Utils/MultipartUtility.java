/*
 * Sends one multipart/form-data POST. The constructor opens the connection and its request body,
 * each addFormField writes one part, and finish closes the body, checks the status and reads the
 * reply line by line. Calls must come in that order, because the body writer is opened at
 * construction and closed in finish, so an instance serves a single request.
 */
package com.dorrevan.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

// posts form fields as multipart/form-data and gives back the answer's lines
public class MultipartUtility {

    private static final String LINE_FEED = "\r\n";
    /**
     * A timestamp-based boundary, fixed per instance, which every part and the closing marker
     * reuse.
     */
    private final String boundary = "===" + System.currentTimeMillis() + "===";
    private final String charset;
    private final HttpURLConnection connection;
    private final PrintWriter writer;

    public MultipartUtility(String requestURL, String charset, String userAgent) throws IOException {
        this.charset = charset;
        connection = (HttpURLConnection) new URL(requestURL).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        connection.setRequestProperty("User-Agent", userAgent);
        // getOutputStream connects, so all request properties must be set before this line.
        // Auto-flush is on.
        writer = new PrintWriter(new OutputStreamWriter(connection.getOutputStream(), charset), true);
    }

    public void addFormField(String name, String value) {
        writer.append("--" + boundary).append(LINE_FEED)
                .append("Content-Disposition: form-data; name=\"" + name + "\"").append(LINE_FEED)
                .append(LINE_FEED).append(value).append(LINE_FEED).flush();
    }

    public List<String> finish() throws IOException {
        // The trailing "--" marks the final boundary. Closing the writer ends the request body
        // before the response is asked for.
        writer.append("--" + boundary + "--").append(LINE_FEED).close();

        int status = connection.getResponseCode();
        // Any status other than 200, such as a 404 for a path the server does not know, throws
        // before the body is read.
        if (status != HttpURLConnection.HTTP_OK) {
            throw new IOException("Server returned status " + status);
        }
        List<String> response = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), charset))) {
            // Line terminators are dropped, and an empty body gives an empty list.
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                response.add(line);
            }
        }
        connection.disconnect();
        return response;
    }
}
