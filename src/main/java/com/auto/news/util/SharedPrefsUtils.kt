/*
 * Wraps one named, private SharedPreferences file: primitive values are read by type, and any
 * object is stored as Base64 text of its Java serialization and read back by reversing that. Every
 * public method opens the file from the context on each call and throws if the context is null.
 * Writes use commit, so they finish before the method returns. Serialization failures are printed
 * and swallowed, so nothing is written or null is returned.
 */
package com.auto.news.util

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import android.util.Log
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.StreamCorruptedException
import kotlin.text.Charsets

/**
 * SharedPreferences类，用于简化数据、对象的存取
 *
 */
class SharedPrefsUtils(private val context: Context?, private val name: String) {
    /**
     * getSharedPreference,获取不同类型的数据
     *
     * @param key   数据区分Key
     * @param clazz 数据类名（Int/String/Boolean/Long/Float）
     * @param <T> 类型
     * @return T 数据类名（Int/String/Boolean/Long/Float）
     */
    fun <T> getValue(key: String, clazz: Class<T>): T {
        val sp = context?.getSharedPreferences(name, Context.MODE_PRIVATE)
                ?: throw RuntimeException("请先调用带有context，name参数的构造！")
        // A missing key gives the type's default (0, "", false), but an unsupported class makes
        // the private overload return null, which becomes a NullPointerException here.
        return getValue(key, clazz, sp) ?: throw NullPointerException()
    }

    /**
     * 移除一个SharedPreference
     *
     * @param key 唯一标识key
     */
    fun removeObject(key: String) {
        // commit always returns a Boolean, so the throw only fires when the context is null;
        // whether the removal succeeded is not reported.
        context?.getSharedPreferences(name, Context.MODE_PRIVATE)?.edit()?.remove(key)?.commit()
                ?: throw NullPointerException()
    }

    /**
     * 存取对象
     *
     * @param key      key
     * @param obj 任意类型对象
     */
    fun setObject(key: String, obj: Any?) {
        val sp = context?.getSharedPreferences(name, Context.MODE_PRIVATE)
                ?: throw NullPointerException()
        var baos: ByteArrayOutputStream? = null
        var oos: ObjectOutputStream? = null
        try {
            baos = ByteArrayOutputStream()
            oos = ObjectOutputStream(baos)
            // A non-Serializable object throws NotSerializableException, an IOException caught
            // below, so nothing is stored for the key; a null obj is written as a null reference.
            oos.writeObject(obj)
            // Base64.DEFAULT may insert line breaks; getObject decodes with the same flag, so the
            // text round-trips.
            val basestr = Base64.encode(baos.toByteArray(), Base64.DEFAULT).toString(charset = Charsets.UTF_8)
            val spe = sp.edit()
            spe.putString(key, basestr)
            spe.commit()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                baos?.close()
                oos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 获取对象
     *
     * @param key 唯一标识key
     * @return 返回一个reference对象
     */
    fun <T> getObject(key: String, clazz: Class<T>): T? {
        val sp = context?.getSharedPreferences(name, Context.MODE_PRIVATE)
                ?: throw NullPointerException()
        // A key that was never set yields null without touching the streams.
        if (sp.contains(key)) {
            // A key holding a non-String value, for example one written by another method, makes
            // getString throw ClassCastException, which is not caught here.
            val string = sp.getString(key, null)
            val stringBase64 = Base64.decode(string, Base64.DEFAULT)
            var bais: ByteArrayInputStream? = null
            var ois: ObjectInputStream? = null
            try {
                bais = ByteArrayInputStream(stringBase64)
                ois = ObjectInputStream(bais)
                // The cast is unchecked because T is erased, so clazz is never consulted and an
                // object of another type fails only where the caller uses it.
                return ois.readObject() as T
            } catch (e: StreamCorruptedException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            } finally {
                try {
                    bais?.close()
                    ois?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            // Reached after any of the caught read errors, so corrupt or unreadable data reads as
            // null.
            return null
        } else {
            return null
        }
    }

    /**
     * getSharedPreference具体实现，获取不同类型的数据
     *
     * @param key   数据区分Key
     * @param clazz 数据类名（Int/String/Boolean/Long/Float）
     * @param sp    SharedPreference的实例对象
     * @param <T> 类型
     * @return T 数据类名（Int/String/Boolean/Long/Float）
     */
    private fun <T> getValue(key: String, clazz: Class<T>, sp: SharedPreferences): T? {
        try {
            // The type is read from clazz itself, primitive or boxed, as the wrapper classes have
            // no no-arg constructor to make an instance from.
            val type = (clazz as Class<Any>).kotlin.javaObjectType
            // For example, int::class (primitive) and Integer both map to java.lang.Integer here,
            // so either one reads through getInt with default 0.
            if (type == Int::class.javaObjectType) {
                // getInt on a key stored with another type throws ClassCastException, which
                // neither catch handles.
                return sp.getInt(key, 0) as T
            } else if (type == String::class.java) {
                return sp.getString(key, "") as T
            } else if (type == Boolean::class.javaObjectType) {
                return sp.getBoolean(key, false) as T
            } else if (type == Long::class.javaObjectType) {
                return sp.getLong(key, 0) as T
            } else if (type == Float::class.javaObjectType) {
                return sp.getFloat(key, 0f) as T
            }
        } catch (e: InstantiationException) {
            e.printStackTrace()
            Log.e("system", "类型输入错误或者复杂类型无法解析[" + e.message + "]")
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
            Log.e("system", "类型输入错误或者复杂类型无法解析[" + e.message + "]")
        }
        // Reached for any type outside the five handled ones.
        Log.e("system", "无法找到" + key + "对应的值")
        return null
    }

    /**
     * 清空当前SharedPreferences
     */
    fun clearSharedPreferences() {
        val sp = context?.getSharedPreferences(name, Context.MODE_PRIVATE)
                ?: throw NullPointerException()
        // Removes every key in this named file only, not in other preference files.
        sp.edit().clear().commit()
    }
}
