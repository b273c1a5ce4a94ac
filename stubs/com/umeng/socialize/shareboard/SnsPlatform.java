// Stand-in for the UMeng share SDK: one share board entry, its keyword ("wechat", "wxcircle", "qq",
// "qzone") and the name shown.
package com.umeng.socialize.shareboard;

public class SnsPlatform {
    public String mKeyword;
    public String mShowWord;

    public SnsPlatform(String keyword, String showWord) {
        mKeyword = keyword;
        mShowWord = showWord;
    }
}
