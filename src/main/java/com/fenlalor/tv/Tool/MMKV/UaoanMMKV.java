/*
 * Thin wrapper over the default MMKV instance: string, int and long get and set, a key check and a
 * delete, all by key with no prefix of its own.
 */
package com.fenlalor.tv.Tool.MMKV;

import com.tencent.mmkv.MMKV;

public class UaoanMMKV {

    /**
     * Every call goes to MMKV.defaultMMKV(), so MMKV.initialize must have run first (the
     * application does it).
     */
    public boolean isContainsMMKVKey(String Key) {
        return MMKV.defaultMMKV().containsKey(Key);
    }

    public void setMMKVString(String Key, String parameter) {
        MMKV.defaultMMKV().encode(Key, parameter);
    }

    public String getMMKVString(String Key) {
        // Missing keys give null; callers check isContainsMMKVKey first.
        return MMKV.defaultMMKV().decodeString(Key);
    }

    public void setMMKVInt(String Key, int parameter) {
        MMKV.defaultMMKV().encode(Key, parameter);
    }

    /**
     * A missing key reads as MMKV's default of 0, so check isContainsMMKVKey where 0 is also a
     * valid value.
     */
    public int getMMKVInt(String Key) {
        return MMKV.defaultMMKV().decodeInt(Key);
    }

    public void setMMKVLong(String Key, long parameter) {
        MMKV.defaultMMKV().encode(Key, parameter);
    }

    public long getMMKVLong(String Key) {
        return MMKV.defaultMMKV().decodeLong(Key);
    }

    public void setDeleMMKV(String Key) {
        MMKV.defaultMMKV().removeValueForKey(Key);
    }
}
