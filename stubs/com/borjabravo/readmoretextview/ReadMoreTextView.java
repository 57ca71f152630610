// Stands in for ReadMoreTextView (com.borjabravo.readmoretextview), which Maven Central does not
// serve: a TextView that shows a long text cut short with a "Read more" link, and the whole text
// with a "Read less" link after that is tapped.
package com.borjabravo.readmoretextview;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

public class ReadMoreTextView extends AppCompatTextView {

    private static final int TRIM_LENGTH = 240;

    private CharSequence mFullText;
    private BufferType mBufferType;
    private boolean mExpanded;

    public ReadMoreTextView(Context context) {
        this(context, null);
    }

    public ReadMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Also reached from TextView's constructor, before this class's fields are set up.
        mFullText = text;
        mBufferType = type;
        super.setText(displayedText(), type);
    }

    private CharSequence displayedText() {
        if (mFullText == null || mFullText.length() <= TRIM_LENGTH) {
            return mFullText;
        }
        SpannableStringBuilder text = new SpannableStringBuilder(
                mExpanded ? mFullText : mFullText.subSequence(0, TRIM_LENGTH));
        text.append(mExpanded ? " " : "... ");
        int start = text.length();
        text.append(mExpanded ? "Read less" : "Read more");
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                mExpanded = !mExpanded;
                setText(mFullText, mBufferType);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}
