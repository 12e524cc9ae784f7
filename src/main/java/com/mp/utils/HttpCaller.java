/*
 * Sends HTTP POST requests through Apache HttpClient and hands back the response body as an
 * in-memory InputStream, or just the status code. Request paths set browser-like headers, gzip
 * acceptance and 60-second timeouts, then pass the response to bufferResponse, which gunzips when
 * the server says so and copies everything into a byte array. Because the body is copied out, the
 * getUrlResponseWithGZip variants can abort the request and shut the client down before the caller
 * reads. The cmwap setting in Constants.net picks raw or line-normalized output in getUrlResponse
 * and a proxy route for status checks. Failures are logged and become null, or 404 for status
 * checks.
 */
package com.mp.utils;

import android.test.AndroidTestCase;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.ByteArrayBuffer;

public class HttpCaller extends AndroidTestCase {

    private static final String TAG = "HttpCaller";

    /**
     * Rebuilds the stream as text lines: readLine drops \n or \r\n endings and each line gets a
     * single \n, so "a\r\nb" becomes "a\nb\n". The source is closed here once reading starts; a
     * read error keeps whatever lines were read before it.
     */
    private static InputStream linesToStream(InputStream is) {
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(is), 1024 * 1024);
        StringBuilder sb = new StringBuilder();

        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            android.util.Log.e(TAG,"linesToStream error:"+e.getMessage());
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                android.util.Log.e(TAG,"linesToStream error:"+e.getMessage());
            }
        }
        return StreamUtils.String2InputStream(sb.toString());
    }

    /**
     * Returns an in-memory copy of the body, or null if any step throws. Only an exact
     * Content-Encoding of gzip, after trimming, takes the gunzip path; a value such as GZIP or
     * "gzip, deflate" is copied as-is.
     */
    private static InputStream bufferResponse(HttpResponse resp) {
        InputStream is = null;
        BufferedInputStream bis = null;
        Header encodeHead = resp.getFirstHeader("Content-Encoding");
        String contentEncoding = "";
        if (encodeHead != null) {
            contentEncoding = encodeHead.getValue().trim();
        }
        InputStream returnInputStream = null;
        ByteArrayBuffer byteBuffer = new ByteArrayBuffer(1024 * 30);
        try {
            BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(resp
                    .getEntity());
            is = bufHttpEntity.getContent();
            bufHttpEntity.consumeContent();
            if (contentEncoding != null && contentEncoding.equals("gzip")) {
                byteBuffer = GzipManager.gunzipToBuffer(is);
                returnInputStream = new ByteArrayInputStream(
                        byteBuffer.toByteArray());
            } else {
                bis = new BufferedInputStream(is);
                byte[] contentByte = new byte[1024 * 30];
                int bytSize = 0;
                // read returns -1 at end of stream, ending the loop; each chunk of up to 30 KB is
                // appended by its actual count.
                while ((bytSize = bis.read(contentByte, 0, contentByte.length)) >= 0) {
                    byteBuffer.append(contentByte, 0, bytSize);
                }
                returnInputStream = new ByteArrayInputStream(
                        byteBuffer.toByteArray());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the sources does not affect the returned stream, which reads from its own
            // byte array.
            try {
                if (bis != null) {
                    bis.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return returnInputStream;
    }

    public static InputStream getUrlResponseWithGZip(String url, String key,
                                                     String valuePair) {
        HttpPost httpPost = null;
        HttpClient httpclient = null;
        try {
            httpclient = new DefaultHttpClient();
            httpPost = new HttpPost(url);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);

            // An empty key or value sends an empty form body instead of a single key=value pair,
            // encoded as UTF-8.
            if (!"".equals(key) && !"".equals(valuePair)) {
                nameValuePairs.add(new BasicNameValuePair(key, valuePair));
            }
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
                    "UTF-8"));
            return execHttpRequest(httpclient, httpPost, url);
        } catch (Exception e) {
            android.util.Log.e(TAG,"getUrlResponse error:"+e);
            e.printStackTrace();
        } finally {
            // Runs after the return value is built; the body is already in memory, so aborting the
            // request and shutting down the connection manager releases the connection without
            // affecting the returned stream.
            if (httpPost != null) {
                httpPost.abort();
            }
            if (httpclient != null) {
                httpclient.getConnectionManager().shutdown();
            }
        }
        // Reached only when building or executing the request throws.
        return null;
    }

    public static InputStream getUrlResponseWithGZip(String url, String str_entity) {
        HttpPost httpPost = null;
        HttpClient httpclient = null;
        try {
            httpclient = new DefaultHttpClient();
            httpPost = new HttpPost(url);

            // The string is sent as the raw request body with StringEntity's default text/plain
            // content type and charset.
            StringEntity query = new StringEntity(str_entity);
            httpPost.setEntity(query);

            return execHttpRequest(httpclient, httpPost, url);
        } catch (Exception e) {
            android.util.Log.e(TAG,"getUrlResponse error:"+e);
        } finally {
            if (httpPost != null) {
                httpPost.abort();
            }
            if (httpclient != null) {
                httpclient.getConnectionManager().shutdown();
            }
        }
        return null;
    }

    /**
     * Changes both the request headers and the client's parameters, so the same client keeps the
     * 60000 ms socket and connection timeouts for later calls. The status code is only logged;
     * error responses are buffered and returned like successful ones.
     */
    public static InputStream execHttpRequest(HttpClient httpclient,
                                              HttpPost httpPost, String url) throws Exception {
        httpPost.addHeader(
                "User-Agent",
                "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1; Trident/4.0; SLCC2; .NET CLR 2.0.50727; .NET CLR 3.5.30729; .NET CLR 3.0.30729; Media Center PC 6.0; InfoPath.2)");
        httpPost.addHeader("Accept-Encoding", "gzip");
        httpPost.addHeader("Accept-Charset", "utf-8");
        HttpResponse resp;
        httpclient.getParams().setParameter("http.socket.timeout", 60000);
        httpclient.getParams().setParameter("http.connection.timeout", 60000);
        resp = httpclient.execute(httpPost);
        resp.getEntity();
        Log.i("log", "---------------------------"+resp.getStatusLine().getStatusCode());
        return bufferResponse(resp);
    }

    /**
     * Unlike the other form variant, the pair is added even when key or value is empty. Returns
     * null if any step throws, including when bufferResponse yields null on the non-cmwap path,
     * since linesToStream then fails building its InputStreamReader.
     */
    public static InputStream getUrlResponse(String url, String key,
                                             String valuePair) {
        InputStream inStream = null;
        try {
            Log.i("log", "HttpCaller..getUrlResponse..startClent.");
            HttpPost httpRequest = new HttpPost(url);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
            nameValuePairs.add(new BasicNameValuePair(key, valuePair));
            httpRequest.addHeader(
                    "User-Agent",
                    "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1; Trident/4.0; SLCC2; .NET CLR 2.0.50727; .NET CLR 3.5.30729; .NET CLR 3.0.30729; Media Center PC 6.0; InfoPath.2)");
            httpRequest.addHeader("Accept-Encoding", "gzip");
            httpRequest.addHeader("Accept-Charset", "utf-8");
            httpRequest
                    .setEntity(new UrlEncodedFormEntity(nameValuePairs,
                            "UTF-8"));
            HttpResponse httpResponse = null;
            HttpClient httpclient = new DefaultHttpClient();
            httpclient.getParams().setParameter("http.socket.timeout", 60000);
            httpclient.getParams().setParameter("http.connection.timeout",
                    60000);
            httpResponse = httpclient.execute(httpRequest);
            HttpEntity httpEntity = httpResponse.getEntity();
            Log.i("log", "---------------------------"+httpResponse.getStatusLine().getStatusCode());
            // With the cmwap network the buffering and gzip path is used. Otherwise the body,
            // gunzipped by the same path, is read line by line as text.
            inStream = Constants.net.equalsIgnoreCase("cmwap") ? bufferResponse(httpResponse)
                    : linesToStream(bufferResponse(httpResponse));
        } catch (Exception e) {
            android.util.Log.e(TAG,"getUrlResponse error:"+e);
        }
        return inStream;
    }

    /**
     * Returns 404 when the request cannot be built or executed, so a network failure looks the
     * same as a real 404 response. The response body is never read.
     */
    public static int getResponseStautsCode(String url) {
        int stauts_code = 404;
        try {

            HttpPost httpRequest = new HttpPost(url);
            httpRequest.addHeader("Accept-Charset", "utf-8");
            HttpResponse httpResponse = null;
            HttpClient httpclient = new DefaultHttpClient();
            // On cmwap the default-proxy parameter sends the request through the proxy host, with
            // the target host and port taken from the URL.
            if (Constants.net.equalsIgnoreCase("cmwap")) {
                // cmwap connections go through the carrier's WAP proxy
                HttpHost targetHost = new HttpHost(httpRequest.getURI().getHost(),
                        httpRequest.getURI().getPort(), "http");
                HttpHost proxy = new HttpHost("10.0.0.172", 80);
                httpclient.getParams().setParameter(
                        "http.route.default-proxy", proxy);
                httpResponse = httpclient.execute(targetHost, httpRequest);
            } else {
                httpResponse = httpclient.execute(httpRequest);
            }
            stauts_code = httpResponse.getStatusLine().getStatusCode();
        } catch (Exception e) {
            android.util.Log.e(TAG,"getUrlResponse error:"+ e);
        }
        return stauts_code;
    }
}
