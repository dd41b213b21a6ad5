/*
 * Detects and masks sensitive words with a trie held by one shared instance. loadAsync fills the
 * trie on a pool thread, from the cached word file or else the bundled sensitive_word.json asset.
 * It then asks the server for a newer list at most once per 24 hours, and a non-empty answer
 * replaces both the trie and the cached file. findFirstSensitiveWord and findAllSensitiveWords
 * walk the trie over the input: the tip methods turn a first match into a dialog, and
 * replaceSensitiveWords and filterText turn all matches into asterisks. Until a load succeeds the
 * root has no children, so nothing matches.
 */
package com.pelrofen.zdao.util;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.cache.CacheManager;
import com.pelrofen.zdao.api.request.YemaiApiClient;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import retrofit2.Response;

/**
 * 处理敏感词过滤
 */

public class SensitiveWordUtil {
    private static SensitiveWordUtil instance;
    /**
     * Holds the data object of the last non-empty server response; loadAsync reads it first and
     * syncWordsFromServer rewrites it.
     */
    private final String sensitiveWordFilePath = CacheManager.tmpDir + "sensitive_word_file";
    /**
     * Root of a first-child/next-sibling trie; it carries no character, and loadWords clears its
     * links before refilling it.
     */
    private TrieNode trieRoot = new TrieNode();
    /**
     * Sent to the server on sync; set from server_ver_time in the loaded file, then from each
     * successful response.
     */
    private String serverVerTime = "0";
    /**
     * Set before the load task runs, so a failed load is never retried by later loadAsync calls.
     */
    private boolean loaded = false;

    private SensitiveWordUtil() {
    }

    /**
     * Inserts one char per level. At each level it looks for the char in the sibling chain under
     * the current node, and appends a new node at the chain's tail if the char is missing. After
     * the last char it puts an end marker (isEnd 1, no char) under that node. Example: adding "ab"
     * to an empty trie gives root -> a -> b -> end marker.
     */
    private void addWord(String word) {
        if (TextUtils.isEmpty(word)) {
            return;
        }

        TrieNode trieNode = trieRoot;
        for (int i = 0; i < word.length(); i++) {
            char c = word.charAt(i);
            TrieNode childNode = trieNode.child;
            if (childNode == null) {
                childNode = new TrieNode();
                trieNode.child = childNode;
                childNode.ch = c;
            } else {
                while (childNode.ch != c) {
                    if (childNode.sibling == null) {
                        childNode.sibling = new TrieNode();
                        childNode = childNode.sibling;
                        childNode.ch = c;
                        break;
                    }
                    childNode = childNode.sibling;
                }
            }
            trieNode = childNode;
            // The marker is prepended, not appended, so it stays the first child; both search
            // methods check only the first child to see whether a word ends at this node.
            if (i == word.length() - 1) {
                TrieNode child = new TrieNode();
                child.isEnd = 1;
                if (trieNode.child == null) {
                    trieNode.child = child;
                } else {
                    child.sibling = trieNode.child;
                    trieNode.child = child;
                }
            }
        }
    }

    /**
     * A null or empty list leaves the current trie untouched; any other list replaces the whole
     * trie rather than merging into it.
     */
    private void loadWords(List<String> words) {
        if (CommonUtil.isEmptyList(words)) {
            return;
        }
        trieRoot.sibling = null;
        trieRoot.child = null;
        for (String s : words) {
            addWord(s);
        }
    }

    /**
     * Returns the input unchanged when it is null, empty or has no match. Otherwise it returns the
     * masked text, and shows a toast once, tracked by the phrase-sensitive notice preference.
     */
    public static String filterText(Context context, String content) {

        if (TextUtils.isEmpty(content)) {
            return content;
        } else {
            String s = SensitiveWordUtil.getInstance().replaceSensitiveWords(content);
            if (!content.equals(s)) {
                if (!AppPreferences.isPhraseSensitiveNotice()) {
                    CommonUtil.showToastRes(R.string.phrase_sensitive_check_notice);
                    AppPreferences.savePhraseSensitiveNotice(true);
                }
                return s;
            } else {
                return content;
            }
        }
    }

    public static synchronized SensitiveWordUtil getInstance() {
        if (instance == null) {
            instance = new SensitiveWordUtil();
        }
        return instance;
    }

