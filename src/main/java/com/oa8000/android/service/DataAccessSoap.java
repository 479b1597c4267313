/*
 * Builds a SOAP 1.1 envelope from parameter elements collected in call order by setProperty, POSTs
 * it with HttpURLConnection, and returns the text of the first child element of the response
 * element inside Body. When the constructor flag is set, the session and language parameters are
 * appended first, so they lead the parameter list. A timeout, an I/O error, a non-200 status or
 * unparsable XML is reported to the current screen through report and becomes a null result.
 * requestBytes adds Base64 decoding on top of request. The latest connection is kept in a static
 * volatile field so that stopHttp can disconnect it.
 */
package com.oa8000.android.service;

import android.util.Base64;

import com.oa8000.android.App;
import com.oa8000.android.exception.OaSocketTimeoutException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * SOAP 1.1 客户端：一个 setProperty 一个参数元素，request() 返回结果文本，requestBytes() 返回解码后的字节
 */
public class DataAccessSoap {

    /**
     * Timeouts in milliseconds: 30 seconds to connect and 60 seconds to read.
     */
    private static final int CONNECT_TIMEOUT = 30 * 1000;
    private static final int READ_TIMEOUT = 60 * 1000;

    /** 正在进行的请求，stopHttp() 关闭它 */
    private static volatile HttpURLConnection currentConnection;

    /**
     * Serves as the namespace URI of the n0 prefix and as the leading part of the SOAPAction
     * header.
     */
    private String namespace;
    private String url;
    private String methodName;
    /**
     * Parameter elements already serialized as XML. They are inserted verbatim into the method
     * element, so the server sees them in the order setProperty was called.
     */
    private StringBuilder properties = new StringBuilder();

    /**
     * With userInfoFLg true, userInfo and language are appended here, ahead of every parameter
     * added later.
     */
    public DataAccessSoap(String namespace, String url, String methodName, boolean userInfoFLg) {
        this.namespace = namespace;
        this.url = url;
        this.methodName = methodName;
        if (userInfoFLg) {
            // 登录后的用户信息（会话）和语言；用户ID由各操作自己的参数传递
            setProperty("userInfo", App.LOGIN_S_ID, String.class);
            setProperty("language", App.LANGUAGE, String.class);
        }
    }

    /**
     * Only Integer, Long and Boolean map to their own xsd types. Any other class, and a null type,
     * becomes xsd:string. A null value gives an empty element. For example, setProperty("id", 5,
     * Integer.class) appends <id xsi:type="xsd:int">5</id>.
     */
    public void setProperty(String name, Object value, Class<?> type) {
        String xsdType = Integer.class.equals(type) ? "xsd:int"
                : Long.class.equals(type) ? "xsd:long"
                : Boolean.class.equals(type) ? "xsd:boolean" : "xsd:string";
        properties.append('<').append(name).append(" xsi:type=\"").append(xsdType).append("\">");
        if (value != null) {
            properties.append(escape(String.valueOf(value)));
        }
        properties.append("</").append(name).append('>');
    }

    /**
     * @return 结果文本；网络或服务出错时为 null（并通过当前页面提示）
     */
    public String request() {
        // A null from call means the failure has already been reported. resultText can also return
        // null, without a report, when the response element has no element child.
        byte[] body = call();
        if (body == null) {
            return null;
        }
        return resultText(body);
    }

    public byte[] requestBytes() {
        String text = request();
        if (text == null) {
            return null;
        }
        // Base64.DEFAULT accepts line breaks in the text. Malformed input throws
        // IllegalArgumentException, and nothing here catches it.
        return Base64.decode(text, Base64.DEFAULT);
    }

    private byte[] call() {
        // The method element is qualified with the n0 prefix. The namespace is escaped because it
        // sits inside an attribute value, while methodName is inserted as given.
        String envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<v:Envelope xmlns:v=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
                + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><v:Body>"
                + "<n0:" + methodName + " xmlns:n0=\"" + escape(namespace) + "\">" + properties
                + "</n0:" + methodName + "></v:Body></v:Envelope>";
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Recorded before any network activity, so stopHttp can disconnect while the request
            // is connecting, sending or waiting.
            currentConnection = connection;
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            connection.setRequestProperty("SOAPAction", namespace + methodName);
            OutputStream out = connection.getOutputStream();
            // The bytes are UTF-8 to match both the XML declaration and the charset in
            // Content-Type.
            out.write(envelope.getBytes("UTF-8"));
            out.close();
            // Any status other than 200 is reported as a server error and the body is not read.
            // This includes SOAP 1.1 faults, which are returned with status 500.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                report(OaSocketTimeoutException.SERVER_ERROR, null);
                return null;
            }
            return readAll(connection.getInputStream());
        } catch (SocketTimeoutException e) {
            // SocketTimeoutException is a subclass of IOException, so it must be caught first to
            // be reported as a timeout rather than as a connection failure.
            report(OaSocketTimeoutException.CONNECT_TIMEOUT, e);
        } catch (IOException e) {
            report(OaSocketTimeoutException.CONNECT_FAIL, e);
        } finally {
            if (connection != null) {
                // Runs on every path, including the successful return, which happens after readAll
                // has consumed the stream.
                connection.disconnect();
            }
        }
        return null;
    }

    /**
     * 关闭正在进行的请求（用户取消等待时）
     */
    public static void stopHttp() {
        // The volatile field is read once into a local, so the null check and the disconnect act
        // on the same connection.
        HttpURLConnection connection = currentConnection;
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * 取 Body 下响应元素的第一个子元素的文本
     */
    private String resultText(byte[] body) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Namespace awareness is needed because getElementsByTagNameNS matches by namespace
            // URI. For Body > fooResponse > return > "abc", the result is "abc".
            factory.setNamespaceAware(true);
            Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body));
            Node bodyNode = document.getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0);
            Element response = firstElement(bodyNode);
            Element result = firstElement(response);
            // getTextContent joins all descendant text. A missing Body or an empty response
            // element passes through the null checks and returns null without a report.
            return result == null ? null : result.getTextContent();
        } catch (Exception e) {
            e.printStackTrace();
            // Only exceptions reach this point, such as a parse error or a failure to create the
            // parser.
            report(OaSocketTimeoutException.SERVER_ERROR, e);
            return null;
        }
    }

    /**
     * Skips text, whitespace and comment nodes, so indentation in a pretty-printed response does
     * not break the lookup. A null parent yields null, which lets the chained calls in resultText
     * work without checks.
     */
    private static Element firstElement(Node parent) {
        if (parent == null) {
            return null;
        }
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                return (Element) child;
            }
        }
        return null;
    }

    /**
     * When no activity is registered, the error is dropped and the caller only sees null.
     */
    private static void report(int status, Throwable cause) {
        if (App.baseAct != null) {
            App.baseAct.alertTimeout(new OaSocketTimeoutException(status, cause));
        }
    }

    /**
     * Copies the stream in 8 KB chunks until read returns -1, so the whole body is held in memory.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /**
     * & is replaced first so that the entities made by the later replacements are not escaped
     * again. For example, a<b becomes a&lt;b and not a&amp;lt;b.
     */
    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
