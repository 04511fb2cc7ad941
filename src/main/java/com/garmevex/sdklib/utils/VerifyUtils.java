/*
 * Static format checks for user names, passwords, mobile numbers, emails, Chinese names and
 * 18-digit ID numbers, each built by compiling a regex and requiring a full match. verifyInputText
 * applies these checks to EditText fields chosen by each field's tag, and shows a toast for the
 * first failure. Once every field passes, it also requires a working network. Each check throws on
 * a null string, because Pattern.matcher does not accept null.
 */
package com.garmevex.sdklib.utils;

import android.content.Context;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 验证规则（密码、手机、邮箱等）
 */

public class VerifyUtils {

    /**
     * 验证用户名 由字母、数字组成的6-16位
     *
     * @param username
     * @return
     */
    public static boolean isUserName(String username) {

        // One leading alphanumeric plus 5 to 15 more gives a length of 6 to 16, so "abc12" (5)
        // fails and "abc123" (6) passes. No other rule applies.
        Pattern pattern = Pattern.compile("^[0-9a-zA-Z][0-9a-zA-Z]{5,15}$");
        Matcher match = pattern.matcher(username);

        return match.matches();
    }

    /**
     * 验证手机号
     * @param mobile
     * @return
     */
    public static boolean isMobile(String mobile) {

        // Accepts exactly eleven ASCII digits with no check of prefix or region, so "12345678901"
        // passes and "+8613800000000" fails.
        Pattern pattern = Pattern.compile("^\\d{11}$");
        Matcher match = pattern.matcher(mobile);

        return match.matches();
    }

    /**
     * 验证邮箱
     * @param email
     * @return
     */
    public static boolean isEmail(String email) {
        Pattern emailPattern = Pattern.compile("^[A-Za-z0-9][A-Za-z\\.0-9_-]*@[A-Za-z0-9_-]+(?:\\.[A-Za-z0-9_-]+)*\\.[A-Za-z]{2,}$");
        Matcher matcher = emailPattern.matcher(email);

        return matcher.matches();
    }

    /**
     * 验证 密码 由字母、数字组成的6-16位
     * @param password
     * @return
     */
    public static boolean isPassword(String password) {
        Pattern pattern = Pattern.compile("^[0-9a-zA-Z][0-9a-zA-Z]{5,15}$");
        Matcher matcher = pattern.matcher(password);

        return matcher.matches();
    }

    /**
     * 验证姓名
     * @param nameStr
     * @return
     */
    public static boolean isName(String nameStr) {
        // Accepts 2 to 15 characters from the CJK range U+4E00 to U+9FA5 only. Latin letters,
        // spaces and the middle dot used in transliterated names are rejected.
        Pattern pattern = Pattern.compile("^[\\u4e00-\\u9fa5]{2,15}$");

        Matcher match = pattern.matcher(nameStr);

        return match.matches();
    }

    /**
     * 验证身份证号
     * @param numStr
     * @return
     */
    public static boolean identificationNumber(String numStr) {

        // Only the length and the all-digit form are checked. Any final letter is rejected, and no
        // checksum is computed.
        Pattern pattern = Pattern.compile("^\\d{18}$");
        Matcher match = pattern.matcher(numStr);
        if (!match.matches()) {
            return false;
        }

        return true;
    }

    /**
     * 验证界面中EditText输入是否正确
     * @param context
     * @param textView
     * @return
     */
    public static boolean verifyInputText(Context context, EditText...  textView) {

        // A null varargs array skips both the field checks and the network check, and returns
        // true.
        if (textView != null) {

            for (EditText view : textView) {

                if (view == null) {
                    continue;
                }

                // The tag must be a String or null; any other tag object throws ClassCastException
                // here.
                String tag = (String) view.getTag();

                // Fields without a tag are ignored completely, including the empty check.
                if (tag == null) {
                    continue;
                }

                String  content = view.getText().toString().trim();

                // Every tagged field must be non-blank after trimming. This includes tags outside
                // "1" to "5", which get only this check.
                if (content.length() == 0) {
                    ToastUtils.showToast(context, "内容不能为空！");
                    return false;
                }

                // Fields are checked in array order, and the method returns at the first failure,
                // so at most one toast is shown per call.
                if ("1".equals(tag)) {
                    //用户名
                    if (!isUserName(content)) {
                        ToastUtils.showToast(context, "用户名格式不正确！");
                        return false;
                    }

                } else if ("2".equals(tag)) {
                    //密码
                    if (!isPassword(content)) {
                        ToastUtils.showToast(context, "密码格式不正确！");
                        return false;
                    }

                } else if ("3".equals(tag)) {
                    //手机
                    if (!isMobile(content)) {
                        ToastUtils.showToast(context, "手机格式不正确！");
                        return false;
                    }

                } else if ("4".equals(tag)) {

                    //姓名
                    if (!isName(content)) {
                        ToastUtils.showToast(context, "姓名格式不正确！");
                        return false;
                    }

                } else if ("5".equals(tag)) {
                    //身份证号
                    if (!identificationNumber(content)) {
                        ToastUtils.showToast(context, "身份证号码格式不正确！");
                        return false;
                    }
                }


            }

            //验证网络是否正常
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtils.showToast(context, "网络异常！");
                return false;
            }

        }

        return true;
    }

}
