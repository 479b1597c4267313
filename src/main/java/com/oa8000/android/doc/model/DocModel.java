package com.oa8000.android.doc.model;

/**
 * 文档. A folder or file of the document centre, an entry of an archive, or the root of a
 * document centre category.
 */
public class DocModel {

    /**
     * Kind of entry.
     */
    public enum FileType {
        /** folder */
        TYPE_DIR,
        /** file */
        TYPE_FILE,
        /** rar or zip archive opened for browsing */
        TYPE_RAR,
        /** root of a document centre category */
        TYPE_ROOT
    }

    /** folder id (commonDirId) or file id (fileStorageId); "root" marks the "..." row that goes up */
    private String id;

    /** display name */
    private String name;

    /** folder, file, archive or centre root */
    private FileType type;

    /** creation time in milliseconds, null when unknown */
    private Long time;

    /** size in bytes */
    private long size;

    /** path of the folder the entry lies in */
    private String currentPath;

    /** path of a folder inside an archive */
    private String url;

    /** download path of an entry inside an archive */
    private String dirPath;

    /** keywords (folder) or topic (file) */
    private String keyWords;

    /** remarks of a folder */
    private String description;

    /** "1" for a shared folder */
    private String isShareDir;

    /** module a file comes from ("trace", "msg", "meetingSummary" ...), "" for an upload */
    private String linkType;

    /** id of the record the file is linked to */
    private String traceId;

    /** the server's JSON of a folder */
    private String jsonStrForDir;

    /** the server's JSON of a file, sent back when the file is attached elsewhere */
    private String jsonStrForFile;

    /** people and departments with update rights, ";"-separated */
    private String updateStuffList;

    /** people and departments with personnel rights */
    private String personnelStuffList;

    /** people and departments the folder is shared with */
    private String shareStuffList;

    /** people and departments with all rights */
    private String allStuffList;

    /** 1 when downloading is forbidden */
    private int downRight;

    /** 1 when files are encrypted */
    private int hasFileCodeFlg;

    /** modify trigger setting of a folder */
    private Integer modifyTrig;

    /** may rename the folder */
    private boolean dirReName;

    /** may edit the folder */
    private boolean dirUpdate;

    /** may delete */
    private boolean deleteFlg;

    /** may update */
    private boolean updateFlg;

    /** followed */
    private boolean concernFlg;

    /** selected in multi-select mode */
    private boolean checkFlg;

    /** picked as an attachment */
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public FileType getType() {
        return type;
    }

    public void setType(FileType type) {
        this.type = type;
    }

    public String getCurrentPath() {
        return currentPath;
    }

    public void setCurrentPath(String currentPath) {
        this.currentPath = currentPath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDirPath() {
        return dirPath;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    public String getKeyWords() {
        return keyWords;
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIsShareDir() {
        return isShareDir;
    }

    public void setIsShareDir(String isShareDir) {
        this.isShareDir = isShareDir;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getJSONStrForDir() {
        return jsonStrForDir;
    }

    public void setJSONStrForDir(String jsonStrForDir) {
        this.jsonStrForDir = jsonStrForDir;
    }

    public String getJSONStrForFile() {
        return jsonStrForFile;
    }

    public void setJSONStrForFile(String jsonStrForFile) {
        this.jsonStrForFile = jsonStrForFile;
    }

    public String getUpdateStuffList() {
        return updateStuffList;
    }

    public void setUpdateStuffList(String updateStuffList) {
        this.updateStuffList = updateStuffList;
    }

    public String getPersonnelStuffList() {
        return personnelStuffList;
    }

    public void setPersonnelStuffList(String personnelStuffList) {
        this.personnelStuffList = personnelStuffList;
    }

    public String getShareStuffList() {
        return shareStuffList;
    }

    public void setShareStuffList(String shareStuffList) {
        this.shareStuffList = shareStuffList;
    }

    public String getAllStuffList() {
        return allStuffList;
    }

    public void setAllStuffList(String allStuffList) {
        this.allStuffList = allStuffList;
    }

    public int getDownRight() {
        return downRight;
    }

    public void setDownRight(int downRight) {
        this.downRight = downRight;
    }

    public int getHasFileCodeFlg() {
        return hasFileCodeFlg;
    }

    public void setHasFileCodeFlg(int hasFileCodeFlg) {
        this.hasFileCodeFlg = hasFileCodeFlg;
    }

    public Integer getModifyTrig() {
        return modifyTrig;
    }

    public void setModifyTrig(Integer modifyTrig) {
        this.modifyTrig = modifyTrig;
    }

    public boolean isDirReName() {
        return dirReName;
    }

    public void setDirReName(boolean dirReName) {
        this.dirReName = dirReName;
    }

    public boolean isDirUpdate() {
        return dirUpdate;
    }

    public void setDirUpdate(boolean dirUpdate) {
        this.dirUpdate = dirUpdate;
    }

    public boolean isDeleteFlg() {
        return deleteFlg;
    }

    public void setDeleteFlg(boolean deleteFlg) {
        this.deleteFlg = deleteFlg;
    }

    public boolean isUpdateFlg() {
        return updateFlg;
    }

    public void setUpdateFlg(boolean updateFlg) {
        this.updateFlg = updateFlg;
    }

    public boolean isConcernFlg() {
        return concernFlg;
    }

    public void setConcernFlg(boolean concernFlg) {
        this.concernFlg = concernFlg;
    }

    public boolean isCheckFlg() {
        return checkFlg;
    }

    public void setCheckFlg(boolean checkFlg) {
        this.checkFlg = checkFlg;
    }
    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    /**
     * Size for display after the name, e.g. "(1.5KB)", in the style of AttachFileModel.
     */
    public String getSize() {
        if (size >= 1024 * 1024) {
            return "(" + String.format("%.1f", (double) size / (1024 * 1024)) + "MB)";
        } else if (size >= 1024) {
            return "(" + String.format("%.1f", (double) size / 1024) + "KB)";
        }
        return "(" + size + "B)";
    }

    /**
     * Size in bytes.
     */
    public long getExactSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * isSelected/setSelected and isIsSelected/setIsSelected are the same mark: a file picked in
     * the attachment modes.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isIsSelected() {
        return selected;
    }

    public void setIsSelected(boolean selected) {
        this.selected = selected;
    }
}
