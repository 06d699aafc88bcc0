/*
 * Static helpers for an Android app. Settings live in one preferences file: saveUserInfo writes
 * server-supplied values into it, and the is…Enabled checks later read those string flags and
 * treat only "1" as on. Other helpers colour text spans red, format dates, show toasts and
 * dialogs, copy to the clipboard and bind click listeners. The send…Log methods build parameter
 * maps from the stored user id and device id and post them to the relative path "v2/log/create"
 * through HttpUtil.
 */
package app.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.calnelio.one.R;
import com.calnelio.one.home.HPersonInfoActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.callback.LogCallback;
import app.main.DialogAction;
import app.util.StringUtils;

public class AppUtils {
    /**
     * Every preference helper here opens this same private file named "bang", so values written by
     * savePref or saveMapValues are what the getters and switch checks later see.
     */
    public static final SharedPreferences getPrefs(Context context) {
       return context.getSharedPreferences("bang", Context.MODE_PRIVATE |Context.MODE_MULTI_PROCESS);
    }
    public static final SharedPreferences.Editor getPrefEditor(Context context) {
        return getPrefs(context).edit();
    }
    /**
     * commit writes to disk synchronously before returning, so a read right after this call sees
     * the new value.
     */
    public static final void savePref(String key,String value,Context context)
    {
       SharedPreferences.Editor  e =getPrefEditor(context);
       e.putString(key,value);
       e.commit();
    }

    /**
     * A missing key yields "" instead of null, so callers can call equals on the result directly.
     */
    public static final String getStringPref(String key,Context context){
        SharedPreferences p=getPrefs(context);
         return p.getString(key, "");
    }

    /**
     * The feature is on only when reduceSwitch is "1". On the one channel checked here,
     * reduceSwitchForVIVO must also be "1". For example, reduceSwitch "1" with an empty channel
     * flag returns false on that channel and true on any other.
     */
    public static final boolean isReduceEnabled(Context c) {
        SharedPreferences p = getPrefs(c);
        String reduceSwitch=p.getString("reduceSwitch", "");
        String channel=AppUtils.getChannel(c);
        if(channel.equals("vivo")){
            String reduceSwitchVivo=p.getString("reduceSwitchForVIVO", ""); //针对vivo渠道的 单独处理
            return reduceSwitch.equals("1")&&reduceSwitchVivo.equals("1");
        }
        else
            return reduceSwitch.equals("1");
    }


    public static final boolean isCompanyWechatEnabled(Context c) {
        return AppUtils.getStringPref("companyWechatSwitch",c).equals("1");
    }

    /**
     * Like the other switch checks, only the exact string "1" counts as on; an absent key reads as
     * "" and so as off.
     */
    public static final boolean isWxpayEnabled(Context c) {
        SharedPreferences p = getPrefs(c);
        return p.getString("switch_wxpay", "").equals("1");
    }

    /**
     * Only one channel consults memberProductSwitch, and only when the stored value is non-empty.
     * On that channel, "0" returns false while "" falls through to true; every other channel
     * always returns true.
     */
    public static final boolean isMemberProductEnabled(Context c) {

        String channel=AppUtils.getChannel(c);
        if(channel.equals("oppo")){
            SharedPreferences p = getPrefs(c);
            String s=p.getString( "memberProductSwitch", "");
            if(StringUtils.isNotEmpty(s))
            return   s.equals("1") ;
        }
       return true;

    }

    /**
     * The background is always set, but the text changes only for a non-empty name. substring(0,
     * 1) takes a single UTF-16 char, so for "Alice" the avatar shows "A".
     */
    public static void setAvatarInitial(int userId,TextView avatar, String userName) {
        // 设置头像背景图
        avatar.setBackgroundResource(R.drawable.avatar_background);

        // 获取用户名的第一个字符并设置为头像的文本
        if (StringUtils.isNotEmpty(userName)) {
            avatar.setText(userName.substring(0, 1)); // 获取用户名的第一个字符
        }
    }


