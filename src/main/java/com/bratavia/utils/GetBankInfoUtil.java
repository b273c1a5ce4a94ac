package com.bratavia.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Names the bank and card type of a card from its first six digits (BIN).
 */
public class GetBankInfoUtil {
    private static final Map<Long, String> BANKS = new HashMap<>();

    static {
        BANKS.put(622202L, "工商银行-借记卡");
        BANKS.put(621226L, "工商银行-借记卡");
        BANKS.put(622848L, "农业银行-借记卡");
        BANKS.put(621700L, "建设银行-借记卡");
        BANKS.put(622700L, "建设银行-借记卡");
        BANKS.put(436742L, "建设银行-信用卡");
        BANKS.put(601382L, "中国银行-借记卡");
        BANKS.put(622588L, "招商银行-借记卡");
        BANKS.put(622260L, "交通银行-借记卡");
    }

    /**
     * "bank-cardtype", e.g. "工商银行-借记卡", or "" for an unknown BIN.
     */
    public static String getNameOfBank(Context context, long bin) {
        String name = BANKS.get(bin);
        return (name == null) ? "" : name;
    }
}
