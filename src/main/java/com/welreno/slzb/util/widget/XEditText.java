/*
 * EditText that groups input with a separator. setPattern turns group sizes into separator
 * positions and a maximum length, and the text watcher inserts or removes a separator whenever the
 * text length reaches one of those positions, trimming any character beyond the maximum. Cut and
 * copy put separator-free text on the clipboard. Paste rebuilds the whole text one character at a
 * time through setTextToSeparate, so the watcher re-inserts the separators. Call setSeparator
 * before setPattern, because the positions include the separator's length.
 */
package com.welreno.slzb.util.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

public class XEditText extends EditText {

	private String mSeparator = "";
	private int mMaxLength = Integer.MAX_VALUE;
	private int[] pattern;
	private int[] intervals;
	private int mPreLength;
	private OnXTextChangeListener mXTextChangeListener;
	private TextWatcher mTextWatcher;

	public XEditText(Context context) {
		this(context, null);
	}

	public XEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public XEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		final int inputType = getInputType();
		if (inputType == InputType.TYPE_CLASS_NUMBER
				|| inputType == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)
				|| inputType == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED)) {
			// A plain, decimal or signed number input type is switched to the phone class; every
			// other input type is kept.
			setInputType(InputType.TYPE_CLASS_PHONE);
		}
			mTextWatcher = new MyTextWatcher();
		addTextChangedListener(mTextWatcher);
	}

	/**
	 * 处理文字的复制黏贴问题
	 */
	@Override
	public boolean onTextContextMenuItem(int id) {
		ClipboardManager cbManager = (ClipboardManager) getContext().getSystemService
				(Context.CLIPBOARD_SERVICE);
		// super puts the selection on the clipboard first; the clip is then read back and replaced
		// with the same text minus every separator.
		if (id == android.R.id.cut || id == android.R.id.copy) {
			//复制或剪切
			super.onTextContextMenuItem(id);
			ClipData cd = cbManager.getPrimaryClip();
			ClipData.Item item = cd.getItemAt(0);
			if(item != null && item.getText() != null){

				ClipData mClipData = ClipData.newPlainText(null, item.getText().toString()
						.replace(mSeparator,""));
				cbManager.setPrimaryClip(mClipData);
				return true;
			}
		}else if (id == android.R.id.paste){
			//黏贴
			{
				ClipData cd = cbManager.getPrimaryClip();
				ClipData.Item item = cd.getItemAt(0);
				if(item != null && item.getText() != null){
					CharSequence charSequence = item.getText();
					// The pasted text is always added after the whole current text, not at the
					// cursor, and separators are stripped before the text is re-entered.
					String str = getText().toString() + charSequence.toString();
					setTextToSeparate(str.replace(mSeparator,""));
					return true;
				}
			}
		}
		return super.onTextContextMenuItem(id);
	}

	private class MyTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// The length before the edit, which afterTextChanged compares with to tell typing from
			// deleting.
			mPreLength = s.length();
			if(mXTextChangeListener != null){
				mXTextChangeListener.beforeTextChanged(s, start, count, after);
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			if (mXTextChangeListener != null) {
				mXTextChangeListener.onTextChanged(s,start,before,count);
			}

		}

		@Override
		public void afterTextChanged(Editable s) {

			// The listener is called before trimming or separator edits, so it sees the text as
			// the user changed it.
			if(mXTextChangeListener != null){
				mXTextChangeListener.afterTextChanged(s);
			}

			int currentLength = s.length();

			// With no separator the limit follows the current length on every edit, so nothing is
			// ever trimmed.
			if(hasNoSeparator){
				mMaxLength = currentLength;
			}
			if (currentLength > mMaxLength) {
				// This removes the last character without detaching the watcher, so the watcher
				// runs again on the shorter text.
				getText().delete(currentLength - 1, currentLength);
				return;
			}

			if(pattern == null){
				return;
			}

			// Only the total length is checked, so the logic assumes characters are added or
			// removed at the end. For example, with pattern {3,4,4} and separator " ", typing a
			// fourth character gives length 4 at interval 3, and a separator is inserted to give
			// "123 4". Deleting the 4 leaves "123 " at length 4, and the trailing separator is
			// deleted.
			for (int i = 0; i < pattern.length; i++) {
				// 不在间隔处不进行操作
				if (currentLength - 1 != intervals[i]) {
					continue;
				}
				// The watcher is detached while it edits the text itself, so its own insert or
				// delete does not re-enter this loop.
				XEditText.this.removeTextChangedListener(mTextWatcher);
				if (currentLength > mPreLength) {//字符数量变多
					// At the last interval no separator is added, because that length already
					// equals the maximum.
					if(currentLength < mMaxLength) {
						XEditText.this.removeTextChangedListener(mTextWatcher);
						// 添加分隔符
						getText().insert(currentLength - 1, mSeparator);
					}
				} else if(mPreLength <= mMaxLength){//字符数量变少
					XEditText.this.removeTextChangedListener(mTextWatcher);
					// 删除分隔符
					getText().delete(currentLength - 1, currentLength);
				}
				XEditText.this.addTextChangedListener(mTextWatcher);
				break;
			}

		}
	}

	private boolean isTextEmpty(){
		return getText().toString().trim().length() == 0;
	}

	private int dp2px(int dp){
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				Resources.getSystem().getDisplayMetrics());
	}

	public void setSeparator(String separator) {
		if (separator == null) {
			throw new IllegalArgumentException("mSeparator can't be null !");
		}
		mSeparator = separator;
	}

	public void setPattern(int[] inputPattern) {

		if (inputPattern == null) {
			throw new IllegalArgumentException("pattern can't be null !");
		}
		pattern = inputPattern;

		int patternTotalLength = 0;
		int separatorCount = 0;
		// Each interval is the text length, separators before it included, at which the group
		// ends. For {3,4,4} with " " the intervals are 3, 8 and 13, and the maximum is 13. An
		// empty array throws ArrayIndexOutOfBoundsException when the maximum is read.
		intervals = new int[pattern.length];
		for (int i = 0; i < pattern.length; i++) {
			patternTotalLength += pattern[i];
			intervals[i] = patternTotalLength + separatorCount; //叠加间隔
			if (i < pattern.length - 1) {
				separatorCount += mSeparator.length();
			}
		}
		//重新计算字符串总长度(字符+分隔符)
		mMaxLength = intervals[intervals.length - 1];
	}

	/**
	 * Null or empty input leaves the current text untouched. Otherwise characters are appended one
	 * at a time so the watcher sees each length; with {3,4,4}, "12345678" becomes "123 4567 8".
	 */
	public void setTextToSeparate(CharSequence charSequence) {

		if (charSequence == null || charSequence.length() == 0) {
			return;
		}
		// 先清空

		setText("");

		for (int i = 0; i < charSequence.length(); i++) {
			append(charSequence.subSequence(i, i + 1));
		}
	}

	public String getNonSeparatorText() {
		// The separator is matched here as literal text.
		return getText().toString().replace(mSeparator, "");
	}

	public boolean hasNoSeparator() {
		return hasNoSeparator;
	}

	public void setHasNoSeparator(boolean hasNoSeparator) {
		this.hasNoSeparator = hasNoSeparator;
		// The separator is cleared so that separator inserts and the clipboard and paste handling
		// have no effect, and the watcher then lifts the length limit on each edit.
		if(hasNoSeparator){
			mSeparator = "";
		}
	}

	private boolean hasNoSeparator;

	public interface OnXTextChangeListener{
		void	beforeTextChanged (CharSequence s, int start, int count, int after);
		void	onTextChanged (CharSequence s, int start, int before, int count);
		void	afterTextChanged (Editable s);
	}

	public void setOnXTextChangeListener(OnXTextChangeListener l){
		mXTextChangeListener = l;
	}

	/**
	 * Replaced by the next setPattern call, and on every edit while hasNoSeparator is set.
	 */
	public void setMaxLength(int maxLength) {
		mMaxLength = maxLength;
	}
}