    /**
     * 高亮关键词：将文本中第一次出现的关键词染成红色
     *
     * @param textView 显示文本的 TextView
     * @param text 原始文本
     * @param keyword1 需要染色的第一个关键词
     */
    public static void highlightFirst(TextView textView, String text, String keyword1) {
        // 创建 SpannableString 用于染色
        SpannableString spannableString = new SpannableString(text);

        // 查找 keyword1 的位置
        int startIndex1 = text.indexOf(keyword1);

        // 处理 keyword1 的染色
        if (startIndex1 != -1) {
            // Span ends are exclusive: in "abcde" with keyword "cd", start is 2 and end is 4. Only
            // the first occurrence is coloured, and an empty keyword gives a zero-length span at
            // 0.
            int endIndex1 = startIndex1 + keyword1.length();
            ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(Color.RED);  // 染色为红色
            spannableString.setSpan(colorSpan1, startIndex1, endIndex1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }



        // 设置 SpannableString 到 TextView
        textView.setText(spannableString);
    }

    /**
     * The regex is compiled on every call, and each match it finds is coloured. A pattern that can
     * match empty text adds zero-length spans.
     */
    public static void highlightRegex(TextView textView, String text, String regex) {
        // 创建 SpannableString 用于染色
        SpannableString spannableString = new SpannableString(text);

        // 使用正则表达式查找匹配的内容
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(text);

        // 遍历所有匹配项进行染色
        while (matcher.find()) {
            // find resumes after the previous match, so coloured ranges never overlap.
            int startIndex = matcher.start();  // 匹配项的开始位置
            int endIndex = matcher.end();      // 匹配项的结束位置

            // 设置红色染色
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
            spannableString.setSpan(colorSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // 设置 SpannableString 到 TextView
        textView.setText(spannableString);
    }

    /**
     * 通过正则表达式处理文本，找到并染色“0.03元/篇”是否存在
     *
     * @param textView 显示文本的 TextView
     * @param text 原始文本
     */
    public static void highlightPrice(TextView textView, String text) {
        // 创建 SpannableString 用于染色
        SpannableString spannableString = new SpannableString(text);

        // 正则表达式，匹配“xx.xx元/篇”格式，例如 0.03元/篇，12.23元/篇 等
        String priceRegex = "\\d+\\.\\d{2}元/篇"; // 匹配带两位小数的金额格式

        // 使用正则表达式查找匹配的内容
        Pattern pattern = Pattern.compile(priceRegex);
        // Exactly two decimals must sit directly before 元/篇, so "12.23元/篇" is coloured while
        // "0.3元/篇" and "0.035元/篇" are not.
        Matcher matcher = pattern.matcher(text);

        // 遍历所有匹配项进行染色
        while (matcher.find()) {
            int startIndex = matcher.start();  // 匹配项的开始位置
            int endIndex = matcher.end();      // 匹配项的结束位置

            // 设置红色染色
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
            spannableString.setSpan(colorSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // 设置 SpannableString 到 TextView
        textView.setText(spannableString);
    }

    /**
     * 使用正则表达式将百分比、天数和金额染成红色
     *
     * @param textView 显示文本的 TextView
     * @param text 当前文本
     */
    public static void highlightNumbers(TextView textView, String text) {
        // 创建 SpannableString 用于染色
        SpannableString spannableString = new SpannableString(text);

        // 正则表达式，匹配百分比（如 10%）、天数（如 30天）、金额（如 10元）
        String regex = "\\d+%|\\d+天|\\d+元";

        // 使用正则表达式查找匹配的内容
        Pattern pattern = Pattern.compile(regex);
        // find tries the leftmost position first, so "10.5%" colours only "5%": "10" is followed
        // by a dot, not %, so that attempt fails.
        Matcher matcher = pattern.matcher(text);

        // 遍历所有匹配项并进行染色
        while (matcher.find()) {
            int startIndex = matcher.start();  // 匹配项的开始位置
            int endIndex = matcher.end();      // 匹配项的结束位置

            // 设置红色染色
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
            spannableString.setSpan(colorSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // 设置 SpannableString 到 TextView
        textView.setText(spannableString);
    }


    /**
     * 使用正则表达式将“免费查重”、“免费解锁”和“免费”染成红色
     *
     * @param textView 显示文本的 TextView
     * @param text 当前文本
     */
    public static void highlightFreeKeywords(TextView textView, String text) {
        // 创建 SpannableString 用于染色
        SpannableString spannableString = new SpannableString(text);

        // 正则表达式，匹配“免费查重”、“免费解锁”、“免费”这三个关键词
        String regex = "免费查重|免费解锁|免费";

        // 使用正则表达式查找匹配的内容
        Pattern pattern = Pattern.compile(regex);
        // The longer alternatives come first because alternation takes the first branch that
        // matches. With "免费" first, "免费查重" would colour only its first two characters.
        Matcher matcher = pattern.matcher(text);

        // 遍历所有匹配项并进行染色
        while (matcher.find()) {
            int startIndex = matcher.start();  // 匹配项的开始位置
            int endIndex = matcher.end();      // 匹配项的结束位置

            // 设置红色染色
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
            spannableString.setSpan(colorSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // 设置 SpannableString 到 TextView
        textView.setText(spannableString);
    }


    /**
     * Returns "0" when no id is stored; the operation log sends this value as userId.
     */
    public static String getUserId(Context context) {
        SharedPreferences prefs =getPrefs(context);
        return prefs.getString("id", "0");
    }
    /**
     * A user is logged in once a real id is stored: neither empty nor "0".
     */
    public static boolean isLoggedIn(Context context) {
        // The default here is "", unlike the "0" in getUserId, and both count as logged out.
        String id = getPrefs(context).getString("id", "");
        return StringUtils.isNotEmpty(id) && !id.equals("0");
    }

    /**
     * Plain string concatenation, so "123" becomes "8000123" and a null id becomes "8000null".
     */
    public  static String toPrefixedId(String id) {
        return  "8000" + id;  // "800088888"
    }

    /**
     * The Calendar only round-trips the current time. The result is zero-padded year-month-day in
     * the device's default time zone and locale.
     */
    public  static String getTodayDate() {
        Calendar calendar = Calendar.getInstance();

        // 获取当前日期
        Date currentDate = new Date();
        calendar.setTime(currentDate);

        // 获取日期
        Date today = calendar.getTime();

        // 格式化输出
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return  sdf.format(today);
    }

    /**
     * Calendar.add on DAY_OF_MONTH rolls over month and year boundaries, so going 3 days back from
     * the 2nd of a month lands in the previous month. A negative daysAgo gives a future date.
     */
    public static  String getDateDaysAgo(int daysAgo) {
        Calendar calendar = Calendar.getInstance();

        // 获取当前日期
        Date currentDate = new Date();
        calendar.setTime(currentDate);

        // 减去指定天数
        calendar.add(Calendar.DAY_OF_MONTH, -daysAgo);

        // 获取新的日期
        Date newDate = calendar.getTime();

        // 格式化输出
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(newDate);
    }

    /**
     * 显示提示信息
     * @param message 提示内容
     */
    public static void showToast(String message

            , Context ctx) {
        // An empty message is only logged and no toast is shown.
        if (StringUtils.isEmpty(message)) {
            Log.i("sjl", " showTips 参数为空");
            return;
        }
        Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 输出日志
     * @param key 日志内容
     */
    public static void logInfo(String key) {
        Log.i( "sjl", key);
    }


    /**
     * Returns "" until the isAgree pref is "agree". After that, the first call reads the system
     * ANDROID_ID and stores it under androidId, and later calls return the stored copy.
     */
    public static final String getAndroidId(Context context) {
       String accept=getStringPref("isAgree", context);
       if(!"agree".equals(accept))//如果没有同意隐私协议，不生成android_id
            return "";
        String id= getStringPref("androidId",context);
       if(StringUtils.isEmpty(id))
       {
           id =Settings.System.getString(context.getContentResolver(),
                   Settings.System.ANDROID_ID);
           savePref("androidId",id,context);
       }
        return  id;
    }
    /**
     * Reads the system value on every call, without the isAgree check or the stored copy that
     * getAndroidId uses; sendDurationLog relies on it.
     */
    public static final String readAndroidId(Context context) {
        Log.i( "sjl", " getAndroidId method");
        String   androidId= Settings.System.getString(context.getContentResolver(),
                Settings.System.ANDROID_ID);
        return  androidId;
    }


    /**
     * Replaces any click listener already on the view. The click opens HPersonInfoActivity with
     * authorId passed as the "authorId" extra, using the context captured at bind time.
     */
    public  static void openAuthorOnClick(String authorId,Context context,TextView author
    ){

        /*跳到作者主页*/
        author.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View v)
            {
                Intent intent=new Intent(context, HPersonInfoActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("authorId",authorId);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        }
        );
    }


    /**
     * Reads the CHANNEL meta-data entry from the app manifest. It returns null when there is no
     * PackageManager, the package lookup fails, there is no meta-data, or the key is absent or not
     * a string.
     */
    public static String getChannel(Context context) {
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return null;
        }
        ApplicationInfo appInfo = null;
        try {
            appInfo = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (appInfo != null) {

            Bundle metaData = appInfo.metaData;
            if (metaData != null) {
                String metaKey = "CHANNEL";
                String channel = metaData.getString(metaKey);
                return channel;
            }
        }
        return null;
    }

    public static void showAlert(final Context context, String message, String title, String buttonText,final  boolean goback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The screen is finished only when goback is set and the context really is an
                // Activity; otherwise the button just dismisses the dialog.
                if(goback && context instanceof Activity)
                ((Activity)context).finish();
            }
        });
        builder.show();
    }


    /**
     * cancelable controls whether back or an outside tap can dismiss the dialog. A null listener
     * makes the button just close the dialog.
     */
    public static void showConfirmDialog(Context context, String message, String title, String buttonText, boolean cancelable, final DialogAction listener) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(cancelable)
                .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if(listener!=null)
                        listener.onConfirm();
                    }
                }).show();
    }

    /**
     * Showing hides the data layout and starts playback. Hiding cancels the animation before
     * making it GONE, so it does not keep running unseen.
     */
    public static void toggleLoading(LottieAnimationView animationView, boolean show, LinearLayout dataLayout) {
        // 更改 LottieAnimationView 的可见性
        if (show) {
            animationView.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.GONE);
            animationView.playAnimation();
        } else {
            animationView.cancelAnimation();
            animationView.setVisibility(View.GONE);
            dataLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A key is written only when the map holds a non-null value for it, so absent keys keep their
     * earlier stored value. Values are stored with toString, so Integer 5 becomes "5" and Double
     * 1.0 becomes "1.0". The single commit after the loop lands all the writes together.
     */
    public static void saveMapValues(String[] keys, Map<String, Object> dataMap,Context context) {
        SharedPreferences.Editor  editor=AppUtils.getPrefEditor(context);
        // 遍历 keys 数组，将每个 key 对应的值从 dataMap 中取出
        for (int i = 0; i < keys.length; i++) {

            // 使用 get(Object key) 获取值
            Object value = dataMap.get(keys[i]);

            // 如果值不为空，则使用它

                if (value != null) {
                    // 将值作为字符串处理
                    String valueStr = value.toString();
                    // 存储到 SharedPreferences
                    editor.putString( keys[i], valueStr);

                }

        }
        editor.commit();
    }

    public static void saveMapValuesLogged(String[] keys, Map<String, Object> dataMap,Context context) {
        SharedPreferences.Editor  editor=AppUtils.getPrefEditor(context);
        // 遍历 keys 数组，将每个 key 对应的值从 dataMap 中取出
        for (int i = 0; i < keys.length; i++) {

            // Storage follows the same rule as saveMapValues, but each missing key and each
            // present value is logged as well.
            if (!dataMap.containsKey(keys[i])) {
                // 处理 dataMap 中缺少该 key 的情况
                Log.i("sjl", "Key " + keys[i] + " is missing in data map");
            } else {
                // 使用 get(Object key) 获取值
                Object value = dataMap.get(keys[i]);

                // 将值作为字符串处理
                String valueStr = value != null ? value.toString() : null;
                // A null value is logged as "null" and not stored, which leaves the previous pref
                // in place.
                Log.i("sjl", "Key " + keys[i] + " value: " + valueStr);
                // 如果值不为空，则存储
                if (valueStr != null) {
                    editor.putString( keys[i], valueStr);
                }
            }
        }
        editor.commit();
    }


    public static void saveUserInfo(Map<String, Object> dataMap,Context context) {
        // The array length must match the highest index plus one. These keys include id,
        // reduceSwitch, memberProductSwitch, reduceSwitchForVIVO and switch_wxpay, which getUserId
        // and the switch checks read.
        String[] keys = new String[12];

        // 动态赋值
        keys[0] = "id";
        keys[1] = "conf_one_notice_title";
        keys[2] = "conf_one_notice_describe";
        keys[3] = "conf_one_notice_click_url";
        keys[4] = "conf_one_notice_image_url";
        keys[5] = "adSwitch_one";
        keys[6] = "reduceSwitch";
        keys[7] = "memberLevelValue";
        keys[8] = "expiryDate";
        keys[9] = "memberProductSwitch";
        keys[10] = "reduceSwitchForVIVO";
        keys[11] = "switch_wxpay";

        // Keys absent from dataMap keep their old values. After saving, lastAction is always reset
        // to "no logout".
        saveMapValues(keys,dataMap,context);

         //default
        savePref("lastAction","no logout",context);

    }

    public static boolean isOemChannel(Context context)
    {
      String channel=getChannel(context);
      // An exact, case-sensitive match against seven fixed channel names.
      return channel.equals("lenovo")||channel.equals("wandoujia")||channel.equals("huawei")||
              channel.equals("honor")||channel.equals("vivo")||channel.equals("oppo")||channel.equals("xiaomi");
    }

    public static void copyToClipboard(Context context, String text) {
        // 获取系统的剪切板服务
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建一个剪切板的 ClipData 对象，数据类型为文本
        ClipData clip = ClipData.newPlainText("Order Number", text);
        // 设置到剪切板
        String s="复制失败，请重试";
        // The toast reports failure only when the clipboard service is unavailable; otherwise it
        // shows the copied text.
        if (clipboard != null) {
            // 将剪切板内容设置为 ClipData 对象
            clipboard.setPrimaryClip(clip);
            // 显示复制成功的提示
            s="已复制:" + text;
        }
        Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
    }

    /**
     * textToCopy is captured when the listener is bound, so a changed value needs the button to be
     * bound again.
     */
    public static void bindCopyButton(Button button, Context context, String textToCopy) {
        // 设置按钮点击事件
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获取系统剪切板服务
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本复制到剪切板
                clipboard.setText(textToCopy);
                // 显示Toast提示
                AppUtils.showToast( "复制成功!" +textToCopy, context);

            }
        });
    }

