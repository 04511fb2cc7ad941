/*
 * Static checks that each test a whole input string against one fixed regular expression, plus
 * verifyInputText, which picks a check for each EditText from its String tag, shows a toast for
 * the first failure and then requires network access.
 */
package com.quavavia.sdklib.utils;

import android.content.Context;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VerifyUtils {

    /**
     * 验证输入的是否是用户名
     *
     * @param account
     * @return
     */
    public static boolean isUserName(String account) {
        // One letter or digit followed by 5 to 15 more gives 6 to 16 in total, so abc123 passes
        // and abc12 fails.
        Pattern pattern = Pattern.compile("^[0-9a-zA-Z][0-9a-zA-Z]{5,15}$");
        Matcher matcher = pattern.matcher(account);
        return matcher.matches();
    }

    /**
     * 验证手机格式
     *
     * @param mobiles
     * @return
     */
    public static boolean isMobile(String mobiles) {
        // Exactly 11 digits and nothing else, so a leading plus or any spaces make it fail.
        Pattern p = Pattern.compile("^\\d{11}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * 验证邮箱格式
     *
     * @param email
     * @return
     */
    public static boolean isEmail(String email) {
        // Before the @ the first character must be a letter or digit. After it at least one dot is
        // needed, ending in two or more letters, so a bare host with no dot fails.
        Pattern pattern = Pattern.compile("^[A-Za-z0-9][A-Za-z.0-9_-]*@[A-Za-z0-9_-]+(?:\\.[A-Za-z0-9_-]+)*\\.[A-Za-z]{2,}$");
        Matcher mc = pattern.matcher(email);
        return mc.matches();
    }

    /**
     * 验证密码格式
     *
     * @param password
     * @return
     */
    public static boolean isPassword(String password) {
        // Same rule as isUserName: 6 to 16 letters or digits, with no symbols.
        Pattern p = Pattern.compile("^[0-9a-zA-Z][0-9a-zA-Z]{5,15}$");
        Matcher m = p.matcher(password);
        return m.matches();
    }

    /**
     * 验证中文姓名是否正确（2~15个汉字）
     *
     * @param name
     * @return
     */
    public static boolean isName(String name) {
        // Only characters from U+4E00 to U+9FA5 count, and there must be two to fifteen of them.
        // Latin letters or spaces fail.
        Pattern p = Pattern.compile("^[\\u4e00-\\u9fa5]{2,15}$");
        Matcher m = p.matcher(name);
        return m.matches();
    }

    /**
     * 验证身份证号码（18位数字）
     *
     * @param identificationNumber
     * @return
     */
    public static boolean identificationNumber(String identificationNumber) {
        // Exactly 18 digits, so a letter in any position, including the last, fails.
        Pattern p = Pattern.compile("^\\d{18}$");
        Matcher m = p.matcher(identificationNumber);
        return m.matches();
    }

    /**
     * 验证EditText内容是否有效（标记tag，1表示用户名，2表示密码 ，3手机号 ，4姓名， 5身份证号码， 不标记则不校验）
     *
     * @param context
     * @param editTexts
     * @return true内容有效
     */
    public static boolean verifyInputText(Context context, EditText[] editTexts) {
        if (editTexts == null) return true;
        for (EditText editText : editTexts) {
            if (editText == null) continue;
            // Tags must be Strings, because any other tag type throws at this cast. An untagged
            // field is skipped entirely.
            String tag = (String) editText.getTag();
            if (tag == null) {
                continue;
            }
            // The text is trimmed first, so a field holding only spaces counts as empty.
            String text = editText.getText().toString().trim();
            if (text.length() == 0) {
                ToastUtils.showToast(context, "内容不能为空！");
                return false;
            }
            // A tag outside 1 to 5 passes once the emptiness check is done. The loop stops at the
            // first field that fails, so only one toast appears.
            if ("1".equals(tag)) {
                if (!isUserName(text)) {
                    ToastUtils.showToast(context, "用户名格式不正确！");
                    return false;
                }
            } else if ("2".equals(tag)) {
                if (!isPassword(text)) {
                    ToastUtils.showToast(context, "密码格式不正确！");
                    return false;
                }
            } else if ("3".equals(tag)) {
                if (!isMobile(text)) {
                    ToastUtils.showToast(context, "手机格式不正确！");
                    return false;
                }
            } else if ("4".equals(tag)) {
                if (!isName(text)) {
                    ToastUtils.showToast(context, "姓名格式不正确！");
                    return false;
                }
            } else if ("5".equals(tag)) {
                if (!identificationNumber(text)) {
                    ToastUtils.showToast(context, "身份证号码格式不正确！");
                    return false;
                }
            }
        }
        // This runs only after every tagged field passes. A null array returns true at the top
        // without reaching this check.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showToast(context, "网络异常！");
            return false;
        }
        return true;
    }
}
