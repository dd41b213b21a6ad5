package com.pelrofen.zdao.db.entity;

import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.socket.channel.entity.groupim.GroupTypedValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GroupTagsConverter {
    // 每个标签序列化为 JSON，以 "&&&" 分隔
    public String serializeTags(List<GroupTypedValue> tagList) {
        String result = null;
        if (tagList == null) {
            return result;
        }
        StringBuilder tags = new StringBuilder();
        for (GroupTypedValue tag : tagList) {
            tags.append(GsonUtil.getGson().toJson(tag)).append("&&&");
        }
        return tags.toString();

    }

    public List<GroupTypedValue> deserializeTags(String tagListStr) {
        List<GroupTypedValue> result = null;
        if (tagListStr == null) {
            return result;
        }
        result = new ArrayList<>();

        // split drops trailing empty strings, so the final "&&&" does not add an empty entry. An
        // empty string still yields one empty element, which is skipped rather than added to the
        // list.
        String[] tags = tagListStr.split("&&&");
        for (String tag : Arrays.asList(tags)) {
            if (tag.isEmpty()) {
                continue;
            }
            GroupTypedValue groupTypedValue = GsonUtil.getGson().fromJson(tag, GroupTypedValue.class);
            result.add(groupTypedValue);
        }
        return result;
    }
}