    /**
     * 发送操作日志
     *
     * @param operType 操作类型（例如：打开、点击等）
     * @param context  当前的 Android Context，用于获取系统服务和设备信息
     * @param tag      用于区分不同operation的 标识
     */
    public static void sendOperateLog(String operType, Context context,String tag) {
        // 接口路径
        String url = "v2/log/create";

        // 创建请求参数 Map
        Map<String, String> params = new HashMap();

        // 将参数放入 Map 中
        params.put("userId", AppUtils.getUserId(context));
        // When nobody is logged in, userId is "0" from getUserId; before consent, androidId is ""
        // from getAndroidId.
        params.put("operateType", operType);
        params.put("androidId", AppUtils.getAndroidId(context));
        params.put("appName", "one");  // 应用名称

        // 发送请求
        HttpUtil.sendRequest(url, params, new LogCallback("",context), tag, context);
    }

    /**
     * 发送时长日志
     * @param operType 操作类型
     * @param context Android 上下文
     */
    public static void sendDurationLog(String operType, Context context,String tag
            ,String userId,String duration ) {
        // 接口路径
        String url = "v2/log/create";

        // 准备请求参数
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId); // 用户ID
        params.put("operateType", operType); // 操作类型
        params.put("appName", "one"); // 应用名称
        // The device id is added only for a non-null userId other than "0". It is read directly
        // with readAndroidId, not through the consent-gated getAndroidId.
        if(userId!=null&&!userId.equals("0")) {
            Log.i("sjl", "ready  log for duration " );
            params.put("androidId", AppUtils.readAndroidId(context)); // Android ID
        }

        params.put("duration", duration); // 耗时

        // 发送请求
        HttpUtil.sendRequest(url, params, new LogCallback("",context), tag
                , context);
    }

    /**
     * 发送操作日志（不带用户信息）
     *
     * @param operType 操作类型
     * @param context  当前的 Android Context
     * @param tag      用于区分不同operation的 标识
     */
    public static void sendSimpleLog(String operType, Context context,String tag) {
        // 接口路径
        String url = "v2/log/create";

        // 创建请求参数 Map
        Map<String, String> params = new HashMap();

        // 将参数放入 Map 中
        params.put("operateType", operType);
        // Only the operation type and app name are sent, with no user or device fields.
        params.put("appName", "one");  // 应用名称

        // 发送请求
        HttpUtil.sendRequest(url, params, new LogCallback("",context), tag, context);
    }
}
