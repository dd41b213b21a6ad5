/*
 * Holds one row of the old MESSAGE table as a plain mutable bean: private fields, a no-argument
 * constructor, an all-fields constructor, and one getter and setter per field. Nothing here reads
 * or writes the database; other code fills the object through the long constructor or the setters
 * and reads it back through the getters. No rule links one field to another, so any mix of values,
 * including nulls in every reference field, is accepted and stored as given.
 */
package com.pelrofen.zdao.db.entity;

/**
 * A message of the old MESSAGE table (dropped at schema 18): the peer ids, the sender, its
 * content and read state.
 */
public class MessageEntity2 {
    /**
     * The only boxed numeric field, so unlike the int and long fields it can hold null, which is
     * what it holds after the no-argument constructor runs.
     */
    private Long id;
    /**
     * Peer identifiers are plain strings that are stored and returned unchanged; no format,
     * emptiness or null check is made on them.
     */
    private String toCCID;
    private String toCCCPID;
    private String YMID;
    private String YMCPID;
    /**
     * Counters and flags such as pmType and newsCnt are ints with no range check, so negative
     * values are kept as given, and they start at 0 when the no-argument constructor is used.
     */
    private int pmType;
    private int newsCnt;
    private String mMsgID;
    private String sndContent;
    private int status;
    /**
     * createTime, uploadTime and userReadTime are longs that this class never compares or
     * converts, so their unit is whatever the code filling them uses.
     */
    private long createTime;
    private long uploadTime;
    private String name;
    private int auth;
    private String avatar;
    private String company;
    private String position;
    private int audit;
    private int peer_readed;
    private String reason;
    /**
     * A primitive boolean, so it starts as false; its accessors are spelled getIsSystemMsg and
     * setIsSystemMsg, and any code that finds accessors by name must use those spellings.
     */
    private boolean isSystemMsg;
    private String userId;
    private int vip_flag;
    private int type;
    private int subType;
    private String title;
    private String content;
    private String url;
    private String msgType;
    private String icon;
    private String extra;
    private int mode;
    private long userReadTime;
    private String msgIdentifier;
    private int ctype;
    private String productName;
    private String contentDetail;
    private int kind;

    /**
     * Leaves every reference field null, every int and long 0 and isSystemMsg false; callers then
     * fill the object through the setters.
     */
    public MessageEntity2() {
    }

    /**
     * Takes one argument per field in declaration order and assigns each directly. Many
     * neighbouring parameters share a type (name, avatar, company and position are all String;
     * status, auth, audit and peer_readed are all int), so swapping two arguments still compiles
     * and silently stores values in the wrong fields.
     */
    public MessageEntity2(Long id, String toCCID, String toCCCPID, String YMID, String YMCPID,
            int pmType, int newsCnt, String mMsgID, String sndContent, int status,
            long createTime, long uploadTime, String name, int auth, String avatar,
            String company, String position, int audit, int peer_readed, String reason,
            boolean isSystemMsg, String userId, int vip_flag, int type, int subType,
            String title, String content, String url, String msgType, String icon, String extra,
            int mode, long userReadTime, String msgIdentifier, int ctype, String productName,
            String contentDetail, int kind) {
        this.id = id;
        this.toCCID = toCCID;
        this.toCCCPID = toCCCPID;
        this.YMID = YMID;
        this.YMCPID = YMCPID;
        this.pmType = pmType;
        this.newsCnt = newsCnt;
        this.mMsgID = mMsgID;
        this.sndContent = sndContent;
        this.status = status;
        this.createTime = createTime;
        this.uploadTime = uploadTime;
        this.name = name;
        this.auth = auth;
        this.avatar = avatar;
        this.company = company;
        this.position = position;
        this.audit = audit;
        this.peer_readed = peer_readed;
        this.reason = reason;
        this.isSystemMsg = isSystemMsg;
        this.userId = userId;
        this.vip_flag = vip_flag;
        this.type = type;
        this.subType = subType;
        this.title = title;
        this.content = content;
        this.url = url;
        this.msgType = msgType;
        this.icon = icon;
        this.extra = extra;
        this.mode = mode;
        this.userReadTime = userReadTime;
        this.msgIdentifier = msgIdentifier;
        this.ctype = ctype;
        this.productName = productName;
        this.contentDetail = contentDetail;
        this.kind = kind;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getToCCID() {
        return toCCID;
    }

    public void setToCCID(String toCCID) {
        this.toCCID = toCCID;
    }

    public String getToCCCPID() {
        return toCCCPID;
    }

    public void setToCCCPID(String toCCCPID) {
        this.toCCCPID = toCCCPID;
    }

    public String getYMID() {
        return YMID;
    }

    public void setYMID(String YMID) {
        this.YMID = YMID;
    }

    public String getYMCPID() {
        return YMCPID;
    }

    public void setYMCPID(String YMCPID) {
        this.YMCPID = YMCPID;
    }

    public int getPmType() {
        return pmType;
    }

    public void setPmType(int pmType) {
        this.pmType = pmType;
    }

    public int getNewsCnt() {
        return newsCnt;
    }

    public void setNewsCnt(int newsCnt) {
        this.newsCnt = newsCnt;
    }

    /**
     * The accessor pair for mMsgID capitalises the m after get and set, giving getMMsgID and
     * setMMsgID.
     */
    public String getMMsgID() {
        return mMsgID;
    }

    public void setMMsgID(String mMsgID) {
        this.mMsgID = mMsgID;
    }

    public String getSndContent() {
        return sndContent;
    }

    public void setSndContent(String sndContent) {
        this.sndContent = sndContent;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAuth() {
        return auth;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public int getAudit() {
        return audit;
    }

    public void setAudit(int audit) {
        this.audit = audit;
    }

    /**
     * peer_readed and vip_flag keep their underscores in the accessor names as well, giving
     * getPeer_readed and getVip_flag.
     */
    public int getPeer_readed() {
        return peer_readed;
    }

    public void setPeer_readed(int peer_readed) {
        this.peer_readed = peer_readed;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public boolean getIsSystemMsg() {
        return isSystemMsg;
    }

    public void setIsSystemMsg(boolean isSystemMsg) {
        this.isSystemMsg = isSystemMsg;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getVip_flag() {
        return vip_flag;
    }

    public void setVip_flag(int vip_flag) {
        this.vip_flag = vip_flag;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public long getUserReadTime() {
        return userReadTime;
    }

    public void setUserReadTime(long userReadTime) {
        this.userReadTime = userReadTime;
    }

    public String getMsgIdentifier() {
        return msgIdentifier;
    }

    public void setMsgIdentifier(String msgIdentifier) {
        this.msgIdentifier = msgIdentifier;
    }

    public int getCtype() {
        return ctype;
    }

    public void setCtype(int ctype) {
        this.ctype = ctype;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getContentDetail() {
        return contentDetail;
    }

    public void setContentDetail(String contentDetail) {
        this.contentDetail = contentDetail;
    }

    /**
     * kind is the last field and the last constructor parameter; adding a field means extending
     * both the constructor's parameter list and its assignment block, keeping the same order in
     * each.
     */
    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }
}
