package com.talrotia.library.components;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Article text view: stock codes written in brackets, such as "(00700)", "（700）" or
 * "(600000.SH)", become links that hand the code to the NewsContentCallBack.
 */
public class NewsTextView extends TextView {
    /**
     * Half- and full-width brackets are used in every language, so lang does not change the
     * pattern.
     */
    private static final Pattern CODE = Pattern.compile("[(（](\\d{1,6})(\\.(?:HK|SH|SZ))?[)）]");
    private NewsContentCallBack mCallBack;

    public NewsTextView(Context context) {
        super(context);
    }

    public NewsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface NewsContentCallBack {
        void onNewsContentCallbale(String code);
    }

    public void setNewsContentCallBack(NewsContentCallBack callBack) {
        this.mCallBack = callBack;
    }

    /**
     * Shows text, with each bracketed code clickable. Codes of SH/SZ keep their suffix as
     * "SH.600000"; HK codes are passed as written.
     */
    public void setSpannableString(String text, String lang) {
        SpannableString span = new SpannableString(text);
        Matcher m = CODE.matcher(text);
        while (m.find()) {
            String suffix = m.group(2);
            final String code = (suffix == null || ".HK".equals(suffix)) ? m.group(1) : suffix.substring(1) + "." + m.group(1);
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (mCallBack != null) {
                        mCallBack.onNewsContentCallbale(code);
                    }
                }
            }, m.start(1), suffix == null ? m.end(1) : m.end(2), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(span);
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
