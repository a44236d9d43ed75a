/*
 * Uploads one file to a URL as a multipart/form-data POST with a single part named "file", then
 * reads the whole response body as UTF-8 text. uploadFile wraps post so that any exception, from
 * opening the connection to reading an error response, becomes null. copy streams bytes in 8 KB
 * chunks, both for the request body and for the response.
 */
package cn.galritec.webapp.firsthelloword.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * 上传文件
 */
public class UploadUtil {

    /**
     * Posts file as multipart/form-data to url and returns the server's answer; null when the upload
     * fails. Android refuses network on the main thread, so callers run it on a worker thread.
     */
    public static String uploadFile(File file, String url) {
        try {
            return post(file, url);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String post(File file, String url) throws Exception {
        // A random UUID serves as the boundary, which makes a clash with bytes inside the file
        // very unlikely.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = connection.getOutputStream();
        // The part header is the boundary line, a disposition carrying the file's own name, the
        // octet-stream type, and then the blank line that ends the headers; the file bytes follow
        // directly.
        out.write(("--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
        InputStream in = new FileInputStream(file);
        copy(in, out);
        in.close();
        // The closing delimiter starts with CRLF, so the file's last byte is not read as part of
        // the boundary; the trailing "--" ends the body. An empty file still yields a well-formed
        // part with no content.
        out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.close();
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        InputStream response = connection.getInputStream();
        copy(response, answer);
        response.close();
        connection.disconnect();
        return answer.toString("UTF-8");
    }

    private static void copy(InputStream in, OutputStream out) throws Exception {
        byte[] buffer = new byte[8192];
        int length;
        // read returns -1 only at end of stream, and it can fill less than the buffer, so only
        // length bytes are written each time.
        while ((length = in.read(buffer)) != -1) {
            out.write(buffer, 0, length);
        }
    }
}
