/*
 * String helpers that cut text between markers, search from the end of a string and turn arrays
 * into string arrays; setLsList uses qc to pull labelled fields out of history entries. The
 * methods keep no state and work only on their arguments.
 */
package com.fenlalor.tv.Tool;

import java.lang.reflect.Array;

public class UaoanText {
    /**
     * 片段剪切
     * @param content 需要截取的内容
     * @param start 开始截取的部分 既边界1，有可能为空
     * @param end 结束截取的部分 既边界2，有可能为空
     * @return 已剪切的内容
     */
    public String qc(String content, String start, String end) {
        // Empty content returns null; null content throws NullPointerException here.
        if (content.length() == 0) {
            return null;
        }
        if (start != null) {
            int startCutIndex = content.indexOf(start);
            if (startCutIndex == -1) {
                return null;
            }
            // Skips past the marker so the result leaves it out. For example, with
            // "name:Foo,type:X" and start "name:", the index becomes 5, the end "," is found at 8,
            // and the result is "Foo".
            startCutIndex += start.length();
            int endCutIndex;
            if (end != null) {
                // Searching from startCutIndex finds the end marker after the start rather than an
                // earlier copy of it.
                endCutIndex = content.indexOf(end, startCutIndex);
                if (endCutIndex == -1) {
                    return null;
                }
            } else {
                // A null end takes the rest of the string after the start marker.
                return content.substring(startCutIndex);
            }
            if (startCutIndex <= endCutIndex) {
                return content.substring(startCutIndex, endCutIndex);
            }
        } else {
            // No start marker: returns the text before the first occurrence of end, or null
            // if it is absent or also null.
            if (end != null) {
                int startCutIndex = content.indexOf(end);
                return (startCutIndex != -1) ? content.substring(0, startCutIndex) : null;
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * Returns lastIndexOf widened to double, or -1 when either argument is not a String, null
     * included.
     */
    public double dc(Object obj, Object target) {
        if (obj instanceof String && target instanceof String) {
            return lastIndexOfText((String) obj, (String) target);
        } else {
            return -1;
        }
    }

    public int lastIndexOfText(String str, String target) {
        return str.lastIndexOf(target);
    }

    public int lastIndexOfFrom(String str, String target, int index) {
        // Searches backward from index, so only matches starting at or before index are found.
        return str.lastIndexOf(target, index);
    }

    public String trimText(String str) {
        return str.trim();
    }

    /**
     * Unlike qc, a null start begins at 0 and a null end runs to the end, so with both null the
     * whole string comes back; ("a[b]c", "[", "]") gives "b".
     */
    public String substringBetween(String str, String start, String end) {
        int startIndex = 0;
        int endIndex = 0;
        if (start != null) {
            startIndex = str.indexOf(start);
            if (startIndex == -1) {
                return null;
            }
            startIndex += start.length();
        }
        if (end != null) {
            endIndex = str.indexOf(end, startIndex);
            if (endIndex == -1) {
                return null;
            }
        } else {
            endIndex = str.length();
        }
        return str.substring(startIndex, endIndex);
    }

    public String[] toStringArray(Object obj) {
        // Null or non-array input gives null, and an empty array gives a zero-length array.
        // Array.get boxes primitives, so int[]{1,2} becomes {"1","2"}, while a null element throws
        // at toString.
        if (obj == null || !obj.getClass().isArray()) {
            return null;
        }

        int length = Array.getLength(obj);
        if (length <= 0) {
            return new String[0];
        }

        String[] strArray = new String[length];
        for (int i = 0; i < length; i++) {
            strArray[i] = Array.get(obj, i).toString();
        }

        return strArray;
    }

    /**
     * Throws NullPointerException when str1 is null.
     */
    public boolean equals(String str1,String str2){
        return str1.equals(str2);
    }

    public boolean contains(String str1,String str2){
        return str1.contains(str2);
    }

    /**
     * Replaces every literal occurrence of str2 with str3; no regex is applied.
     */
    public String th(String str1,String str2,String str3){
        return str1.replace(str2,str3);
    }
}
