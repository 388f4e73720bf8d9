/*
 * Null-aware comparison helpers for sort comparators, with the direction set by ascNum. Each
 * method finds the natural order and then multiplies it by -ascNum, or returns ±ascNum. Because
 * setAsc stores -1 for ascending and 1 for descending, ascending keeps the natural order and
 * descending reverses it. A missing value (null, and for names also "") always sorts after a
 * present one, whatever the direction. ascNum starts at 0, so setAsc must be called first;
 * otherwise two present values always compare as 0.
 */
package com.talrotia.library.external.utils;

import android.support.annotation.Keep;

import java.text.CollationKey;
import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.Locale;

public class AbstractComparator {
    public int ascNum;
    /**
     * The collator is cached and rebuilt only on the first call or when the language argument
     * changes.
     */
    RuleBasedCollator collator;
    int lang=-1;
    boolean isAsc=false;
    /**
     * Compares two names with a collator for the given language.
     * @param param1 name1
     * @param param2 name2
     * @param lan language: 0 traditional Chinese, 1 simplified Chinese, otherwise English
     */
    public int comapareNameEx(String param1, String param2,int lan){
        if(param1 != null && !param1.equals("") && param2 != null && !param2.equals("")){
            if (collator==null || this.lang != lan) {
                if(lan==0)
                    collator = (RuleBasedCollator) Collator.getInstance(Locale.TRADITIONAL_CHINESE);
                else if(lan==1)
                    collator = (RuleBasedCollator) Collator.getInstance(Locale.SIMPLIFIED_CHINESE);
                else
                    collator = (RuleBasedCollator) Collator.getInstance(Locale.ENGLISH);
                this.lang=lan;
            }
            CollationKey key1=collator.getCollationKey(param1);
            CollationKey key2=collator.getCollationKey(param2);
            // Collation keys order by the locale's rules. For example, with ascending order ascNum
            // is -1, so the key result is multiplied by 1 and stays unchanged.
            return key1.compareTo(key2)*(-ascNum);

        }else {
            if(param1 != null && !param1.equals("")){
                return -1;
            }
            else if(param2 != null && !param2.equals("")){
                return 1;
            }else
                return 0;
        }

    }
    @Keep
    public int compareName(String param1, String param2){
        if(param1 != null && !param1.equals("") && param2 != null && !param2.equals("")){
            // String.compareTo orders by UTF-16 code units, not by locale.
            return param1.compareTo(param2)*(-ascNum);
        }else {
            if(param1 != null && !param1.equals("")){
                return -1;
            }
            else if(param2 != null && !param2.equals("")){
                return 1;
            }else
                return 0;
        }

    }

    @Keep
    public int compareCode(String param1, String param2){
        if(param1 != null && param2 != null){
            try {
                // Codes that both parse as integers compare as numbers. For "9" vs "10", ascending
                // gives (9-10)*1 = -1, so "9" comes first, whereas as strings "10" would come
                // first. If either code fails to parse, both fall back to string order. Empty
                // strings are not treated as missing here.
                Integer a = Integer.parseInt(param1);
                Integer b = Integer.parseInt(param2);
                return (a - b) * (-ascNum);
            } catch (NumberFormatException e) {
                return param1.compareTo(param2) * (-ascNum);
            }
        } else {
            if(param1 != null){
                return -1;
            }
            else if(param2 != null){
                return 1;
            }else
                return 0;
        }
    }

    @Keep
    public int compareInt(Integer a, Integer b){
        if(a != null && b != null){
            // Only the sign is returned. For example, with ascending order, a=5 and b=3 give
            // -ascNum = 1, so b sorts first.
            if(a-b >0){
                return -ascNum;
            }else if(a-b < 0){
                return ascNum;
            }else
                return 0;
        }else {
            if(a != null){
                return -1;
            }
            else if(b != null){
                return 1;
            }else
                return 0;
        }

    }

    @Keep
    public int compareDouble(Double a, Double b){
        if(a != null && b != null){
            // NaN fails both tests, so it compares equal to any value.
            if(a-b >0){
                return -ascNum;
            }else if(a-b < 0){
                return ascNum;
            }else
                return 0;
        }else {
            if(a != null){
                return -1;
            }
            else if(b != null){
                return 1;
            }else
                return 0;
        }

    }
    @Keep
    public int compareLong(Long a, Long b){
        if(a != null && b != null){
            if(a-b >0){
                return -ascNum;
            }else if(a-b < 0){
                return ascNum;
            }else
                return 0;
        }else {
            if(a != null){
                return -1;
            }
            else if(b != null){
                return 1;
            }else
                return 0;
        }

    }

    public boolean isAsc() {
        return isAsc;
    }

    @Keep
    public void setAsc(boolean isAsc) {
        this.isAsc = isAsc;
        // Maps ascending to -1 and descending to 1. All compare methods negate this, so ascending
        // keeps the natural order.
        if(isAsc) ascNum=-1;
        else ascNum=1;
    }
}
