/*
 * Wraps one FileService created in the constructor and passes attachment download and upload calls
 * through to it, mostly unchanged. Downloads are read in pieces, with the offset and length chosen
 * by the caller. An upload is a series of uploadFile calls, where the writeToPath returned for one
 * piece is passed into the next. The two methods that get a JSONObject back accept it only when
 * its "type" value is "1", and then return one field as text; anything else gives null.
 */
package com.oa8000.android.common.manager;

import com.oa8000.android.common.service.FileService;
import com.oa8000.android.util.Util;

import org.json.JSONObject;

/**
 * 附件上传、下载的manager
 *
 */
public class FileManager extends BaseManager {
    private FileService fileService;

    public FileManager() {
        if (fileService == null) {
            fileService = new FileService();
        }
    }

    /**
     * 按文件ID分段下载
     *
     * @param fileId 文件ID
     * @param offset 开始位置
     * @param length 读取的字节数
     * @return 该段的字节，失败时为null
     */
    public byte[] downLoad(String fileId, int offset, int length) {
        return fileService.downLoad(fileId, offset, length);
    }

    /**
     * 按服务器上的文件路径分段下载
     */
    public byte[] downLoadByPath(String filePath, int offset, int length) {
        return fileService.downLoadByPath(filePath, offset, length);
    }

    /**
     * 按转换后的文件路径分段下载
     */
    public byte[] getDownloadByteByPath(String filePath, int offset, int length) {
        return fileService.getDownloadByteByPath(filePath, offset, length);
    }

    /**
     * 把docx、xlsx转换为可浏览的文件
     *
     * @return 转换后的文件路径，失败时为null
     */
    public String downloadByConvert(String fileId) {
        JSONObject result = fileService.downloadByConvert(fileId);
        // A missing type reads as "" and so fails the check like any other value.
        if (result != null && "1".equals(Util.getJasonValue(result, "type", ""))) {
            return Util.getJasonValue(result, "info", null);
        }
        return null;
    }

    /**
     * 上传文件的一段
     *
     * @param data 文件内容（前length个字节有效）
     * @param fileSuffix 临时文件的后缀
     * @param currentFileJSONStr 已上传的附件
     * @param path 本地文件的路径
     * @param writeToPath 上一段返回的服务器写入路径（第一段为""）
     * @param length 有效的字节数
     * @return 服务器返回的JSON文本（writeToPath、uploadFileNameAry），失败时为null
     */
    public String uploadFile(byte[] data, String fileSuffix, String currentFileJSONStr, String path,
                             String writeToPath, int length) {
        // Sends only the last path segment as the file name: "/sdcard/docs/a.pdf" gives "a.pdf",
        // and a path with no slash is sent whole.
        String fileName = path.substring(path.lastIndexOf("/") + 1);
        return fileService.uploadFile(data, fileSuffix, currentFileJSONStr, fileName, writeToPath, length);
    }

    /**
     * 上传音频、视频文件
     *
     * @return 服务器返回的JSON文本，失败时为null
     */
    public String uploadFileForAudio(byte[] data, String fileSuffix, String fileName, String otherData) {
        return fileService.uploadFileForAudio(data, fileSuffix, fileName, otherData);
    }

    /**
     * 把文档中心的文件作为附件上传
     *
     * @return 上传后的附件（JSON数组文本），失败时为null
     */
    public String uploadFileFromFileCenter(String fileSuffix, String currentFilesJSONStr, String fileArray) {
        JSONObject result = fileService.uploadFileFromFileCenter(fileSuffix, currentFilesJSONStr, fileArray);
        if (result != null && "1".equals(Util.getJasonValue(result, "type", ""))) {
            // Returns the uploadFileNameAry field, or null when that field is absent.
            return Util.getJasonValue(result, "uploadFileNameAry", null);
        }
        return null;
    }
}
