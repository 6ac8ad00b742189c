/*
 * Gathers independent static helpers used across the app: pixel conversion, price formatting and
 * adjustment, Gson conversion between JSON and models or lists, dates shown relative to today, an
 * update prompt, file deletion, view scaling, bitmap release and a location permission check. None
 * of them keeps state; the pixel conversion reads display density through App.app.
 */
package com.raldelor.store.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.android.app.dialog.AlertDialog;
import com.android.utils.DateUtils;
import com.android.utils.Update;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.raldelor.store.app.App;

import java.io.File;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DefaultUtils {
    public static int dip2px(float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10dp at density 2.75 gives 27.5
        // + 0.5 = 28.
        float density = App.app.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * @param price 保留两位小数，多余位数舍去
     */
    public static String showPrice(String price) {
        // Null, empty or the literal "null" count as zero and format as "0.00", and text that is
        // not a number also yields "0.00". ROUND_DOWN truncates toward zero, so "12.349" gives
        // "12.34" and "-1.239" gives "-1.23".
        try {
            if (price == null || price.equals("null") || price.isEmpty()) {
                price = "0";
            }
            BigDecimal priceB = new BigDecimal(price);
            priceB = priceB.setScale(2, BigDecimal.ROUND_DOWN);
            return priceB.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "0.00";
        }
    }

    /**
     * 敏感字高亮显示
     *
     * @param msgList 敏感字列表
     * @param s       发布内容消息
     */
    public static String sensitiveString(List<String> msgList, String s) {
        String sensitiveColor = "#e33e33";
        String finalString = s;
        String itemString;
        // Words are applied in list order, and each later word is searched in text that already
        // holds the inserted font tags. Every occurrence is wrapped, not just the first.
        for (int i = 0; i < msgList.size(); i++) {
            itemString = msgList.get(i);
            finalString = finalString.replace(itemString, changeTextColor(itemString, sensitiveColor));
        }
        return finalString;
    }

    public static String changeTextColor(String msg, String color) {
        // The message and the color go into the tag unescaped.
        return "<font color = '" + color + "'>" + msg + "</font>";
    }

    public static void scale(View view, boolean isMaxScale, float maxScale, float minScale) {
        // With isMaxScale false both axes return to 1. With true, X goes to maxScale and Y to
        // minScale, so scale(v, true, 1.2f, 0.8f) makes the view wider and flatter. Above SDK 11
        // the change is animated; otherwise it is applied at once.
        if (Build.VERSION.SDK_INT > 11) {
            view.animate().scaleX(!isMaxScale ? 1.0F : maxScale).start();
            view.animate().scaleY(!isMaxScale ? 1.0F : minScale).start();
        } else {
            view.setScaleX(!isMaxScale ? 1.0F : maxScale);
            view.setScaleY(!isMaxScale ? 1.0F : minScale);
        }
    }

    public static void recycleImageBitmap(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        if (!(imageView.getDrawable() instanceof BitmapDrawable)) {
            return;
        }
        BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
        // The drawable is detached before its bitmap is recycled so the view cannot draw a
        // recycled bitmap; drawables of other types are left alone.
        imageView.setImageDrawable(null);
        if (drawable == null) {
            return;
        }
        Bitmap bitmap = drawable.getBitmap();
        if (bitmap != null) bitmap.recycle();
    }

    public static String fromString(Object model) {
        Gson gson = new Gson();
        return gson.toJson(model);
    }

    public static <T> T fromModel(String response, Class<T> clazz) {
        Gson gson = new Gson();
        return gson.fromJson(response, clazz);
    }

    public static <T> List<T> toArrayListSingle(String response, Class<T> clazz) {
        Gson gson = new Gson();
        // A list type built at runtime from clazz lets Gson read a JSON array straight into a List
        // of T.
        Type type = TypeToken.getParameterized(List.class, clazz).getType();
        return gson.fromJson(response, type);
    }


    public static <T> List<T> toArrayList(String response, Class<T> clazz) {
        Gson gson = new Gson();
        // Parses the array into JsonObjects first, then converts each one to clazz. Every element
        // must be a JSON object, and null input makes the loop throw because Gson returns null for
        // it.
        Type type = new TypeToken<ArrayList<JsonObject>>() {
        }.getType();
        ArrayList<JsonObject> jsonObjects = gson.fromJson(response, type);
        List<T> models = new ArrayList<>();
        for (JsonObject jsonObject : jsonObjects) {
            models.add(gson.fromJson(jsonObject, clazz));
        }
        return models;
    }

    /**
     * 获取调价后的价格
     *
     * @param price 价格
     * @param isUp  是否上调
     */
    public static String getModifyPrice(String price, boolean isUp) {
        // 上调加0.5 下调减0.5
        BigDecimal priceB = new BigDecimal(price);
        // 0.5 is exact in binary, so new BigDecimal(0.5) holds exactly 0.5: "10.2" gives "10.7" up
        // and "9.7" down. toPlainString avoids exponent notation, and non-numeric input throws
        // NumberFormatException.
        BigDecimal modify = new BigDecimal(0.5);
        if (isUp) {
            priceB = priceB.add(modify);
        } else {
            priceB = priceB.subtract(modify);
        }
        return priceB.toPlainString();
    }

    /**
     * 格式化输入价格
     *
     * @param price ¥266
     * @return 266
     */
    public static String getInputPrice(String price) {
        // "¥266 " gives "266"; text without the sign is returned untrimmed.
        if (price.contains("¥")) {
            price = price.replace("¥", "");
            price = price.trim();
            return price;
        }
        return price;
    }

    /**
     * 获取智能提示时间
     *
     * @param oldDate yyyy-MM-dd HH:mm:ss 2017-08-21 10:43
     * @return 今天/昨天/2017-08-21 -> 今天 10:43 / 昨天 10:43 / 2017-08-21 10:43
     */
    public static String getShowMessageTime(String oldDate) {
        if (oldDate == null || oldDate.isEmpty()) {
            return "";
        }
        // Input must follow yyyy-MM-dd HH:mm:ss. A time from today gives 今天 plus two tabs and
        // HH:mm, a time from yesterday gives 昨天 the same way, and anything older gives the full
        // date with hours and minutes.
        String today = DateUtils.now("yyyy-MM-dd");
        String yestoday = getSpecifiedDayBefore(today);
        String oldDay = showDate(oldDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
        if (oldDay.equals(today)) {  // 今天
            return "今天\t\t" + showDate(oldDate, "yyyy-MM-dd HH:mm:ss", "HH:mm");
        } else if (yestoday.equals(oldDay)) { // 昨天
            return "昨天\t\t" + showDate(oldDate, "yyyy-MM-dd HH:mm:ss", "HH:mm");
        } else {  // 以前
            return showDate(oldDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm");
        }
    }

    /**
     * 获取指定日期的前一天
     */
    public static String getSpecifiedDayBefore(String specifiedDay) {
        // The lenient Calendar rolls day - 1 over month and year ends, so day 1 becomes the last
        // day of the previous month. The yy pattern still reads a four-digit year literally. If
        // parsing fails, date stays null and setTime throws.
        Calendar c = Calendar.getInstance();
        Date date = null;
        try {
            date = new SimpleDateFormat("yy-MM-dd").parse(specifiedDay);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.setTime(date);

        int day = c.get(Calendar.DATE);
        c.set(Calendar.DATE, day - 1);

        String dayBefore = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        return dayBefore;
    }

    /**
     * 将日期字符串按指定格式重新格式化
     *
     * @param oldTime   日期字符串
     * @param type      输入日期的格式
     * @param modifyDay 返回的格式
     */
    public static String showDate(String oldTime, String type, String modifyDay) {
        if (oldTime == null || oldTime.isEmpty()) {
            return "";
        }
        // Parses oldTime with the input pattern through DateUtils.parse, then formats it with the
        // output pattern.
        SimpleDateFormat sdfLater = new SimpleDateFormat(modifyDay);
        Date dateOld = DateUtils.parse(oldTime, type);
        return sdfLater.format(dateOld);
    }

    public static void show(final Activity context, String msg, final boolean isForcibly, final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.msg(msg);
        builder.confirm("更新");
        builder.cancel("取消");
        builder.translucent(true);
        builder.listener(new AlertDialog.OnAlertDialogListener() {
            @Override
            public void onAlertDialogCancel(Dialog dialog) {
                // A forced update ignores cancel, so the prompt stays open; confirming starts the
                // download from url without dismissing the dialog.
                if (!isForcibly) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onAlertDialogConfirm(Dialog dialog) {
                Update.download(context, url);
            }
        });
        builder.build().show();
    }

    public static String getFileName(String filePath) {
        // "a/b/c.png" gives "c.png", a trailing slash gives an empty string, and a path with no
        // slash gives null.
        int index = filePath.lastIndexOf("/");
        if (index != -1) {
            return filePath.substring(index + 1, filePath.length());
        } else {
            return null;
        }
    }

    // 删除单个文件
    public static boolean deleteSingleFile(String filePath) {
        try {
            File file = new File(filePath);
            // Returns true only when the path names an existing regular file and the delete
            // succeeds; directories, missing paths and exceptions give false.
            if (file.isFile() && file.exists()) {
                if (file.delete()) {
                    Log.e("zzz", "zzzzzz删除成功");

                    return true;
                } else {
                    Log.e("zzz", "zzzzzz删除失败");
                    return false;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 删除最后修改的文件
     */
    public static void deleteLastFile(String path) {
        File directory = new File(path);
        File[] files = directory.listFiles();
        // listFiles returns null when path is not a directory or cannot be read.
        if (files == null) {
            return;
        }
        File max = null;
        // Keeps the entry with the latest lastModified, with the first one winning ties. If that
        // entry is a directory, nothing is deleted.
        for (int i = 0; i < files.length; i++) {
            if (max == null) {
                max = files[i];
            } else if (max.lastModified() < files[i].lastModified()) {
                max = files[i];
            }
        }
        if (max != null) {
            if (max.exists() && max.isFile()) {
                if (max.delete()) {
                    Log.e("zzz", "bbbbb删除成功");

                } else {
                    Log.e("zzz", "bbbbbb删除失败");
                }
            }
        }

    }


    /**
     * 检测是否授权了基本的权限
     */
    public static boolean checkLocationPermission(Context context) {
        // 定位权限
        boolean isPermission_coarse_location;
        boolean isPermission_location;
        PackageManager pkgManager = context.getPackageManager();
        isPermission_coarse_location = pkgManager.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION,
                com.android.utils.App.getPackageName(context)) == PackageManager.PERMISSION_GRANTED;
        isPermission_location = pkgManager.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION,
                com.android.utils.App.getPackageName(context)) == PackageManager.PERMISSION_GRANTED;
        // Both coarse and fine location must be granted for a true result.
        if (!isPermission_coarse_location || !isPermission_location) {
            return false;
        }
        return true;
    }
}
