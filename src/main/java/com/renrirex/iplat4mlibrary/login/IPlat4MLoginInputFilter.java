/*
 * Strips spaces from inserted text. Returning null keeps the insertion unchanged, while a returned
 * string replaces it, so typing or pasting "a b" stores "ab". Only the space character is removed,
 * not tabs.
 */
package com.renrirex.iplat4mlibrary.login;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 过滤空格输入的过滤器
 */
public class IPlat4MLoginInputFilter implements InputFilter{

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		String text = source.subSequence(start, end).toString();
		if(text.contains(" ")){ 
			return              text.replace(" ", "");          
		} 
		return null;  
	}

}
