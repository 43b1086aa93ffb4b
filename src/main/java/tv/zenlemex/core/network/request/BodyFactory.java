/*
 * Static helpers that wrap strings, files and parameter maps into OkHttp request bodies and
 * multipart form parts; RequestExecutor uses them to build JSON, text and upload payloads.
 */
package tv.zenlemex.core.network.request;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class BodyFactory {

    public static RequestBody createTextBody(String text) {
        // Content type application/text with UTF-8, used by RequestExecutor when the body data is
        // already a String.
        return RequestBody.create(MediaType.parse("application/text; charset=utf-8"), text);
    }

    public static RequestBody createJsonBody(String json) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
    }

    public static RequestBody createPlainBody(String string) {
        // text/plain with no charset parameter; its major type "text" is what
        // CommonParamsInterceptor's multipart reader accepts.
        return RequestBody.create(MediaType.parse("text/plain"), string);
    }

    public static MultipartBody.Part createTextPart(String key, String value) {
        // A null file name makes this a plain form field rather than a file part.
        return MultipartBody.Part.createFormData(key, null, createPlainBody(value));
    }

    public static MultipartBody.Part createFilePart(String key, File file, MediaType mediaType) {
        RequestBody requestBody = RequestBody.create(mediaType, file);
        // The part's filename comes from the file's own name, not from the key.
        return MultipartBody.Part.createFormData(key, file.getName(), requestBody);
    }

    public static List<MultipartBody.Part> createFilePartList(String key, List<File> files, MediaType mediaType) {
        // A null or empty list is rejected up front with a NullPointerException; every file shares
        // the same key and media type.
        if (files == null || files.size() == 0) {
            throw new NullPointerException("Can not upload without files");
        }
        List<MultipartBody.Part> partList = new ArrayList<>(files.size());
        for (File file : files) {
            MultipartBody.Part part = createFilePart(key, file, mediaType);
            partList.add(part);
        }
        return partList;
    }

    public static MultipartBody createMultipartBody(Map<String, String> parameters, String fileKey, List<File> files, MediaType mediaType) {

        // File parts are added before the parameter parts, so they come first in the body; each
        // parameter becomes a text/plain field with no filename.
        MultipartBody.Builder builder = new MultipartBody.Builder();

        for (File file : files) {
            RequestBody requestBody = RequestBody.create(mediaType, file);
            builder.addFormDataPart(fileKey, file.getName(), requestBody);
        }

        if (parameters != null && parameters.size() != 0) {

            for (Map.Entry<String, String> stringStringEntry : parameters.entrySet()) {
                String key = stringStringEntry.getKey();
                String val = stringStringEntry.getValue();
                builder.addFormDataPart(key, null, RequestBody.create(MediaType.parse("text/plain"), val));
            }
        }
        // setType FORM makes the body multipart/form-data instead of the builder's default mixed
        // type.
        builder.setType(MultipartBody.FORM);
        return builder.build();
    }

    /**
     * Single-file variant: one file part, then the optional text fields.
     */
    public static MultipartBody createMultipartBody(Map<String, String> parameters, String fileKey, File file, MediaType mediaType) {

        MultipartBody.Builder builder = new MultipartBody.Builder();

        RequestBody requestBody = RequestBody.create(mediaType, file);
        builder.addFormDataPart(fileKey, file.getName(), requestBody);
        if (parameters != null && parameters.size() != 0) {

            for (Map.Entry<String, String> stringStringEntry : parameters.entrySet()) {
                String key = stringStringEntry.getKey();
                String val = stringStringEntry.getValue();
                builder.addFormDataPart(key, null, RequestBody.create(MediaType.parse("text/plain"), val));
            }
        }
        builder.setType(MultipartBody.FORM);
        return builder.build();
    }
}
