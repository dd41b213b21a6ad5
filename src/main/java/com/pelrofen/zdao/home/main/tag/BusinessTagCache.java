/*
 * Stores business tags in a greenDAO table and reads them back ordered by a sort key. For each
 * name, saveTags derives a first-letter group and a sort key (the group letter plus the name's
 * pinyin), then writes all rows in one transaction. getAllTags and searchTags both order by that
 * key. getInstance creates an instance on its first call and returns that instance afterwards, and
 * each instance takes its DAO from the DatabaseManager session.
 */
package com.pelrofen.zdao.home.main.tag;

import com.pelrofen.zdao.app.database.DatabaseManager;
import com.pelrofen.zdao.db.entity.BusinessTag;
import com.pelrofen.zdao.db.greendaogen.BusinessTagDao;
import com.pelrofen.zdao.util.PinyinUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 描述 企业标签缓存<br/>
 */
public class BusinessTagCache {
    private static BusinessTagCache instance;
    private BusinessTagDao dao;

    public BusinessTagCache() {
        dao = DatabaseManager.getDaoSession().getBusinessTagDao();
    }

    public static BusinessTagCache getInstance() {
        if (instance == null) {
            instance = new BusinessTagCache();
        }
        return instance;
    }

    // 首字母不是英文字母的标签归到 "~" 分组
    private String getSortKey(String content) {
        String letter = PinyinUtils.getFirstLetter(content);
        // Only an uppercase A–Z result counts: "B" gives "B", while null, "3" or a lowercase "b"
        // all give "~".
        if (letter != null && "abcdefghijklmnopqrstuvwxyz".toUpperCase().contains(letter)) {
            return letter;
        } else {
            return "~";
        }
    }

    private String buildSearchKey(BusinessTag tag) {
        String pingying = PinyinUtils.toPinyin(tag.getName());
        // The first letter leads the key, so ordering by this key groups tags by letter before the
        // pinyin is compared.
        return tag.getFirstLetter() + pingying;
    }

    /**
     * 从缓存中获取企业标签
     *
     * @return 企业标签
     */
    public List<BusinessTag> getAllTags() {
        QueryBuilder<BusinessTag> guildQueryBuilder = dao.queryBuilder();
        guildQueryBuilder.orderAsc(BusinessTagDao.Properties.Sorted);
        return guildQueryBuilder.list();
    }

    /**
     * 保存企业标签到缓存
     *
     * @param tags 企业标签
     */
    public void saveTags(List<String> tags) {
        List<BusinessTag> list = new ArrayList<>();
        for (String name : tags) {
            BusinessTag tag = new BusinessTag();
            tag.setName(name);
            tag.setFirstLetter(getSortKey(name));
            tag.setSorted(buildSearchKey(tag));
            // NAME is a unique column, so with insertOrReplace a duplicate name in one call, or a
            // name already stored, replaces the earlier row instead of adding one.
            list.add(tag);
        }
        dao.insertOrReplaceInTx(list);
    }

    /**
     * 查找企业标签
     *
     * @param input 输入
     * @return 标签
     */
    public List<BusinessTag> searchTags(String input) {
        QueryBuilder<BusinessTag> guildQueryBuilder = dao.queryBuilder();
        // Matches the input anywhere in the name. A % or _ in the input acts as a LIKE wildcard,
        // an empty input matches every tag, and a null input is concatenated as the text "null".
        guildQueryBuilder.where(BusinessTagDao.Properties.Name.like("%" + input + "%"));
        guildQueryBuilder.orderAsc(BusinessTagDao.Properties.Sorted);
        return guildQueryBuilder.list();
    }
}