    /**
     * Replaces every occurrence of each word, in array order, with one asterisk per char. Example:
     * text "abcab" with words {"ab"} gives "**c**".
     */
    public static String maskWords(String text, String[] words) {
        for (int i = 0; i < words.length; i++) {
            StringBuffer stringBuffer = new StringBuffer("");
            for (int j = 0; j < words[i].length(); j++) {
                stringBuffer.append("*");
            }
            text = text.replace(words[i], stringBuffer);
        }
        return text;
    }

    /**
     * Runs on the loadAsync pool thread, since loadSensitive hands back its Response directly. It
     * needs write-external-storage permission because the result is written to the cache file. Any
     * exception is swallowed.
     */
    private void syncWordsFromServer() {
        Context applicationContext = ZDaoApplicationLike.getAppContext();
        if (!CommonUtil.hasPermission(applicationContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return;
        }
        long lastSyncTime = AppPreferences.getLongForAccount("KEY_LAST_SENSITIVE_TIME", false);
        LogUtil.error("SENSITIVE_WORD_UTIL", "距离上一次同步敏感词库已经过去了："
                + (System.currentTimeMillis() - lastSyncTime)
                + "ms\n是否需要重新下载敏感词：" + (System.currentTimeMillis() - lastSyncTime < 24 * 60 * 60 * 1000));
        // 24*60*60*1000 = 86,400,000 ms, so a last sync one hour (3,600,000 ms) ago makes this
        // return without a request.
        if (System.currentTimeMillis() - lastSyncTime < 24 * 60 * 60 * 1000) {
            return;
        }
        try {
            Response<BaseEntity<JsonObject>> response = YemaiApiClient.getInstance().loadSensitive(serverVerTime);
            if (!response.isSuccessful() || !response.body().isSuccess()) {
                return;
            }
            // The timestamp is saved before any parsing, so a parse failure or an empty list still
            // blocks the next 24 hours of syncs.
            AppPreferences.saveLong("KEY_LAST_SENSITIVE_TIME", System.currentTimeMillis(), false);
            JsonObject jsonElement = response.body().getData();
            JsonArray list = jsonElement.getAsJsonArray("list");
            serverVerTime = jsonElement.get("server_ver_time").getAsString();
            // By this point serverVerTime is already updated, but an empty list keeps the current
            // words and cached file.
            if (list == null || list.size() == 0) {
                return;
            }
            List<String> serverWords = GsonUtil.getGson().fromJson(list, new TypeToken<LinkedList<String>>() {
            }.getType());
            loadWords(serverWords);
            // Persists the whole data object, list and server_ver_time together, in the shape
            // loadAsync parses.
            FileUtil.writeStringToFile(jsonElement.toString(), sensitiveWordFilePath, false);
        } catch (Exception ignored) {
        }

    }

    public boolean containsSensitiveWord(String content) {

        return !TextUtils.isEmpty(findFirstSensitiveWord(content));
    }

    /**
     * Type 1 names the position, 0 the company name and 3 the name. Any other type shows no dialog
     * but still returns true on a match.
     */
    public boolean showSortTipIfSensitive(Context context, int type, String content) {
        boolean hasSensitiveWord = !TextUtils.isEmpty(findFirstSensitiveWord(content));
        if (hasSensitiveWord) {
            if (type == 1) {
                DialogUtil.showAlertDialog(context, CommonUtil.getString(R.string.system_tip),
                        CommonUtil.getString(R.string.sensitive_tip_with_sort, CommonUtil.getString(R.string.position)),
                        null, CommonUtil.getString(R.string.company_ok), null, null);
            } else if (type == 0) {
                DialogUtil.showAlertDialog(context, CommonUtil.getString(R.string.system_tip),
                        CommonUtil.getString(R.string.sensitive_tip_with_sort, CommonUtil.getString(R.string.name_of_company)),
                        null, CommonUtil.getString(R.string.company_ok), null, null);
            } else if (type == 3) {
                DialogUtil.showAlertDialog(context, CommonUtil.getString(R.string.system_tip),
                        CommonUtil.getString(R.string.sensitive_tip_with_sort, CommonUtil.getString(R.string.name)),
                        null, CommonUtil.getString(R.string.company_ok), null, null);
            }
        }

        return hasSensitiveWord;
    }

    /**
     * Returns "" for null or empty input and null when nothing matches. The result is the shortest
     * word that starts at the earliest index where any whole word matches. With words "ab" and
     * "abc", the text "xabc" yields "ab".
     */
    public String findFirstSensitiveWord(String txt) {
        if (TextUtils.isEmpty(txt)) {
            return "";
        }
        int begin = 0;
        boolean found = false;
        int l = 0;
        String match = null;
        TrieNode t = trieRoot;
        char word;
        while (begin + l < txt.length()) {
            word = txt.charAt(begin + l);
            t = t.child;
            while (t != null && t.ch != word) {
                t = t.sibling;
            }
            // A mismatch drops the partial match and restarts from the root one char after its
            // start. With the word "ab", the text "aab" fails at index 1 and then matches from
            // index 1.
            if (t == null) {
                t = trieRoot;
                begin++;
                l = 0;
            } else {
                l++;
                if (t.child != null && t.child.isEnd == 1) {
                    found = true;
                    break;
                }
            }
        }
        if (found && l > 0) {
            match = txt.substring(begin, begin + l);
        }
        if (!TextUtils.isEmpty(match)) {
            LogUtil.error("SensitiveWord", "has_sensitive_word : " + match);
        }
        return match;
    }

    public boolean showTipIfSensitive(Context context, String content) {
        boolean hasSensitiveWord = !TextUtils.isEmpty(findFirstSensitiveWord(content));
        if (hasSensitiveWord) {
            DialogUtil.showAlertDialog(context, CommonUtil.getString(R.string.system_tip),
                    CommonUtil.getString(R.string.sensitive_tip),
                    null, CommonUtil.getString(R.string.company_ok), null, null);
        }

        return hasSensitiveWord;
    }

    /**
     * Returns null for null or empty content; otherwise it returns a set, empty when nothing
     * matches, holding each distinct match once.
     */
    public Set<String> findAllSensitiveWords(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        Set<String> sentivieWords = new HashSet<>();
        int begin = 0;
        int l = 0;
        TrieNode t = trieRoot;
        while (begin + l < content.length()) {
            char word = content.charAt(begin + l);
            t = t.child;

            while (t != null && t.ch != word) {
                t = t.sibling;
            }

            if (t == null) {
                t = trieRoot;
                begin++;
                l = 0;
            } else {
                l++;
                if (t.child != null && t.child.isEnd == 1) {
                    sentivieWords.add(content.substring(begin, begin + l));
                    // After a match, scanning restarts from the root at the match's last character
                    // (or just past a one-character match), so overlapping words that share that
                    // last character can still be found.
                    begin = begin + Math.max(l - 1, 1);
                    // Example: with words "ab" and "bc", text "abc" matches "ab" at begin 0 with l
                    // 2, restarts at begin 1 and then matches "bc".
                    l = 0;
                    t = trieRoot;
                }
            }
        }

        return sentivieWords;
    }

    /**
     * The pool task loads the local list first, then calls syncWordsFromServer even if that local
     * load threw.
     */
    public void loadAsync() {
        if (loaded) {
            return;
        }
        loaded = true;
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The cached server file takes precedence; the asset is read only when that
                    // file's text is empty.
                    String words = FileUtil.readFileText(sensitiveWordFilePath);
                    if (TextUtils.isEmpty(words)) {
                        words = FileUtil.readAssetText("sensitive_word.json");
                    }

                    if (!TextUtils.isEmpty(words)) {
                        JsonParser jsonParser = new JsonParser();
                        JsonElement element = jsonParser.parse(words);
                        JsonObject jsonObject = element.getAsJsonObject();
                        // A missing server_ver_time or malformed JSON throws, is printed and skips
                        // loadWords, so the trie stays empty until a server sync fills it.
                        serverVerTime = jsonObject.get("server_ver_time").getAsString();
                        if (serverVerTime == null) {
                            serverVerTime = "0";
                        }
                        List<String> wordLst = GsonUtil.getGson().fromJson(jsonObject.getAsJsonArray("list"),
                                new TypeToken<LinkedList<String>>() {
                                }
                                        .getType());
                        loadWords(wordLst);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                syncWordsFromServer();
            }
        });
    }

    /**
     * Returns "" rather than null for null input; any matches are masked through maskWords.
     */
    public String replaceSensitiveWords(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }

        Set<String> sentivieWords = findAllSensitiveWords(s);
        if (sentivieWords != null && sentivieWords.size() > 0) {
            return maskWords(s, sentivieWords.toArray(new String[sentivieWords.size()]));
        } else {
            return s;
        }
    }

    /**
     * child is the first node one level down, and sibling is the next node at the same level.
     */
    private static class TrieNode {
        TrieNode child;
        TrieNode sibling;
        char ch;
        /**
         * 1 marks an end-of-word node, which has no char and which addWord keeps first among its
         * parent's children.
         */
        byte isEnd = 0;

        @Override
        public String toString() {
            return String.valueOf(ch);
        }
    }
}
