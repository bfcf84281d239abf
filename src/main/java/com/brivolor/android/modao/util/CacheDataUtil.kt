/*
 * Measures and clears the app's cache directories. The internal cache is always included, and the
 * external cache is included only while external storage is mounted. Size is summed recursively
 * over files and returned as a megabyte string, and clearing deletes each tree depth-first.
 */
package com.brivolor.android.modao.util

import android.content.Context
import android.os.Environment
import java.io.File

object CacheDataUtil {


    /**
     * 获取缓存大小
     */
    @Throws(Exception::class)
    fun getTotalCacheSize(context: Context): String {
        var cacheSize = getFolderSize(context.cacheDir)
        // The external cache is counted only when storage is mounted, so the total can change as
        // media comes and goes.
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            cacheSize += getFolderSize(context.externalCacheDir)
        }
        return getFormatSize(cacheSize)
    }

    /**
     * 获取文件夹大小
     * Context.getExternalCacheDir() --> SDCard/Android/data/你的应用包名/cache/目录，一般存放临时缓存数据
     */
    @Throws(Exception::class)
    fun getFolderSize(file: File?): Long {
        var size: Long = 0
        // Any exception, such as a null directory or an unreadable listing, is printed and the sum
        // reached so far is returned. The caller never sees the failure.
        try {
            val fileList = file!!.listFiles()
            for (i in fileList.indices) {
                // 如果下面还有文件
                size = if (fileList[i].isDirectory) {
                    // Recursion adds nested folder totals, so the result is all file bytes under
                    // the tree.
                    size + getFolderSize(fileList[i])
                } else {
                    size + fileList[i].length()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return size
    }

    /**
     * 格式化单位
     */
    private fun getFormatSize(size: Long): String {
        // Integer division drops remainders, and the digits after the dot are hundredths of a
        // megabyte. For example, 1,572,864 bytes is 1536 KB, shown as "1.50M".
        val kiloByte = size / 1024
        val megaByte = (kiloByte / 1024).toInt()
        val modByte = (kiloByte % 1024).toInt()
        // Padding keeps two digits. For example, 1 MB plus 20 KB gives 20*100/1024 = 1, shown as
        // "1.01M".
        return "$megaByte.${(modByte * 100 / 1024).toString().padStart(2, '0')}M"
    }

    /**
     * 清除所有缓存
     */
    fun clearAllCache(context: Context) {
        deleteDir(context.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            deleteDir(context.externalCacheDir)
        }
    }

    /**
     * 删除当前目录
     */
    private fun deleteDir(dir: File?): Boolean {
        // Children are deleted before their parent, because a directory can be deleted only once
        // it is empty. The first failed child stops the walk and returns false, and clearAllCache
        // ignores that result.
        if (dir != null && dir.isDirectory) {
            val children = dir.list()
            for (i in children.indices) {
                val success = deleteDir(File(dir, children[i]))
                if (!success) {
                    return false
                }
            }
        }
        // Removes the directory itself after its contents, or a plain file directly.
        return dir!!.delete()
    }
}
