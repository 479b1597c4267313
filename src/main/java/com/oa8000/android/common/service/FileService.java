/*
 * Moves attachment data to and from the server through BaseService's SOAP helpers, with one remote
 * operation per method. Each method wraps its arguments as named ServiceDataObjectModel
 * parameters. If the call throws, the method prints the stack trace and returns null, so callers
 * must check for null. Downloads come back as a raw byte segment chosen by offset and length, so a
 * caller can fetch a file in pieces by moving the offset. Uploads send file bytes as single-line
 * Base64 text, and the server's reply is returned unparsed or as JSON depending on the operation.
 */
package com.oa8000.android.common.service;

import android.util.Base64;

import com.oa8000.android.service.BaseService;
import com.oa8000.android.service.model.ServiceDataObjectModel;

import org.json.JSONObject;

/**
 * 附件的上传、下载
 * 上传的文件内容以Base64文本发送；下载按段（offset、length）取得字节。
 *
 */
public class FileService extends BaseService {

    /**
     * 按文件ID分段下载
     */
    public byte[] downLoad(String fileId, int offset, int length) {
        byte[] result = null;
        try {
            // Any failure, including a network error, gives null rather than a partial array.
            result = getSoapResponseBybyte("downLoad", true,
                    new ServiceDataObjectModel("fileId", fileId),
                    new ServiceDataObjectModel("offset", offset),
                    new ServiceDataObjectModel("length", length));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 按服务器上的文件路径分段下载（文档中心）
     */
    public byte[] downLoadByPath(String filePath, int offset, int length) {
        byte[] result = null;
        try {
            // Same segmented transfer as downLoad, but the file is addressed by server path
            // instead of by ID.
            result = getSoapResponseBybyte("downLoadByPath", true,
                    new ServiceDataObjectModel("filePath", filePath),
                    new ServiceDataObjectModel("offset", offset),
                    new ServiceDataObjectModel("length", length));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 按转换后的文件路径分段下载（docx、xlsx）
     */
    public byte[] getDownloadByteByPath(String filePath, int offset, int length) {
        byte[] result = null;
        try {
            // Segmented download of the converted file whose path downloadByConvert reports. Null
            // on failure.
            result = getSoapResponseBybyte("getDownloadByteByPath", true,
                    new ServiceDataObjectModel("filePath", filePath),
                    new ServiceDataObjectModel("offset", offset),
                    new ServiceDataObjectModel("length", length));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 把docx、xlsx转换为可浏览的文件
     */
    public JSONObject downloadByConvert(String fileId) {
        JSONObject json = null;
        try {
            // Returns the server's JSON describing the converted result, or null if the request
            // throws.
            json = getSoapResponse("downloadByConvert", true,
                    new ServiceDataObjectModel("fileId", fileId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 分段上传文件，返回服务器的原文
     *
     * @param length data中有效的字节数
     */
    public String uploadFile(byte[] data, String fileSuffix, String currentFiles, String fileName,
                             String writeToPath, int length) {
        String result = null;
        try {
            // Only the first length bytes of data are encoded, so a buffer filled only partly by
            // the last read sends no stale tail. NO_WRAP keeps the text on one line. For example,
            // length 3000 becomes 4000 Base64 characters.
            result = getSoapResponseByString("uploadFile", true,
                    new ServiceDataObjectModel("fileContent", Base64.encodeToString(data, 0, length, Base64.NO_WRAP)),
                    new ServiceDataObjectModel("fileSuffix", fileSuffix),
                    new ServiceDataObjectModel("currentFiles", currentFiles),
                    new ServiceDataObjectModel("fileName", fileName),
                    new ServiceDataObjectModel("writeToPath", writeToPath));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 上传音频、视频文件（一次上传整个文件），返回服务器的原文
     */
    public String uploadFileForAudio(byte[] data, String fileSuffix, String fileName, String otherData) {
        String result = null;
        try {
            // The whole array is encoded in one request, because there is no length argument as in
            // uploadFile.
            result = getSoapResponseByString("uploadFileForAudio", true,
                    new ServiceDataObjectModel("fileContent", Base64.encodeToString(data, Base64.NO_WRAP)),
                    new ServiceDataObjectModel("fileSuffix", fileSuffix),
                    new ServiceDataObjectModel("fileName", fileName),
                    new ServiceDataObjectModel("otherData", otherData));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 把文档中心的文件作为附件上传
     *
     * @param fileArray 选中文件的JSON数组
     */
    public JSONObject uploadFileFromFileCenter(String fileSuffix, String currentFiles, String fileArray) {
        JSONObject json = null;
        try {
            // Sends only names and the selected files' JSON, not file content.
            json = getSoapResponse("uploadFileFromFileCenter", true,
                    new ServiceDataObjectModel("fileSuffix", fileSuffix),
                    new ServiceDataObjectModel("currentFiles", currentFiles),
                    new ServiceDataObjectModel("fileArray", fileArray));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
