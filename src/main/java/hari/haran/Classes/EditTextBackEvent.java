/*
 * An EditText that lets one listener see key events before the input method does. onKeyPreIme
 * returns the listener's answer, where true consumes the event; with no listener set it returns
 * false and normal handling goes on.
 */
package hari.haran.Classes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class EditTextBackEvent extends EditText {
	public EditTextBackEvent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public EditTextBackEvent(Context context) {
		super(context);
	}
	
	public EditTextBackEvent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if (keyImeListener != null) 
			return keyImeListener.handleKeyPreIme(keyCode, event);
		else
			return false;
	}
	
	public interface KeyImeChangeListener {
		public boolean handleKeyPreIme(int keyCode, KeyEvent event);
	}
	
	/**
	 * Passing null removes the listener.
	 */
	public void setKeyImeChangeListener(KeyImeChangeListener listener) {
		keyImeListener = listener;
	}
	
	private KeyImeChangeListener keyImeListener;

}
