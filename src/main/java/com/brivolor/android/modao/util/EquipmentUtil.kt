/*
 * Reads device and locale details from android.os.Build and java.util.Locale. getDevice returns
 * them as a map with fixed keys. getDeviceString joins the same seven values with spaces.
 * isApkInDebug checks the debuggable flag in the app's ApplicationInfo.
 */
package com.brivolor.android.modao.util

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import java.util.Locale

object EquipmentUtil {

    fun getSystemLanguage(): String {
        // Returns only the language code of the default locale, such as "en", without the country
        // part.
        return Locale.getDefault().language
    }

    /**
     * 获取手机系统语言列表
     */
    fun getSystemLanguageList(): Array<Locale> {
        // Returns every locale the runtime supports, not the languages the user has chosen.
        return Locale.getAvailableLocales()
    }

    //系统版本
    fun getSystemVersion(): String {
        return Build.VERSION.RELEASE
    }

    //手机型号
    fun getSystemModel(): String {
        return Build.MODEL
    }

    //设备名称
    fun getSystemDevice(): String {
        return Build.DEVICE
    }

    //设备品牌
    fun getDeviceBrand(): String {
        return Build.BRAND
    }

    //设备主板
    fun getDeviceBoand(): String {
        return Build.BOARD
    }

    //设备制造商
    fun getDeviceManufacturer(): String {
        return Build.MANUFACTURER
    }

    /**
     * Keys are fixed strings, including "boand", so anything reading the map must use these exact
     * names.
     */
    fun getDevice(): MutableMap<String, Any?> {
        val dv = mutableMapOf<String,Any?>()
        dv.put("brand",getDeviceBrand())
        dv.put("language",getSystemLanguage())
        dv.put("sysversion", getSystemVersion())
        dv.put("boand", getDeviceBoand())
        dv.put("manufacturer", getDeviceManufacturer())
        dv.put("device", getSystemDevice())
        dv.put("model", getSystemModel())
        return dv;
    }

    /**
     * The order is brand, language, release, board, manufacturer, device, model, separated by
     * single spaces. Values that contain spaces make the string impossible to split back into its
     * fields reliably.
     */
    fun getDeviceString(): String {
        var dv = getDeviceBrand();
        dv+=" ${getSystemLanguage()}"
        dv+=" ${getSystemVersion()}"
        dv+=" ${getDeviceBoand()}"
        dv+=" ${getDeviceManufacturer()}"
        dv+=" ${getSystemDevice()}"
        dv+=" ${getSystemModel()}"
        return dv;
    }

    //检测是否是Debug模式
    fun isApkInDebug(context: Context): Boolean {
        return try {
            val info = context.applicationInfo
            // Infix "and" binds tighter than "!=", so this masks the flags first and then tests
            // for non-zero.
            info.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        } catch (e: Exception) {
            false
        }
    }
}
