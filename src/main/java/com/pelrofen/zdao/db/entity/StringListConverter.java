package com.pelrofen.zdao.db.entity;

import java.util.ArrayList;
import java.util.Arrays;

public class StringListConverter {
    // 以 "&&&" 分隔拼接字符串列表
    public String serializeStrings(ArrayList<String> stringList) {
        String result = null;
        if (stringList == null) {
            return result;
        }

        StringBuilder users = new StringBuilder();
        for (String user : stringList) {
            users.append(user).append("&&&");
        }


        return users.toString();
    }

    public ArrayList<String> deserializeStrings(String data) {
        ArrayList<String> result = null;
        if (data == null) {
            return result;
        }
        result = new ArrayList<>();
        // Every element is followed by "&&&", so only the empty piece after the last separator is
        // dropped; empty elements are kept, and "" comes back as an empty list.
        String[] parts = data.split("&&&", -1);
        int end = parts[parts.length - 1].isEmpty() ? parts.length - 1 : parts.length;
        result.addAll(Arrays.asList(parts).subList(0, end));
        return result;
    }


}
