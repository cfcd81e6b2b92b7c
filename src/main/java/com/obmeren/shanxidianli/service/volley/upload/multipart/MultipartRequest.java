/*
 * Volley POST that builds a multipart/form-data body in memory: text fields first, then files,
 * each written by writePart under one boundary and closed by finish. The static writePart and
 * finish take the boundary as a parameter because other upload requests call them too. Volley
 * keeps no cache for it, the saved session cookie goes out through StringRequestPost's helper, and
 * the reply reaches the listener as UTF-8 text.
 */
package com.obmeren.shanxidianli.service.volley.upload.multipart;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.obmeren.shanxidianli.service.volley.StringRequestPost;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * Multipart POST of text fields and files; the reply is read as UTF-8 text. Sends the saved cookie.
 */
public class MultipartRequest extends Request<String> {
    public static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String TEXT_MIME = "text/plain; charset=UTF-8";

    /**
     * The timestamp makes each request's boundary differ; it must not occur inside any part, since
     * the server splits the body on it.
     */
    private final String boundary = "----MultipartBoundary" + System.currentTimeMillis();
    private final MultipartRequestParams params;
    private final Listener<String> listener;

    public MultipartRequest(MultipartRequestParams params, String url, Listener<String> listener,
            ErrorListener errorListener) {
        super(Request.Method.POST, url, errorListener);
        this.params = params;
        this.listener = listener;
        setShouldCache(false);
    }

    @Override
    public String getBodyContentType() {
        // Must name the same boundary that getBody writes, which is why both read this one field.
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return StringRequestPost.cookieHeaders(super.getHeaders());
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, String> e : params.textParams.entrySet()) {
            // Text values go out as UTF-8 under a matching charset; a null value fails here on
            // getBytes.
            writePart(out, boundary, e.getKey(), null, TEXT_MIME, e.getValue().getBytes(UTF_8));
        }
        for (Map.Entry<String, File> e : params.fileParams.entrySet()) {
            File file = e.getValue();
            // Type guessed from the extension, e.g. photo.jpg gives image/jpeg; an unknown
            // extension falls back to application/octet-stream.
            String mime = URLConnection.guessContentTypeFromName(file.getName());
            writePart(out, boundary, e.getKey(), file.getName(),
                    mime == null ? "application/octet-stream" : mime, readFile(file));
        }
        return finish(out, boundary);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        return Response.success(new String(response.data, UTF_8));
    }

    @SuppressWarnings("rawtypes")
    @Override
    protected void deliverResponse(String response, Enum reqId) {
        listener.onResponse(response, reqId);
    }

    /**
     * Writes one part: a file part when fileName is non-null, else a plain field.
     */
    public static void writePart(ByteArrayOutputStream out, String boundary, String name,
            String fileName, String mime, byte[] value) {
        // For name a, no file name, value x and boundary B this writes --B, CRLF, the
        // Content-Disposition line with name="a", CRLF, the Content-Type line, a blank line, then
        // x and a closing CRLF.
        StringBuilder head = new StringBuilder("--").append(boundary)
                .append("\r\nContent-Disposition: form-data; name=\"").append(name).append('"');
        if (fileName != null) {
            head.append("; filename=\"").append(fileName).append('"');
        }
        head.append("\r\nContent-Type: ").append(mime).append("\r\n\r\n");
        write(out, head.toString());
        out.write(value, 0, value.length);
        write(out, "\r\n");
    }

    /**
     * Appends the closing boundary and returns the whole body.
     */
    public static byte[] finish(ByteArrayOutputStream out, String boundary) {
        // The two trailing dashes mark the last boundary, so this must follow every writePart and
        // nothing may be written after it.
        write(out, "--" + boundary + "--\r\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(UTF_8);
        out.write(b, 0, b.length);
    }

    /**
     * An unreadable file fails the request through the error listener.
     */
    private static byte[] readFile(File file) throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        try {
            InputStream in = new FileInputStream(file);
            try {
                // Copies in 8 KB chunks, but the whole file ends up in memory, so a large file
                // costs its full size in heap.
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // AuthFailureError is the checked type getBody may throw, so the IOException is
            // wrapped in it and kept as the cause.
            AuthFailureError error = new AuthFailureError("Cannot read " + file);
            error.initCause(e);
            throw error;
        }
        return out.toByteArray();
    }
}
