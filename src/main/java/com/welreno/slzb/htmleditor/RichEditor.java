/*
 * Each formatting method builds exactly one JavaScript statement and hands it to exec. exec runs
 * the statement at once when isReady is true and otherwise appends it to pending. onPageFinished
 * flushes pending in call order once the editor page itself has loaded. Text flows back the other
 * way: the page calls the RE_Android bridge, which posts to the view's thread before calling the
 * listener. Calls made before the page is ready are kept, not dropped.
 */
package com.welreno.slzb.htmleditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 富文本编辑视图：在 WebView 中打开 assets/richeditor/editor.html（contenteditable），各格式操作调用页面里的
 * RE.* 脚本；内容变化时页面把当前 HTML 回调给 OnTextChangeListener。页面加载完之前的调用先排队。
 */
public class RichEditor extends WebView {

    public interface OnTextChangeListener {
        void onTextChange(String text);
    }

    private static final String EDITOR_URL = "file:///android_asset/richeditor/editor.html";

    /**
     * This is written only in onPageFinished. It turns false again if any other URL finishes
     * loading, so later calls queue instead of running against a page without RE.
     */
    private boolean isReady = false;
    /**
     * Holds scripts waiting for the page, replayed in the order they were added and then cleared.
     */
    private final List<String> pending = new ArrayList<String>();
    private OnTextChangeListener mTextChangeListener;

    public RichEditor(Context context) {
        this(context, null);
    }

    public RichEditor(Context context, AttributeSet attrs) {
        // Uses the platform webViewStyle attribute as the default style, the same as a plain
        // WebView.
        this(context, attrs, android.R.attr.webViewStyle);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public RichEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        // JavaScript must be on before the page loads. Without it, neither the RE calls nor the
        // bridge would work.
        getSettings().setJavaScriptEnabled(true);
        // Exposes EditorBridge to the page's scripts as the global object RE_Android, whose
        // onTextChange the page calls.
        addJavascriptInterface(new EditorBridge(), "RE_Android");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Compares against the exact asset URL, so finishing any other URL leaves isReady
                // false and commands keep queueing.
                isReady = EDITOR_URL.equals(url);
                if (isReady) {
                    // Replays queued calls in order, so for example a placeholder set right after
                    // construction still runs before later formatting calls.
                    for (String js : pending) {
                        evaluateJavascript(js, null);
                    }
                    // The queue is cleared after the flush, so a second finish of the editor URL
                    // does not replay old commands.
                    pending.clear();
                }
            }
        });
        // Loading starts at the end of construction, so any setter called right after new
        // RichEditor(...) is queued.
        loadUrl(EDITOR_URL);
    }

    /** 页面回调，运行在 WebView 的 JS 线程，转到主线程通知 */
    private class EditorBridge {
        @JavascriptInterface
        public void onTextChange(final String html) {
            // JavascriptInterface methods run off the UI thread, and post moves the listener call
            // onto the view's thread. The listener field is read when the Runnable runs, so a
            // listener set or cleared in between takes effect.
            post(new Runnable() {
                @Override
                public void run() {
                    if (mTextChangeListener != null) {
                        mTextChangeListener.onTextChange(html);
                    }
                }
            });
        }
    }

    private void exec(String js) {
        // WebView 的构造过程中（本类字段还未初始化）也可能调用 setPadding
        if (pending == null) {
            return;
        }
        // A ready page gets the script at once. Otherwise the script waits in pending for
        // onPageFinished.
        if (isReady) {
            evaluateJavascript(js, null);
        } else {
            pending.add(js);
        }
    }

    private static String quote(String value) {
        // JSONObject.quote returns a double-quoted, escaped string literal, so quotes or line
        // breaks in user text cannot break the statement. A null value becomes an empty literal.
        return JSONObject.quote(value == null ? "" : value);
    }

    /**
     * Builds a CSS color. Any color with alpha 0 becomes transparent. Otherwise the alpha is
     * dropped and the RGB part is printed as six upper-case hex digits, so 0x80FF8000 gives
     * #FF8000 and partial transparency is not kept.
     */
    private static String convertColor(int color) {
        if (Color.alpha(color) == 0) {
            return "transparent";
        }
        return String.format("#%06X", 0xFFFFFF & color);
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        mTextChangeListener = listener;
    }

    public void setEditorFontSize(int px) {
        // The int is sent as a CSS pixel size, so 16 becomes RE.setBaseFontSize('16px').
        exec("RE.setBaseFontSize('" + px + "px');");
    }

    public void setEditorFontColor(int color) {
        exec("RE.setBaseTextColor('" + convertColor(color) + "');");
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Pads the view itself and mirrors the same values into the page as px. During super
        // construction exec returns early, so only the view padding applies at that point.
        super.setPadding(left, top, right, bottom);
        exec("RE.setPadding('" + left + "px','" + top + "px','" + right + "px','" + bottom + "px');");
    }

    public void setPlaceholder(String placeholder) {
        exec("RE.setPlaceholder(" + quote(placeholder) + ");");
    }

    public void undo() {
        exec("RE.undo();");
    }

    public void redo() {
        exec("RE.redo();");
    }

    public void setBold() {
        exec("RE.setBold();");
    }

    public void setItalic() {
        exec("RE.setItalic();");
    }

    public void setSubscript() {
        exec("RE.setSubscript();");
    }

    public void setSuperscript() {
        exec("RE.setSuperscript();");
    }

    public void setStrikeThrough() {
        exec("RE.setStrikeThrough();");
    }

    public void setUnderline() {
        exec("RE.setUnderline();");
    }

    public void setHeading(int heading) {
        // The level is sent as a quoted string, so 2 becomes RE.setHeading('2').
        exec("RE.setHeading('" + heading + "');");
    }

    public void setTextColor(int color) {
        exec("RE.setTextColor('" + convertColor(color) + "');");
    }

    public void setTextBackgroundColor(int color) {
        exec("RE.setTextBackgroundColor('" + convertColor(color) + "');");
    }

    public void setIndent() {
        exec("RE.setIndent();");
    }

    public void setOutdent() {
        exec("RE.setOutdent();");
    }

    public void setAlignLeft() {
        exec("RE.setJustifyLeft();");
    }

    public void setAlignCenter() {
        exec("RE.setJustifyCenter();");
    }

    public void setAlignRight() {
        exec("RE.setJustifyRight();");
    }

    public void setBlockquote() {
        exec("RE.setBlockquote();");
    }

    public void setBullets() {
        exec("RE.setBullets();");
    }

    public void setNumbers() {
        exec("RE.setNumbers();");
    }

    /** 选中文字设为14px */
    public void setT14() {
        exec("RE.setFontSize('14px');");
    }

    /** 选中文字设为16px */
    public void setT16() {
        exec("RE.setFontSize('16px');");
    }

    /** 选中文字设为18px */
    public void setT18() {
        exec("RE.setFontSize('18px');");
    }

    public void insertLink(String href, String title) {
        exec("RE.insertLink(" + quote(href) + "," + quote(title) + ");");
    }

    public void insertTodo() {
        exec("RE.insertTodo();");
    }

    /**
     * 插入图片
     *
     * @param index 图片序号，作为 img 的 id（"img" + index）
     * @param url   图片地址
     * @param alt   替代文字
     */
    public void insertImage(String index, String url, String alt) {
        // All three arguments pass through quote, so a null index, url or alt reaches the page as
        // an empty string.
        exec("RE.insertImage(" + quote(index) + "," + quote(url) + "," + quote(alt) + ");");
    }
}
