/*
 * Validates profile fields typed by the user (name, company, department and position) and reports
 * failures through toasts. Each validator checks emptiness, then an allowed-character pattern,
 * then a length. The length is counted either in characters or in GBK bytes, where a Chinese
 * character costs two bytes and an ASCII one costs one. validateCompany can also consult a
 * restriction list in the company_restrict.json asset. checkSensitiveWords matches a
 * pipe-separated word list against several fields, and hasDigits supports the department and
 * position checks.
 */
package com.pelrofen.zdao.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;

import java.nio.charset.Charset;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputValidator {

    private static final Pattern chineseCharPattern = Pattern.compile("[\\u4e00-\\u9fa5]+");
    private static final Pattern englishCharPattern = Pattern.compile("[a-zA-Z]+");
    private static final Pattern nonDigitPattern = Pattern.compile("[^0-9]");

    /**
     * Names may use CJK ideographs, Latin letters and plain spaces, nothing else.
     */
    private static final Pattern namePattern
            = Pattern.compile("[\\u4e00-\\u9fa5a-zA-Z" + "\u0020" + "]+");
    private static final Pattern companyPattern
            = Pattern.compile("[\\u4e00-\\u9fa5a-zA-Z（）()]+");
    private static final Pattern positionPattern
            = Pattern.compile("[\\u4e00-\\u9fa5a-zA-Z0-9/&\\\\. \\-（）()]+");
    // 编辑个人信息-部门
    private static final Pattern invalidCharPattern
            = Pattern.compile("[^\\u4e00-\\u9fa5a-zA-Z0-9]+");

    private static final Pattern latinTextPattern
            = Pattern.compile("[a-zA-Z.&\\-\\s+]+");
    private static final Pattern bussinessPattern
            = Pattern.compile("[\\u4e00-\\u9fa5a-zA-Z0-9/]+");
    private static final Pattern digitPattern
            = Pattern.compile("[0-9]");

    // 检查姓名的合法性
    public static boolean validateName(String name, boolean showToast) {
        // This length toast shows even when showToast is false, while the later toasts respect the
        // flag.
        if (TextUtils.isEmpty(name) || name.length() < 2) {
            CommonUtil.showToast(R.string.name_invalid_length);
            return false;
        }
        if (!namePattern.matcher(name).matches()) {
            if (showToast) {
                CommonUtil.showToast(R.string.name_check_invalid);
            }
            return false;
        }
        // Ideographs are counted across all runs, so "张 三 李 四 王 五" has 6 and fails the
        // five-character limit even with spaces between them.
        Matcher chineseCharMatcher = chineseCharPattern.matcher(name);
        StringBuilder chineseGroup = new StringBuilder();
        while (chineseCharMatcher.find()) {
            chineseGroup.append(chineseCharMatcher.group(0));
        }
        if (chineseGroup.toString().length() > 5) {
            if (showToast) {
                CommonUtil.showToast(R.string.name_invalid_cn_length);
            }
            return false;
        }
        // Latin letters are counted the same way, spaces excluded, with a limit of 50.
        Matcher englishCharMatcher = englishCharPattern.matcher(name);
        StringBuilder englishGroup = new StringBuilder();
        while (englishCharMatcher.find()) {
            englishGroup.append(englishCharMatcher.group(0));
        }

        if (englishGroup.toString().length() > 50) {
            if (showToast) {
                CommonUtil.showToast(R.string.name_invalid_english_length);
            }
            return false;
        }
        return true;
    }

    /**
     * 检验公司名的合法性，结果为0：不合法，不合法之后直接显示提示语；
     * 1：合法；2: 不合法
     */
    public static boolean validateCompany(Context context, String name, String company, String companyId, boolean needRestrict, boolean showToast, boolean needValidate) {
        // A non-empty name makes the whole check return true before the company is looked at.
        if (!CommonUtil.isEmpty(name)) {
            return true;
        }
        int result = -1;
        // An empty company is an error only when needValidate is set.
        if (CommonUtil.isEmpty(company)) {
            if (needValidate) {
                CommonUtil.showToast(R.string.company_length_invalid);
                return false;
            }
            return true;
        }
        // Digits and other symbols fail the pattern; only ideographs, letters and ASCII or
        // full-width parentheses pass.
        if (!companyPattern.matcher(company).matches()) {
            result = 0;
            if (showToast) {
                CommonUtil.showToast(R.string.company_num_or_symbol);
            }
        } else if (company.getBytes(Charset.forName("gbk")).length > 2 && company.getBytes(Charset
                .forName("gbk")).length <= 80 || company.length() == 2) {
            result = 1;
        } else {
            result = 2;
            if (showToast) {
                CommonUtil.showToast(R.string.company_length_invalid);
            }
        }
        // The restriction list is read only for an otherwise valid company, and a missing or empty
        // asset lets the company through.
        if (result == 1 && needRestrict) {
            String conmanyJson = FileUtil.readAssetText("company_restrict.json");
            if (TextUtils.isEmpty(conmanyJson)) {
                return true;
            }
            JsonObject json = new JsonParser().parse(conmanyJson).getAsJsonObject();
            List<String> equalList = GsonUtil.getGson().fromJson(json.get("equal"), new TypeToken<LinkedList<String>>() {
            }.getType());
            List<String> containsList = GsonUtil.getGson().fromJson(json.get("contains"), new TypeToken<LinkedList<String>>() {
            }.getType());
            boolean needRestrictCompany = false;
            // Exact matches against the equal list are restricted as well.
            if (equalList != null && equalList.contains(company)) {
                needRestrictCompany = true;
            }
            if (containsList != null && containsList.size() > 0) {
                for (String value : containsList) {
                    // The test is whether the company contains a listed value, so any company
                    // name that includes a restricted entry is restricted.
                    if (!TextUtils.isEmpty(value) && company.contains(value)) {
                        needRestrictCompany = true;
                        break;
                    }
                }
            }
            // A restricted company is reported with showMessage rather than a toast.
            if (needRestrictCompany) {
                if (showToast) {
                    CommonUtil.showMessage(R.string.company_name_special);
                }
                return false;
            }
        }
        return result == 1;
    }

    public static boolean validateDepartment(Context context, String name, String department) {
        int result = -1;
        // 这是为了兼容现在已经写了 两个字的，若是写成两个字也能过

        if (!CommonUtil.isEmpty(name) && name.getBytes(Charset.forName("gbk")).length > 2 && name.getBytes(Charset.forName
                ("gbk")).length <= 80) {
            result = 1;
            if (hasDigits(name) || invalidCharPattern.matcher(name).matches()) {
                CommonUtil.showToast(R.string.depart_invalid_number_length);
                result = 2;
            }
        } else if (name.length() != 2) {
            result = 2;
            CommonUtil.showToast(R.string.depart_too_long);
        } else {
            result = 1;
        }
        return result == 1;
    }

    public static boolean validatePosition(Context context, String name, String position, boolean
            showToast, boolean showInput) {
        int result = -1;
        // A position that StringUtils.isNull reports as null counts as valid, but a
        // whitespace-only one fails.
        if (StringUtils.isNull(position)) {
            return true;
        }
        if (CommonUtil.isEmpty(position.trim())) {
            result = 2;
            if (showToast) {
                CommonUtil.showToast(R.string.char_too_long);
            }
            return false;
        }
        // The digit check runs before the pattern, so any digit gives the number toast rather than
        // the invalid-character one.
        if (hasDigits(position)) {
            result = 3;
            if (showToast) {
                CommonUtil.showToast(R.string.position_invalid_number_length);
            }
        } else if (!positionPattern.matcher(position).matches()) {
            result = 0;
            if (showToast) {
                CommonUtil.showToast(R.string.position_check_invalid);
            }
        } else if (position.trim().getBytes(Charset.forName("gbk")).length > 2 && position
                .getBytes(Charset.forName("gbk")).length <= 60 || position.length() == 2) {
            result = 1;
        } else {
            result = 2;
            if (showToast) {
                CommonUtil.showToast(R.string.char_too_long);
            }
        }
        return result == 1;
    }

    public static void checkSensitiveWords(Context context, String name, String sensitive,
                                           String userName, String company, String publicId, String position, String department, String bussiness) {
        if (CommonUtil.isEmpty(sensitive)) {
            return;
        }
        // Words are separated by the pipe character, which is escaped because split takes a regex.
        String[] sensitiveSplit = sensitive.split("\\|");
        if (CommonUtil.isEmptyArray(sensitiveSplit)) {
            return;
        }
        // For each word at most one toast appears, for the first field in this order that contains
        // it. A company match counts only when publicId is empty.
        for (String sen : sensitiveSplit) {
            if (!CommonUtil.isEmpty(userName) && userName.contains(sen)) {
                CommonUtil.showToast(R.string.name_sensitive);
            } else if (!CommonUtil.isEmpty(company) && company.contains(sen) && CommonUtil.isEmpty(publicId)) {
                CommonUtil.showToast(R.string.company_sensitive);
            } else if (!CommonUtil.isEmpty(department) && department.contains(sen)) {
                CommonUtil.showToast(R.string.department_sensitive);
            } else if (!CommonUtil.isEmpty(position) && position.contains(sen)) {
                CommonUtil.showToast(R.string.position_sensitive);
            } else if (!CommonUtil.isEmpty(bussiness) && bussiness.contains(sen)) {
                CommonUtil.showToast(R.string.bussiness_sensitive);
            }
        }
    }

    private static boolean hasDigits(String text) {
        // Each non-digit becomes a space, so "ab12c3" becomes "  12 3" with tokens "", "12" and
        // "3". The empty leading token is skipped, and the digit count of 3 makes the result true.
        // Only ASCII digits are recognised.
        String s = nonDigitPattern.matcher(text).replaceAll(" ");
        String[] tokens = s.split("\\s+");
        if (CommonUtil.isEmptyArray(tokens)) {
            return false;
        }
        int length = 0;
        for (String stemp : tokens) {
            if (!CommonUtil.isEmpty(stemp)) {
                length += stemp.length();
            }
        }
        return length > 0;
    }
}
