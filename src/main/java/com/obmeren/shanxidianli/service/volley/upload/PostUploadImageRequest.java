/*
 * Multipart upload of a list of images. getBody writes one file part per ImageFile in list order
 * with MultipartRequest's writers, then closes with the boundary. parseNetworkResponse hands the
 * raw reply to the listener as text. An empty list gives a body holding only the closing boundary.
 */
package com.obmeren.shanxidianli.service.volley.upload;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.obmeren.shanxidianli.service.volley.upload.multipart.MultipartRequest;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Uploads image files as multipart/form-data under PostUploadRequest's BOUNDARY; the reply is
 * read as UTF-8 text.
 */
public class PostUploadImageRequest extends PostUploadRequest<String> {
    private final List<ImageFile> files;

    public PostUploadImageRequest(String url, List<ImageFile> files,
            Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
        this.files = files;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (ImageFile file : files) {
            MultipartRequest.writePart(out, BOUNDARY, file.getName(), file.getFileName(),
                    file.getMime(), file.getValue());
        }
        return MultipartRequest.finish(out, BOUNDARY);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // Decoded as UTF-8 whatever charset the reply declares, and returned with no cache entry.
        return Response.success(new String(response.data, MultipartRequest.UTF_8));
    }
}
