package com.galbetix.player.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Vista especializada para mostrar snippets devueltos por las búsquedas.<br>
 * Soporta etiquetas {} para escribir resaltada en negrita la palabra o palabras que estén entre
 * ellas.
 */
public class SearchSnippet extends TextView {
    /**
     * Matches each brace-enclosed run with at least one character and no closing brace inside;
     * empty {} is left as is.
     */
    private static final Pattern SNIPPET_PATTERN= Pattern.compile("(\\{[^\\}]+\\})", Pattern.DOTALL);

    public SearchSnippet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Tag keeps the raw text, braces included, or null for null text.
        setTag(text != null ? text.toString() : null);
        if (!TextUtils.isEmpty(text)) {
            Matcher m= SNIPPET_PATTERN.matcher(text);
            SpannableStringBuilder spannableText= new SpannableStringBuilder(text);
            List<String> tokens= new ArrayList<>();
            while (m.find()) {
                String token= m.group(1);
                tokens.add(token);
            }
            int pos;
            // Pone en negrita cada token y elimina sus llaves
            for (String token : tokens) {
                // indexOf finds the first remaining occurrence, so repeated identical tokens are
                // handled in order as earlier ones lose their braces.
                pos= spannableText.toString().indexOf(token);
                spannableText.setSpan(new StyleSpan(Typeface.BOLD), pos, pos + token.length(), 0);
                // The closing brace is deleted first so the opening-brace index stays valid; the
                // span shrinks with the deletions and ends up covering just the word.
                spannableText.delete(pos + token.length() - 1, pos + token.length());
                spannableText.delete(pos, pos + 1);
            }
            text= spannableText;
        }
        super.setText(text, type);
    }

}
