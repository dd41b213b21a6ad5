/*
 * Holds the mutable request state for one search: type, category, keyword, scene, paging (offset,
 * count, hasMore) and an untyped data payload. Constructors and setters fill it, and getters read
 * it back. The constructors differ only in which of type, scene and data they set. Every other
 * field starts at null, 0 or false until its setter runs.
 */
package com.pelrofen.zdao.search.entity;

public class SearchParam {
    private int type = 0;
    private SearchCategory category;
    private String keyword;
    private String trace;
    private String scene;
    private String hint;
    private int count;
    /**
     * offset and count are plain ints with no range check. Both stay 0 until setOffset or setCount
     * is called.
     */
    private int offset;
    private String pageName;
    private String source;
    /**
     * Stays false until setHasMore; nothing here derives it from offset or count.
     */
    private boolean hasMore = false;
    /**
     * Typed as Object, so reading it back through getData needs a cast to whatever was stored.
     */
    private Object data;
    private String searchWord;
    private int position;
    private boolean computing;

    public SearchCategory getCategory() {
        return category;
    }

    public Object getData() {
        return data;
    }

    public String getSearchWord() {
        return searchWord;
    }

    public SearchParam(int type) {
        this.type = type;
    }

    /**
     * Any String argument binds to this overload rather than to (int, Object), because String is
     * more specific than Object. That includes a null literal.
     */
    public SearchParam(int type, String keyword) {
        this.type = type;
        scene = keyword;
    }

    /**
     * Reached for payloads that are not Strings; a String goes to the (int, String) overload
     * instead.
     */
    public SearchParam(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    /**
     * Sets type to 0 and stores the payload. A primitive int argument binds to SearchParam(int)
     * instead. An int payload therefore has to be passed already boxed, for example
     * Integer.valueOf(5), to land in data.
     */
    public SearchParam(Object data) {
        type = 0;
        this.data = data;
    }

    public int getCount() {
        return count;
    }

    public int getOffset() {
        return offset;
    }

    public String getScene() {
        return scene;
    }

    public String getHint() {
        return hint;
    }

    public String getTrace() {
        return trace;
    }

    public String getPageName() {
        return pageName;
    }

    public String getSource() {
        return source;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getType() {
        return type;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setCategory(SearchCategory category) {
        this.category = category;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setTrace(String trace) {
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /** The row's place in the result list. */
    public void setPosition(int position) {
        this.position = position;
    }

    /** Whether the acquaintance path for this row is being computed. */
    public void setComputing(boolean computing) {
        this.computing = computing;
    }
}
