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
        // split drops trailing empties, so ["a","b"] round-trips. An empty input list serializes
        // to "", which comes back as [""], a list of one element.
        result.addAll(Arrays.asList(data.split("&&&")));
        return result;
    }


}
